package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

/**
 * Low-level HTTP/1.1 client connection.
 *
 * <p>Manages a TCP socket, sends a single request via
 * {@link #execute(HttpRequest, SurfSet)}, reads and parses the response
 * headers, and optionally exports the response body to memory or a cache file.
 *
 * <h2>Connection lifecycle</h2>
 * <ol>
 *   <li>{@code execute()} → {@code connect()} → {@code openSocket()} +
 *       {@code sendRequest()} + {@code readResponseHeaders()}.</li>
 *   <li>The caller then calls one of the export methods to consume the body.</li>
 *   <li>{@link #close()} marks the connection as non-reusable.</li>
 *   <li>{@link #clear()} closes all I/O streams.</li>
 * </ol>
 *
 * <h2>Transfer encodings supported</h2>
 * <ul>
 *   <li>Content-Length (exact byte count)</li>
 *   <li>Chunked (HTTP/1.1 {@code Transfer-Encoding: chunked})</li>
 *   <li>Gzip ({@code Content-Encoding: gzip})</li>
 * </ul>
 */
public class HttpConnection extends NetworkConnection {

    /** Stream for sending request bytes to the server. */
    public OutputStream requestStream;
    /** Raw socket input stream from the server (before chunked/gzip wrapping). */
    public InputStream responseStream;
    /** Non-null only when the response uses chunked transfer encoding. */
    public ChunkedInputStream chunkedStream;
    /** The active stream for reading the response body (may wrap gzip/chunked). */
    public InputStream bodyStream;

    public HttpConnection() {}

    /**
     * The argument is not used.
     */
    public HttpConnection(int ignored) {
        this();
    }

    // ---- NetworkConnection / Exporter abstract method implementations ----

    /**
     * Resolves the target host and port, then calls {@link #connect(String,int)}.
     *
     * <p>When a proxy is configured the request must use an absolute URL and the
     * connection is made to the proxy host/port instead.
     */
    public HttpResponse execute(HttpRequest request, SurfSet options) throws Exception {
        primary = request;
        requestOptions = options;
        // FTP URLs handled here always go to the FTP proxy, which needs the absolute URL in the
        // request line.
        if ("ftp".equals(request.getUrl().getScheme())) {
            primary.useAbsoluteUrl();
            return connect(options.proxyFtpHost, options.proxyFtpPort);
        }
        if (options.proxyHttp) {
            primary.useAbsoluteUrl();
            // Connects to proxyHttpHost on options.httpPort.
            return connect(options.proxyHttpHost, options.httpPort);
        }
        Resource target = request.getUrl();
        return connect(target.getHost(), target.getPort());
    }

    /** Returns {@code true} for kind 0 (plain http). */
    public boolean isOfKind(int kind) { return kind == 0; }

    // ---- Connection establishment ----

    /**
     * Establishes an HTTP connection to {@code host:port} and reads the response
     * headers.
     *
     * <p>If an existing socket is bound to a different host/port, or the previous
     * response did not allow keep-alive, it is closed and re-opened.
     * On socket errors the connection is retried once automatically.
     *
     * @param host  target hostname or proxy hostname
     * @param port  target port number or proxy port number
     * @return HTTP response headers
     * @throws Exception if the connection or response read fails after one retry
     */
    public final HttpResponse connect(String host, int port) throws Exception {
        // Reuse needs the same host and port and a previous response that allowed keep-alive;
        // close() clears that flag.
        if (socket != null
                && (port != this.port || !host.equals(this.host) || !secondary.isKeepAlive())) {
            clear();
        }
        this.host = host;
        this.port = port;

        try {
            if (socket == null) {
                openSocket();
            }
        } catch (Exception firstError) {
            // Open is retried once on a fresh socket; the second error closes everything and
            // propagates.
            clear();
            try {
                openSocket();
            } catch (Exception ex) {
                clear();
                throw ex;
            }
        }

        try {
            sendRequest();
        } catch (Exception firstError) {
            // Covers a kept-alive socket the server has already closed: reopen and send again
            // once.
            clear();
            try {
                openSocket();
                sendRequest();
            } catch (Exception secondError) {
                clear();
                throw secondError;
            }
        }

        try {
            readResponseHeaders();
            return secondary;
        } catch (Exception firstError) {
            // Retry once by re-opening the socket and re-sending.
            clear();
            openSocket();
            sendRequest();
            readResponseHeaders();
            return secondary;
        }
    }

