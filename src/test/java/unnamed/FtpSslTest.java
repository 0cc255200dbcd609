/*
 * Starts the program's proxy listener on a free loopback port with a fresh surf set, plus an HTTPS
 * origin server, then writes raw requests to sockets and checks the bytes that come back. One test
 * fetches a file and a folder from an embedded FTP server through the proxy, one opens a CONNECT
 * tunnel, one fetches over TLS from the program's SSL listener, directly and through an upstream
 * proxy that records the CONNECT line, and one feeds Unix and DOS listing lines to ListingParser.
 * The surf set, origin and proxy port are statics set up once and closed in stop.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FTP through the proxy, the CONNECT tunnel, the TLS listener and the FTP listing formats. */
public class FtpSslTest {

    /**
     * Shared by all tests of the class and removed after the last one, so the cache, install and
     * FTP folders exist only for the run.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    static int proxyPort;
    static HttpsServer origin;
    static SurfSet set;

    @BeforeClass
    public static void start() throws Throwable {
        UiResources.bundle = Config.INSTANCE;
        set = new SurfSet();
        set.dirs = new File[] { tmp.newFolder("cache") };
        set.linkOnline = false; // pages pass unparsed
        set.changeText = false;
        set.updateRouting();
        // The tests later change fields such as https and proxyHttps on set itself, which reaches
        // the proxy because this same object is the active one.
        Config.INSTANCE.activeSurfSet = set;
        Config.INSTANCE.accessMode = 0; // clients from this machine only
        Config.INSTANCE.installDir = tmp.newFolder("install");
        new File(Config.INSTANCE.installDir, "config/history").mkdirs();
        // Port 0 lets the system pick a free port; the real one is read back from the listener's
        // static socket.
        new ProxyListener("127.0.0.1", 0).start();
        proxyPort = ProxyListener.serverSocket.getLocalPort();
        // a TLS origin server with the shipped key
        origin = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.setHttpsConfigurator(new HttpsConfigurator(tls()));
        // Every path answers 200 with "secure " plus the request URI and an exact length, so a
        // test can tell which request reached the origin by the end of the body.
        origin.createContext("/", ex -> {
            byte[] b = ("secure " + ex.getRequestURI()).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        origin.start();
    }

    @AfterClass
    public static void stop() {
        origin.stop(0);
        ProxyListener.closeServer();
        SslListener.closeServer();
    }

    static SSLContext tls() throws Exception {
        // The one store gives both the key and the trust, so a client built from this context
        // accepts a server presenting that key, the origin and the program's SSL listener alike.
        char[] pass = "changeme".toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(FtpSslTest.class.getResourceAsStream("/keystore"), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return sc;
    }

    // sends one request and reads the answer up to the end of the stream (or of the headers)
    static String exchange(Socket s, String request, boolean headersOnly) throws Exception {
        // A stalled read fails with a timeout after 20 seconds instead of hanging.
        s.setSoTimeout(20000);
        OutputStream out = s.getOutputStream();
        // The closing blank line is added here, so callers pass only the request line and any
        // headers joined by CRLF.
        out.write((request + "\r\n\r\n").getBytes("ISO-8859-1"));
        out.flush();
        InputStream in = s.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            buf.write(c);
            // Stopping at the first blank line leaves the rest of the stream unread, which the
            // CONNECT test needs to start TLS on the same socket; the buffer is decoded again
            // after each byte.
            if (headersOnly && buf.toString("ISO-8859-1").endsWith("\r\n\r\n")) break;
        }
        return buf.toString("ISO-8859-1");
    }

    /**
     * One connection per request; with HTTP/1.0 the answer is read until the proxy closes the
     * connection.
     */
    static String viaProxy(String request) throws Exception {
        try (Socket s = new Socket("127.0.0.1", proxyPort)) {
            return exchange(s, request, false);
        }
    }

