package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Low-level FTP client connection for downloading files and directory listings.
 *
 * <h2>Protocol overview</h2>
 * <p>Uses a control connection ({@link #controlReader}/{@link #controlWriter}) for
 * FTP commands and a passive-mode data connection ({@link #dataConnection}) for
 * file transfers and directory listings.
 *
 * <h2>Server-type detection</h2>
 * <p>After login, {@code SYST} is issued and the response is used to choose the
 * directory-listing format ({@link ListingParser#parseEntry}):
 * <ul>
 *   <li>{@code 0} — unknown</li>
 *   <li>{@code 1} — unrecognised type (uses {@code NLST} for file listing)</li>
 *   <li>{@code 2} — Unix Type L8</li>
 *   <li>{@code 3} — Windows NT</li>
 *   <li>{@code -1} — set after the connection has been cleared</li>
 * </ul>
 *
 * <h2>Limitations</h2>
 * <ul>
 *   <li>Only passive (PASV) mode is used; active (PORT) mode is not supported.</li>
 *   <li>Write/upload operations are not implemented (download-only client).</li>
 * </ul>
 */
public class FtpConnection extends NetworkConnection {

    /** URL of the FTP resource being fetched (contains path, credentials, etc.). */
    public Resource    urlInfo;
    /** Reads FTP control-connection responses line by line. */
    public BufferedReader controlReader;
    /** Sends FTP commands over the control connection. */
    public OutputStream   controlWriter;
    /** Decoded file name of the URL, e.g. {@code file.zip}; null for a folder. */
    public String      remotePath;
    /** Non-null while a data transfer is in progress; holds the active data connection. */
    public DataConnection dataConnection;
    /** IP address of the server's passive-mode data port (from 227 PASV response). */
    public String      passiveHost;
    /** Port number derived from the server's PASV response (high*256 + low). */
    public int         passivePort;
    /** -1 = cleared, 0 = unknown, 1 = unrecognised, 2 = Unix L8, 3 = Windows NT. */
    public int         serverType;

    // ---- NetworkConnection abstract method implementations ----

    /** Returns {@code true} only for kind 1 (ftp). */
    public final boolean isOfKind(int kind) {
        // Kind 1 is the only kind this class serves; every other kind returns false.
        return 1 == kind;
    }

    /**
     * Executes an FTP download under the current request context.
     *
     * <p>Parses the FTP URL, establishes a control connection (reusing if the host
     * and port match the existing connection), issues {@code CWD} to the remote
     * directory, detects the server type, and returns a synthetic {@link HttpResponse}
     * with status 200, or 399 when the URL has no path.
     *
     * @param req  the HTTP request carrying the FTP URL
     * @param ctx  request context
     * @return a synthetic {@link HttpResponse}
     * @throws Exception if connecting or login fails after a retry
     */
    public final HttpResponse execute(HttpRequest req, SurfSet ctx) throws Exception {
        // These fields are set before any network step, because openSocket reads the URL's
        // credentials and requestOptions.
        primary = req;
        requestOptions = ctx;
        urlInfo    = req.getUrl();
        // A null file name stays null; prepareResponse then answers with status 399 instead of
        // listing.
        remotePath = decodePath(urlInfo.getFileName());

        String h = urlInfo.getHost();
        int p    = urlInfo.getPort();

        // Reuse an existing control connection if it targets the same server.
        if (socket != null && (p != port || !h.equals(host))) {
            clear();
        }
        // openSocket connects to these fields, so they must be updated before it runs.
        host = h;
        port = p;

        try {
            if (socket == null) {
                // A non-220 greeting that is not an error returns without logging in; a 4xx/5xx
                // greeting throws from readReply.
                openSocket(); // connect + USER/PASS login
            }
        } catch (Exception ex) {
            throw ex;
        }

        String dir = decodePath(urlInfo.getDirectory());
        try {
            // Any failure here causes one reconnect and retry, including a 550 reply to CWD and an
            // IOException for a decoded CR or LF in the directory. A second failure propagates.
            sendCommand(new StringBuffer(100).append("CWD ").append(dir));
            readReply();
        } catch (Exception ex) {
            // Retry once on failure (may be a stale connection).
            clear();
            openSocket();
            sendCommand(new StringBuffer(100).append("CWD ").append(dir));
            readReply();
        }

        // This must run before prepareResponse, because listDirectoryEntry lists nothing while
        // serverType is 0 or below.
        detectServerType();
        prepareResponse(req.getConnection());
        return secondary;
    }

    /**
     * Decodes percent-encoded characters in an FTP path.
     *
     * <p>Scans for {@code %XX} sequences (where XX is a hex byte) and repeats the
     * pass while a sequence decoded to another {@code %}.
     *
     * <p>Returns the string unchanged if no {@code %} characters are present.
     *
     * @param url raw path string (may contain percent-encoding)
     * @return decoded path string
     */
    private final String decodePath(String url) {
        if (url == null) return null;
        // Fast path: text without '%' is returned as the same object.
        if (url.indexOf('%', 0) == -1) return url;

        boolean morePercent;
        do {
            morePercent = false;
            int urlLen = url.length();
            StringBuffer sb = new StringBuffer(urlLen);
            int segStart = 0, scanPos = 0, ch;
            // The bound guarantees two characters after the '%'. In "a%2" the '%' is at 1 and 1+3
            // > 3, so it stays literal.
            while ((scanPos = url.indexOf('%', scanPos)) != -1 && scanPos + 3 <= urlLen) {
                // Decode the two hex nibbles that follow the '%'.
                ch = url.charAt(++scanPos);
                // High nibble first. For "%4A", '4' gives 0x40, then 'A' adds 0x0A, giving 0x4A.
                if (ch <= '9' && ch >= '0') ch = (ch - '0') << 4;
                else if (ch >= 'a' && ch <= 'f') ch = (ch + 0xA - 'a') << 4;
                else if (ch >= 'A' && ch <= 'F') ch = (ch + 0xA - 'A') << 4;
                else continue; // not valid hex — leave as literal '%'

                int low = url.charAt(++scanPos); // second hex digit (low nibble)
                if (low <= '9' && low >= '0') ch += low - '0';
                else if (low >= 'a' && low <= 'f') ch += low + 0xA - 'a';
                else if (low >= 'A' && low <= 'F') ch += low + 0xA - 'A';
                else continue; // not valid hex — leave as literal '%'

                if (ch != '%') {
                    // scanPos - 2 is the index of the '%', so the copied segment ends just before
                    // it.
                    sb.append(url.substring(segStart, scanPos - 2)).append((char) ch);
                } else {
                    // Decoded to '%' (i.e. %25): run another pass to decode what it introduces.
                    sb.append(url.substring(segStart, scanPos - 2)).append((char) ch);
                    // Passes repeat while a '%' was produced. "%2541" becomes "%41" in the first
                    // pass and "A" in the second.
                    morePercent = true;
                }
                // Continue after the second hex digit.
                segStart = ++scanPos;
            }
            // segStart is at least 3 after any substitution, so 0 means this pass changed nothing.
            if (segStart != 0) { // at least one substitution was made
                sb.append(url.substring(segStart));
                url = sb.toString();
            }
        } while (morePercent);
        return url;
    }

    // ---- Control connection setup and command protocol ----

    /**
     * Opens the FTP control connection and performs the USER/PASS login sequence.
     *
     * <p>After the TCP connection is established, waits for a 220 server greeting.
     * Then sends {@code USER} and optionally {@code PASS}. The password is sourced
     * from (in priority order): the URL's embedded credentials, the license email
     * (if {@code SurfSet.ftpPassword == 1}), the {@code SurfSet.ftpPasswordManual} field
     * (if {@code ftpPassword == 2}), or the hardcoded anonymous fallback.
     */
    public final void openSocket() throws Exception {
        socket        = new Socket(host, port);
        // InputStreamReader without a charset decodes replies with the platform default charset.
        controlReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        controlWriter = socket.getOutputStream();
        // readReply skips "220-" continuation lines, so a multi-line greeting still matches on its
        // final "220 " line.
        if (readReply().startsWith("220 ")) {
            String user = urlInfo.getUser();
            // The user comes from the URL, or "anonymous" when the URL has none.
            sendCommand(new StringBuffer(50).append("USER ").append(user != null ? user : "anonymous"));
            // PASS is sent only when the server asks for it with 331; any other non-error reply
            // ends the login without a password.
            if (readReply().startsWith("331 ")) {
                String pass = urlInfo.getPassword();
                if (pass == null) {
                    // ftpPassword 1 uses the license email, 2 uses the manual field, and any other
                    // value uses the fixed fallback string.
                    switch (requestOptions.ftpPassword) {
                        case 1: pass = LicenseManager.licenseStore.getEmail(); break;
                        case 2: pass = requestOptions.ftpPasswordManual;               break;
                        default: pass = "MM3-WebAssistant@";                  break;
                    }
                }
                // sendCommand throws IOException if the password contains CR or LF.
                sendCommand(new StringBuffer(50).append("PASS ").append(pass));
                // A 530 reply throws ErrorCodeException out of openSocket.
                readReply();
            }
        }
    }

    /**
     * Issues the FTP {@code SYST} command and parses the response to determine
     * the server's operating system type, which affects directory-listing format.
     */
    private final void detectServerType() {
        // Reset on every call, so a failed or unrecognised SYST leaves the type unknown.
        serverType = 0;
        try {
            writeRaw("SYST\r\n");
            String rep;
            // Four characters or fewer means there is no text after the code.
            if ((rep = readReply()) == null || rep.length() <= 4) return;

            // "215 UNIX Type: L8" becomes "UNIX Type: L8".
            String syst = rep.substring(4); // strip the 3-digit code and the space
            if (syst.startsWith("UNIX Type: L8")) {
                serverType = 2;
            } else if (syst.startsWith("Windows_NT")) {
                serverType = 3;
            }
            // any other system leaves serverType at 0
        } catch (Exception ex) {
            // Non-fatal: the server type stays unknown.
        }
    }

    // ---- Directory listing ----

    /**
     * Fetches a listing entry for {@link #remotePath} to learn the file's size
     * and date. Used in {@link #prepareResponse} to construct HTTP headers.
     *
     * @return a {@link FileEntry} with size and date, or {@code null} on failure
     * @throws ErrorCodeException when the server refuses the listing (no such file)
     */
    private final FileEntry listDirectoryEntry() throws ErrorCodeException {
        try {
            // Only types 2 and 3 reach LIST. Type 1 is set only by listFiles, and -1 means the
            // connection was cleared.
            if (serverType <= 0) return null;
            writeRaw("TYPE A\r\n"); // ASCII type for LIST
            readReply();
            writeRaw("PASV\r\n");
            // readReply stores the 227 address in passiveHost/passivePort before the
            // DataConnection below is created.
            readReply();
            TextBody body = new TextBody();
            // This must be non-null before LIST, because readReply calls receiveTransfer on it
            // when 150/125 arrives.
            dataConnection = new DataConnection(this, body);
            // A 4xx/5xx reply throws ErrorCodeException, which propagates. Every other failure
            // makes this method return null.
            sendCommand(new StringBuffer(20).append("LIST ").append(remotePath));
            readReply();
            // Cleared after the final reply, so later replies are not treated as transfer errors.
            dataConnection = null;
            body.setCharset("US-ASCII");
            String listing;
            if ((listing = body.toString()) == null || listing.length() <= 0) return null;
            return new ListingParser().parseEntry(serverType, listing);
        } catch (ErrorCodeException ex) {
            throw ex;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Fetches a full directory listing from the server.
     * Servers of unrecognised type are asked with {@code NLST} (names only);
     * recognised ones with {@code LIST} (with sizes and dates).
     *
     * @return array of directory entries
     */
    public final FileEntry[] listFiles() throws Exception {
        // An unknown type is promoted to 1 so NLST is used. A cleared type of -1 stays as it is
        // and gets LIST.
        if (serverType == 0) serverType = 1;
        writeRaw("TYPE A\r\n"); // ASCII transfer for text listings
        readReply();
        writeRaw("PASV\r\n");
        readReply();
        TextBody body = new TextBody();
        dataConnection = new DataConnection(this, body);
        // NLST gives just names; LIST gives detailed metadata.
        writeRaw(serverType == 1 ? "NLST\r\n" : "LIST\r\n");
        readReply();
        if (dataConnection != null) {
            // Relies on secondary having been built by execute. The received byte count replaces
            // the size taken from the listing.
            secondary.setContentLength(dataConnection.bytesReceived);
            dataConnection = null;
        }
        ListingParser parser = new ListingParser();
        body.setCharset("US-ASCII");
        return parser.parseListing(serverType, body.toString());
    }

    // ---- File download ----

    /**
     * Downloads the remote file to {@code out} using a passive-mode data connection.
     *
     * <p>Issues {@code TYPE I} (binary mode) to ensure byte-accurate transfers.
     *
     * @param out destination stream
     */
    public final void export(OutputStream out) throws Exception {
        try {
            // Binary type so the file bytes arrive unchanged, unlike the ASCII type used for
            // listings.
            writeRaw("TYPE I\r\n"); // binary/image type — no ASCII translation
            readReply();
            writeRaw("PASV\r\n");   // enter passive data mode
            readReply();
            dataConnection = new DataConnection(this, out);
            sendCommand(new StringBuffer(100).append("RETR ").append(remotePath));
            readReply();
            if (dataConnection != null) {
                secondary.setContentLength(dataConnection.bytesReceived);
                dataConnection = null;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Downloads the remote file to {@code out} and simultaneously writes a copy
     * to {@code cacheFile}.
     *
     * @param out            destination stream
     * @param cacheFile      file to store the downloaded content in
     * @param abortOnFailure if true, the data connection is given {@code cacheFile}
     *                       to abandon when writing to {@code out} fails
     */
    public final void downloadToFile(OutputStream out, File cacheFile, boolean abortOnFailure) throws Exception {
        try {
            writeRaw("TYPE I\r\n");
            readReply();
            writeRaw("PASV\r\n");
            readReply();
            // Opened after PASV. openFileOutput may wrap the stream in GZIP and set
            // secondary.gzipped.
            OutputStream cacheOut = super.openFileOutput(cacheFile);
            dataConnection = new DataConnection(this, out, cacheOut,
                    abortOnFailure ? cacheFile : null); // pass cacheFile as abort target
            sendCommand(new StringBuffer(100).append("RETR ").append(remotePath));
            readReply();
            if (dataConnection != null) {
                // The length is set before finishOutput because finishOutput writes the response
                // headers into the cache file.
                secondary.setContentLength(dataConnection.bytesReceived);
                super.finishOutput(cacheOut); // also writes response + request headers to cache
                dataConnection = null;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Downloads the remote file into an in-memory {@link TextBody}.
     *
     * @return the downloaded content as a {@link TextBody}
     */
    public final TextBody export() throws Exception {
        try {
            writeRaw("TYPE I\r\n");
            readReply();
            writeRaw("PASV\r\n");
            readReply();
            TextBody body = new TextBody();
            dataConnection = new DataConnection(this, body);
            sendCommand(new StringBuffer(100).append("RETR ").append(remotePath));
            readReply();
            if (dataConnection != null) {
                secondary.setContentLength(dataConnection.bytesReceived);
                dataConnection = null;
            }
            return body;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Downloads the remote file into a {@link TextBody} AND simultaneously writes
     * it to {@code cacheFile}.
     *
     * @param cacheFile file to receive a copy of the download
     */
    public final TextBody readContentToFile(File cacheFile) throws Exception {
        try {
            writeRaw("TYPE I\r\n");
            readReply();
            writeRaw("PASV\r\n");
            readReply();
            TextBody body = new TextBody();
            OutputStream cacheOut = super.openFileOutput(cacheFile);
            dataConnection = new DataConnection(this, cacheOut, body);
            sendCommand(new StringBuffer(100).append("RETR ").append(remotePath));
            readReply();
            if (dataConnection != null) {
                secondary.setContentLength(dataConnection.bytesReceived);
                super.finishOutput(cacheOut);
                dataConnection = null;
            }
            return body;
        } catch (Exception ex) {
            throw ex;
        }
    }

    // ---- Low-level reply parsing ----

    /**
     * Reads FTP server reply lines until a final reply is received.
     *
     * <p>FTP responses have the form {@code NNN text} where {@code NNN} is a
     * 3-digit status code. Multi-line responses use {@code NNN-continuation}.
     * Only lines of at least 4 characters whose 4th character (index 3) is a
     * space are considered; lines that cannot be handled are skipped.
     *
     * <p>Special handling:
     * <ul>
     *   <li>150/125 = data transfer starting: calls {@link DataConnection#receiveTransfer()}
     *       and keeps reading.</li>
     *   <li>227 = passive mode: parses the server IP and port from the reply.</li>
     *   <li>4xx/5xx = error: drops the data connection and throws {@link ErrorCodeException}.</li>
     *   <li>Any other code ends the wait.</li>
     * </ul>
     *
     * @return the final reply line
     */
    private final String readReply() throws Exception {
        String line;
        // Stays 500 if the stream ends before any usable reply, so end of stream throws
        // ErrorCodeException "FTP-Error".
        int    code = 500; // default: treat as error until we parse a real code
        while ((line = controlReader.readLine()) != null) {
            // Skips "NNN-" continuation lines and bare text lines; only a "NNN " line can end the
            // wait.
            if (line.length() < 4 || line.charAt(3) != ' ') continue;

            String codeStr = line.substring(0, 3);
            try {
                // A non-numeric code throws here, and the line is skipped with code unchanged.
                code = Integer.parseInt(codeStr);
                if (code == 150 || code == 125) {
                    // 150: about to open data connection; 125: data connection already open.
                    dataConnection.receiveTransfer();
                    continue;
                } else if (code == 227) {
                    // Passive mode reply: extract (h1,h2,h3,h4,p1,p2) from "(h1,h2,h3,h4,p1,p2)".
                    // The IP is h1.h2.h3.h4; the port is (p1 << 8) | p2.
                    int parenPos = line.indexOf('(') + 1;
                    StringTokenizer tok = new StringTokenizer(
                            line.substring(parenPos, line.indexOf(')', parenPos + 7)), ",");
                    passiveHost = new StringBuffer()
                            .append(tok.nextToken()).append('.')
                            .append(tok.nextToken()).append('.')
                            .append(tok.nextToken()).append('.')
                            .append(tok.nextToken()).toString();
                    passivePort = (Integer.parseInt(tok.nextToken()) << 8)
                                |  Integer.parseInt(tok.nextToken());
                } else if (code >= 400 && dataConnection != null) {
                    // Error during data transfer: drop the data connection.
                    dataConnection = null;
                }
            } catch (Exception ex) {
                // Any parse failure, including a malformed 227, skips the line and keeps reading.
                continue;
            }
            // Any other complete reply (200, 221, 226, ...) ends the wait.
            break;
        }
        // This also fires after a break on a 4xx/5xx line. The message is the text after the code.
        if (code >= 400) {
            throw new ErrorCodeException(code,
                    line != null && line.length() > 4 ? line.substring(4) : "FTP-Error", null);
        }
        return line;
    }

    /** Appends CRLF to the command and sends it over the control connection. */
    private final void sendCommand(StringBuffer cmd) throws IOException {
        String s = cmd.toString();
        // Rejecting CR/LF keeps text from the URL from ending this command and starting another.
        if (s.indexOf('\r') != -1 || s.indexOf('\n') != -1) throw new IOException("Line break in FTP command");
        writeRaw(cmd.append("\r\n").toString());
    }

    /** Writes raw bytes to the control connection and flushes. */
    private final void writeRaw(String cmd) throws IOException {
        // getBytes uses the platform default charset.
        controlWriter.write(cmd.getBytes());
        controlWriter.flush();
    }

    // ---- Response preparation ----

    /**
     * Builds a synthetic {@link HttpResponse} from the FTP file's listing metadata.
     *
     * <p>Calls {@link #listDirectoryEntry()} to get the file's size and date, then
     * sets appropriate HTTP headers. If the file can't be listed or is empty, the
     * connection is set to close; without a path the response gets status 399.
     *
     * @param connection the connection value to carry through ("close" or "keep-alive")
     */
    private final void prepareResponse(String connection) throws ErrorCodeException {
        if (remotePath != null) {
            secondary = new HttpResponse(0, 200);
            FileEntry info;
            // Forces close when the listing failed, info.index is not positive, or the entry's
            // name differs from remotePath. Otherwise info.index becomes the Content-Length.
            if ((info = listDirectoryEntry()) == null || info.index <= 0 || !remotePath.equals(info.name)) {
                secondary.addConnection("close"); // file not found or empty — force close
            } else {
                secondary.addConnection(connection);
                secondary.addContentLength(info.index);
                if (info.comment != null) {
                    secondary.setLastModified(info.comment); // date from listing
                }
            }
        } else {
            // No path: status 399 and close.
            secondary = new HttpResponse(0, 399);
            secondary.addConnection("close");
        }
    }

    // ---- Cleanup ----

    /**
     * Sends a QUIT command and closes the control reader, writer, and socket.
     * Sets {@code serverType} to -1.
     */
    public final void clear() {
        // Errors are ignored, e.g. no control stream yet or the peer already gone.
        try { writeRaw("QUIT\r\n"); } catch (Exception ex) {}
        try { if (controlReader != null) controlReader.close(); } catch (Exception ex) {}
        try { if (controlWriter != null) controlWriter.close(); } catch (Exception ex) {}
        if (socket != null) {
            try { socket.close(); } catch (Exception ex) {} finally { socket = null; }
        }
        // Stays -1 until the next detectServerType.
        serverType = -1;
    }

    /** No-op for FTP. */
    public final void close() {}
}
