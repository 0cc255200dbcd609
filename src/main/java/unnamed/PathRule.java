/*
 * Holds one rule made of a host, a path prefix and a value. matchLength returns the prefix length
 * when the host is equal (case-sensitive) and the path starts with the prefix, and -1 otherwise,
 * so a caller can keep the longest match. For example, prefix "/a/" against path "/a/b" gives 3,
 * and an empty prefix matches every path on its host with a length of 0.
 */
package unnamed;

public class PathRule
{
    public String host;
    public String prefix;
    public String value;

    public PathRule( String host, String prefix, String value )
    {
        super();
        this.host = host;
        this.prefix = prefix;
        this.value = value;
    }

    public final int matchLength( String requestHost, String path )
    {
        return (requestHost.equals( host ))
            && (path.startsWith( prefix ))
               ? prefix.length()
               : -1;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue( String s )
    {
        value = s;
    }

    public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append( host );
        stringbuffer.append( " " );
        stringbuffer.append( prefix );
        stringbuffer.append( " " );
        stringbuffer.append( value );
        return stringbuffer.toString();
    }
}
