/*
 * Runs the program's proxy listener on loopback with one shared surf set whose cache lives in a
 * temporary folder, and checks how pages are parsed and rewritten. The first test seeds the cache
 * with older copies, serves newer pages from a local HTTP server and inspects the rewritten
 * answer; the others call HtmlPage, HtmlParser and HtmlEntities directly on strings.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.Test;

/** Pages that pass the proxy, parsed and rewritten by HtmlPage. */
public class HtmlPageTest {
    /**
     * Built once and reused by every test; surfSet is synchronized so two callers cannot build two
     * sets.
     */
    static SurfSet set;

    /** The program's listener runs on loopback; the test surf set is the active one. */
    static synchronized SurfSet surfSet() throws Throwable {
        UiResources.bundle = Config.INSTANCE;
        // The pattern "ads.*.*" is what strips the link to ads.example.com in the rewritten page.
        if (set == null) {
            set = new SurfSet("Test");
            set.dirs = new File[] { Files.createTempDirectory("cache").toFile() };
            set.filters = new FilterEntry[] { new FilterEntry("ads.*.*") };
            set.filtersEnabled = true;
        }
        // Set on every call, so a test running after another class changed the active set or
        // install folder still gets this one.
        Config.INSTANCE.activeSurfSet = set;
        Config.INSTANCE.installDir = set.dirs[0];
        // A listener is started again when there is none or its socket was closed, as
        // FtpSslTest.stop does through closeServer.
        if (ProxyListener.serverSocket == null || ProxyListener.serverSocket.isClosed()) {
            ProxyListener listener = new ProxyListener("127.0.0.1", 0);
            // Daemon, so the listener thread does not keep the JVM alive after the tests.
            listener.setDaemon(true);
            listener.start();
        }
        return set;
    }

