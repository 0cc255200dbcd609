/*
 * Reads a file line by line as US-ASCII while counting every byte consumed in position, CR and LF
 * included. The second constructor starts at a given byte offset, so a saved position lets a later
 * reader resume there. readFully reads raw blocks through the same stream and advances the same
 * counter.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;

public class LineReader2
{

    public FileInputStream stream;
    public long position;
    /**
     * Shared line buffer, grown by 100 bytes whenever full and kept for later lines.
     */
    public byte buffer[] = new byte[100];

    public LineReader2(File file) throws Exception {
        stream = new FileInputStream(file);
        position = 0L;
    }

    public LineReader2(File file, int pos) throws Exception {
        this(file);
        position = pos;
        stream.skip(pos);
    }

    public final void close() {
        try {
            if(stream == null)
                return;
            stream.close();
        }
        catch(Exception exception) { }
    }

    public final long getPosition() {
        return position;
    }

    public final String readLine() throws Exception {
        int b = 0;
        byte buf[] = buffer;
        int index = 0;
        int size = buf.length;
        do
        {
            if((b = stream.read()) == -1)
                break;
            position++;
            // CR bytes are dropped, so both "a\r\n" and "a\n" yield "a".
            if(b == 13)
                continue;
            if(b == 10)
                break;
            if(index == size) {
                size += 100;
                byte newBuf[] = new byte[size];
                System.arraycopy(buf, 0, newBuf, 0, index);
                buf = newBuf;
                buffer = buf;
            }
            buf[index++] = (byte)b;
        } while(true);
        // An empty line returns null, while end of file before any byte throws; a last line
        // without LF is still returned.
        if(index == 0) {
            if(b == -1)
                throw new Exception((String) null);
            return null;
        } else {
            return new String(buf, 0, index, "US-ASCII");
        }
    }

    public final int readFully(byte buf[], int size) throws Exception {
        int total = 0;
        int read;
        // Loops because one read may return fewer bytes; it stops early at end of file, so the
        // total can be below size.
        for(; size > 0 && (read = stream.read(buf, total, size)) != -1;) {
            total += read;
            size -= read;
        }

        position += total;
        return total;
    }
}