    /**
     * Opens a plain {@link Socket} to {@code host:port} and wires up the I/O streams.
     */
    public void openSocket() throws Exception {
        socket         = new Socket(host, port);
        responseStream = socket.getInputStream();
        requestStream  = socket.getOutputStream();
    }

    /** Writes the complete request (request-line + headers + blank line) to the server. */
    private final void sendRequest() throws Exception {
        requestStream.write(primary.toWireBytes());
        requestStream.flush();
    }

    // ---- Response header parsing ----

    /**
     * Reads the status line and all response header lines from the server.
     *
     * <p>After parsing the raw headers, {@code processResponseHeaders()} applies
     * any transfer/content encoding wrappers to satisfy the body-stream setup.
     */
    private final void readResponseHeaders() throws Exception {
        LineReader reader = new LineReader(responseStream);
        // The first line is the status line; header lines follow until the reader returns null.
        secondary = new HttpResponse(reader.readLine()); // status line
        String headerLine;
        while ((headerLine = reader.readLine()) != null) {
            secondary.parseHeaderLine(headerLine);
        }
        processResponseHeaders();
    }

    /**
     * Post-processes the parsed response headers:
     * <ul>
     *   <li>Uses {@code Date} as fallback for {@code Last-Modified}.</li>
     *   <li>Stores cookies from {@code Set-Cookie} headers when the surf set takes them.</li>
     *   <li>Wraps the body stream with {@link ChunkedInputStream} if
     *       {@code Transfer-Encoding: chunked} is present (this must come first:
     *       chunk framing is outside the gzip byte stream).</li>
     *   <li>Wraps with {@link GZIPInputStream} if {@code Content-Encoding: gzip}.
     *       The {@code Content-Length} is removed because it refers to the
     *       compressed size, not the decompressed output size.</li>
     *   <li>Converts 301/303/307 redirect codes to 302.</li>
     *   <li>Parses the {@code Content-Type} value.</li>
     * </ul>
     */
    private final void processResponseHeaders() throws Exception {
        // Use the Date header as a cache timestamp when Last-Modified is absent.
        if (secondary.getLastModified() == null) {
            secondary.setLastModified(secondary.getHeaderValue("date"));
        }

        // Cookies are stored only when a jar exists and the surf set accepts server cookies.
        if (CookieJar.INSTANCE != null && requestOptions.cookieFromServer) {
            CookieJar.INSTANCE.storeCookies(primary.getUrl(), secondary.getEntries("set-cookie"));
        }

        bodyStream = responseStream;

        if (secondary.headerEquals("transfer-encoding", "chunked")) {
            chunkedStream = new ChunkedInputStream(bodyStream);
            bodyStream = chunkedStream;
        } else {
            chunkedStream = null;
        }

        // Chunked must be decoded before gzip: the server gzips the data first
        // and then chunks it, so we must undo chunking before gunzipping.
        if (secondary.headerEquals("content-encoding", "gzip")) {
            // Content-Length now refers to the compressed size; remove it so we
            // don't short-read the decompressed stream.
            secondary.removeHeader("content-length");
            bodyStream = new GZIPInputStream(bodyStream);
        }

        // Treat permanent/temporary redirect codes as a generic 302.
        int code = secondary.getStatusCode();
        // Other codes, including 308, keep their value.
        if (301 == code || 303 == code || 307 == code) {
            secondary.setStatusCode(302);
        }

        secondary.parseContentType();
    }

    // ---- Body export methods ----