    @Test
    public void ftpFileAndFolderListing() throws Exception {
        // The anonymous user's home holds a nine-byte file and an empty folder, which the listing
        // assertions below look for.
        File home = tmp.newFolder("ftp");
        Files.write(new File(home, "hello.txt").toPath(), "hello ftp".getBytes());
        new File(home, "sub").mkdir();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(home.getPath());
        users.save(user);
        factory.setUserManager(users);
        // answer SYST as most Unix servers do
        File messages = tmp.newFolder("messages");
        // A custom message directory overrides the server's reply to SYST; other replies keep
        // their defaults.
        Files.write(new File(messages, "FtpStatus.gen").toPath(), "215.SYST=UNIX Type: L8\n".getBytes());
        MessageResourceFactory texts = new MessageResourceFactory();
        texts.setCustomMessageDirectory(messages);
        factory.setMessageResource(texts.createMessageResource());
        FtpServer server = factory.createServer();
        server.start();
        try {
            // The listener was given port 0, so the bound port is read from the running server.
            String url = "ftp://127.0.0.1:" + ((DefaultFtpServer) server).getListener("default").getPort();
            String file = viaProxy("GET " + url + "/hello.txt HTTP/1.0");
            assertTrue(file, file.startsWith("HTTP/1.") && file.contains(" 200 "));
            // The body must follow the header's blank line byte for byte, with nothing added.
            assertTrue(file, file.endsWith("\r\n\r\nhello ftp"));
            String folder = viaProxy("GET " + url + "/ HTTP/1.0");
            // The size column of hello.txt is 9, the length of "hello ftp"; the folder gets a
            // trailing slash in both its link and its text.
            assertTrue(folder, folder.contains("<table>") && folder.contains("<a href='sub/'>sub/</a>")
                    && folder.contains("<a href='hello.txt'>hello.txt</a></td><td align='right'>9</td>"));
            // a missing file gets the error page, as a missing folder does, and no cache file
            String missing = viaProxy("GET " + url + "/nosuch.txt HTTP/1.0");
            assertTrue(missing, missing.startsWith("HTTP/1.0 404"));
            // A loader for the same URL over the same cache folders finds nothing loaded and no
            // file, so the 404 left no cache entry.
            DocumentLoader loader = new DocumentLoader(new Resource(url + "/nosuch.txt"), set.dirs, null, null);
            assertFalse(loader.isLoaded() || loader.getFile().exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void connectTunnelsToTlsServer() throws Exception {
        int port = origin.getAddress().getPort();
        Config.INSTANCE.activeSurfSet.https = false; // no SSL listener of our own: straight to the server
        try (Socket s = new Socket("127.0.0.1", proxyPort)) {
            // Reading only the headers keeps the socket open past the 200, so TLS can be layered
            // over it next.
            String head = exchange(s, "CONNECT 127.0.0.1:" + port + " HTTP/1.0", true);
            assertTrue(head, head.startsWith("HTTP/1.") && head.contains(" 200 "));
            // The TLS socket wraps the tunnel socket with autoClose true, so closing it also
            // closes the tunnel; the handshake passes through the proxy to the origin.
            Socket t = tls().getSocketFactory().createSocket(s, "127.0.0.1", port, true);
            String page = exchange(t, "GET /tunnel HTTP/1.0\r\nHost: 127.0.0.1:" + port, false);
            assertTrue(page, page.endsWith("\r\n\r\nsecure /tunnel"));
        }
        // nobody listens: the client's connection is closed, not left waiting
        int closed;
        // Binding port 0 and closing at once gives a port that nothing listens on for the moment.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        try (Socket s = new Socket("127.0.0.1", proxyPort)) {
            // Without headersOnly the read runs to end of stream, so this returns only because the
            // proxy closes the connection; otherwise the 20-second timeout would throw.
            assertTrue(exchange(s, "CONNECT 127.0.0.1:" + closed + " HTTP/1.0", false).contains(" 200 "));
        }
    }

    @Test
    public void sslListenerFetchesOverTls() throws Throwable {
        // started here directly: at start-up only the licensed edition starts it
        new SslListener("127.0.0.1", 0).start();
        // Like the proxy listener it binds port 0, its port is read from its static socket, and
        // stop closes it.
        int sslPort = SslListener.serverSocket.getLocalPort();
        String host = "Host: 127.0.0.1:" + origin.getAddress().getPort();
        // The client speaks TLS to the program's listener and names the origin only in the Host
        // header.
        try (Socket s = tls().getSocketFactory().createSocket("127.0.0.1", sslPort)) {
            String page = exchange(s, "GET /direct HTTP/1.0\r\n" + host, false);
            assertTrue(page, page.startsWith("HTTP/1.") && page.endsWith("\r\n\r\nsecure /direct"));
        }
        // through an upstream HTTPS proxy: a one-shot stand-in records the CONNECT and relays
        ServerSocket upstream = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // An array so the relay thread can hand the CONNECT request line back to the test.
        String[] seen = new String[1];
        Thread relay = new Thread(() -> {
            try (Socket c = upstream.accept()) {
                InputStream in = c.getInputStream();
                String head = "";
                // Reads one character at a time up to the blank line that ends the CONNECT
                // headers; the loop has no body.
                for (int ch; (ch = in.read()) != -1 && !(head += (char) ch).endsWith("\r\n\r\n"); ) ;
                seen[0] = head.substring(0, head.indexOf("\r\n"));
                // The second word of "CONNECT host:port HTTP/1.0" is split at the colon into host
                // and port.
                String[] target = seen[0].split(" ")[1].split(":");
                Socket t = new Socket(target[0], Integer.parseInt(target[1]));
                c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
                // One pipe copies origin to client on its own thread while the relay thread runs
                // the other direction itself.
                new StreamPipe(t.getInputStream(), c.getOutputStream()).start();
                new StreamPipe(in, t.getOutputStream()).run();
            } catch (Exception e) {
            }
        });
        // A daemon thread cannot keep the JVM running if it stays blocked in accept or a pipe.
        relay.setDaemon(true);
        relay.start();
        // These fields are on the active surf set, so the SSL listener's next fetch goes out
        // through the relay.
        set.proxyHttps = true;
        set.proxyHttpsHost = "127.0.0.1";
        set.proxyHttpsPort = upstream.getLocalPort();
        try (Socket s = tls().getSocketFactory().createSocket("127.0.0.1", sslPort)) {
            String page = exchange(s, "GET /upstream HTTP/1.0\r\n" + host, false);
            // The relay saw a CONNECT naming the origin's host and port, so the request went
            // upstream rather than direct.
            assertEquals("CONNECT 127.0.0.1:" + origin.getAddress().getPort() + " HTTP/1.0", seen[0]);
            assertTrue(page, page.endsWith("\r\n\r\nsecure /upstream"));
        } finally {
            // Reset in finally so later fetches are not routed to a relay that is already closed.
            set.proxyHttps = false;
            upstream.close();
        }
    }

    @Test
    public void listingFormats() {
        // The first argument picks the style: 2 parses Unix ls lines, 3 DOS lines, and 1 takes the
        // whole line as the name, as the assertions show.
        ListingParser p = new ListingParser();
        // A directory comes back selected with index 0; the name keeps its inner space and the
        // date columns become the comment.
        FileEntry dir = p.parseEntry(2, "drwxr-xr-x   2 user group  4096 Mar 10 14:20 my dir");
        assertTrue(dir.selected);
        assertEquals("my dir", dir.name);
        assertEquals(0, dir.index);
        assertEquals("Mar 10 14:20", dir.comment);
        FileEntry file = p.parseEntry(2, "-rw-r--r-- 1 user group 1234 Jan  5  2004 a.txt");
        assertEquals(1234, file.index);
        // Runs of spaces in the date collapse to one, so "Jan  5  2004" becomes "Jan 5 2004"; a
        // file's index is its size.
        assertEquals("Jan 5 2004", file.comment);
        // For a symbolic link getName gives the target after the arrow.
        FileEntry link = p.parseEntry(2, "lrwxrwxrwx 1 user group 7 Mar 10 14:20 ln -> a.txt");
        assertEquals("a.txt", link.getName());
        // The parent entry yields null rather than an entry.
        assertNull(p.parseEntry(2, "drwxr-xr-x 2 user group 4096 Mar 10 14:20 .."));
        // a bad date marks the entry
        assertEquals(-2, p.parseEntry(2, "-rw-r--r-- 1 user group 12 Foo 10 14:20 x").index);
        // In DOS style <DIR> marks a directory, and date and time are joined with one space.
        FileEntry dosDir = p.parseEntry(3, "01-31-05  09:15AM       <DIR>          docs");
        assertTrue(dosDir.selected);
        assertEquals("01-31-05 09:15AM", dosDir.comment);
        assertEquals(1024, p.parseEntry(3, "01-31-05  09:15PM  1024 readme.txt").index);
        // each style falls back to the other
        assertEquals(1024, p.parseEntry(2, "01-31-05  09:15PM  1024 readme.txt").index);
        // A Unix line under style 3 still gives its size, 1234.
        assertEquals(1234, p.parseEntry(3, "-rw-r--r-- 1 user group 1234 Jan  5  2004 a.txt").index);
        // The blank line and the "." entry are skipped and the result is ordered, so "A" comes
        // first though "b" is listed first.
        FileEntry[] all = p.parseListing(2, "-rw-r--r-- 1 u g 1 Mar 10 14:20 b\r\n\r\n"
                + "drwxr-xr-x 2 u g 0 Mar 10 14:20 .\r\n-rw-r--r-- 1 u g 1 Mar 10 14:20 A\r\n");
        assertEquals(2, all.length);
        assertEquals("A", all[0].name);
        assertEquals("whole line", p.parseEntry(1, "whole line").name);
    }
}
