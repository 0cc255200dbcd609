package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Internally-backed "connection" for a cached file read from disk.
 *
 * <p>Houses request/response headers and routes body export methods to an
 * underlying {@link FileInputStream} (possibly {@link GZIPInputStream} for
 * stored gzip content) instead of a socket.
 */
public class LocalFileConnection extends Exporter {

    /** Reader for the header section of the underlying file. */
    public RecordFile fileReader = new RecordFile();
    /** Input stream over the file (possibly gzip-wrapped). Non-null only during an export. */
    public InputStream fileStream;

    /**
     * Reads the file and identifies its format:
     * <ul>
     *   <li><b>2</b> — redirect: builds a 302 response whose location is taken
     *      from the first line; there is no body.</li>
     *   <li><b>3, 4, 6</b> — the stored request and response are read from the file.</li>
     *   <li><b>Others</b> — builds a 200 response with the detected content type.</li>
     * </ul>
     * Finally opens a {@link FileInputStream} over the file and positions it at the body.
     */
    public final HttpResponse respondWithFile(File file, String connection) throws Exception {
        // Closes a stream left over from an earlier response.
        clear();
        int type;
        switch (type = fileReader.detectFormat(file)) {
            case 2:
                primary  = null;
                secondary = new HttpResponse(0, 302);
                try {
                    // The first line holds the redirect target after a 9-character prefix.
                    secondary.addEntry("location", fileReader.readLine().substring(9));
                } catch (Exception ex) {
                    // No usable location line.
                }
                break;

            case 3:
            case 4:
            case 6:
                readRequestFromStream();
                break;

            default:
                primary   = null;
                secondary = new HttpResponse(0, 200);
                String contentType;
                if ((contentType = fileReader.detectMimeType()) != null) {
                    secondary.addEntry("content-type", contentType);
                    secondary.parseContentType();
                }
                break;
        }

        // Continue from wherever the reader left off (past the header information).
        int dataOffset = fileReader.getPosition();
        int fileSize   = (int) file.length();
        // The reader is closed before the file is reopened as a plain stream.
        fileReader.close();

        fileStream = new FileInputStream(file);

        switch (type) {
            case 2:
                // Content-Length 0, so the exports read nothing.
                fileSize = 0; // a redirect has no body
                break;
            case 3:
                // The body follows where the reader left off.
                fileStream.skip(dataOffset);
                fileSize -= dataOffset;
                break;
            case 4:
                // The body starts three bytes past where the reader left off.
                dataOffset += 3;
                fileStream.skip(dataOffset);
                fileSize -= dataOffset;
                break;
            case 6:
                // The body starts at the beginning of the file; its length is the reader position minus 7.
                fileSize = dataOffset - 7;
                break;
            default:
                break;
        }

        // If the response is gzip-encoded, wrap the file stream so it decompresses on-the-fly.
        if (secondary.hasHeader("content-encoding")) {
            fileStream = new GZIPInputStream(fileStream);
            secondary.removeHeader("content-encoding");
            // Length is unknown after decompression; force close.
            if (secondary.getContentLength() <= 0) {
                connection = "close";
            }
        } else {
            secondary.addContentLength(fileSize);
        }

        secondary.addConnection(connection);
        return secondary;
    }

    /** Returns the stored request (null when the file holds none). */
    public final HttpRequest getRequest() {
        return primary;
    }

    /**
     * Closes the {@link #fileStream} and resets it to {@code null}.
     */
    public final void clear() {
        if (fileStream != null) {
            try { fileStream.close(); } catch (Exception ex) {} finally { fileStream = null; }
        }
    }

