package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

/**
 * Abstract network transport for HTTP and FTP downloads.
 *
 * <p>Each concrete subclass ({@link HttpConnection}, {@link FtpConnection}) owns a
 * {@link Socket} plus the I/O streams needed to send the request and parse the
 * response.  Callers drive a connection cycle like this:
 *
 * <ol>
 *   <li>{@link #execute} connects, sends the request, reads response headers.
 *   <li>The caller reads the body via one of the {@link Exporter} methods.
 *   <li>{@link #close} marks the connection done.
 * </ol>
 *
 * <p>Two helper methods manage the optional <em>file cache copy</em> — when
 * downloading cacheable content the stream is tee-ed to a local file.
 */
public abstract class NetworkConnection extends Exporter {

    /** TCP socket; {@code null} before {@link #openSocket} is called. */
    public Socket socket;
    /** Remote hostname; set by {@link #execute}. */
    public String host;
    /** Remote port; set by {@link #execute}. */
    public int port;
    /** Raw file stream of the cache copy being written. */
    public OutputStream outputStream;
    /** Current request options — used when deciding Gzip policy for the cache copy. */
    public SurfSet requestOptions;

    /**
     * Returns {@code true} if {@code kind} is the connection kind (picked by
     * Reporter.prepareRequest) that this class serves.
     */
    public abstract boolean isOfKind(int kind);

    /**
     * Opens the connection, sends the request, and reads the response headers.
     * The returned {@link HttpResponse} is also stored as {@link Exporter#secondary}.
     */
    public abstract HttpResponse execute(HttpRequest request, SurfSet options) throws Exception;

    /** Connects the raw socket to {@link #host}:{@link #port}. Called by {@link #execute}. */
    public abstract void openSocket() throws Exception;

    /** Marks the connection as ended. */
    public abstract void close();

    /**
     * Returns a new {@link java.io.FileOutputStream} to the {@code cacheFile} and sets
     * {@link #outputStream} to that file stream.  If Gzip is enabled and the content is text,
     * wraps the stream in a {@link java.util.zip.GZIPOutputStream} to compress before writing.
     *
     * @param cacheFile the destination file in the page cache
     * @return the output stream to write the body into (either raw or GZIP-wrapped)
     */
    public final OutputStream openFileOutput(File cacheFile) throws Exception {
        // The raw file stream is kept so finishOutput can append uncompressed headers after a
        // compressed body.
        this.outputStream = new FileOutputStream(cacheFile);
        OutputStream stream = this.outputStream;
        // Only text content is compressed, and only when the gzip option is on; gzipped stays set
        // on the response.
        if (requestOptions.gzip && secondary.startsWithContentType("text/")) {
            // Mark the response as gzipped and wrap in a GZIPOutputStream so
            // bytes are compressed as they are written to disk.
            secondary.gzipped = true;
            stream = new GZIPOutputStream(stream);
        }
        return stream;
    }

    /**
     * Finalizes the cache file: finishes the GZIP stream (if any), then appends the
     * cache-format response headers followed by the cache-format request headers
     * to the file stream and closes it.
     *
     * @param outputStream the same stream returned by {@link #openFileOutput} (could be GZIP or raw)
     */
    public final void finishOutput(OutputStream outputStream) throws Exception {
        // Flush and terminate the GZIPOutputStream so all buffered bytes are
        // committed to the underlying FileOutputStream.
        if (secondary.gzipped) {
            ((GZIPOutputStream) outputStream).finish();
            outputStream.flush();
        }
        // The file holds the body first, then the response headers, then the request headers.
        this.outputStream.write(secondary.toCacheBytes());
        this.outputStream.write(primary.toCacheBytes());
        this.outputStream.flush();
        this.outputStream.close();
        // Nulled so a later abortFileOutput does not close the file again.
        this.outputStream = null;
    }

    /**
     * Closes a partly written cache file after a download failure (the file stays on disk).
     * Flushes and closes the {@link #outputStream} (exceptions ignored) then
     * calls {@link #clear}.
     *
     * @param cacheFile the file being abandoned
     */
    public final void abortFileOutput(File cacheFile) {
        // Only the raw file stream is flushed and closed; a GZIP wrapper around it is not
        // finished.
        if (outputStream != null) {
            try { outputStream.flush(); } catch (Exception ex) {}
            try { outputStream.close(); } catch (Exception ex) {}
            outputStream = null;
        }
        // Also closes the connection, so it is not reused after a failed copy.
        clear();
    }

    /**
     * Reads the entire response body into memory AND simultaneously writes it to
     * {@code cacheFile}.  Returns the content as a {@link TextBody}.
     *
     * @param cacheFile destination for the on-disk copy
     */
    public abstract TextBody readContentToFile(File cacheFile) throws Exception;

    /**
     * Streams the response body to BOTH {@code out} AND {@code cacheFile}, reading
     * from the connection only once.
     *
     * @param out            the destination stream
     * @param cacheFile      the on-disk cache destination
     * @param abortOnFailure abandon the cache copy when writing to {@code out} fails
     * @throws Exception     on I/O error
     */
    public abstract void downloadToFile(OutputStream out, File cacheFile, boolean abortOnFailure) throws Exception;
}
