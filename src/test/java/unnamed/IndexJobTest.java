/*
 * Builds a small indexed archive once and then checks both the files the indexer writes and what
 * the search pages answer from them. indexArchive sets up a temporary install directory with a
 * stop list and a positive list, and registers archive "1" as the active surf set's only
 * directory. It then serves three pages from a local JDK HttpServer, stores each one through
 * store, and runs IndexerFrame by clicking its start button. Because the indexer finishes on its
 * own schedule, the setup polls for the finished state. The tests share Config.INSTANCE and the
 * static indexDir.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 and 2 of the indexer: pages stored by the proxy's connection into a cache archive are
 * indexed from IndexerFrame (as the indexer mode opens it, behind its edition check) and found by
 * the search page (the call its edition check guards).
 */
public class IndexJobTest {
    /**
     * Set by indexArchive to the directory under the archive where the indexer writes and
     * SearchPage2 reads.
     */
    static File indexDir;

    /**
     * Pairs of path and body. The bodies are chosen so that banana appears in alpha and beta,
     * cherry in beta and gamma, xy and ox are short words, and the and and are stop words.
     */
    static final String[][] PAGES = {
        {"/docs/alpha.html", "<html><head><title>Alpha Page</title></head><body><p>The apple and banana, xy.</p></body></html>"},
        {"/docs/beta.html", "<html><head><title>Beta Page</title></head><body><p>Banana cherry pie, ox</p></body></html>"},
        {"/docs/gamma.html", "<html><head><title>Gamma Page</title></head><body><p>Cherry tart</p></body></html>"},
    };

    /**
     * Creates any missing parent directories and writes the text as ISO-8859-1 bytes.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /** Fetches the URL and keeps it in the surf set's cache the way the proxy does. */
    static void store(SurfSet set, String url) throws Exception {
        Resource resource = new Resource(url);
        // The opened loader supplies the stream that the connection copies the response body into.
        DocumentLoader loader = new DocumentLoader(resource, set.dirs, null, null);
        loader.open();
        HttpRequest request = new HttpRequest(1, resource, 0);
        // The Host entry carries the port as well, because the test server runs on a random port.
        request.addEntry("host", resource.getHost() + ':' + resource.getPort());
        HttpConnection connection = new HttpConnection();
        connection.execute(request, set);
        connection.readContentToFile(loader.getStream());
        connection.clear();
    }

    @BeforeClass
    public static void indexArchive() throws Exception {
        // The frame takes its UI strings from Config.INSTANCE, which serves as the bundle.
        UiResources.bundle = Config.INSTANCE;
        File root = Files.createTempDirectory("index").toFile();
        Config.INSTANCE.installDir = new File(root, "install");
        File lists = new File(Config.INSTANCE.installDir, "config/search");
        // The and and are stop words, so a search for the finds nothing and the word list leaves
        // it out.
        write(new File(lists, "negative.test.txt"), "ISO-8859-1\n# stop words\nthe\nand\n");
        // xy is shorter than the minimum length of 3 but is kept because it is on this list; ox is
        // not on it, so it is dropped.
        write(new File(lists, "positive.test.txt"), "ISO-8859-1\nxy\n");
        File archive = new File(root, "archive");
        // Clearing first leaves "1" as the only archive, which is why result links carry archiv=1.
        Config.INSTANCE.archives.clear();
        Config.INSTANCE.archives.put("1", archive);
        SurfSet set = new SurfSet();
        set.dirs = new File[] {archive};
        Config.INSTANCE.activeSurfSet = set;

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String[] page : PAGES) {
            // Each context captures its own page array, so each path serves its own body.
            server.createContext(page[0], exchange -> {
                byte[] body = page[1].getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        int port = server.getAddress().getPort();
        store(set, "http://127.0.0.1:" + port + PAGES[0][0]);
        store(set, "http://127.0.0.1:" + port + PAGES[1][0]);
        store(set, "http://localhost:" + port + PAGES[2][0]);
        server.stop(0);

        IndexerFrame frame = new IndexerFrame(new PropertyMap(0));
        frame.wordLengthCombo.setSelectedIndex(2); // minimum word length 3
        frame.startButton.doClick();
        indexDir = new File(archive, "mm3tools/www.de/WebAssistant/search");
        // The indexer runs in the background, so this polls up to 300 times 100 ms, about 30 s,
        // until meta.txt exists and the start button is enabled again. When time runs out the loop
        // simply ends and the tests fail instead.
        for (int i = 0; i < 300 && !(new File(indexDir, "meta.txt").isFile() && frame.startButton.isEnabled()); i++) {
            Thread.sleep(100);
        }
        frame.dispose();
    }

    static String search(String query) {
        PropertyMap params = new PropertyMap(0);
        params.put("q", query);
        // Calls the search directly with the query as the q parameter and returns the result page
        // as HTML.
        return new SearchPage2().search(params);
    }

    @Test
    public void indexIsWrittenWhereTheSearchReadsIt() throws Exception {
        assertTrue(new String(Files.readAllBytes(new File(indexDir, "meta.txt").toPath())).contains("minWordLength=3"));
        IndexFile urls = new IndexFile(new File(indexDir, "url.db"));
        // The last four bytes of url.db must read back as 3, one for each stored page.
        urls.seek(urls.length() - 4);
        assertEquals(3, urls.readPosition());
        urls.close();
    }

    @Test
    public void searchAnswersWordsWildcardsSitesAndStatistics() throws Exception {
        String page = search("banana");
        // Both pages contain banana, and Alpha must be listed before Beta.
        assertTrue(page.indexOf("Alpha Page") > 0 && page.indexOf("Alpha Page") < page.indexOf("Beta Page"));
        // The snippet is the page's own text with the matched word in bold.
        assertTrue(page.contains("/docs/alpha.html") && page.contains("The apple and <b>banana</b>, xy."));
        assertFalse(page.contains("Gamma Page"));

        // The trailing star makes a prefix search, so cherry in beta and gamma matches while
        // alpha, which has no such word, does not.
        page = search("cher*");
        assertTrue(page.contains("Beta Page") && page.contains("Gamma Page") && !page.contains("Alpha Page"));
        page = search("cherry site:localhost*");
        assertTrue(page.contains("Gamma Page") && !page.contains("Beta Page"));
        assertTrue(search("xy").contains("Alpha Page")); // short, but on the positive list
        // zebra is in no page, the is a stop word, and ox has two letters without being on the
        // positive list.
        for (String none : new String[] {"zebra", "the", "ox"}) {
            assertFalse(none, search(none).contains("Page</a>"));
        }

        page = search("wordFrequency:");
        // banana is in 2 pages (alpha and beta), so its link to its own query shows 2.
        assertTrue(page.contains("?q=banana&archiv=1>2</a>"));
        // banana, found in 2 pages, must come before apple, found only in alpha.
        assertTrue(page.indexOf("?q=banana&") < page.indexOf("?q=apple&"));
        assertFalse(page.contains("?q=the&"));
        // (?s) lets . cross line breaks, and [^&]* allows the port after localhost in the site
        // value.
        assertTrue(search("siteAlphabetical:").matches("(?s).*q=site:localhost[^&]*&archiv=1>1</a>.*"));

        // buildStatisticPage is private, so it is reached through reflection on a handler built
        // with a null argument.
        Method statistic = AssistantRequestHandler.class.getDeclaredMethod("buildStatisticPage");
        statistic.setAccessible(true);
        page = (String) statistic.invoke(new AssistantRequestHandler(null));
        assertTrue(page.contains("<td class=a>url</td><td class=b>3</td>"));
    }
}
