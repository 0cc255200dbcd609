package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The prefetch: a page surfed through the proxy leaves the pages it links, and theirs in turn, in
 * the cache as the surf set's depth, follow mode and link types say. The site's hosts are reached
 * through the surf set's upstream proxy, a loopback server.
 */
public class PrefetchTest {
    /**
     * .invalid names never resolve, so pages can arrive only through the upstream proxy.
     */
    static final String START = "http://www.site.invalid/a/index.html";
    // what the start page links: same folder, same host, same domain, other host, then by type
    static final String[] LINKED = {
        "http://www.site.invalid/a/b.html", "http://www.site.invalid/c.html",
        "http://img.site.invalid/d.html", "http://other.invalid/e.html",
        "http://www.site.invalid/a/pic.gif", "http://www.site.invalid/a/doc.pdf",
        "http://www.site.invalid/a/z.zip", "http://www.site.invalid/a/deep.html", // linked by b
    };

    @Test
    public void fetchesLinksByFollowModeDepthAndLinkType() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. The request line holds the absolute URL, and getPath
        // gives its path. Only index and b carry links; every other page is empty.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String html = path.equals("/a/index.html")
                    ? "<a href='b.html'>b</a><a href='/c.html'>c</a><a href='http://img.site.invalid/d.html'>d</a>"
                    + "<a href='http://other.invalid/e.html'>e</a><a href='pic.gif'>p</a><a href='doc.pdf'>d</a><a href='z.zip'>z</a>"
                    : path.equals("/a/b.html") ? "<a href='deep.html'>deep</a>" : "";
            String ext = path.substring(path.lastIndexOf('.') + 1);
            byte[] body = ("<html><body>" + html + "</body></html>").getBytes("ISO-8859-1");
            // The type follows the extension. Anything not html, gif or pdf counts as zip.
            ex.getResponseHeaders().set("Content-Type", ext.equals("html") ? "text/html"
                    : ext.equals("gif") ? "image/gif" : ext.equals("pdf") ? "application/pdf" : "application/zip");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Config.INSTANCE.installDir = Files.createTempDirectory("install").toFile();
        // The history folder must exist under the install folder.
        new File(Config.INSTANCE.installDir, "config/history").mkdirs();
        // follow mode, depth, boxes all/img/pdf/zip, and which of LINKED end up in the cache
        Object[][] cases = {
            {0, 1, "0101", "11001010"}, // host; images and zip
            {1, 1, "0000", "11100000"}, // domain; pages only
            {2, 2, "0000", "10000001"}, // path, two levels
            {3, 1, "1000", "11111110"}, // all links, all types
        };
        // Each case gives follow mode, depth, the four type boxes, then one flag per LINKED entry.
        // For example, host mode at depth 1 with images and zip caches b, c, pic.gif and z.zip;
        // deep.html would need depth 2.
        for (Object[] c : cases) {
            SurfSet set = new SurfSet();
            // A new set and cache per case, so files from an earlier case do not count.
            set.dirs = new File[] {Files.createTempDirectory("cache").toFile()};
            set.linkOnline = false;
            set.changeText = false;
            set.updateRouting();
            set.proxyHttp = true;
            set.proxyHttpHost = "127.0.0.1";
            set.httpPort = server.getAddress().getPort();
            set.frettFollow = (Integer) c[0];
            set.frettDepth = (Integer) c[1];
            String boxes = (String) c[2];
            set.frettLinkAll = boxes.charAt(0) == '1';
            set.frettLinkImg = boxes.charAt(1) == '1';
            set.frettLinkPdf = boxes.charAt(2) == '1';
            set.frettLinkZip = boxes.charAt(3) == '1';
            Config.INSTANCE.activeSurfSet = set;
            assertTrue(MirrorJobTest.get(START).contains("b.html"));
            // Waits up to 10 s for the prefetch queue to drain before the cache is checked.
            for (int i = 0; i < 100 && CrawlerBase.waiting.get() > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, CrawlerBase.waiting.get());
            for (int i = 0; i < LINKED.length; i++) {
                assertEquals(c[0] + " " + LINKED[i], ((String) c[3]).charAt(i) == '1', MirrorJobTest.cached(set, LINKED[i]));
            }
        }
        server.stop(0);
    }
}
