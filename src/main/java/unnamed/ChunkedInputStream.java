/*
 * Decodes an HTTP chunked body from the wrapped stream. Each chunk starts with a hexadecimal size
 * line, and the read methods hand out at most that many data bytes. They then drop the two bytes
 * that follow the chunk data, and a size of zero ends the stream. The count of bytes left in the
 * current chunk is shared by the single-byte and array reads, so the two may be mixed. readHeaders
 * reads the lines after the last chunk and passes each one to the response until an empty line.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {

    /**
     * Data bytes left in the current chunk; zero means a size line must be read before any more
     * data.
     */
    public int remaining = 0;
    public InputStream source;
    /**
     * Line buffer for readChunkLine; it grows in steps of 100 bytes and the larger array is kept
     * for later lines.
     */
    public byte[] buffer = new byte[100];

    public ChunkedInputStream(InputStream stream) {
        this.source = stream;
    }

    public final int read() throws IOException {
        int result;
        // A zero count means no chunk is in progress, so the next size line is read; a size of
        // zero there marks the last chunk and ends the stream with -1.
        if (this.remaining == 0) {
            // read next chunk size
            this.remaining = this.readChunkSize();
            if (this.remaining == 0) {
                return -1;
            }
        }
        // read data byte
        result = this.source.read();
        // When this byte was the chunk's last, the two bytes after the data are consumed so the
        // next call starts on a size line.
        if (--this.remaining == 0) {
            // consume trailing CRLF
            this.source.read();
            this.source.read();
        }
        return result;
    }

    public final int read(byte[] buf, int bufOffset, int bufCount) throws IOException {
        int result;
        if (this.remaining == 0) {
            // read next chunk size
            this.remaining = this.readChunkSize();
            if (this.remaining == 0) {
                return -1;
            }
        }
        // read data bytes
        result = this.source.read(buf, bufOffset, this.remaining > bufCount ? bufCount : this.remaining);
        // The source may return fewer bytes than asked, so only what came back is subtracted.
        this.remaining -= result;
        if (this.remaining == 0) {
            // consume trailing CRLF
            this.source.read();
            this.source.read();
        }
        return result;
    }

    public final void close() throws IOException {
        this.source.close();
    }

    // skips decoded data bytes, honouring chunk boundaries
    public final long skip(long amount) throws IOException {
        // Skips through single-byte reads so chunk sizes and separators are handled exactly as in
        // read(); if the stream ends early, the count actually skipped is returned.
        for (int i = 0; i < amount; i++) {
            if (this.read() == -1) {
                return i;
            }
        }
        return amount;
    }

    /**
     * Parses a size line as hexadecimal. It ignores CR, stops at LF or end of stream, ignores
     * everything from a semicolon on and skips any other non-hex character without error. For
     * example "1a;ext" gives 26.
     */
    private final int readChunkSize() throws IOException {

        int result = 0;
        int c;
        boolean encounteredSemicolon = false;

        // read size until LF
        while ((c = this.source.read()) != -1) {
            if (c == (byte) '\r') {
                continue;
            }
            if (c == (byte) '\n') {
                break;
            }
            if (c == (byte) ';') {
                encounteredSemicolon = true;
                continue;
            }
            if (encounteredSemicolon) {
                continue;
            }
            int digit = -1;
            if ((c <= (byte) '9') && (c >= (byte) '0')) {
                digit = c - (byte) '0';
            } else if ((c <= (byte) 'F') && (c >= (byte) 'A')) {
                digit = c - (byte) 'A' + 10;
            } else if (c >= (byte) 'a' && c <= (byte) 'f') {
                digit = c - (byte) 'a' + 10;
            }
            if (digit != -1) {
                // Each digit shifts the total one hex place left; for "1a" the total goes 1, then
                // (1 << 4) | 10 = 26.
                result = (result << 4) | (digit & 0xF);
            }
        }
        return result;
    }

    /**
     * Each non-empty line goes to the response, and the loop stops at the first empty line.
     */
    public final void readHeaders(HttpResponse response) throws Exception {
        String line;
        while ((line = this.readChunkLine()) != null) {
            response.parseHeaderLine(line);
        }
    }

    /**
     * Reads one line into the shared buffer and drops CR. Bytes map one-to-one to chars through
     * ISO-8859-1.
     */
    private final String readChunkLine() throws Exception {
        int c;
        int size = 0;
        int capacity = this.buffer.length;
        byte[] buffer1 = this.buffer;
        // read data until LF
        while ((c = this.source.read()) != -1) {
            if (c == (byte) '\r') {
                continue;
            }
            if (c == (byte) '\n') {
                break;
            }
            if (size == capacity) {
                // increase buffer
                byte[] localBuffer2 = new byte[capacity + 100];
                System.arraycopy(buffer1, 0, localBuffer2, 0, size);
                buffer1 = localBuffer2;
                this.buffer = buffer1;
                capacity += 100;
            }
            buffer1[size++] = (byte) c;
        }
        // An empty line ended by LF yields null, but reaching end of stream with nothing read
        // throws.
        if (size == 0) {
            if (c == -1) {
                throw new Exception((String) null);
            }
            return null;
        }
        return new String(buffer1, 0, size, "ISO-8859-1");
    }
}
