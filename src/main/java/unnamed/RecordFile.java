/*
 * Reads a file one byte at a time through a 100-byte block buffer, either backward from the end or
 * forward from a position. detectFormat opens the file and sets the shared state for this: pos,
 * length, the direction flag and bufPos. After it returns, the object is in forward mode at the
 * first line, so readLine and readFully continue from there. close releases the file.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

public class RecordFile {
    public RandomAccessFile file;
    /**
     * When true, readByte walks from pos toward the start of the file and yields bytes in reverse
     * order.
     */
    public boolean backward = true;
    public int pos;
    public int length;
    public byte[] lineBuf = new byte[100];
    /**
     * Holds the current block. bufPos indexes the next byte to return: in backward mode, 0 means
     * empty; in forward mode, 100 means empty.
     */
    public byte[] buffer = new byte[100];
    public int bufPos;

    /**
     * First reads the last line backward, so its characters arrive reversed and the literal is
     * compared in that order. If the trailer does not match, it rereads the first line forward and
     * checks it for fixed prefixes. The returned number depends on which check matches, and 1 is
     * returned when none do.
     */
    public final int detectFormat(File file) throws Exception {
        this.file = new RandomAccessFile(file, "r");
        this.length = (int)file.length();
        this.pos = this.length;
        this.backward = true;
        this.bufPos = 0;
        String line = this.readHeaderLine();
        if (line != null && line.equals(">--ofni.tnatsissAbeW///*2")) {
            return 6;
        }
        // Setting bufPos to 100 forces the forward reader to load a block on its first byte. The
        // seek is needed because forward reads continue from the current file pointer.
        this.pos = 0;
        this.bufPos = 100;
        this.backward = false;
        this.file.seek(0L);
        line = this.readHeaderLine();
        if (line != null) {
            if (line.startsWith("<!--de.mm3.WebAssistant 1")) {
                return 4;
            }
            if (line.startsWith("de.mm3.WebAssistant")) {
                if (line.length() == 19) {
                    return 2;
                }
                return 3;
            }
        }
        return 1;
    }

    /**
     * Guesses a content type from the first 200 bytes, lowercased. It checks the UiResources
     * lookup first, then a fixed first line, then HTML markers, then script markers. If none are
     * found, it rereads up to 1000 bytes and repeats the HTML and script checks. It returns null
     * if nothing matches. It leaves the file pointer after the bytes it read.
     */
    public final String detectMimeType() {
        String firstLines = null;
        byte[] buf = new byte[1000];
        int linelen = 0;
        try {
            this.file.seek(0L);
            if ((linelen = this.file.read(buf, 0, 200)) > 0) {
                firstLines = new String(buf, 0, linelen).toLowerCase();
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        if (firstLines == null) {
            return null;
        }
        String mimeType = UiResources.getMimeType(firstLines);
        if (mimeType != null) {
            return mimeType;
        }
        if (firstLines.startsWith("de.mm3.webassistant\n")) {
            return "application/location";
        }
        if (firstLines.indexOf("<html") == -1 && firstLines.indexOf("<head") == -1 && firstLines.indexOf("<body") == -1 && firstLines.indexOf("<title") == -1 && firstLines.indexOf("<a href=") == -1 && firstLines.indexOf("<meta http-equiv=") == -1 && firstLines.indexOf("frameset>") == -1 && firstLines.indexOf("<img src=") == -1 && firstLines.indexOf("<script language=") == -1) {
            if (firstLines.indexOf("document.write") == -1 && firstLines.indexOf("function") == -1) {
                try {
                    // read on up to the size of the buffer
                    int read = this.file.read(buf, linelen, 1000 - linelen);
                    if (read > 0) {
                        linelen += read;
                    }
                    firstLines = new String(buf, 0, linelen).toLowerCase();
                }
                catch (Exception e) {
                    // empty catch block
                }
                if (firstLines == null) {
                    return null;
                }
                if (firstLines.indexOf("<html") == -1 && firstLines.indexOf("<head") == -1 && firstLines.indexOf("<body") == -1 && firstLines.indexOf("<title") == -1 && firstLines.indexOf("<a href=") == -1 && firstLines.indexOf("<meta http-equiv=") == -1 && firstLines.indexOf("frameset>") == -1 && firstLines.indexOf("<img src=") == -1 && firstLines.indexOf("<script language=") == -1) {
                    if (firstLines.indexOf("document.write") == -1 && firstLines.indexOf("function") == -1) {
                        return null;
                    }
                    return "text/javascript";
                }
                return "text/html";
            }
            return "text/javascript";
        }
        return "text/html";
    }

    public final void close() {
        if (this.file != null) {
            try {
                this.file.close();
                this.file = null;
            }
            catch (Exception e) {
                this.file = null;
            }
            finally {
                this.file = null;
            }
        }
    }

    public final int getPosition() {
        return this.pos;
    }

    /**
     * Reads at most 100 bytes. A longer line is cut off, and the rest stays for the next read. It
     * returns null for an empty line and at the end of the file.
     */
    private final String readHeaderLine() throws Exception {
        byte[] buf = this.lineBuf;
        int len = 0;
        int b = 0;
        while ((b = this.readByte()) != -1) {
            if (b == 13) continue;
            if (b == 10) break;
            buf[len++] = (byte)b;
            if (len == 100) break;
        }
        if (len == 0) {
            return null;
        }
        return new String(buf, 0, len, "ISO-8859-1");
    }

    /**
     * CR bytes are ignored and LF ends the line. An empty line returns null, which callers can
     * treat as a separator. Reaching the end of the file with nothing read throws instead. Bytes
     * map to characters one to one through ISO-8859-1.
     */
    public final String readLine() throws Exception {
        int b;
        byte[] buf = this.lineBuf;
        int len = 0;
        int capacity = buf.length;
        while ((b = this.readByte()) != -1) {
            if (b == 13) continue;
            if (b == 10) break;
            // Grows the buffer by 100 bytes at a time and keeps the larger array in lineBuf for
            // later calls.
            if (len == capacity) {
                capacity += 100;
                byte[] old = buf;
                buf = new byte[capacity];
                System.arraycopy(old, 0, buf, 0, len);
                this.lineBuf = buf;
            }
            buf[len++] = (byte)b;
        }
        if (len == 0) {
            if (b == -1) {
                throw new Exception((String)null);
            }
            return null;
        }
        return new String(buf, 0, len, "ISO-8859-1");
    }

    private final int readByte() throws Exception {
        if (this.backward) {
            if (this.pos > 0) {
                if (this.bufPos == 0) {
                    // load the block that ends at the current position
                    int offs = this.pos - 100;
                    if (offs < 0) {
                        offs = 0;
                        this.bufPos = this.pos;
                    } else {
                        this.bufPos = 100;
                    }
                    this.file.seek(offs);
                    this.file.read(this.buffer, 0, this.bufPos);
                }
                --this.pos;
                return this.buffer[--this.bufPos];
            }
        } else if (this.pos < this.length) {
            if (this.bufPos == 100) {
                // a short last block is placed at the end of the buffer
                int rest = 100;
                if (this.pos + 100 < this.length) {
                    this.bufPos = 0;
                } else {
                    rest = this.length - this.pos;
                    this.bufPos = 100 - rest;
                }
                this.file.read(this.buffer, this.bufPos, rest);
            }
            ++this.pos;
            return this.buffer[this.bufPos++];
        }
        return -1;
    }

    /**
     * Returns the number of bytes copied, which is less than contentLength only at the end of the
     * file. In backward mode, the bytes arrive reversed. In forward mode, it bypasses the block
     * buffer and reads directly from pos.
     */
    public final int readFully(byte[] buffer, int contentLength) throws Exception {
        int len = 0;
        if (this.backward) {
            while (contentLength-- > 0) {
                int b = this.readByte();
                if (b == -1) break;
                buffer[len++] = (byte)b;
            }
        } else {
            int read;
            this.file.seek(this.pos);
            while (contentLength > 0 && (read = this.file.read(buffer, len, contentLength)) != -1) {
                len += read;
                contentLength -= read;
            }
            this.pos += len;
            // The block buffer no longer matches the file pointer after the direct read, so
            // marking it empty makes the next readByte load a fresh block from the new pos.
            this.bufPos = 100;
        }
        return len;
    }
}
