package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * State of one proxy connection and its request cycle: the request, the response, the surf set
 * and the outgoing connections (the source on the net, the cache file), plus its log output.
 */
public class Reporter {

    // lines written to the log, bytes passed to clients, loads now running, connections opened
    public static int lineCount;
    public static int bytes;
    /**
     * Shared by every connection. isDone holds this list's lock while it scans.
     */
    public static List entries = new Vector();
    public static int connections;

    public int connectionType;
    public String connectionName;
    public int requestCount;

    public SurfSet settings;
    public Config defaults = Config.INSTANCE;
    public MainFrame2 mainFrame = MainFrame2.instance;

    public Resource request;
    public HttpRequest headers;
    public HttpResponse response;
    public DocumentLoader loader;
    public HtmlPage htmlPage;
    public boolean conditional;

    public NetworkConnection source;
    public LocalFileConnection cache = new LocalFileConnection();

    // the path waited for and the protocol text of the current request
    public String path;
    public StringBuffer protocol = new StringBuffer();

    public Reporter(SurfSet settings) {
        this.settings = settings;
        // Connection names count 1, 2, 3 and so on, in order of construction.
        connectionName = String.valueOf( ++connections );
    }

    public static void resetTick() {
        bytes = 0;
    }

    /**
     * Pick the connection for the URL's scheme (reusing the last one when it is of the same
     * kind), send the request and read the response headers.
     */
    public void prepareRequest() throws Exception {

        String scheme = request.getScheme();
        // through the surf set's FTP proxy an ftp:// URL is an HTTP request (HttpConnection)
        int kind = "ftp".equals( scheme ) ? (settings.proxyFtp ? 0 : 1)
                : "https".equals( scheme ) ? (settings.proxyHttps ? 30 : 3) : 0;

        // A connection of another kind cannot serve this URL, so it is cleared and dropped before
        // a new one is chosen.
        if (source != null && !source.isOfKind( kind )) {
            source.clear();
            source = null;
        }
        if (source == null)
            switch (kind) {
                case 1: source = new FtpConnection(); break;
                case 3: source = new SslConnection(); break;
                case 30: source = new ProxySslConnection(); break;
                default: source = new HttpConnection();
            }

        response = source.execute( headers, settings );
    }

    // read the cached copy, if there is one
    public final void readCachedResponse() throws Exception {
        // Without a cache file the response is null, and callers must allow for that.
        response = loader.isFile()
                ? cache.respondWithFile( loader.getFile(), headers.getConnection() )
                : null;
    }

    public final boolean isSilent() {
        return connectionType == 0;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    // true when no other connection is loading the same file
    public final boolean isDone() {
        synchronized (entries) {
            // The scan skips this connection's own loader, so a single load of a path counts as
            // done. A null path is always done.
            for (int i = entries.size(); --i >= 0; ) {
                DocumentLoader other = (DocumentLoader) entries.get( i );
                if (other != loader && path != null && path.equals( other.getPath() ))
                    return false;
            }
        }
        return true;
    }

    // the end of a request cycle
    public final void finish() {
        entries.remove( loader );
        // Only a positive content length is added; zero or negative lengths add nothing to the
        // byte count.
        if (response != null && response.getContentLength() > 0)
            bytes += response.getContentLength();
    }

    // keep the request and its response for the protocol log
    public final void writeResponse(HttpResponse response) {
        if (defaults.displayProtocol) {
            protocol.append( headers ).append( '\n' );
            if (response != null)
                protocol.append( response ).append( '\n' );
        }
    }

    public final void flush() {
        if (mainFrame != null && protocol.length() > 0)
            mainFrame.appendToSecondLog( protocol.toString() );
        // The buffer is emptied even when there is no main frame, so the text is dropped rather
        // than left to grow.
        protocol.setLength( 0 );
    }

    /**
     * Prefetch: the links of the page just parsed are fetched into the cache in the background,
     * and theirs in turn, down to the given depth, while the surf set is online and stores pages.
     */
    public final void startPrefetch(int depth) {
        // htmlPage must be set here. A depth of 0 or less starts no prefetch.
        if (depth > 0 && settings.enabled && settings.store && htmlPage.getLinks() != null)
            new Thread( new CrawlerBase( settings, htmlPage, depth ) ).start();
    }

    public final String getHost() {
        return request == null ? null : request.getHost();
    }

    public final void report(String message, String detail) {
        // Example line: connection "3", request 2 gives "3/2 message url" followed by the detail.
        StringBuffer sb = new StringBuffer( 100 ).append( connectionName ).append( '/' )
                .append( requestCount ).append( ' ' );
        if (message != null) sb.append( message );
        if (request != null) sb.append( ' ' ).append( request );
        // The detail is appended with no separator, so it must carry its own leading space.
        if (detail != null) sb.append( detail );
        report( sb );
    }

    public final void report(String message, Throwable ex) {
        // The leading space is here because report(String, String) appends the detail directly.
        report( message, ex == null || ex.getMessage() == null ? null : " " + ex.getMessage() );
    }

    public final void report(StringBuffer line) {
        lineCount++;
        if (mainFrame != null)
            mainFrame.appendToFirstLog( line.append( '\n' ).toString() );
    }
}
