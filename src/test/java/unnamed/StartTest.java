/*
 * Prepares an install folder holding option, resource, surf-set, filter, session, cache-archive
 * and licence files plus a zip of configs, serves a page, the update files and refusals from a
 * loopback HttpServer, and starts the program once through Main. The tests share that one start
 * and its static state (Config.INSTANCE, the wizard and then the main window) and run in name
 * order: a and b check what was read, c tries a licence import and registration, d closes the
 * wizard to reach the main window and proxy, e runs update checks, and f quits and starts again.
 * The helpers poll the open windows for up to 20 seconds and catch System.exit through a
 * SecurityManager.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program started once by Main (under Xvfb) in an install folder holding settings files of
 * every kind; the tests run in name order on that one start, from the wizard to quitting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static final Config cfg = Config.INSTANCE;
    static File home;
    /**
     * A free port, found by opening and closing a ServerSocket, passed as portPlain so the proxy
     * listens there.
     */
    static int port;
    /**
     * Captured in start because the basic edition resets the surf sets once the wizard closes.
     */
    static String[] surfSetsAtStart;
    static String selectedAtStart;
    static HttpServer server;
    /**
     * Written by e_updateCheck on the test thread and read by the server's handler threads, hence
     * volatile.
     */
    static volatile String updateList = "";
    static final byte[] download = "update-bytes".getBytes();
    /**
     * Written in checkExit on whichever thread calls exit, and polled from other threads
     * (StartIndexerTest too).
     */
    static volatile int exitCode = -1;

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("start").toFile();
        // a stand-in web server on loopback: a page, the update files, and a refusal for the rest
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StartTest::serve);
        server.start();
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The port is set three times, to 1111, then 2222, then the free port, and JavaScript
        // twice, so a_commandLine can see which source wins.
        write("config/MM3-WebAssistant.option", "MM3-WebAssistant Option 6\nportPlain=1111\nisJavaScript=no\nstartPage=http://opt/\n");
        write("extra.option", "portPlain=2222\nisJavaScript=yes\n");
        // Alpha is named in surfSet.dat as the selection, but surfSet=Beta on the command line
        // must win.
        write("config/surfSet/Alpha.surfSet", "MM3-WebAssistant SurfSet 2\nisOnline=yes\n");
        write("config/surfSet/Beta.surfSet", "MM3-WebAssistant SurfSet 2\nisOnline=no\n");
        write("config/surfSet/Surf Set.surfSet", "MM3-WebAssistant SurfSet 2\nlocalLinkMark=manual\nlocalLinkManual=color:red;\n");
        write("config/surfSet/surfSet.dat", "MM3-WebAssistant SurfSetDat 1\nname=Alpha\n");
        write("config/surfSet/cacheArchive.txt", "MM3-WebAssistant CacheArchive 1\ncache=/archive/one\n");
        write("config/filter/url/mine.filter", "MM3-WebAssistant Filter-URL 1\nurl=*.ads.*\n");
        write("config/filter/session/sess.filter", "MM3-WebAssistant Filter-Session 1\n[session\nurl=*.shop.*\nsession=*sid*\n]\n");
        write("config/license/MM3-WebAssistant.license", "MM3-WebAssistant Register 5\nlicense=MM3-WebAssistant Professional\n"
                + "company=Acme\nemail=anna@example.org\nlanguage=en\nkey=AAAA\n");
        new File(home, "lib").mkdirs();
        // The zip adds Zip.surfSet and a second Alpha; b expects Zip in the list and Alpha's file
        // unchanged on disk.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "lib/config.zip")))) {
            zip.putNextEntry(new ZipEntry("surfSet/Zip.surfSet"));
            zip.write("MM3-WebAssistant SurfSet 2\n".getBytes());
            zip.putNextEntry(new ZipEntry("surfSet/Alpha.surfSet"));
            zip.write("from the zip".getBytes());
        }
        // Main.main returns with the wizard open, since no valid licence is present.
        Main.main(new String[] {"path=" + home, "surfSet=Beta", "resource=" + new File(home, "extra.option"), "portPlain=" + port});
        // the wizard is open now (no licence); the basic edition resets the surf sets when it closes
        surfSetsAtStart = new String[cfg.surfSets.getSize()];
        for (int i = 0; i < surfSetsAtStart.length; i++) {
            surfSetsAtStart[i] = cfg.surfSets.getElementAt(i).toString();
        }
        selectedAtStart = cfg.activeSurfSet.name;
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static void serve(HttpExchange x) throws java.io.IOException {
        String path = x.getRequestURI().getPath();
        // update2.txt serves the current update list and any .zip the download bytes; every other
        // path except /page.html gets 403.
        byte[] body = path.endsWith("update2.txt") ? updateList.getBytes() : path.endsWith(".zip") ? download
                : path.equals("/page.html") ? "hello".getBytes() : null;
        if (body == null) {
            x.sendResponseHeaders(403, -1);
        } else if (x.getRequestMethod().equals("HEAD")) {
            // A HEAD reply carries the length in a header and is sent with length -1, meaning no
            // body.
            x.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            x.sendResponseHeaders(200, -1);
        } else {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
        }
        x.close();
    }

    static void write(String name, String text) throws Exception {
        File f = new File(home, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(home, name).toPath()), "ISO-8859-1");
    }

    /** Waits for the wizard shown at start, found through the close handler of its window. */
    static WizardFrame wizard() throws Exception {
        // Polls for up to 20 seconds; the wizard window is the showing one carrying a
        // WindowCloseHandler. Returns null if none appears.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                for (WindowListener l : w.getWindowListeners()) {
                    if (w.isShowing() && l instanceof WindowCloseHandler) {
                        return ((WindowCloseHandler) l).wizard;
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Waits for a shown dialog holding a component of the given class and returns it. */
    static <T> T awaitDialogWith(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    java.awt.Component c = find(((JDialog) w).getContentPane(), type);
                    if (c != null) {
                        return type.cast(c);
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static java.awt.Component find(java.awt.Container parent, Class<?> type) {
        for (java.awt.Component c : parent.getComponents()) {
            // Depth-first search; a matching component is returned without searching inside it.
            java.awt.Component found = type.isInstance(c) ? c : c instanceof java.awt.Container ? find((java.awt.Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls System.exit's caller and returns the exit code it asked for (-1: none). */
    static int exitCodeOf(Runnable r) {
        // Reset first, so -1 afterwards means no exit was asked for.
        exitCode = -1;
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only exit is intercepted.
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                exitCode = status;
                // Throwing stops System.exit, keeping the VM and the rest of the tests alive; the
                // catch below discards it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
        } finally {
            // Removed in finally so that a later exit or permission check is not affected.
            System.setSecurityManager(null);
        }
        return exitCode;
    }

    @Test
    public void a_commandLine() throws Exception {
        assertEquals(home.getCanonicalFile(), cfg.installDir.getCanonicalFile());
        assertEquals("Beta", selectedAtStart);
        // option file, then the resource= file, then the command line
        assertEquals(port, cfg.proxyPort);
        assertTrue(cfg.javaScript);
        assertEquals("http://opt/", cfg.startPage);
    }

    @Test
    public void b_settingsFilesRead() throws Exception {
        // Zip comes from lib/config.zip, while Alpha's file keeps its own text and not the zip's.
        assertEquals(Arrays.asList("Alpha", "Beta", "Surf Set", "Zip"), Arrays.asList(surfSetsAtStart));
        assertEquals("MM3-WebAssistant SurfSet 2\nisOnline=yes\n", read("config/surfSet/Alpha.surfSet"));
        assertNotNull(RuleSet.DEFAULT.getRules("mine"));
        assertNotNull(SessionParamFilter.INSTANCE.getRules("sess"));
        assertArrayEquals(new File[] {new File("/archive/one")}, cfg.cacheDirs);
    }

    @Test
    public void c_licence() throws Exception {
        // The company is read from the licence file, yet the edition stays basic.
        assertEquals("Acme", LicenseManager.licenseStore.getCompany());
        assertTrue(LicenseManager.basicEdition);
        assertFalse(LicenseManager.proEdition || LicenseManager.plusEdition);
        // an unsigned licence imported from the wizard is refused with the notice
        write("MM3-WebAssistantRegister.txt", "MM3-WebAssistant Register 5\nlicense=MM3-WebAssistant Professional (Enterprise)\nkey=AAAA\n");
        MainWizard wizard = (MainWizard) wizard();
        // RetryTask opens the file chooser on the event thread; the selection and approval also
        // run there.
        SwingUtilities.invokeLater(new RetryTask(wizard));
        JFileChooser chooser = awaitDialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(home, "MM3-WebAssistantRegister.txt"));
            chooser.approveSelection();
        });
        JOptionPane notice = awaitDialogWith(JOptionPane.class);
        assertEquals(JOptionPane.ERROR_MESSAGE, notice.getMessageType());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(notice).dispose());
        // After the error notice, the edition is still basic and the wizard is not installing.
        assertTrue(LicenseManager.basicEdition);
        assertFalse(wizard.installing);
        // the registration goes to a stand-in on loopback (upstream proxy setting) that refuses
        cfg.activeSurfSet.proxyHttp = true;
        cfg.activeSurfSet.proxyHttpHost = "127.0.0.1";
        cfg.activeSurfSet.httpPort = server.getAddress().getPort();
        assertNotEquals(200, LicenseManager.INSTANCE.refreshLicense());
        cfg.activeSurfSet.proxyHttp = false;
    }

    @Test
    public void d_startProxyAndMainWindow() throws Exception {
        WizardFrame wizard = wizard();
        // Closing the wizard starts the proxy and shows the main window.
        SwingUtilities.invokeAndWait(() -> wizard.confirmClose(false));
        assertTrue(MainFrame2.instance.isShowing());
        // the basic edition's reset puts the link marker back to its default style
        assertEquals("color:#1fb53b;cursor:crosshair;", cfg.activeSurfSet.colorStyle);
        // A request sent through the program's proxy port to /page.html must come back as "hello".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html")
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        try (InputStream in = c.getInputStream()) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }

    @Test
    public void e_updateCheck() throws Exception {
        SurfSet surfSet = cfg.activeSurfSet;
        surfSet.proxyHttp = true;
        surfSet.proxyHttpHost = "127.0.0.1";
        surfSet.httpPort = server.getAddress().getPort();
        // no update: the check is recorded
        updateList = "MM3-WebAssistant Update 1\ndate=2005.01.01\n";
        UpdateThread t = new UpdateThread(surfSet);
        t.start();
        t.interrupt();
        t.join(30000);
        assertTrue(read("config/MM3-WebAssistant.update").contains("count=1"));
        assertFalse(new File(home, "lib/MM3-WebAssistantUpdate.jar").exists());
        // an update: the update page opens and the download is written
        new File(home, "config/MM3-WebAssistant.update").delete();
        updateList = "MM3-WebAssistant Update 2\ndate=2030.01.01\n";
        t = new UpdateThread(surfSet);
        t.start();
        t.interrupt();
        t.join(30000);
        File jar = new File(home, "lib/MM3-WebAssistantUpdate.jar");
        // The download may be written after join returns, so the test polls until the file holds
        // all the bytes.
        for (int i = 0; i < 100 && jar.length() < download.length; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(download, Files.readAllBytes(jar.toPath()));
        surfSet.proxyHttp = false;
    }

    @Test
    public void f_quitSavesActiveSurfSetAndEnds() throws Exception {
        String active = cfg.activeSurfSet.name;
        // Quitting must ask to exit with 130, and the active surf set is saved to surfSet.dat.
        assertEquals(130, exitCodeOf(() -> MainFrame2.instance.shutdown()));
        assertTrue(read("config/surfSet/surfSet.dat").contains("name=" + active));
        // a second start in the same folder selects it
        cfg.surfSets.clear();
        Main.main(new String[] {"path=" + home});
        assertEquals(active, cfg.activeSurfSet.name);
        Window window = wizard().window;
        // Disposes the wizard opened by the second start.
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }
}
