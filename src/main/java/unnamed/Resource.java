/*
 * Parses a URL string once, in the constructor, into public fields and rebuilds URL text from them
 * on demand. The constructor peels off the scheme, then the server part (user, password, host,
 * port), then the query, and what remains is the path. The getters derive the directory, file
 * name, extension, default port and host labels from those fields. toString, getUrlWithoutUser and
 * appendPath all write the server part through appendServer, so they format it the same way.
 */
package unnamed;

/**
 * A parsed URL: scheme, user, password, host, port, path and query, plus the
 * body a POST request sends to it.
 */
public class Resource {

    public String scheme;
    public String user;
    public String password;
    public String host;
    /**
     * -1 means no port was given; getPort then supplies the scheme's default, and appendServer
     * writes no port at all.
     */
    public int port = -1;
    /**
     * The constructor always leaves a path that starts with '/', so getDirectory always finds a
     * slash and returns at least "/".
     */
    public String path = "/";
    public String query;
    public byte[] content;

    public Resource(String url) {

        String s = url.trim();
        // Without "://", a string that starts with '/' is a bare path (scheme and host stay null);
        // anything else is read host first with scheme http.
        int i = s.indexOf( "://" );
        if (i != -1) {
            scheme = s.substring( 0, i ).toLowerCase();
            s = s.substring( i + 3 );
        }
        else
        if (!s.startsWith( "/" ))
            scheme = "http";

        // the part before the first '/' or '?' names the server
        if (scheme != null) {
            int end = s.length();
            int slash = s.indexOf( '/' );
            int quest = s.indexOf( '?' );
            if (slash != -1) end = slash;
            if (quest != -1 && quest < end) end = quest;
            String server = s.substring( 0, end );
            s = s.substring( end );

            // lastIndexOf keeps any earlier '@' with the user part; in the trace this yields user
            // "u" and password "p".
            if ((i = server.lastIndexOf( '@' )) != -1) {
                user = server.substring( 0, i );
                server = server.substring( i + 1 );
                if ((i = user.indexOf( ':' )) != -1) {
                    password = user.substring( i + 1 );
                    user = user.substring( 0, i );
                }
            }
            // The ']' test keeps a bracketed host such as "[::1]" whole, while "[::1]:80" still
            // gives port 80. A non-numeric port leaves port at -1 but is still cut from the host.
            if ((i = server.lastIndexOf( ':' )) != -1 && server.indexOf( ']', i ) == -1) {
                try {
                    port = Integer.parseInt( server.substring( i + 1 ) );
                }
                catch (NumberFormatException ignored) {
                }
                server = server.substring( 0, i );
            }
            host = server.toLowerCase();
        }

        if ((i = s.indexOf( '?' )) != -1) {
            query = s.substring( i + 1 );
            s = s.substring( 0, i );
        }
        if (s.length() > 0)
            path = s;
    }

    public final boolean hasTarget() {
        return host != null && host.length() > 0;
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getUser() {
        return user;
    }

    public final String getPassword() {
        return password;
    }

    public final String getHost() {
        return host;
    }

    // the first label of the host, e.g. "documentation" of documentation.vendor.example
    public final String getSubdomain() {
        if (host == null) return null;
        int i = host.indexOf( '.' );
        return i == -1 ? host : host.substring( 0, i );
    }

    // the label before the top level domain, e.g. "example" of www.example.com
    public final String getHostName() {
        if (host == null) return null;
        int end = host.lastIndexOf( '.' );
        if (end == -1) return host;
        // For "example.com" the inner lastIndexOf returns -1, so the slice starts at 0 and gives
        // "example".
        return host.substring( host.lastIndexOf( '.', end - 1 ) + 1, end );
    }

    public final int getPort() {
        if (port != -1) return port;
        if ("https".equals( scheme )) return 443;
        if ("ftp".equals( scheme )) return 21;
        return 80;
    }

    // path and query as sent in a request line
    public final String getPath() {
        return query == null ? path : new StringBuffer( path.length() + query.length() + 1 )
                .append( path ).append( '?' ).append( query ).toString();
    }

    public final String getRawPath() {
        return path;
    }

    /**
     * For example, with path "/a/b.html", "c.html" becomes "/a/c.html"; the query is left as it
     * was.
     */
    public final void setPath(String s) {
        // a relative path replaces the file name within the directory
        path = s.startsWith( "/" ) ? s : getDirectory() + s;
    }

    public final String getDirectory() {
        return path.substring( 0, path.lastIndexOf( '/' ) + 1 );
    }

    /**
     * Null when the path ends in '/', so getStoredFile and getExtension also give null for a
     * folder URL.
     */
    public final String getFileName() {
        String name = path.substring( path.lastIndexOf( '/' ) + 1 );
        return name.length() == 0 ? null : name;
    }

    public final String getStoredFile() {
        return getFileName();
    }

    public final String getExtension() {
        String name = getFileName();
        int i;
        // "b.HTML" gives "html"; a name without a dot gives null.
        if (name == null || (i = name.lastIndexOf( '.' )) == -1) return null;
        return name.substring( i + 1 ).toLowerCase();
    }

    public final String getQuery() {
        return query;
    }

    public final void setQuery(String s) {
        query = s;
    }

    /**
     * -1 for an ordinary URL; 1 for the listing server "http://ls" itself (the result pages),
     * 0 for the "ls" listing of a folder.
     */
    public final int getFileType() {
        if ("ls".equals( host )) return 1;
        if ("ls".equals( getFileName() )) return 0;
        return -1;
    }

    public final byte[] getContent() {
        return content;
    }

    public final void setContent(byte[] data) {
        content = data;
    }

    public final boolean hasContent() {
        return content != null;
    }

    // scheme, server and folder: the base of relative links
    public final void appendPath(StringBuffer sb) {
        appendServer( sb, true );
        sb.append( getDirectory() );
    }

    /**
     * Writes nothing when scheme is null, so a bare-path resource prints as path and query only.
     * The port is written only when it was given explicitly.
     */
    private final void appendServer(StringBuffer sb, boolean withUser) {
        if (scheme == null) return;
        sb.append( scheme ).append( "://" );
        if (withUser && user != null) {
            sb.append( user );
            if (password != null) sb.append( ':' ).append( password );
            sb.append( '@' );
        }
        sb.append( host );
        if (port != -1) sb.append( ':' ).append( port );
    }

    public final String getUrl() {
        return toString();
    }

    public final String getUrlWithoutUser() {
        StringBuffer sb = new StringBuffer( 100 );
        appendServer( sb, false );
        return sb.append( getPath() ).toString();
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer( 100 );
        appendServer( sb, true );
        return sb.append( getPath() ).toString();
    }
}
