/*
 * Serves one proxied HTTP exchange on a client socket. readRequest parses the request line, header
 * lines and any body into headers and request. serve then tries the special local queries and the
 * program's own pages first; otherwise it loads the document from the network or the local store
 * through DocumentLoader and picks a sender by status and content type. prepareResponse decides
 * between the stored copy and a fresh or conditional fetch, and records its choice in cacheable
 * and conditional. sendTransformedPage later reads cacheable, and reads and clears extraArgs.
 * isAllowedClient, isReusable and close cover admission, keep-alive reuse and teardown of the
 * socket.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

//
// - r e q u e s t handler functionality  ------------------------------------------
//

public class ConnectionHandler extends Reporter {

    /**
     * The connection's socket. close sets it to null once it is closed, so a second close skips
     * the socket.
     */
    public Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Chooses the request parser in readRequest: true builds ProxyHeaders, false a plain
     * HttpRequest.
     */
    public boolean extendedMode = false;

    /**
     * serve offers requests for the program's own pages to this handler before loading them. A
     * true result from handle means the page was already answered.
     */
    public AssistantRequestHandler requestFilter = new AssistantRequestHandler(this);

    /**
     * Set by prepareResponse only when changeText is on and a local file exists. It is cleared
     * whenever the fresh body cannot be compared: after a 304, an unchanged Last-Modified, a
     * failed fetch, or a copy that is still young. sendTransformedPage then clears it again if
     * indexing the old text fails.
     */
    public boolean cacheable; // changed text is marked against the stored copy

    // search terms passed with a 'mark' query
    public String extraArgs;

    /*
    /////////////////////////////////////////////////////////
    // Constructors, main serve method
    /////////////////////////////////////////////////////////
    */

    public ConnectionHandler(Socket socket, boolean extendedMode)
            throws Exception {
        // The stream fields are taken once here, so every later read and write in this class goes
        // through these two stream objects.
        super(Config.INSTANCE.activeSurfSet);
        connectionType = 1;
        this.socket = socket;
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        this.extendedMode = extendedMode;
    }

    /**
     * a single server cycle - the serving pipeline
     */

    public final void serve() throws Exception {

        // Counts the requests served on this connection; sendNotFoundPage prints the count after
        // the connection name. The headers and request that readRequest fills must already be
        // present, because the Connection headers are normalized before anything else.
        ++requestCount;
        normalizeConnectionHeaders();
        settings = defaults.activeSurfSet;

        // determine URL range, try to retrieve the source
        loader = new DocumentLoader( request, settings.dirs,
                settings.filters, settings.sessions );

        // The loader runs only when no special query answered the request and the request is
        // either not for the program's own pages or not answered by AssistantRequestHandler.
        if (!handleQuery() // no special query?
                && ( !loader.isInternal() || !requestFilter.handle( request ) )) {

            // reset comes before isFiltered and open, the same order handleQuery uses for its own
            // loading.
            loader.reset();

            if (loader.isFiltered())
                sendNotFoundPage();
            else {

                loader.open();
                loader.markStarted();

                try {

                    // In silent mode nothing is fetched. A stored file is sent as it is, and
                    // anything else is redirected to the request path followed by "ls", so that
                    // path plus "ls" names the listing page.
                    if (super.isSilent()) {

                        if (loader.isFile()) {
                            super.readCachedResponse();
                            dispatchResponse();
                        }
                        else {
                            StringBuffer sb = new StringBuffer( 100 );
                            request.appendPath( sb );
                            redirect( sb.append( "ls" ).toString() );
                        }
                    }
                    else
                    //==> main dispatch
                    if (prepareResponse())
                            dispatchResponse();
                }
                catch (Exception ex) {
                    // Any failure while preparing or dispatching sets the request's Connection
                    // header to close. isReusable consults that header through
                    // headers.isKeepAlive, and the response is still handed to writeResponse
                    // below.
                    headers.setConnection( "close" );
                }

                try {
                    // Errors while writing the response are ignored, so that finish always runs.
                    super.writeResponse( response );
                }
                catch (Exception ignored) {
                }
            }

        }

        // Runs on every path, including the special-query and own-page answers that skip the
        // loader.
        super.finish();
    }

    /**
     * Read the response from the source or the local file - catching any thrown
     * exceptions - and decide whether the cached copy can be used.
     */

    public boolean prepareResponse()
            throws Exception {

        // Both fields are reset because a handler serves several requests; a stale response would
        // otherwise leak into the next one. A true return tells serve to dispatch response; false
        // means an answer has already been written.
        conditional = false;
        response = null;

        // When offline, the cached file is used directly; the remaining caching logic below
        // applies only in online mode.
        if (!settings.enabled) {

            // this should have been a directory lookup instead
            if (loader.needsTrailingSlash()) {

                // Offline, a path that names a directory is redirected to the same URL with a '/'
                // appended, so that its relative links resolve.
                redirect( new StringBuffer( 100 ).append( request ).append( '/' ).toString() );
                return false; // indicate failure to the server loop
            }

            if (!loader.isFile()) {
                sendErrorPage();
                return false; // signal error
            }

            super.readCachedResponse();
            return true;
        }

        // Blocks while another connection loads the same path, then reads whatever copy is stored.
        waitForCompletion();
        super.readCachedResponse();

        // consider conditional caching if configured
        long lifeSpan = 0;

        // With no stored response, lifeSpan stays 0 and the code below always takes the
        // plain-request branch.
        if (response != null) {

            String ctype = response.getContentType();
            // The reload time depends on the content type of the stored copy: a missing type uses
            // minReloadTime, exactly "text/html" uses htmlReloadTime, and every other type uses
            // gifReloadTime.
            lifeSpan = ctype == null
                    ? settings.minReloadTime
                    : "text/html".equals( ctype ) ? settings.htmlReloadTime
                    : settings.gifReloadTime;
        }

        // Changed text can be marked only when difference marking is on and an older copy is in
        // the local store.
        cacheable = settings.changeText && loader.isFile();

        // no caching wanted: issue a plain request
        if (lifeSpan == 0
                || headers.headerEquals( "pragma", "no-cache" )
                || headers.headerEquals( "cache-control", "max-age=0" )) {

            // if-modified-since is dropped before the headers are rewritten, so this fetch is
            // unconditional even if the browser sent one. rewriteRequestHeaders does not remove
            // that header itself.
            try {
                headers.removeHeader( "if-modified-since" );
                rewriteRequestHeaders();
                super.prepareRequest();

                // The request counts as conditional here only when an older copy exists on disk.
                conditional = loader.isFile();
                loader.finish( false );
            }
            catch (Exception ex2) {

                // Clears any partly read source before answering the error.
                if (source != null) source.clear();

                if (ex2 instanceof StatusException) {

                    // Status 0 produces the settings error page. Any other status sends the
                    // current response headers with the exception message as the body.
                    switch (((StatusException) ex2).getStatus()) {
                        case 0:
                            sendServerError( ex2 );
                            break;

                        default:

                            if (defaults.displayStatistic)
                                super.report( null, (String) null );

                            // At this point response still holds whatever readCachedResponse
                            // produced. The other status path below first assigns
                            // source.secondary.
                            writeHeaders();
                            String message = ex2.getMessage();
                            if (message != null) outputStream.write( message.getBytes() );
                            outputStream.flush();
                            break;
                    }
                    return false;
                }

                // A failed fetch falls back to the stored copy when one exists. Change marking is
                // disabled because there is no new text to compare.
                cacheable = false; // not usable
                if (loader.isFile()) {
                    if (defaults.displayStatistic)
                        super.report( UiResources.getString( 680 ), ex2 );

                    // Returning true lets serve dispatch the old copy as if it had been fetched.
                    response = cache.secondary;
                    return true;
                }

                sendException( ex2 );
                return false; // signal error
            }

            return true;
        }

        // check file age against our positive caching strategy
        File f = loader.getFile();

        // File.lastModified returns 0 for a missing file. In that case 0 + lifeSpan is always
        // below the current time, so a fetch is made.
        long lastModified = f.lastModified();
        long now = System.currentTimeMillis();

        // Example: with a lifeSpan of 60000 ms and a file touched 90000 ms ago, 90000 > 60000
        // triggers a conditional fetch. A stored 302 is always fetched again, whatever its age.
        if (lastModified + lifeSpan < now || response.hasStatusCode( 302 )) {

            try {
                // The stored copy's Last-Modified value is sent back as If-Modified-Since. Without
                // it, the request is sent without that header.
                String lmSinceHeader = response.getLastModified();
                if (lmSinceHeader != null)
                    headers.setHeader( "if-modified-since", lmSinceHeader );

                rewriteRequestHeaders();
                super.prepareRequest();
                conditional = true;

                if (response.hasStatusCode( 304 )) {

                    // "Not Modified": keep the cached copy
                    try {
                        // Touching the file restarts its lifeSpan, so requests within the next
                        // reload interval are served from the store without asking the server
                        // again.
                        f.setLastModified( now );
                    }
                    catch (Exception ign) {
                    }
                    cacheable = false;
                    response = cache.secondary;
                }
                else
                // other server without support of if-mod-since feature?
                if (lmSinceHeader != null
                        && lmSinceHeader.equals( response.getLastModified() )) {
                    // Covers servers that ignore If-Modified-Since but return the same
                    // Last-Modified value. This is treated like a 304: the file is touched, the
                    // fresh data is cleared and the stored copy is kept.
                    try {
                        f.setLastModified( now );
                    }
                    catch (Exception ign) {
                    }
                    cacheable = false;
                    cache.clear();
                    response = cache.secondary;
                }
                else
                {
                    // The fresh response replaces the stored one, and cacheable stays as set above
                    // so that changed text can be marked.
                    loader.finish( false );
                }

            }
            catch (Exception ex) {

                // Same error policy as the plain branch, except that a non-zero status sends
                // source.secondary's headers, and any other failure always falls back to the
                // stored copy.
                cacheable = false; // not usable
                if (source != null) source.clear();

                if (ex instanceof StatusException) {

                    switch (((StatusException) ex).getStatus()) {
                        case 0:
                            sendServerError( ex );
                            break;

                        default:

                            if (defaults.displayStatistic)
                                super.report( null, (String) null );

                            // The headers of the failed fetch are what the client receives,
                            // followed by the exception message as the body.
                            response = source.secondary;
                            writeHeaders();
                            String message = ex.getMessage();
                            if (message != null) outputStream.write( message.getBytes() );
                            outputStream.flush();
                            break;
                    }
                    return false;
                }

                // use the old copy
                if (defaults.displayStatistic)
                    super.report( UiResources.getString( 680 ), ex );

                // Unlike the plain branch, no file check is made here: the stale stored copy is
                // served.
                response = cache.secondary;
            }

        }
        else {
            // still young enough - just use the cache
            cacheable = false;
        }
        // A young copy reaches this point with cacheable false and with response left as
        // readCachedResponse set it.
        return true;
    }

    /**
     * perform type dispatching and the final transfer of result
     */

    private final void dispatchResponse()
            throws Exception {

        // Method 3 is answered with headers only: the prepared response's headers, or no-cache
        // defaults when none exists.
        if (headers.isMethod( 3 ))
            sendDefaultHeaders();

        else
            switch (response.getStatusCode()) {

                case 200:
                    // HTML is rewritten unless the path ends in js or css. Example: a .css file
                    // served as text/html is streamed raw.
                    if (response.isContentType( "text/html" ) && !loader.hasExtension( "js" ) &&
                            !loader.hasExtension( "css" ))
                        sendTransformedPage();

                    else
                    if (response.isContentType( "text/xml" ))
                        sendXmlPage();
                    else
                        sendRawBody();

                    if (defaults.displayProtocol)
                        super.flush();
                    break;

                case 302:
                    sendRedirectBody();
                    return;

                // 399 is a status the code uses internally for directory listings. The listing
                // page is built from the FTP entries and sent as a 200.
                case 399: // directory listing
                    sendDirectoryListing();
                    if (defaults.displayProtocol)
                        super.flush();
                    break;

                // Every other status, such as 404 or 500, is forwarded through sendBody.
                default:
                    sendBody();
            }
    }

    /**
     * serve an HTML page; it is analyzed and rewritten where the settings
     * ask for it, else sent unchanged
     */

    private final void sendTransformedPage()
            throws Exception {

        // The page is parsed only when link marking, change marking, the prefetch of its links or
        // search-term marking needs it; otherwise the bytes pass through unchanged.
        if ( settings.routing ||
                cacheable ||
                (settings.enabled && settings.store &&
                        settings.frettDepth > 0) || extraArgs != null ) {

            // The HtmlPage is created once per handler and reused for later requests on the same
            // connection.
            if (htmlPage == null)
                htmlPage = new HtmlPage( this );

            if (cacheable)
                try {
                    // The old stored text is indexed before the new body is read, because
                    // cache.export is read again just below for local files. If indexing fails,
                    // change marking is off for this page.
                    cacheable = htmlPage.indexText( cache.export() );
                }
                catch (Exception ignored) {
                    cacheable = false;
                }

            // The body source depends on where it comes from: a local file comes from the cache; a
            // remote page is written to the store while being read when storing is on, and
            // otherwise is only buffered.
            TextBody m = loader.isFile()
                    ? cache.export()
                    : settings.store ? source.readContentToFile( loader.getStream() ) : source.export();

            try {
                // extractLinks runs even when parse returns false, so the prefetch below still has
                // links to follow.
                boolean parsed = htmlPage.parse( m, request, settings );
                htmlPage.extractLinks();

                if (parsed) {

                    if (extraArgs == null) {

                        // With change marking, routing selects styled output and otherwise
                        // highlighted output. Without change marking, styles are applied only when
                        // routing is on.
                        if (cacheable)

                            if (settings.routing)
                                htmlPage.writeStyled();
                            else
                                htmlPage.writeHighlighted();

                        else
                        if (settings.routing)
                            htmlPage.applyStyles();
                    }

                    else {
                        // mark the search terms in the page
                        htmlPage.highlightTerms( settings.routing,
                                extraArgs.split( " " ) );
                        // Cleared so that search-term marking applies to this page only, and not
                        // to later requests on the connection.
                        extraArgs = null;
                    }

                }
                else {
                    // A page that could not be parsed is sent unchanged. The statistics note shows
                    // message 656 and the page's charset, when one is known.
                    StringBuffer sb = new StringBuffer( 50 )
                            .append( " (" ).append( UiResources.getString( 656 ) );

                    String charset = m.getCharset();
                    if (charset != null)
                        sb.append( ": " ).append( charset );

                    sb.append( ')' );
                    if (defaults.displayStatistic)
                        super.report( null, sb.toString() );
                }

            }
            catch (Throwable ignored) {}

            // The whole body is in memory, so an exact Content-Length replaces any chunked
            // transfer encoding the server used.
            response.setContentLength( m.getLength() );
            response.setConnection( headers.getConnection() );
            response.removeHeader( "transfer-encoding" );

            try {
                // Write failures are swallowed so that the prefetch and the history entry still
                // happen.
                writeHeaders();
                outputStream.write( m.getData() );
                outputStream.flush();
            }
            catch (Exception ex) {
            }
            // The prefetch of the page's links starts after the page is written.
            super.startPrefetch( settings.frettDepth );
            // History records only pages that came from the network, with the title taken from the
            // parsed page.
            if (defaults.historyOnline && !loader.isFile())
                HistoryStore.INSTANCE.recordOnline( this, htmlPage.getTitle() );

        }
        else {
            sendRawBody();
            if (defaults.historyOnline && !loader.isFile())
                HistoryStore.INSTANCE.recordOnline( this, "" );
        }
    }

    /**
     * send XML documents without interpreting them
     */

    private final void sendXmlPage()
            throws Exception {

        if (htmlPage == null)
            htmlPage = new HtmlPage( this );

        // XML is stored or buffered the same way as remote HTML, but it is never parsed or
        // rewritten.
        TextBody m = settings.store ? source.readContentToFile( loader.getStream() ) : source
                .export();

        response.setContentLength( m.getLength() );
        response.setConnection( headers.getConnection() );
        response.removeHeader( "transfer-encoding" );

        try {
            writeHeaders();
            outputStream.write( m.getData() );
            outputStream.flush();
        }
        catch (Exception ex) {
        }
    }

    /**
     * forward responses other than 200 and 302
     */

    private final void sendBody()
            throws Exception {

        // visualize local file errors in HTML errormessages
        if (loader.isFile()) {
            sendErrorPage();
            return;
        }

        // Chunked text is buffered whole and sent with an exact length. Chunked binary is passed
        // on as a stream after source.close.
        if (this.response.headerEquals( "transfer-encoding", "chunked" )) {

            if (this.response.startsWithContentType( "text/" )) {

                // export with no argument reads the entire remaining body into memory.
                TextBody mb = source.export();

                // updated headers
                this.response.removeHeader( "transfer-encoding" );
                this.response.setContentLength( mb.getLength() );
                writeHeaders();
                outputStream.write( mb.getData() );
                outputStream.flush();
            }
            else {
                // The headers still advertise chunked encoding here, because only the text branch
                // removes transfer-encoding.
                source.close();
                writeHeaders();
                source.export( outputStream );
            }
        }
        else
        if (this.response.getContentLength() != -1) {
            // With a known length, the body is streamed directly and the client's Connection
            // preference is copied onto the response.
            response.setConnection( headers.getConnection() );
            writeHeaders();
            source.export( outputStream );
            outputStream.flush();
        }
        else
        if (this.response.startsWithContentType( "text/" )) {

            // Text of unknown length is buffered so that a Content-Length can be sent. Other data
            // of unknown length is streamed below.
            TextBody mb = source.export();

            this.response.setContentLength( mb.getLength() );
            this.response.setConnection( headers.getConnection() );
            writeHeaders();
            outputStream.write( mb.getData() );
            outputStream.flush();
        }
        else {
            source.close();
            writeHeaders();
            source.export( outputStream );
        }
        // Every status other than 200, 302 or 399 is logged to the history as not found. The
        // statistics report shows the status, for example " (404)".
        HistoryStore.INSTANCE.recordNotFound( this, null );
        if (defaults.displayStatistic)
            super.report( "", new StringBuffer().append( " (" )
                    .append( response.getStatusCode() ).append( ')' ).toString() );
    }

    /**
     * stream the body unchanged to the client
     */

    private final void sendRawBody()
            throws Exception {

        // a local file is served from the cache
        if (loader.isFile()) {

            // A stored file needs no source handling; it is streamed straight from the cache.
            writeHeaders();
            cache.export( outputStream );
            return;
        }

        // read and discard the chunk brackets
        if (response.headerEquals( "transfer-encoding", "chunked" ))
            source.close();

        // Header write failure means the client is gone. The body is still drained into the store
        // when storing is on.
        boolean ok = true;
        try {
            writeHeaders();
        }
        catch (Exception ex) {
            ok = false;
        }

        if (ok) {

            // write directly into the local store
            if (settings.store) {
                // The cache copy is abandoned when the client write fails, unless links are
                // prefetched or errors are ignored.
                source.downloadToFile(
                        outputStream,
                        loader.getStream(),
                        settings.frettDepth == 0 && !settings.ignoreErrors
                );
            }

            else {
                source.export( outputStream );
            }
        }
        else {

            // the client connection went down
            if (settings.store)
                source.readContentToFile( loader.getStream() );
            // Forces this connection closed after a failed client write.
            response.setConnection( "close" );
        }
    }

    private final void sendDirectoryListing()
            throws Exception {

        // The source must be an FtpConnection here; any other type throws a ClassCastException.
        FileEntry[] items = ((FtpConnection) source).listFiles();

        // The request text becomes the page title after escaping. A ".." row is added unless the
        // raw path is "/".
        StringBuffer sb = new StringBuffer( 1000 ).append( "<html><head><title>" ).append( escapeHtml( request ) )
                .append( "</title></head><body><table>" );

        // DotDot
        if (!"/".equals( request.getRawPath() ))
            sb.append( "<tr><td><a href='..'>..</a></td></tr>" );

        // EntryLoop
        int max = items.length;

        FileEntry item;
        // Selected entries are listed first, with a trailing '/' on the link and the label, and a
        // size column that always shows 0.
        for (int i = 0; i < max; i++)
            if ((item = items[i]).selected) {
                sb.append( "<tr><td><a href='" ).append( escapeHtml( item.getName() ) ).append( "/'>" )
                        .append( escapeHtml( item ) ).append( "/</a></td><td align='right'>0</td><td align='right'>" );
                if (item.comment != null)
                    sb.append( escapeHtml( item.comment ) );
                sb.append( "</td></tr>" );
            }

        // Unselected entries are listed second. Their index is shown only when it is above 0, and
        // comments are escaped like the names.
        for (int i = 0; i < max; i++)
            if (!(item = items[i]).selected) {
                sb.append( "<tr><td><a href='" ).append( escapeHtml( item.getName() ) ).append( "'>" )
                        .append( escapeHtml( item ) ).append( "</a></td><td align='right'>" );

                if (item.index > 0)
                    sb.append( item.index );

                sb.append( "</td><td  align='right'>" );

                if (item.comment != null)
                    sb.append( escapeHtml( item.comment ) );

                sb.append( "</td></tr>" );
            }

        // Content-Length is the byte count of the encoded page, not its character count, so
        // multi-byte names are measured correctly.
        String message = sb.append( "</table></body></html>" ).toString();
        byte[] data = message.getBytes();

        response.setStatusCode( 200 );
        response.setContentLength( data.length );
        response.setConnection( headers.getConnection() );
        writeHeaders();
        outputStream.write( data );
        outputStream.flush();
    }

    // escape text placed into the generated HTML
    private static String escapeHtml(Object value) {

        // String.valueOf turns null into the text "null" and calls toString on other objects, so
        // any object can be escaped. Example: a'b<c becomes a&#39;b&lt;c.
        String text = String.valueOf( value );
        StringBuffer sb = new StringBuffer( text.length() );
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt( i );
            switch (c) {
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '&': sb.append( "&amp;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                case '"': sb.append( "&quot;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    public final void readRequest()
            throws Exception {

        // The first line is the request line. A read failure or a missing line throws an Exception
        // with a null message, which ends the connection.
        LineReader br = new LineReader( inputStream );

        String line;
        try {
            line = br.readLine();
        }
        catch (Exception ex) {
            throw new Exception( (String) null );
        }

        // no request line from the client
        if (line == null) throw new Exception( (String) null );

        // ProxyHeaders is used when extendedMode is set; otherwise a plain HttpRequest.
        headers = extendedMode ? new ProxyHeaders( this ) : new HttpRequest();

        // read the header lines
        String header;
        // Header lines are read until readLine returns null, and each line is passed to
        // parseHeaderLine.
        for (; ; ) {

            header = br.readLine();

            if (header == null)
                break;
            headers.parseHeaderLine( header );
        }

        // examine the first line to get the request
        request = headers.parseRequest( line.trim() );

        // A body is read only for a positive Content-Length, and no more than that many bytes.
        int len = headers.getContentLength();
        if (len > 0) {

            try {
                // grow the body with the data actually received
                byte[] chunk = new byte[Math.min( len, 8192 )];
                // The buffer starts at one chunk and grows only with bytes actually received, so a
                // large declared length does not allocate that many bytes in advance.
                ByteArrayOutputStream body = new ByteArrayOutputStream( chunk.length );

                // An immediate end of stream goes to the catch below, which drops content-length.
                int read = inputStream.read( chunk, 0, chunk.length );
                if (read < 0)
                    throw new EOFException();

                // Reading stops at the declared length or when no more bytes are available without
                // blocking. Example: with len 20000, the reads ask for 8192, 8192 and then 3616
                // bytes.
                int total = 0;
                while (read > 0) {
                    body.write( chunk, 0, read );
                    total += read;
                    // available() <= 0 ends the loop even if the rest of the body is still in
                    // transit, which leaves total below len.
                    if (total >= len || inputStream.available() <= 0)
                        break;
                    read = inputStream.read( chunk, 0, Math.min( chunk.length, len - total ) );
                }

                // The flag passed to setBody is false for a complete body of exactly len bytes and
                // true for a short one.
                if (total == len)
                    headers.setBody( body.toByteArray(), false );
                else {
                    headers.setBody( body.toByteArray(), true );
                }

            }
            catch (Exception ign) {
                // After a failed read, the request carries no length header, so it is forwarded
                // without one.
                headers.removeHeader( "content-length" );
            }
        }
    }

    // - response stuff  ----------------------------------------------------
    public final void writeHeaders()
            throws Exception {

        // response must be set before this call; every sender assigns or keeps one first.
        outputStream.write( response.toWireBytes() );
        outputStream.flush();
    }

    public final void sendTextResponse(int statusCode, String message)
            throws Exception {

        // Content-Length counts UTF-8 bytes. Example: "é" counts as 2 bytes.
        sendBytesResponse( statusCode, message.getBytes( "UTF-8" ),
                "text/html", "UTF-8" );
    }

    public final void logMessage(StringBuffer err) {
        // The caller's buffer is changed, because a newline is appended to it in place.
        mainFrame.appendToFirstLog( err.append( '\n' ).toString() );
    }

    /**
     * sends complete HTTP response to the client
     */

    public final void sendBytesResponse(int statusCode, byte[] data, String mimeType,
                                        String charset) throws Exception {

        // prepare the header
        response = new HttpResponse( 0, statusCode );

        if (mimeType != null)
            response.setContentType( mimeType, charset );

        // A new response is created here, so later isReusable and writeResponse calls see this
        // answer instead of any fetched one.
        response.addConnection( headers.getConnection() );
        response.addContentLength( data.length );

        try {
            writeHeaders();
            outputStream.write( data );
            outputStream.flush();
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * determine Proxy-Connection variant, which is not standardized at all
     * set appropriate 'Connection' header
     */

    public final void normalizeConnectionHeaders() {

        // When a rule list exists, any Authorization header is recorded against the request
        // through addRule.
        if (RuleList.INSTANCE != null) {
            HeaderField entry = headers.findEntry( "authorization" );
            if (entry != null)
                RuleList.INSTANCE.addRule( request, entry.getValue().toString() );
        }

        // determine Connection header preferences
        int followUp = 0;

        // Bits in followUp: 1 means Connection is present but not keep-alive, 2 means Connection
        // is keep-alive, 4 means Proxy-Connection is present but not keep-alive, 8 means
        // Proxy-Connection is keep-alive.
        HeaderField conEntry = headers.findEntry( "connection" );
        if (conEntry == null)
            followUp |= 0;
        else
        if ("keep-alive".equals( conEntry.getValueLowerCase() )) {
            followUp |= 2;
            conEntry.setValue( "keep-alive" );
        }
        else
            followUp |= 1;

        // The Proxy-Connection value is normalized to lowercase keep-alive in the same way as
        // Connection.
        conEntry = headers.findEntry( "proxy-connection" );

        if (conEntry == null)
            followUp |= 0;
        else
        if (true) {

            if ("keep-alive".equals( conEntry.getValueLowerCase() )) {

                conEntry.setValue( "keep-alive" );
                followUp |= 8;
            }
            else {

                followUp |= 4;
            }

        }
        else
        {
            headers.removeHeader( "proxy-connection" );
            followUp |= 0;
        }

        // Worked cases: no header gives 0, which adds close. Only Proxy-Connection keep-alive
        // gives 8, which adds Connection keep-alive. Connection keep-alive with Proxy-Connection
        // close gives 6, which sets close. Connection close with Proxy-Connection keep-alive gives
        // 9, which drops Proxy-Connection. Both keep-alive gives 10, which matches no case and
        // changes nothing.
        switch (followUp) {

            case 1:
            case 5:
                break;

            case 2:
                break;

            case 4: // no 'keep-alive'
                headers.addConnection( "close" );
                break;

            case 6:
                headers.setConnection( "close" );
                break;

            case 8:
                headers.addConnection( "keep-alive" );
                break;

            case 9:
                headers.removeHeader( "proxy-connection" );
                break;

            case 0:
                headers.addConnection( "close" );
                break;
        }
    }

    /**
     * determine the User-Agent request headers by user settings
     * and drop headers not to be forwarded
     */

    public final void rewriteRequestHeaders() {

        // userAgentMode 1 replaces the User-Agent with the configured text. Any other mode appends
        // the configured text, either to the existing value or to "Mozilla/4.0 (compatible)" when
        // the browser sent none.
        if (settings.userAgentChange) {

            HeaderField userAgentEntry;

            // fill the User-Agent fields if missing
            if ((userAgentEntry = headers.findEntry( "user-agent" )) == null)
                headers.addEntry( "user-agent", settings.userAgentMode == 1
                        ? settings.userAgent : new StringBuffer( 120 ).append(
                        "Mozilla/4.0 (compatible)" ).append( settings.userAgent ).toString() );
            else
                userAgentEntry.setValue(
                        settings.userAgentMode == 1 ? settings.userAgent
                                : new StringBuffer( 120 ).append( userAgentEntry.getValue() ).append(
                                settings.userAgent ).toString() );
        }

        // The Referer is kept only if its value contains the requested host name followed by '.'.
        String value;

        // drop a referer that does not point into the requested host
        if (settings.refererOnlyInDomain && (value = headers.getHeaderValue( "referer" )) != null
                && value.indexOf( new StringBuffer( 20 )
                .append( request.getHostName() ).append( '.' ).toString() ) == -1)
            headers.removeHeader( "referer" );

        // remove cookies if toggled off
        if (!settings.cookieToServer)
            headers.removeHeader( "cookie" );

        // remove browser tuning headers
        headers.removeHeader( "accept-charset" );
        // With range, entity-tag and cache-control headers removed, the only conditional header
        // left is the if-modified-since that prepareResponse sets. The server therefore answers
        // with a whole body or a 304 that the store logic understands.
        headers.removeHeader( "accept-encoding" );
        headers.removeHeader( "pragma" );
        headers.removeHeader( "cache-control" );
        headers.removeHeader( "if-match" );
        headers.removeHeader( "if-none-match" );
        headers.removeHeader( "if-unmodified-since" );
        headers.removeHeader( "if-range" );
        headers.removeHeader( "range" );
        headers.removeHeader( "keep-alive" );

    }

    /**
     * inspect the client address according to the configured access mode
     */

    public final boolean isAllowedClient() {

        // getAddress gives 4 bytes for an IPv4 client, and the checks below read exactly the first
        // four.
        byte[] remote = socket.getInetAddress().getAddress();

        switch (defaults.accessMode) {

            case 0:
                // only from localhost
                // considers:
                // a) java versions assigning no loopback address to 'localhost'
                // b) ip aliasing
                if (remote[0] == 127 && remote[1] == 0 &&
                        remote[2] == 0 && remote[3] == 1) {
                    return true;
                }
                try {
                    // A client on the machine's own address also counts as local. Only when the
                    // host lookup fails is the socket's local address used instead.
                    byte[] local = InetAddress.getLocalHost().getAddress();
                    if (remote[0] == local[0] && remote[1] == local[1] &&
                            remote[2] == local[2] && remote[3] == local[3]) {
                        return true;
                    }
                    return false;
                }
                catch (Exception ign) {
                    // the socket might know
                    try {
                        byte[] local = socket.getLocalAddress().getAddress();
                        if (remote[0] == local[0] && remote[1] == local[1] &&
                                remote[2] == local[2] && remote[3] == local[3]) {
                            return true;
                        }
                        return false;
                    }
                    catch (Exception sorry) {
                    }
                }
                return false;

            case 1:
                // clients from the allowed address range
                if ((remote[0] & 0xFF) >= defaults.accessIpFrom[0] &&
                        (remote[1] & 0xFF) >= defaults.accessIpFrom[1] &&
                        (remote[2] & 0xFF) >= defaults.accessIpFrom[2] &&
                        (remote[3] & 0xFF) >= defaults.accessIpFrom[3] &&
                        (remote[0] & 0xFF) <= defaults.accessIpTo[0] &&
                        (remote[1] & 0xFF) <= defaults.accessIpTo[1] &&
                        (remote[2] & 0xFF) <= defaults.accessIpTo[2] &&
                        (remote[3] & 0xFF) <= defaults.accessIpTo[3]) {
                    return true;
                }
                return false;

            case 2:
                return true;

            default: // unknown setup just refuses
                return false;
        }
    }

    //-- termination of a proxy session ---------------------------------------

    public final void close() {

        // Clears the cache and the source before the streams are closed. Stream and socket close
        // errors are ignored.
        cache.clear();
        if (source != null)
            source.clear();

        // close both streams if not just done
        try {
            if (inputStream != null)
                inputStream.close();
        }
        catch (Exception ign) {
        }

        try {
            if (outputStream != null)
                outputStream.close();
        }
        catch (Exception ign) {
        }

        // and close sockets properly
        if (socket != null) {
            try {
                socket.close();
            }
            catch (Exception ign) {
            }
            finally {
                // Runs even if close throws, so the socket is never closed twice.
                socket = null;
            }
        }
    }

    //-- post processing of connection handling --------------------------------

    public final boolean isReusable() {

        // The connection can be reused only when both the client request and the last response ask
        // for keep-alive. Null headers or a null response always mean no reuse.
        return headers != null && headers.isKeepAlive()
                && response != null && response.isKeepAlive();
    }

    //-- special queries --------------------------------------------------------

    /**
     * serve some special query verbs and the local search pages
     */

    private final boolean handleQuery()
            throws Exception {

        // A fileType of -1 means no local query page. The only special handling then is the
        // start-page redirect; otherwise false lets the normal loader run.
        int fileType = request.getFileType();

        if (fileType == -1) {

            // In the plus edition, when the browser is opened on the configured start page, it is
            // sent to the "ls" page with target _main.
            if (LicenseManager.plusEdition && defaults.browserStart &&
                    request.getUrl().equals( defaults.startPage )) {

                redirect( "http://ls?target=_main" );
                return true;
            }
            return false;
        }

        // Method 3 gets only no-cache headers for a local query page.
        if (headers.isMethod( 3 )) {
            sendNoCacheHeaders();
            return true;
        }

        // option requests or directory browsing
        String query = request.getQuery();

        // Parameters are split on '&'. The blocks below remove the keys they consume, so the final
        // search sees only what is left.
        PropertyMap params = new PropertyMap( 0 );
        params.parseSettings( query, '&' );

        // With mark and file, everything after the first "&file=", including any further '&',
        // becomes the path. Example: "mark=foo%20bar&file=/a.html" gives the path "/a.html" and
        // the terms "foo bar".
        if (params.containsKey( "mark" ) && params.containsKey( "file" )) {

            // separate URL and (coded) search terms
            int mark = query.indexOf( "&file=" );
            if (mark != -1) {

                // URL enc. search terms
                String args = params.getString( "mark" );

                // attempt simple decoding - else keep original
                try {
                    // If decoding fails, the raw encoded terms are kept.
                    args = URLDecoder.decode( args, "UTF-8" );
                }
                catch (Exception ign) {
                }

                // locate remote HTML document
                request.setPath( query.substring( mark + 6 ) );
                // The query is cleared and the loader reloaded, so the rest of serve fetches the
                // target page as a normal request. Marking happens only in the enterprise edition.
                request.setQuery( null );
                extraArgs = LicenseManager.enterpriseEdition ? args : null;
                loader.reload();
                return false; // normal cached-aware processing
            }

        }
        else
        if (params.containsKey( "goOnline" )) {

            // switch online as by clicking the online button
            if (!settings.enabled)
                mainFrame.surfModeToggle.doClick();

            // With a file part, the client is redirected to that URL after going online. Without
            // one, processing continues to the listing below.
            int mark = query.indexOf( "&file=" );
            if (mark != -1) {
                StringBuffer c = new StringBuffer( 100 );

                request.appendPath( c );

                // append the new URL to follow
                redirect( c.append( query.substring( mark + 6 ) ).toString() );
                return true;
            }
            // Removed so that goOnline does not count as the sole search term below.
            params.remove( "goOnline" );

        }
        else
        if (params.containsKey( "history" )) {

            // A missing or invalid position gives -1, and then nothing special happens here.
            int position = params.getPositiveIntOr( "history", -1 );

            if (position != -1) 
            {
                // The standard edition answers every history replay with a message page pointing
                // to the option help.
                if (LicenseManager.standardEdition) 
                {
                    sendTextResponse(
                            200,
                            HtmlPages.buildMessagePage(
                                    79,
                                    "option.html#urlHistory",
                                    60,
                                    null
                            )
                    );
                    return true;
                }
                else
                try {
                    // the recorded request of the past page
                    HttpRequest recorded = HistoryStore.INSTANCE.readOfflineRequest( position );

                    // A position with no recorded request shows the history page, followed by
                    // message 75.
                    if (recorded == null) {
                        StringBuffer b = new StringBuffer( 10000 );
                        HtmlPages.buildHistoryPage( b, 1 );
                        b.append( UiResources.getString( 75 ) ).append( "</div><br /><br />" );
                        HtmlPages.appendFooter( b );

                        sendTextResponse( 200, b.toString() );
                        return true;
                    }

                    // The recorded request replaces the current one, and false makes serve load it
                    // like a fresh request.
                    headers = recorded;
                    this.request = headers.getUrl(); // replay the recorded request

                    return false;

                }
                catch (Exception oom) {
                }
            }

        }

        // s is reused below for the target, view and resolved values. The SearchSession receives
        // the target value, which may be null.
        String srcDir, s;

        if ((s = takeParam( params, "target" )) != null &&
                LicenseManager.standardEdition) {

            sendTextResponse( 200,
                    HtmlPages.buildMessagePage(
                            273,
                            "",
                            269,
                            s
                    ) );
            return true;
        }

        // The loader is opened here, so that getBaseDir can give the local directory behind the
        // request.
        loader.reset();
        // The result of isFiltered is ignored; the call comes before open.
        loader.isFiltered();
        loader.open();

        srcDir = loader.getBaseDir();
        // Built after the standard-edition check, which means the target value it receives can be
        // non-null only outside that edition.
        SearchSession session = new SearchSession( this, s );

        if ((s = takeParam( params, "view" )) != null
                && LicenseManager.plusEdition
                && "index".equals( s )) {

            StringBuffer target = new StringBuffer( 100 );
            request.appendPath( target );

            // view=index redirects to the directory's index page when findIndex returns one;
            // otherwise the listing continues.
            if ((s = session.findIndex( target.toString(), srcDir )) != null) {
                redirect( s );
                return true;
            }
        }

        // answer with a folder icon
        if (params.containsKey( "dir" )) {
            params.remove( "dir" );

            // A request carrying dir is answered with one of two GIF images, chosen by whether the
            // directory is indexed in the plus edition.
            sendBytesResponse( 200,
                    Resources.images[LicenseManager.plusEdition && session.isIndexed( srcDir ) ? 15 : 14],
                    "image/gif", null );
            return true;
        }

        String domain = takeParam( params, "domain" );
        String rules = takeParam( params, "d" );

        // A non-blank d overrides domain. When it resolves, the client is sent to that domain's
        // "/ls" page.
        if (rules != null && (rules = rules.trim()).length() > 0) {
            domain = rules;

            if ((rules = session.resolveDomain( domain )) != null) {
                redirect(
                        new StringBuffer( 100 )
                                .append( new UrlBuilder().buildUrl( domain, rules ) )
                                .append( "/ls" ).toString()
                );
                return true;
            }
        }

        int index = 0;
        if (params.containsKey( "index" )) {
            // A listing page index is honored only in the plus edition; otherwise listing starts
            // at 0.
            index = LicenseManager.plusEdition
                    ? params.getPositiveIntOr( "index", 0 )
                    : 0;
            params.remove( "index" );
        }

        // These keys are discarded so that they are not mistaken for a bare search term.
        params.remove( "q2" );
        params.remove( "archiv" );

        String q = takeParam( params, "q" );
        String sq = null;

        // a single parameter without value is taken as search term
        Map.Entry soleOne;
        // After all removals, a single remaining key without a value becomes the search term.
        // Example: a lone "linux" gives sq "linux"; a blank key gives null.
        if (params.size() == 1
                && (soleOne = (Map.Entry) params.entries().next()).getValue() == null
                && (sq = ((String) soleOne.getKey()).trim()).length() == 0)
            sq = null;

        // The q parameter is used only when no bare term was found, and a blank q leaves no term.
        if (sq == null && q != null && (sq = q.trim()).length() == 0)
            sq = null;

        if (sq != null) {
            try
            {
                // Decoding turns %xx sequences and '+' into text; on failure the undecoded term is
                // used.
                sq = URLDecoder.decode( sq, "UTF-8" );
            }
            catch (Exception smthfailed) {
            }
        }

        // fileType 1 searches across the collected names and domains. Otherwise, a listing of the
        // base directory is built, starting at index.
        if (fileType == 1) {
            Set names = session.collectSet();

            // determine whether to limit unselected 'All' searches
            if (sq == null && names.size() > defaults.lsDomainFilterCount) {
                sq = defaults.lsDomainFilter;
            }
            query = session.buildResults( sq, domain, names );
        }
        else
            query = session.buildListing( sq, index, srcDir );

        sendTextResponse( 200, query );
        return true;
    }

    private final void sendNoCacheHeaders()
            throws Exception {

        response = new HttpResponse( 0, 200 );
        response.addConnection( headers.getConnection() );
        response.setContentType( "text/html", null );
        // setLastModified returns the formatted date it stored, which is reused for Expires.
        String currentTime = response.setLastModified( System.currentTimeMillis() );

        response.addEntry( "expires", currentTime );
        response.addEntry( "pragma", "no-cache" );
        response.addEntry( "cache-control", "no-cache" );
        writeHeaders();
    }

    private final String takeParam(PropertyMap params, String key) {

        String value;

        // A present key is always removed, even when its value is blank; a blank value comes back
        // as null.
        if ((value = params.getString( key )) != null) {
            if ((value = value.trim()).length() == 0)
                value = null;
            params.remove( key );
        }
        return value;
    }

    public final void redirect(String anotherUrl)
            throws Exception {

        // A 302 with a Location header and an empty body. It uses the client's Connection
        // preference, so the connection can stay open.
        response = new HttpResponse( 0, 302 );
        response.addEntry( "location", anotherUrl );
        response.addConnection( headers.getConnection() );
        response.addContentLength( 0 );
        writeHeaders();
    }

    /**
     * forward a 302 response without its body
     */

    private final void sendRedirectBody()
            throws Exception {

        // With no host known, a redirect cannot be forwarded; the client gets the filter 404 page
        // and the connection is closed.
        if (super.getHost() == null) {
            headers.setConnection( "close" ); // no client reuse
            sendNotFoundPage();
            return;
        }

        // The redirect body is never sent on. Text bodies are read off and the length is reset to
        // 0; other bodies go through source.close.
        if (response.headerEquals( "transfer-encoding", "chunked" )) {
            if (response.startsWithContentType( "text/" )) {
                response.removeHeader( "transfer-encoding" );
                source.export();
                response.setContentLength( 0 );
            }
            else {
                source.close();
            }
        }
        else {
            // An unknown length, -1, is replaced by 0, so the client does not wait for a body.
            int len = response.getContentLength();
            if (len > 0) {
                if (response.startsWithContentType( "text/" )) {
                    source.export();
                    response.setContentLength( 0 );
                }
                else {
                    source.close();
                }
            }
            else if (len != 0)
                response.setContentLength( 0 );
        }

        // Only the headers reach the client.
        writeHeaders();
    }

    /**
     * 404 page for a document that could not be loaded
     */

    private final void sendErrorPage()
            throws Exception {

        // The statistics report shows message 674 and the path that failed to load.
        if (defaults.displayStatistic)
            super.report(
                    UiResources.getString( 674 ),
                    new StringBuffer( 100 ).append( " > " ).append( loader.getPath() ).toString()
            );

        // The request goes into the offline history when that history is on, or when it is a form
        // post or a query and the option for those is on; otherwise the error page offers a link
        // to add it.
        boolean recordOffline = defaults.historyOffline
                || (defaults.historyOfflineFormPost && request.getContent() != null)
                || (defaults.historyOfflineFormGet && request.getQuery() != null);

        // The history link is offered only when the request is not recorded automatically.
        sendErrorHtml(
                UiResources.getString( 86 ),
                !recordOffline
        );

        // In silent mode nothing is recorded, even when recording is enabled.
        if (recordOffline && !super.isSilent())
            HistoryStore.INSTANCE.recordRequest( headers );
    }

    /**
     * 404 page for a failed request
     */

    private final void sendException(Exception ex)
            throws Exception {

        StringBuffer sb = new StringBuffer( 50 );

        // Error-code exceptions show their code and message. Example: code 503 with message "X"
        // produces "503 X". Any other exception shows message 85.
        if (ex instanceof ErrorCodeException) {

            ErrorCodeException ece = (ErrorCodeException) ex;
            if (defaults.displayStatistic)
                super.report( ece.getMessage(), ece.detail );

            sb.append( ece.code ).append( ' ' ).append( ece.getMessage() );
        }
        else {
            sb.append( UiResources.getString( 85 ) );
            if (defaults.displayStatistic)
                super.report( UiResources.getString( 85 ), ex );
        }
        sendErrorHtml( sb.toString(), false );
        HistoryStore.INSTANCE.recordNotFound( this, null );
    }

    private final void sendErrorHtml(String message, boolean offerHistoryLink)
            throws Exception {

        // Every error page built here goes out with status 404.
        sendTextResponse( 404,
                HtmlPages.buildNotFoundPage(
                        message,
                        loader,
                        settings.enabled,
                        offerHistoryLink
                )
        );
    }

    private final void sendServerError(Exception f)
            throws Exception {

        if (defaults.displayStatistic)
            super.report( UiResources.getString( 649 ), f );

        // Server errors are also sent as 404, with the settings page for the loader and the
        // exception message.
        sendTextResponse( 404,
                HtmlPages.buildSurfSetPage( loader, f.getMessage() ) );
        HistoryStore.INSTANCE.recordNotFound( this, null );
    }

    /**
     * send the headers only, with no-cache entries if none were prepared
     */

    private final void sendDefaultHeaders()
            throws Exception {

        // A prepared response is reused as it is. Only when none exists are no-cache headers built
        // from the file's modification time, or from the current time for remote requests.
        if (response == null) {
            response = new HttpResponse( 0, 200 );
            long modifiedTime;

            if (loader.isFile()) {
                modifiedTime = loader.getFile().lastModified();
                // The file length is cast to int, so lengths above Integer.MAX_VALUE wrap.
                response.addContentLength( (int) loader.getFile().length() );
            }
            else
                modifiedTime = System.currentTimeMillis();

            // use the file modified time for a local file
            String expiresTime = response.setLastModified( modifiedTime );
            // Expires equals Last-Modified, so the headers are already expired when sent.
            response.addEntry( "expires", expiresTime );
            response.addEntry( "pragma", "no-cache" );
            response.addEntry( "cache-control", "no-cache" );
        }
        writeHeaders();
    }

    /**
     * 404 page for a request that cannot be served
     */

    private final void sendNotFoundPage()
            throws Exception {

        // When the protocol is displayed, the log line holds the connection name, the request
        // count, the filter name and the request.
        if (defaults.displayProtocol)
            logMessage(
                    new StringBuffer( 100 )
                            .append( super.connectionName )
                            .append( '/' ).append( requestCount )
                            .append( UiResources.getString( 673 ) )
                            .append( loader.getFilterName() )
                            .append( " > " )
                            .append( request )
            );

        sendTextResponse( 404,
                HtmlPages.buildFilterPage( loader ) );
    }

    /**
     * wait until no other connection is loading the same file
     */

    private final void waitForCompletion() {

        // The path must be set before isDone, which is asked about that path.
        super.setPath( loader.getPath() );

        // Other connections loading the same file are checked once per second; after 30 seconds
        // a null response is written and waiting stops.
        if (super.isDone()) return;

        // wait about 30 seconds at most
        int i = 0;
        // Waits in one-second steps. Example: the 31st sleep raises i to 31, then
        // writeResponse(null) is called and waiting stops.
        do {
            try {
                Thread.sleep(         1000 );
            }
            catch (Exception ignored) {}
            if (++i > 30) {
                super.writeResponse( null );
                break;
            }

        }
        while (!super.isDone());

        // The early return above skips this call when no wait was needed.
        loader.markStarted();
    }

    public final String toString() {
        return null;
    }
}