    /** GET through the proxy; the whole answer, headers and body. */
    static String fetch(String url) throws Throwable {
        surfSet();
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), ProxyListener.serverSocket.getLocalPort())) {
            s.setSoTimeout(20000);
            s.getOutputStream().write(("GET " + url + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
            // HTTP/1.0 makes the proxy close after one answer, so readAllBytes returns the whole
            // reply.
            return new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
        }
    }

    /** Puts a copy of the URL into the surf set's cache, where DocumentLoader looks for it. */
    static void cache(String url, String html) throws Throwable {
        // The copy goes to the loader's cache file for this URL, the place a later fetch of it
        // compares against.
        DocumentLoader loader = new DocumentLoader(new Resource(url), surfSet().dirs, null, null);
        loader.isLoaded();
        try (FileOutputStream out = new FileOutputStream(loader.getStream())) {
            out.write(html.getBytes("ISO-8859-1"));
        }
    }

    /**
     * The %s slot holds an extra paragraph in the served page and nothing in the cached copy; the
     * links go to a cached page, an uncached one and one matching the filter.
     */
    static final String PAGE = "<html><head><title>T</title></head><body><p>Old text</p>%s"
            + "<a href=\"/cached.html\">c</a><a href=\"/other.html\">o</a>"
            + "<a href=\"http://ads.example.com/x.html\">ad</a></body></html>";

    @Test
    public void fetchedPageIsRewritten() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = String.format(PAGE, "<p>New text</p>").getBytes("ISO-8859-1");
            ex.getResponseHeaders().add("Content-Type", "text/html");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            // Seeded before the first fetch, so the proxy has an older page.html to compare with
            // and a copy of cached.html to link to.
            cache(site + "/page.html", String.format(PAGE, ""));
            cache(site + "/cached.html", "<html>cached</html>");
            String page = fetch(site + "/page.html");
            // text changed since the cached copy: change marker
            assertTrue(page, page.contains("<p><span style=\"background-color:#99ccee;\">New text</span></p>"));
            // Text that was already in the cached copy stays unmarked.
            assertTrue(page, page.contains("<p>Old text</p>"));
            // link to a cached page: local-link marker; other links unchanged
            assertTrue(page, page.contains("<a href=\"/cached.html\" style=\"color:#1fb53b;cursor:crosshair;\">"));
            assertTrue(page, page.contains("<a href=\"/other.html\">"));
            // link matching a URL filter: target removed
            assertTrue(page, page.contains("<a>ad</a>"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void searchTermsAreWrapped() throws Throwable {
        // what ConnectionHandler does with the terms of ?mark= once the edition lets them through
        HtmlPage page = new HtmlPage(null);
        TextBody body = new TextBody("<title>New</title><p>New text, new <a href=x>news</a></p>".getBytes(), null);
        page.parse(body, new Resource("http://h.example/p.html"), surfSet());
        page.extractLinks();
        // Matching ignores case and finds prefixes: "New", "new" and the start of "news" are
        // wrapped, the title is left alone and the unquoted href comes back quoted.
        page.highlightTerms(false, new String[] { "new" });
        String b = "<b style='" + Config.INSTANCE.highlightStyle + "'>";
        assertEquals("<title>New</title><p>" + b + "New</b> text, " + b + "new</b> <a href=\"x\">"
                + b + "new</b>s</a></p>", body.toString());
        assertEquals("New", page.getTitle());
    }

    @Test
    public void pageIsParsedAndWrittenBack() throws Exception {
        HtmlParser parser = new HtmlParser();
        parser.parse("<!DOCTYPE html><html><head><script>if (a<b) x();</script></head><body>"
                + "<!-- note --><p class=x id='y' hidden>Hi &amp; bye<br/></p><textarea><b></textarea></body></html>");
        // The comment's text is dropped, attribute values get double quotes, the bare attribute
        // stays bare, br gains a space before the slash, and script and textarea contents pass
        // through unparsed.
        assertEquals("<!DOCTYPE html><html><head><script>if (a<b) x();</script></head><body>"
                + "<!-- --><p class=\"x\" id=\"y\" hidden>Hi &amp; bye<br /></p><textarea><b></textarea></body></html>",
                parser.toHtml());
    }

    @Test
    public void charsetComesFromMetaTag() throws Exception {
        // The charset is written UTF_8 with an underscore while the bytes are UTF-8.
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF_8\">"
                + "<title>Gr\u00fc\u00dfe</title></head></html>";
        HtmlPage page = new HtmlPage(null);
        TextBody body = new TextBody(html.getBytes("UTF-8"), null);
        assertTrue(page.parse(body, new Resource("http://h.example/"), new SurfSet()));
        // The name is reported in lower case with a hyphen, and the title is decoded with it.
        assertEquals("utf-8", body.getCharset());
        assertEquals("Gr\u00fc\u00dfe", page.getTitle());
        // a Latin-1 name is normalized and kept from the first parse
        body = new TextBody("<meta http-equiv='content-type' content='text/html;charset=ISO_8859-1'>".getBytes(), null);
        // The second parse reuses the same HtmlPage object.
        assertTrue(page.parse(body, new Resource("http://h.example/"), new SurfSet()));
        assertEquals("iso-8859-1", body.getCharset());
    }

    @Test
    public void entitiesAreDecoded() {
        HtmlEntities e = new HtmlEntities();
        assertEquals("a & b < c", e.unescape("a &amp; b &lt; c"));
        // Named, decimal and hexadecimal references all decode.
        assertEquals("\u00e4A A \u00c4", e.unescape("&auml;&#65; &#x41; &Auml;"));
        // An ampersand entity without its semicolon is still decoded.
        assertEquals("x & y", e.unescape("x &amp y"));
        // Unknown names and malformed numeric references are left as they were.
        assertEquals("&bogus; & &#zz;", e.unescape("&bogus; & &#zz;"));
        assertEquals(" ", e.unescape("&#160;"));
    }
}
