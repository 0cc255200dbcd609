package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Passive-mode FTP data connection. It connects to the address of the last PASV reply at once;
 * when the server announces the transfer (150/125) it copies the data to the client stream, the
 * cache stream and/or a text body until the server closes the connection.
 */
public class DataConnection {

    public FtpConnection connection;
    public Socket socket;
    public OutputStream out;
    public OutputStream cacheOut;
    public TextBody body;
    /** Cache file abandoned when writing to {@link #out} fails; null to keep it. */
    public File abortFile;
    public int bytesReceived;

    public DataConnection(FtpConnection connection, TextBody body) throws Exception {
        this(connection, null, null, null);
        this.body = body;
    }

    public DataConnection(FtpConnection connection, OutputStream out) throws Exception {
        this(connection, out, null, null);
    }

    public DataConnection(FtpConnection connection, OutputStream cacheOut, TextBody body) throws Exception {
        this(connection, null, cacheOut, null);
        this.body = body;
    }

    public DataConnection(FtpConnection connection, OutputStream out, OutputStream cacheOut, File abortFile) throws Exception {
        this.connection = connection;
        this.out = out;
        this.cacheOut = cacheOut;
        this.abortFile = abortFile;
        // Connects at once, so the PASV reply must have been read first. A failed connect throws
        // out of the constructor.
        socket = new Socket(connection.passiveHost, connection.passivePort);
    }

    /**
     * Receives the whole transfer, then closes the data connection.
     */
    public final void receiveTransfer() throws Exception {
        // Bytes are buffered only when a body wants them; otherwise they just pass through.
        ByteArrayOutputStream data = body != null ? new ByteArrayOutputStream() : null;
        try {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[32768];
            int n;
            while ((n = in.read(buf, 0, 32768)) != -1) {
                // Counts every byte read, including those the client write failed on.
                bytesReceived += n;
                if (data != null) data.write(buf, 0, n);
                if (out != null) {
                    try { out.write(buf, 0, n); } catch (Exception ex) {
                        // With abortFile set, a failed client write abandons the cache file and
                        // stops reading. Without it, the failure is ignored and the cache copy
                        // goes on. The finally block still runs after the return.
                        if (abortFile != null) { connection.abortFileOutput(abortFile); return; }
                    }
                }
                // Cache-file write errors are ignored.
                if (cacheOut != null) {
                    try { cacheOut.write(buf, 0, n); } catch (Exception ex) {}
                }
            }
            // Reached only when the server closes the connection, not after the abort return.
            if (out != null) out.flush();
        } finally {
            try { socket.close(); } catch (Exception ex) {}
            // Runs in finally, so after an abort or a read error the body still gets the bytes
            // received so far.
            if (data != null) body.setData(data.toByteArray());
        }
    }
}
