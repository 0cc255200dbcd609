package unnamed;

public class PathRule
{
    public String host;
    public String prefix;
    public String value;

    public PathRule( String s, String s1, String s2 )
    {
        super();
        host = s;
        prefix = s1;
        value = s2;
    }

    public final int matchLength( String s, String s1 )
    {
        return (s.equals( host ))
            && (s1.startsWith( prefix ))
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
