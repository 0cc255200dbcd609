/*
 * Checks the pages the proxy answers itself instead of forwarding: stylesheets, GIF images, the
 * surf-set page, the edition notices, the history pages and the HTML validator. Most requests go
 * through get, which puts the program's own host in front of a path and hands the URL to
 * HtmlPageTest.fetch. The validator's POST is instead written by hand to the proxy's listening
 * socket. Tests share Config.INSTANCE, HistoryStore.INSTANCE and the static LicenseManager flags,
 * so the one test that lowers the edition flags puts them back in a finally block.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import org.junit.Test;

/** The built-in pages that AssistantRequestHandler answers for the program's own host. */
public class HtmlPagesTest {
    /**
     * Takes a path that starts with a slash, for example "/1.css", and turns it into a URL on the
     * program's own host.
     */
    static String get(String path) throws Throwable {
        return HtmlPageTest.fetch("http://vendor.example" + path);
    }

    @Test
    public void styleSheetsImagesAndFavicon() throws Throwable {
        assertTrue(get("/1.css").contains("#headline   {"));
        assertTrue(get("/2.css").contains("#logoPrint      {display:inline;}"));
        assertTrue(get("/3.css").contains("div.body {"));
        String ls = get("/ls12.css");
        // The stylesheet is passed as the failure message, so a failed check prints what was
        // actually served.
        assertTrue(ls, ls.contains("font-size:12px") && ls.contains("margin-left:15px"));
        assertTrue(get("/lss.css").contains("margin-left:5px;"));
        // The header block must carry the GIF content type, and the line must end right after it.
        assertTrue(get("/24.gif").contains("image/gif\r\n"));
        // The blank line that ends the headers must be followed straight away by the GIF
        // signature, so the body is served as raw image bytes.
        assertTrue(get("/24.gif").contains("\r\n\r\nGIF8"));
        assertTrue(get("/favicon.ico").contains("\r\n\r\nGIF8"));
        // The response must still start with an HTTP status line, but it must carry no GIF body.
        assertTrue(get("/50.gif").startsWith("HTTP/1.") && !get("/50.gif").contains("GIF8"));
    }

    @Test
    public void surfSetPage() throws Throwable {
        // The surf set is registered under the name "Listed" before the page is fetched, so the
        // page can show that name in bold and the set's first directory.
        Config.INSTANCE.surfSets.addSurfSet(HtmlPageTest.surfSet(), "Listed");
        String page = get("/WebAssistant/search/surfSet.html");
        assertTrue(page, page.contains("Surf-Set: <b>Listed</b>"));
        assertTrue(page, page.contains(HtmlPageTest.surfSet().dirs[0].toString()));
    }

    @Test
    public void editionNoticesStayInForce() throws Throwable {
        // no licence here: search and the URL history are refused with the edition notice
        assertTrue(LicenseManager.standardEdition && LicenseManager.advancedEdition);
        // the search form sends its query to the search host: answered here, not forwarded
        assertTrue(HtmlPageTest.fetch("http://www.searchtool.example/WebAssistant/search/?q=x").contains("/search.html'"));
        // The history page is answered with a link to the urlHistory part of the option page
        // rather than with the history itself.
        assertTrue(get("/WebAssistant/history/online.html").contains("/option.html#urlHistory'"));
    }

    @Test
    public void historyPagesBehindTheEditionCheck() throws Throwable {
        // Called only for its side effect; its return value is dropped.
        HtmlPageTest.surfSet();
        // The history directories must exist before recordRequest can write to them.
        HistoryStore.INSTANCE.ensureDirs();
        String url = "http://h.example/old.html";
        HistoryStore.INSTANCE.recordRequest(url);
        assertTrue(HistoryStore.INSTANCE.readOfflineHtml().contains(url));
        // the offline notice for one URL
        assertTrue(HtmlPages.buildUrlPage(url).contains("URL: " + url));
        // Clearing returns the address of the offline history page, on the www host.
        assertEquals("http://www.vendor.example/WebAssistant/history/offline.html",
                HistoryStore.INSTANCE.clearHistory("offline"));
        assertFalse(HistoryStore.INSTANCE.readOfflineHtml().contains(url));
        // The number passed to readHistoryHtml picks the list: 2 gives the Online page and 3 gives
        // the File Not Found page.
        assertTrue(HistoryStore.INSTANCE.readHistoryHtml(2).contains(": Online</title>"));
        assertTrue(HistoryStore.INSTANCE.readHistoryHtml(3).contains(": File Not Found</title>"));
        // a link of the cleared history answers with the history page; the replay is behind the
        // edition check, so the flags are set as applyLicense sets them for a checked licence
        assertTrue("no licence: basic edition", LicenseManager.basicEdition && LicenseManager.standardEdition);
        // The chained assignment sets both flags to false in one statement.
        LicenseManager.basicEdition = LicenseManager.standardEdition = false;
        try {
            String page = HtmlPageTest.fetch("http://h.example/ls?history=0");
            assertTrue(page, page.startsWith("HTTP/1.0 200") && page.contains("</div><br /><br />"));
        } finally {
            LicenseManager.basicEdition = LicenseManager.standardEdition = true;
        }
    }

    @Test
    public void validatorPageForCachedUrl() throws Throwable {
        String url = "http://valid.example/v.html";
        // The cached page has a relative link and a <p> that is never closed; the assertions below
        // check both.
        HtmlPageTest.cache(url, "<html><body><a href='/a.html'>a</a><p>t</body></html>");
        String page = get("/htmlValidator.html?url=" + URLEncoder.encode(url, "UTF-8"));
        assertTrue(page, page.contains("<h1>Links</h1><pre>http://valid.example/a.html"));
        // The unclosed <p> shows up as an error that names the expected p.
        assertTrue(page, page.contains("#ERROR expected: </font><font color='#000'>p"));
        assertTrue(page, page.contains("value='" + url + "'"));
        // an URL not in the cache gets a link to it instead
        page = get("/htmlValidator.html?url=http%3A%2F%2Fvalid.example%2Fnone.html");
        assertTrue(page, page.contains("<a href=http://valid.example/none.html>"));
        page = get("/htmlValidator.html?url=" + URLEncoder.encode("http://valid.example/none.html?a=1&b=2", "UTF-8"));
        // The & in the query string is escaped as &amp; inside the href.
        assertTrue(page, page.contains("<a href=http://valid.example/none.html?a=1&amp;b=2>"));
        // the page's own form posts the URL
        String form = "url=" + URLEncoder.encode(url, "ISO-8859-1");
        // The request line uses an absolute URL, the way a browser talks to a proxy, and it goes
        // to the port of ProxyListener's server socket on loopback.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), ProxyListener.serverSocket.getLocalPort())) {
            // The 20 second timeout makes the test fail instead of hanging when no reply arrives.
            s.setSoTimeout(20000);
            s.getOutputStream().write(("POST http://vendor.example/htmlValidator.html HTTP/1.0\r\nContent-Length: "
                    + form.length() + "\r\n\r\n" + form).getBytes("ISO-8859-1"));
            // readAllBytes returns only once the other side closes the connection, which this
            // HTTP/1.0 exchange relies on.
            page = new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
        }
        assertTrue(page, page.contains("<h1>Links</h1><pre>http://valid.example/a.html"));
    }
}
