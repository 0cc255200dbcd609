package unnamed;

import java.io.InputStream;

/**
 * Reads LF-terminated lines one byte at a time. The buffer grows by 100 bytes and keeps its larger
 * size for later calls.
 */
public class LineReader {
    /**
     * An input stream
     */
    public InputStream input;
    /**
     * Buffer for lines
     */
    public byte[] buffer = new byte[100];

    /**
     * Create a new LineReader for the given input stream
     * @param input a stream
     */
    public LineReader(InputStream input) {
        this.input = input;
    }

    /**
     * Reads the next line
     * @return the line, or null for an empty line
     * @throws Exception if the stream ends before any byte of the line was read
     */
    public final String readLine() throws Exception {

        byte[] theBuffer = this.buffer;
        int bytesRead = 0;
        int inputByte;
        int capacity = theBuffer.length;

        // read data until LF
        while ((inputByte = this.input.read()) != -1) {
            // A CR is dropped wherever it appears in the line, not only directly before LF.
            if (inputByte == (byte) '\r') {
                continue;
            }
            if (inputByte == (byte) '\n') {
                break;
            }
            if (bytesRead == capacity) {
                // increase size of buffer
                capacity = capacity + 100;
                byte[] newBuffer = new byte[capacity];
                System.arraycopy(theBuffer, 0, newBuffer, 0, bytesRead);
                theBuffer = newBuffer;
                this.buffer = theBuffer;
            }
            theBuffer[bytesRead++] = (byte) inputByte;
        }

        if (bytesRead == 0) {
            if (inputByte == -1) {
                throw new Exception((String) null);
            }
            return null;
        }
        // ISO-8859-1 maps each byte to exactly one char, so any byte value survives the
        // conversion.
        return new String(theBuffer, 0, bytesRead, "ISO-8859-1");
    }
}
