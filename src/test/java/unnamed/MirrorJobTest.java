package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * A loopback site mirrored from MainFrame4 into the surf set's cache down to the chosen
 * depth, with the link page; a second run with the surf set offline walks the cache only; the
 * proxy serves the start page afterwards at once; a refused address, and a crawl that cannot
 * start, are reported.
 */
public class MirrorJobTest {
    static final String[][] SITE = {
        {"/site/index.html", "<html><head><title>Start</title></head><body><a href='p1.html'>one</a><img src='logo.gif'></body></html>"},
        {"/site/p1.html", "<html><head><title>One</title></head><body><a href='p2.html'>two</a></body></html>"},
        {"/site/p2.html", "<html><head><title>Two</title></head><body><a href='p3.html'>three</a></body></html>"},
        {"/site/logo.gif", "GIF89a"},
    };

    static void run(MainFrame4 frame) throws Exception {
        frame.startButton.doClick();
        for (int i = 0; i < 300 && !frame.startButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(frame.startButton.isEnabled());
    }

    static boolean cached(SurfSet set, String url) {
        DocumentLoader loader = new DocumentLoader(new Resource(url), set.dirs, null, null);
        loader.open();
        return loader.isFile();
    }

    /** GET through the program's listener on loopback, for the active surf set. */
    static String get(String url) throws Throwable {
        UiResources.bundle = Config.INSTANCE;
        Config.INSTANCE.accessMode = 0; // clients from this machine
        if (ProxyListener.serverSocket == null || ProxyListener.serverSocket.isClosed()) {
            ProxyListener listener = new ProxyListener("127.0.0.1", 0);
            listener.setDaemon(true);
            listener.start();
        }
        try (Socket s = new Socket("127.0.0.1", ProxyListener.serverSocket.getLocalPort())) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(("GET " + url + " HTTP/1.0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            return new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
        }
    }

    @Test
    public void mirrorsToTheDepthThenWalksTheCacheOffline() throws Throwable {
        UiResources.bundle = Config.INSTANCE;
        Config.INSTANCE.browserProgram = "true"; // the browser that opens the link page does nothing
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String[] page : SITE) {
            server.createContext(page[0], exchange -> {
                hits.merge(page[0], 1, Integer::sum);
                byte[] body = page[1].getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", page[0].endsWith(".gif") ? "image/gif" : "text/html");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        for (String[] hop : new String[][] {{"/loop/a.html", "/loop/b.html"}, {"/loop/b.html", "/loop/a.html"}}) {
            server.createContext(hop[0], exchange -> {
                exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + server.getAddress().getPort() + hop[1]);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        SurfSet set = Config.INSTANCE.surfSets.addSurfSet(null, "Mirror");
        File cache = Files.createTempDirectory("mirror").toFile();
        set.dirs = new File[] {cache};
        MainFrame4 frame = new MainFrame4();
        frame.urlField.setText(base + "/site/index.html");
        ((IntComboModel) frame.levelCombo.getModel()).setSelectedValue(2);
        frame.targetCombo.setSelectedItem(set);
        frame.optionsCheckBox.setSelected(true);
        frame.radioButtons[0].setSelected(true);
        run(frame);

        for (int i = 0; i < SITE.length; i++) {
            assertEquals(SITE[i][0], i == 2 ? null : (Integer) 1, hits.get(SITE[i][0]));
            assertEquals(SITE[i][0], i != 2, cached(set, base + SITE[i][0]));
        }
        String links = new String(Files.readAllBytes(new File(cache, "site/www.example/WebAssistant/mirror/index.html").toPath()), "UTF-8");
        assertTrue(links.contains(base + "/site/index.html' target='_mirror'>Start</a>"));
        assertTrue(links.contains(base + "/site/p1.html' target='_mirror'>One</a>"));

        hits.clear();
        set.enabled = false;
        frame.clearButton.doClick();
        run(frame);
        assertTrue(hits.isEmpty());
        assertTrue(frame.outputPane.getText().contains(base + "/site/p1.html\t One"));
        // the start page is no load in progress: the proxy serves it at once, not after 30 s
        Config.INSTANCE.activeSurfSet = set;
        assertTrue(get(base + "/site/index.html").contains("<title>Start</title>"));

        // a refused connection is reported as such
        try (ServerSocket closed = new ServerSocket(0)) {
            frame.urlField.setText("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        set.enabled = true;
        frame.clearButton.doClick();
        run(frame);
        assertTrue(frame.outputPane.getText(), frame.outputPane.getText().contains(" Connect: Connection refused"));
        // a crawl that cannot start (this edition keeps no rule for the user in the URL) is
        // reported, and the buttons come back
        frame.urlField.setText("http://user:pw@127.0.0.1:" + server.getAddress().getPort() + "/site/index.html");
        frame.clearButton.doClick();
        run(frame);
        assertTrue(frame.outputPane.getText(), frame.outputPane.getText().contains("NullPointerException"));
        // pages that redirect to each other end the crawl
        frame.urlField.setText(base + "/loop/a.html");
        frame.clearButton.doClick();
        run(frame);
        frame.dispose();
        server.stop(0);
        Config.INSTANCE.surfSets.removeAt(Config.INSTANCE.surfSets.items.indexOf(set));
    }
}
