package unnamed;

/**
 * Request headers of a connection that is not a proxy request: the request line carries only
 * the path, so the URL is completed with the Host header.
 */
public class ProxyHeaders extends HttpRequest {

    public ConnectionHandler handler;

    public ProxyHeaders(ConnectionHandler handler) {
        this.handler = handler;
    }

    public String parseRequestLine(String requestLine) throws Exception {
        String path = super.parseRequestLine( requestLine );
        String host;
        if (path.startsWith( "/" ) && (host = super.getHeaderValue( "host" )) != null)
            return new StringBuffer( 100 ).append( "https://" ).append( host ).append( path ).toString();
        return path;
    }
}