    /**
     * Reads the body into a byte array, stopping when either the content-length
     * limit is reached or the stream ends.  {@link #fileStream} is already
     * decompressed if necessary (see {@link #respondWithFile}).
     *
     * @return the file contents as a {@link TextBody}
     */
    public final TextBody export() throws Exception {
        int    contentLength = secondary.getContentLength();
        int    offset        = 0;
        byte[] data;

        if (contentLength > 0) {
            // Fixed-length: read exactly contentLength bytes
            data = new byte[contentLength];
            int readCount;
            while (contentLength > 0 && (readCount = fileStream.read(data, offset, contentLength)) != -1) {
                offset += readCount;
                contentLength -= readCount;
            }
        } else if (contentLength == 0) {
            data = new byte[0];
        } else {
            // Unknown length: read to EOF with doubling buffer
            int maxLen = 0x8000;
            int readCount;
            int avail  = 0x8000;
            data = new byte[0x8000];
            while ((readCount = fileStream.read(data, offset, avail)) != -1) {
                offset += readCount;
                // avail is recomputed so each read fills the rest of the buffer, and again after
                // it doubles.
                avail = maxLen - offset;
                if (offset == maxLen) {
                    maxLen += maxLen;
                    byte[] grow = new byte[maxLen];
                    System.arraycopy(data, 0, grow, 0, offset);
                    data = grow;
                    avail = maxLen - offset;
                }
            }
            // Trims the final buffer to the bytes actually read.
            if (maxLen != offset) {
                byte[] exact = new byte[offset];
                System.arraycopy(data, 0, exact, 0, offset);
                data = exact;
            }
        }
        // The stream is closed and nulled, so each response can be exported only once.
        clear(); // release the file stream and close it
        return new TextBody(data, secondary.getCharset());
    }

    /**
     * Streams the body to the given output stream using a 32 KB buffer.
     * Respects content-length when known; reads to EOF when unknown.
     *
     * @param out the destination stream
     */
    public final void export(OutputStream out) throws Exception {
        byte[] buf = new byte[32768];
        int    remaining;
        if ((remaining = secondary.getContentLength()) > 0) {
            // Fixed-length export: stop after contentLength bytes
            int readCount;
            while (remaining > 0 && (readCount = fileStream.read(buf, 0, remaining >= 32768 ? 32768 : remaining)) != -1) {
                remaining -= readCount;
                out.write(buf, 0, readCount);
            }
        } else if (remaining != 0) {
            // Unknown-length export: read to EOF, then update contentLength
            int readCount;
            int total = 0;
            while ((readCount = fileStream.read(buf, 0, 32768)) != -1) {
                total += readCount;
                out.write(buf, 0, readCount);
            }
            secondary.setContentLength(total);
        }
        out.flush();
        clear();
    }

    /**
     * Reads the request and response stored in the file (formats 3, 4 and 6).
     * <ol>
     *   <li>Reads and parses the request line and all request header lines.</li>
     *   <li>If content-length &gt; 0, reads that many body bytes from {@link #fileReader}
     *       — this is the <b>request body</b>, NOT the response body.</li>
     *   <li>Reads the response status code and all response header lines.</li>
     * </ol>
     *
     * @throws Exception on I/O error or a missing request line
     */
    private final void readRequestFromStream() throws Exception {
        String line;
        try {
            line = fileReader.readLine(); // first line: request line (e.g. "POST /url HTTP/1.1")
        } catch (Exception ex) {
            throw ex;
        }
        if (line == null) {
            // A file without a request line cannot be parsed.
            throw new Exception((String) null);
        }

        primary = new HttpRequest();
        primary.parseRequest(line);

        while ((line = fileReader.readLine()) != null) {
            primary.parseHeaderLine(line);
        }

        // Read the request body (POST form data etc.) into the request object.
        int reqBodyLen = primary.getContentLength();
        if (reqBodyLen > 0) {
            byte[] reqBody = new byte[reqBodyLen];
            // The request body lies between the request headers and the response status line.
            fileReader.readFully(reqBody, reqBodyLen);
            primary.setBody(reqBody, false);
        }

        // Read the response status code and headers.
        line = fileReader.readLine();
        // The status line holds only the numeric code; a missing or non-numeric line throws
        // NumberFormatException.
        secondary = new HttpResponse(0, Integer.parseInt(line));
        while ((line = fileReader.readLine()) != null) {
            secondary.parseHeaderLine(line);
        }
        secondary.parseContentType();
    }
}