    /**
     * Copies the response body to {@code out} in streaming 32 KB blocks.
     *
     * <p>With a Content-Length, stops once that many bytes have arrived.
     * If Content-Length is absent (chunked or streaming), reads until the
     * stream ends and updates {@code secondary}'s content-length accordingly.
     * Also reads any trailing chunked headers (trailers).
     *
     * @param out destination stream
     */
    public final void export(OutputStream out) throws Exception {
        try {
            byte[] buf    = new byte[32768];
            // Positive means a fixed length, 0 means empty, and negative means unknown. After gzip
            // the length header is removed, so it counts as unknown.
            int    length = secondary.getContentLength();
            int    total  = 0;

            if (length > 0) {
                // Fixed-length body: read until the declared length has arrived.
                while (total < length) {
                    int n = bodyStream.read(buf, 0, 32768);
                    // An early end stops the copy without error; the declared length is kept.
                    if (n == -1) break;
                    total += n;
                    out.write(buf, 0, n);
                }
            } else if (length == 0) {
                // Empty body — nothing to read.
            } else {
                // Unknown length (chunked or streaming): read to end-of-stream.
                int bytesRead;
                while ((bytesRead = bodyStream.read(buf, 0, 32768)) != -1) {
                    total += bytesRead;
                    out.write(buf, 0, bytesRead);
                }
                secondary.setContentLength(total);
            }

            out.flush();
            if (chunkedStream != null) {
                // Trailers come after the last chunk, so they can only be read once the body is
                // consumed.
                chunkedStream.readHeaders(secondary); // consume trailing chunk headers
            }
        } catch (Exception ex) {
            // Any failure closes the socket so a half-read stream is never reused.
            clear();
            throw ex;
        }
    }

    /**
     * Copies the response body to both {@code out} and a cache file.
     *
     * <p>If writing to {@code out} fails and {@code abortOnFailure} is true, the
     * cache output is abandoned and the connection closed.
     *
     * @param out            destination stream
     * @param cacheFile      file to write the body to for future cache hits
     * @param abortOnFailure abandon {@code cacheFile} if writing to {@code out} fails
     */
    public final void downloadToFile(OutputStream out, File cacheFile, boolean abortOnFailure) throws Exception {
        try {
            OutputStream fileOut;
            try {
                // If the cache file cannot be opened, the body is only streamed.
                fileOut = super.openFileOutput(cacheFile);
            } catch (Exception ex) {
                // Couldn't open the cache file — fall back to streaming only.
                export(out);
                return;
            }

            byte[] buf    = new byte[32768];
            int    length = secondary.getContentLength();
            int    total  = 0;

            if (length > 0) {
                while (total < length) {
                    int n = bodyStream.read(buf, 0, 32768);
                    if (n == -1) break;
                    total += n;
                    // Write to out first; if it fails and abortOnFailure is set, abandon the download.
                    try { out.write(buf, 0, n); } catch (Exception ex) {
                        // abortFileOutput closes the cache file and the socket; the method returns
                        // without an exception and skips finishOutput. Without abortOnFailure,
                        // errors on out are ignored and the cache copy continues.
                        if (abortOnFailure) { super.abortFileOutput(cacheFile); return; }
                    }
                    // Cache-file write errors are ignored.
                    try { fileOut.write(buf, 0, n); } catch (Exception ex) {}
                }
            } else if (length == 0) {
                // empty body
            } else {
                int bytesRead;
                while ((bytesRead = bodyStream.read(buf, 0, 32768)) != -1) {
                    total += bytesRead;
                    try { out.write(buf, 0, bytesRead); } catch (Exception ex) {
                        if (abortOnFailure) { super.abortFileOutput(cacheFile); return; }
                    }
                    try { fileOut.write(buf, 0, bytesRead); } catch (Exception ex) {}
                }
                secondary.setContentLength(total);
            }

            // Runs after the body so the cache headers carry the final content length.
            super.finishOutput(fileOut); // writes response headers + request headers to cache
            out.flush();
            if (chunkedStream != null) {
                chunkedStream.readHeaders(secondary);
            }
        } catch (Exception ex) {
            clear();
            throw ex;
        }
    }

    /**
     * Reads the entire response body into a byte array and returns it wrapped in
     * a {@link TextBody}. The charset is taken from {@code secondary}.
     */
    public final TextBody export() throws Exception {
        return new TextBody(readBodyBytes(), secondary.getCharset());
    }

