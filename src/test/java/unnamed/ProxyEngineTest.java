/*
 * Runs one proxy listener on a free loopback port and one in-process HTTP origin for the whole
 * class. Each test sends raw HTTP requests through the proxy, then checks the answer, what the
 * origin saw and the files in a fresh cache directory. The origin handler records the last URI,
 * body, If-Modified-Since and Cookie values in static volatile fields, which a test reads right
 * after its request returns. setUp runs before each test: it starts the shared servers once,
 * installs a new active surf set with its own cache and resets the global Config fields that tests
 * change, so every test starts from the same settings.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;

/** The proxy jobs, each through ProxyListener, ClientHandler and ConnectionHandler, and their rules. */
public class ProxyEngineTest {

    /**
     * Zero until startProxy has run, so it also serves as the once-only flag.
     */
    static int proxyPort;
    static HttpServer origin;
    static String origin() { return "http://127.0.0.1:" + origin.getAddress().getPort(); }
    // what the origin (or the upstream proxy) saw last
    static volatile String lastUri, lastBody, lastIms, lastCookie;
    /**
     * Counts origin requests; a test takes it before a request and compares afterwards to prove
     * the proxy answered without asking the origin.
     */
    static volatile int hits;

    /**
     * Both are replaced in every setUp, so no test sees the cached files of another.
     */
    SurfSet surfSet;
    File cacheDir;