    /**
     * Reads the entire response body into memory AND writes it to {@code cacheFile}.
     * Any file I/O error is silently ignored.
     *
     * @param cacheFile target file for the cached body
     */
    public final TextBody readContentToFile(File cacheFile) throws Exception {
        // The body is read before the cache file is touched, so a cache error never costs the
        // body.
        byte[] body = readBodyBytes();
        try {
            OutputStream fileOut = super.openFileOutput(cacheFile);
            fileOut.write(body);
            super.finishOutput(fileOut); // also writes response + request headers
        } catch (Exception ex) {
            // Cache write failure is not fatal — the caller still has the in-memory bytes.
        }
        return new TextBody(body, secondary.getCharset());
    }

    /**
     * Reads the complete response body from {@code bodyStream} into a byte array.
     *
     * <p>Uses a doubling-buffer strategy when Content-Length is unknown:
     * starts at 32 KB and doubles each time the buffer fills, then trims the
     * result to the actual byte count.
     *
     * @return the full response body as a byte array
     */
    private final byte[] readBodyBytes() throws Exception {
        try {
            int    length = secondary.getContentLength();
            int    total  = 0;
            byte[] buf;
            int    bufferSize;

            if (length > 0) {
                // Known length: grow the buffer as data arrives, never beyond the length.
                bufferSize = length < 0x8000 ? length : 0x8000;
                buf        = new byte[bufferSize];
                int n;
                while (total < length && (n = bodyStream.read(buf, total, bufferSize - total)) != -1) {
                    total += n;
                    if (total == bufferSize && total < length) {
                        // Doubles until doubling would pass length, then jumps to exactly length.
                        // For 100000 the sizes are 32768, 65536, then 100000.
                        int newSize = bufferSize > length - bufferSize ? length : bufferSize + bufferSize;
                        byte[] expanded = new byte[newSize];
                        System.arraycopy(buf, 0, expanded, 0, total);
                        buf        = expanded;
                        bufferSize = newSize;
                    }
                }
                // Trims only when the stream ended before length bytes arrived.
                if (bufferSize != total) {
                    byte[] trimmed = new byte[total];
                    System.arraycopy(buf, 0, trimmed, 0, total);
                    buf = trimmed;
                }
            } else if (length == 0) {
                buf        = new byte[0];
            } else {
                // Unknown length: grow the buffer as needed, starting at 32 KB.
                bufferSize = 0x8000; // 32 KB
                buf        = new byte[bufferSize];
                int n = bodyStream.read(buf, total, bufferSize - total);
                while (n != -1) {
                    total += n;
                    // For example, 40000 bytes grow the buffer from 32768 to 65536 and are trimmed
                    // to 40000.
                    if (total == bufferSize) {
                        // Buffer is full: double it and copy existing data.
                        int newSize = bufferSize + bufferSize;
                        byte[] expanded = new byte[newSize];
                        System.arraycopy(buf, 0, expanded, 0, total);
                        buf        = expanded;
                        bufferSize = newSize;
                    }
                    n = bodyStream.read(buf, total, bufferSize - total);
                }
                // Update the response so callers know the true content-length.
                secondary.setContentLength(total);
                if (bufferSize != total) {
                    // Trim excess capacity to avoid holding a large buffer.
                    byte[] trimmed = new byte[total];
                    System.arraycopy(buf, 0, trimmed, 0, total);
                    buf = trimmed;
                }
            }
            if (chunkedStream != null) {
                // Trailers come after the last chunk.
                chunkedStream.readHeaders(secondary);
            }
            return buf;
        } catch (Exception ex) {
            clear();
            throw ex;
        }
    }

    // ---- Cleanup ----

    /**
     * Marks the response as non-reusable ({@code Connection: close}) and strips
     * the body-framing headers; without a response there is nothing to mark.
     */
    public final void close() {
        if (secondary == null) return;
        // The next connect sees no keep-alive and opens a new socket.
        secondary.setConnection("close");
        secondary.removeHeader("content-length");
        secondary.removeHeader("transfer-encoding");
    }

    /**
     * Closes all I/O streams and the underlying socket.
     * Safe to call multiple times; exceptions during close are suppressed.
     */
    public final void clear() {
        try { if (responseStream != null) responseStream.close(); } catch (Exception ex) {}
        try { if (requestStream  != null) requestStream.close();  } catch (Exception ex) {}
        if (socket != null) {
            try { socket.close(); } catch (Exception ex) {} finally { socket = null; }
        }
    }
}