    /**
     * The proxyPort check under synchronized makes the servers start once per JVM; later calls
     * return at once and the listener keeps running.
     */
    static synchronized void startProxy() throws Throwable {
        if (proxyPort != 0) return;
        UiResources.bundle = Config.INSTANCE;
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ProxyEngineTest::answer);
        origin.start();
        // Binds port 0 to learn a free port number, closes the socket, then hands that number to
        // ProxyListener.
        try (ServerSocket s = new ServerSocket(0)) { proxyPort = s.getLocalPort(); }
        new ProxyListener("127.0.0.1", proxyPort).start();
    }

    /**
     * The answer depends on the path prefix: /cookie, /flag and /age add Set-Cookie values with
     * different attributes; /cond gives 304 whenever If-Modified-Since was sent; /chunk streams
     * the body; anything else gets a fixed-length body. POST echoes "got " plus the body, other
     * methods "hello " plus the path.
     */
    static void answer(HttpExchange ex) throws java.io.IOException {
        hits++;
        lastUri = ex.getRequestURI().toString();
        lastIms = ex.getRequestHeaders().getFirst("If-Modified-Since");
        lastCookie = ex.getRequestHeaders().getFirst("Cookie");
        lastBody = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
        String path = ex.getRequestURI().getPath();
        byte[] body = ("POST".equals(ex.getRequestMethod()) ? "got " + lastBody : "hello " + path).getBytes();
        ex.getResponseHeaders().add("Content-Type", "text/plain");
        if (path.startsWith("/cookie")) ex.getResponseHeaders().add("Set-Cookie", "k=v; path=/");
        if (path.startsWith("/flag")) ex.getResponseHeaders().add("Set-Cookie", "f=1; HttpOnly; path=/");
        if (path.startsWith("/age")) ex.getResponseHeaders().add("Set-Cookie", "m=2; Max-Age=60; SameSite=Lax; path=/");
        if (path.startsWith("/cond") && lastIms != null) {
            ex.sendResponseHeaders(304, -1);
        } else if (path.startsWith("/chunk")) {
            // With HttpServer a length of 0 selects chunked transfer encoding, and flushing after
            // the first three bytes sends "hel" as a chunk of its own before the rest.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write(body, 0, 3); out.flush(); out.write(body, 3, body.length - 3);
        } else {
            // For HEAD a length of -1 announces no body.
            ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Sends a raw request to the proxy and returns all it answers. */
    static String send(String request) throws Exception {
        // Reads until the proxy closes the connection, which the Connection: close header asks
        // for; the ten-second timeout turns a hanging proxy into a failed test. ISO-8859-1 maps
        // each byte to one char, so headers and body come back unchanged.
        try (Socket s = new Socket("127.0.0.1", proxyPort)) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(request.getBytes("ISO-8859-1"));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            return buf.toString("ISO-8859-1");
        }
    }

    /**
     * Uses the absolute-URL request form that browsers send to a proxy.
     */
    static String get(String url) throws Exception {
        return send("GET " + url + " HTTP/1.0\r\nConnection: close\r\n\r\n");
    }

    @Before
    public void setUp() throws Throwable {
        startProxy();
        cacheDir = Files.createTempDirectory("cache").toFile();
        surfSet = new SurfSet();
        surfSet.dirs = new File[] { cacheDir };
        surfSet.linkOnline = false; // pages pass unparsed
        surfSet.changeText = false;
        surfSet.updateRouting();
        // The proxy works with the active surf set, so this makes the settings above the ones each
        // request uses.
        Config.INSTANCE.activeSurfSet = surfSet;
        Config.INSTANCE.protocolBrowser = false;
        Config.INSTANCE.accessMode = 0;
        // A new install directory keeps the offline history of one test out of the next; the
        // history folder is created so offline.db can be written there.
        Config.INSTANCE.installDir = Files.createTempDirectory("install").toFile();
        new File(Config.INSTANCE.installDir, "config/history").mkdirs();
    }

    File cached(String path) {
        // Where the proxy is expected to store a path of the origin; a query's ? appears as %3f,
        // e.g. /s.txt?a=1 is found at cacheDir/0/127.0.1_<port>/s.txt%3fa=1.
        return new File(cacheDir, "0/127.0.1_" + origin.getAddress().getPort() + path);
    }

    @Test
    public void forwardsGetPostHeadAndStoresThePage() throws Exception {
        String answer = get(origin() + "/page.txt");
        assertTrue(answer, answer.startsWith("HTTP/1.") && answer.contains(" 200"));
        assertTrue(answer.endsWith("hello /page.txt"));
        assertTrue(cached("/page.txt").isFile());

        // Content-Length 3 matches the three body bytes "a=b".
        answer = send("POST " + origin() + "/echo HTTP/1.0\r\nConnection: close\r\nContent-Length: 3\r\n\r\na=b");
        assertEquals("a=b", lastBody);
        assertTrue(answer, answer.endsWith("got a=b"));

        answer = send("HEAD " + origin() + "/page.txt HTTP/1.0\r\nConnection: close\r\n\r\n");
        // A HEAD answer must end right after the blank line that closes the headers.
        assertTrue(answer, answer.contains(" 200") && answer.endsWith("\r\n\r\n"));
    }

    @Test
    public void offlineAnswersFromCacheElseNoticeAndHistory() throws Exception {
        get(origin() + "/off.txt");
        // The page is now cached; with the set offline the proxy must answer from that file, so
        // hits may not grow.
        int before = hits;
        surfSet.enabled = false;
        Config.INSTANCE.historyOffline = true; // offline history on
        String answer = get(origin() + "/off.txt");
        assertEquals(before, hits);
        assertTrue(answer, answer.contains(" 200") && answer.endsWith("hello /off.txt"));

        // A page never fetched gets 404 offline, and because historyOffline is on its URL goes
        // into offline.db.
        answer = get(origin() + "/never.txt");
        assertEquals(before, hits);
        assertTrue(answer, answer.startsWith("HTTP/1.0 404"));
        String history = new String(Files.readAllBytes(
                new File(Config.INSTANCE.installDir, "config/history/offline.db").toPath()));
        assertTrue(history, history.contains("/never.txt"));
    }

    @Test
    public void filterRefusesAndSessionRuleStripsParameter() throws Exception {
        // The pattern matches ads.example.com, so the request is refused with 404 and nothing is
        // fetched.
        surfSet.filters = new FilterEntry[] { new FilterEntry("ads.*.*") };
        // A kind-2 rule removes the "&sid=" parameter: /s.txt?a=1&sid=42 reaches the origin and
        // the cache as /s.txt?a=1.
        surfSet.sessions = new UrlRule[] { new UrlRule(null, 2, "&sid=") };
        int before = hits;
        String answer = get("http://ads.example.com/banner.gif");
        assertTrue(answer, answer.contains(" 404"));
        assertEquals(before, hits);

        answer = get(origin() + "/s.txt?a=1&sid=42");
        assertEquals("/s.txt?a=1", lastUri);
        assertTrue(answer.endsWith("hello /s.txt"));
        assertTrue(cached("/s.txt%3fa=1").isFile());

        // a path rule names a folder, a file rule the folder before a session folder
        surfSet.sessions = new UrlRule[] { new UrlRule(null, 3, "sid*"), new UrlRule(null, 4, "*temp") };
        // "sid*" matches SID12 regardless of case and the folder becomes sid. For
        // /c/mytemp/S99/d.html "*temp" turns mytemp into temp and the folder after it into x,
        // giving /c/temp/x/d.html.
        answer = get(origin() + "/a/SID12/b.html");
        assertEquals("/a/sid/b.html", lastUri);
        assertTrue(answer.endsWith("hello /a/sid/b.html"));
        assertTrue(cached("/a/sid/b.html").isFile());
        get(origin() + "/c/mytemp/S99/d.html");
        assertEquals("/c/temp/x/d.html", lastUri);
    }

    @Test
    public void upstreamProxyIsAsked() throws Exception {
        // The upstream uses the same handler, so lastUri shows the full absolute URL the proxy
        // passed on; origin.invalid itself is never contacted.
        HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upstream.createContext("/", ProxyEngineTest::answer);
        upstream.start();
        try {
            surfSet.proxyHttp = true;
            surfSet.proxyHttpHost = "127.0.0.1";
            surfSet.httpPort = upstream.getAddress().getPort();
            String answer = get("http://origin.invalid/up.txt");
            assertTrue(answer, answer.endsWith("hello /up.txt"));
            assertEquals("http://origin.invalid/up.txt", lastUri);
            // ftp:// goes to the FTP proxy the same way
            surfSet.proxyHttp = false;
            surfSet.proxyFtp = true;
            surfSet.proxyFtpHost = "127.0.0.1";
            surfSet.proxyFtpPort = upstream.getAddress().getPort();
            // An ftp URL goes as an HTTP request to the FTP proxy setting.
            answer = get("ftp://origin.invalid/f.txt");
            assertTrue(answer, answer.endsWith("hello /f.txt"));
            assertEquals("ftp://origin.invalid/f.txt", lastUri);
        } finally {
            upstream.stop(0);
        }
    }

    @Test
    public void refusesOutsiderUnknownMethodAndHostlessRequest() throws Exception {
        Config.INSTANCE.accessMode = 1; // clients from a range
        Config.INSTANCE.accessIpFrom = new int[] { 10, 0, 0, 0 };
        Config.INSTANCE.accessIpTo = new int[] { 10, 255, 255, 255 };
        assertTrue(get(origin() + "/x.txt").startsWith("HTTP/1.0 403"));
        Config.INSTANCE.accessMode = 0;

        String answer = send("BREW " + origin() + "/x.txt HTTP/1.0\r\nConnection: close\r\n\r\n");
        assertTrue(answer, answer.startsWith("HTTP/1.0 501"));

        // A request without a host gets the proxy's own status page, which ends with "is running".
        answer = get("/");
        assertTrue(answer, answer.startsWith("HTTP/1.0 200") && answer.endsWith("is running"));
    }

    @Test
    public void serverCookiesGoWithTheProgramsOwnRequestsWhileTaken() throws Exception {
        // With cookieFromServer off, the cookie set by /cookie.txt must not travel with a later
        // crawl request; with it on, the crawl sends "k=v;".
        surfSet.cookieFromServer = false;
        get(origin() + "/cookie.txt");
        crawl(origin() + "/crawled1.txt");
        assertNull(lastCookie);
        surfSet.cookieFromServer = true;
        get(origin() + "/cookie.txt");
        crawl(origin() + "/crawled2.txt");
        assertEquals("k=v;", lastCookie.trim());
        // a flag before the path keeps the cookie
        get(origin() + "/flag.txt");
        crawl(origin() + "/crawled3.txt");
        assertTrue(lastCookie, lastCookie.contains("f=1"));
        // as do a max-age and a same-site pair
        get(origin() + "/age.txt");
        crawl(origin() + "/crawled4.txt");
        assertTrue(lastCookie, lastCookie.contains("m=2"));
        // a browser's request keeps its own
        send("GET " + origin() + "/own.txt HTTP/1.0\r\nCookie: b=1\r\nConnection: close\r\n\r\n");
        assertEquals("b=1", lastCookie);
    }

    // fetches a URL into the cache as the mirror fetches a page's includes
    void crawl(String url) {
        // Opens the loader on the surf set's cache, lets a CrawlerBase process it, then requires
        // the fetched page in the cache.
        DocumentLoader loader = new DocumentLoader(new Resource(url), surfSet.dirs, null, null);
        loader.open();
        CrawlerBase crawler = new CrawlerBase(surfSet);
        crawler.addAll(java.util.Collections.singletonList(loader), null, surfSet, 0, false);
        crawler.process(0);
        assertTrue(loader.getFile().isFile());
    }

    // the rules the jobs rest on: chunked bodies, the cache file's trailer, conditional GET


    @Test
    public void chunkedBodyIsPassedWithoutFraming() throws Exception {
        // The body reaches the client joined and without a Transfer-Encoding header, so the
        // framing was removed.
        String answer = get(origin() + "/chunk.txt");
        assertFalse(answer, answer.toLowerCase().contains("transfer-encoding"));
        assertTrue(answer, answer.endsWith("\r\n\r\nhello /chunk.txt"));
        assertTrue(cached("/chunk.txt").isFile());
    }

    @Test
    public void cacheTrailerIsReadBack() throws Exception {
        get(origin() + "/stored.txt?q=1");
        // Reading the cached file back gives status, content type, the original URL with its ?
        // restored, and the body.
        LocalFileConnection file = new LocalFileConnection();
        HttpResponse response = file.respondWithFile(cached("/stored.txt%3fq=1"), "close");
        assertEquals(200, response.getStatusCode());
        assertEquals("text/plain", response.getContentType());
        assertEquals(origin() + "/stored.txt?q=1", file.getRequest().getUrl().toString());
        assertEquals("hello /stored.txt", new String(file.export().data));
    }

    @Test
    public void staleEntryIsAskedConditionally() throws Exception {
        get(origin() + "/cond.txt");
        assertNull(lastIms);
        File f = cached("/cond.txt");
        // Ten minutes old against a one-minute lifetime makes the entry stale, so the proxy must
        // send If-Modified-Since; the origin answers 304 and the proxy serves the cached body and
        // renews the file's time.
        f.setLastModified(System.currentTimeMillis() - 600000);
        surfSet.gifReloadTime = 60000; // other types live a minute
        String answer = get(origin() + "/cond.txt");
        assertNotNull(lastIms);
        assertTrue(answer, answer.endsWith("hello /cond.txt"));
        assertTrue(f.lastModified() > System.currentTimeMillis() - 60000);

        // The renewed file is within its minute, so the next request is answered without any
        // origin hit.
        int before = hits; // young again: no request at all
        get(origin() + "/cond.txt");
        assertEquals(before, hits);
    }
}
