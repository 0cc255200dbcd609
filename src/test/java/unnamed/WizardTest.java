package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The setup wizard as Main opens it in a fresh install folder without a licence (under Xvfb),
 * walked page by page through its own buttons and fields.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WizardTest {
    static final Config cfg = Config.INSTANCE;
    static File home;
    static HttpServer refuser;
    /**
     * Set in checkExit on the event thread and read here.
     */
    static volatile int exitCode;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh folder with no surf set file.
        home = startFresh("wizard", null);
        // the registration goes out through the upstream proxy: a stand-in on loopback that refuses
        refuser = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets 403, so the registration check never sees 200.
        refuser.createContext("/", x -> { x.sendResponseHeaders(403, -1); x.close(); });
        refuser.start();
    }

    /** Starts the program by Main in a new install folder; the wizard is open afterwards. */
    static File startFresh(String name, String surfSet) throws Exception {
        File dir = Files.createTempDirectory(name).toFile();
        if (surfSet != null) {
            new File(dir, "config/surfSet").mkdirs();
            Files.write(new File(dir, "config/surfSet/Surf Set.surfSet").toPath(), surfSet.getBytes());
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Main.main(new String[] {"path=" + dir, "portPlain=" + port});
        return dir;
    }

    /**
     * Does not wait, unlike StartTest.wizard: null when no wizard is showing.
     */
    static MainWizard wizard() {
        for (Window w : Window.getWindows()) {
            for (WindowListener l : w.getWindowListeners()) {
                if (w.isShowing() && l instanceof WindowCloseHandler) {
                    return (MainWizard) ((WindowCloseHandler) l).wizard;
                }
            }
        }
        return null;
    }

    /** Waits for a shown window of the given class, or a dialog holding such a component. */
    static <T> T await(Class<T> type) throws Exception {
        // Up to 300 × 100 ms = 30 s, then an AssertionError instead of null.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                // A showing window of the class matches itself; otherwise a showing dialog's
                // content is searched.
                Component c = !w.isShowing() ? null : type.isInstance(w) ? w
                        : w instanceof JDialog ? find(((JDialog) w).getContentPane(), type) : null;
                if (c != null) {
                    return type.cast(c);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Component find(Container parent, Class<?> type) {
        for (Component c : parent.getComponents()) {
            Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the next question box: types text into its field (if given), picks option i. */
    static void answer(int i, String text) {
        // The click that opens the box blocks in edt() until the box closes, so the answer must
        // come from another thread that is started before the click.
        new Thread(() -> {
            try {
                JOptionPane p = await(JOptionPane.class);
                SwingUtilities.invokeAndWait(() -> {
                    if (text != null) {
                        ((JTextField) find(p, JTextField.class)).setText(text);
                    }
                    // With custom options the i-th option object is the value; with the standard
                    // buttons it is the Integer i, as in OK_OPTION.
                    p.setValue(p.getOptions() != null ? p.getOptions()[i] : Integer.valueOf(i));
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /** Runs a step on the event thread (question boxes it opens are answered by answer()). */
    static void edt(Runnable r) throws Exception {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            // Unwrapped so the caller sees the step's own exception as the cause.
            throw new Exception(e.getCause());
        }
    }

    static void awaitPage(WizardFrame w, int page) throws Exception {
        // The page changes after background work, so the index is polled for up to 30 s.
        for (int i = 0; i < 300 && w.currentIndex != page; i++) {
            Thread.sleep(100);
        }
        assertEquals(page, w.currentIndex);
    }

    @Test
    public void a_walkToClose() throws Exception {
        MainWizard w = wizard();
        assertEquals(0, w.currentIndex);
        edt(() -> w.nextButton.doClick());
        // the agreement: Next only after a choice
        ProxyChoicePage agreement = (ProxyChoicePage) w.currentPage;
        // Next stays disabled until one of the radios is chosen.
        assertFalse(w.nextButton.isEnabled());
        edt(() -> agreement.firstRadio.doClick());
        edt(() -> w.nextButton.doClick());
        // continue without a licence: straight to the proxy how-to, and back
        LicenseOptionsPage choices = (LicenseOptionsPage) w.currentPage;
        edt(() -> choices.radios[2].doClick());
        edt(() -> w.nextButton.doClick());
        assertEquals(10, w.currentIndex);
        edt(() -> w.backButton.doClick());
        assertEquals(2, w.currentIndex);
        // register: name and e-mail, then the check, which the server refuses
        edt(() -> choices.radios[0].doClick());
        edt(() -> w.nextButton.doClick());
        EvaluationPage form = (EvaluationPage) w.currentPage;
        edt(() -> form.fields[2].setText("Doe"));
        // An incomplete address keeps Next disabled.
        edt(() -> form.fields[3].setText("doe@"));
        assertFalse(w.nextButton.isEnabled());
        edt(() -> form.fields[3].setText("doe@example.org"));
        SurfSet s = cfg.activeSurfSet;
        // The registration goes through the upstream proxy, here the refusing server.
        s.proxyHttp = true;
        s.proxyHttpHost = "127.0.0.1";
        s.httpPort = refuser.getAddress().getPort();
        edt(() -> w.nextButton.doClick());
        // The check ends on page 6 some time after the click.
        awaitPage(w, 6);
        assertNotEquals(Integer.valueOf(200), w.result);
        assertEquals("doe@example.org", LicenseManager.licenseStore.getEmail());
        assertFalse(LicenseManager.hasFlag(4) || LicenseManager.proEdition);
        // the upstream proxy page saves host and port into the active surf set; its box shows
        // the surf set's setting, off here, and is ticked
        s.proxyHttp = false;
        edt(() -> ((RegisterPage) w.currentPage).secondaryRadio.doClick());
        edt(() -> w.nextButton.doClick());
        ManualProxyPage proxy = (ManualProxyPage) w.currentPage;
        assertFalse(proxy.enableBox.isSelected());
        edt(() -> proxy.enableBox.doClick());
        edt(() -> proxy.hostField.setText("localhost"));
        edt(() -> proxy.portField.setText(Integer.toString(s.httpPort)));
        edt(() -> w.nextButton.doClick());
        assertEquals("localhost", s.proxyHttpHost);
        // Loaded back from the file to show the values were written, not only set in memory.
        SurfSet saved = new SurfSetStore().loadSurfSet(s.name + ".surfSet");
        assertTrue(saved.proxyHttp);
        assertEquals("localhost", saved.proxyHttpHost);
        assertEquals(s.httpPort, saved.httpPort);
        awaitPage(w, 6);
        // on to the how-to (its link selects the hidden choice), the test page and the close
        edt(() -> ((RegisterPage) w.currentPage).tertiaryRadio.setSelected(true));
        edt(() -> w.nextButton.doClick());
        assertEquals(10, w.currentIndex);
        // no question here: going back from this page earlier counted as confirmed
        edt(() -> w.nextButton.doClick());
        assertEquals(11, w.currentIndex);
        // the test page's two answers read alike while the text table is empty: it stays
        answer(1, null);
        edt(() -> w.nextButton.doClick());
        assertEquals(11, w.currentIndex);
        // back to the licence choices; with the registration data saved, going on closes
        for (int page : new int[] {10, 8, 3, 2}) {
            edt(() -> w.backButton.doClick());
            assertEquals(page, w.currentIndex);
        }
        edt(() -> choices.radios[2].doClick());
        edt(() -> w.nextButton.doClick());
        assertFalse(w.window.isShowing());
        // closing finishes the start: the main window
        assertTrue(MainFrame2.instance.isShowing());
    }

    /**
     * "ab_" sorts after "a_walkToClose" ('_' comes before 'b') and before "b_declineEnds", so the
     * proxy started by closing the wizard is running.
     */
    @Test
    public void ab_freshInstallCachesUnderItsCacheFolder() throws Exception {
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", x -> { x.sendResponseHeaders(200, 5); x.getResponseBody().write("fresh".getBytes()); x.close(); });
        origin.start();
        cfg.activeSurfSet.proxyHttp = false;
        // A raw HTTP/1.0 request with an absolute URL; readAllBytes returns once the proxy closes
        // the connection.
        try (Socket s = new Socket("127.0.0.1", ProxyListener.serverSocket.getLocalPort())) {
            s.getOutputStream().write(("GET http://127.0.0.1:" + origin.getAddress().getPort() + "/f.txt HTTP/1.0\r\n\r\n").getBytes());
            assertTrue(new String(s.getInputStream().readAllBytes()).endsWith("fresh"));
        } finally {
            origin.stop(0);
        }
        assertTrue(new File(home, "cache/0/127.0.1_" + origin.getAddress().getPort() + "/f.txt").isFile());
    }

    @Test
    public void b_declineEnds() throws Exception {
        // A new wizard, since the one from the start was closed in a_walkToClose.
        edt(() -> new MainWizard((Launcher) null, null));
        MainWizard w = wizard();
        // If it opens on the licence choices, Back returns to the agreement page that the cast
        // below needs.
        if (w.currentIndex == 2) {
            edt(() -> w.backButton.doClick());
        }
        edt(() -> ((ProxyChoicePage) w.currentPage).secondRadio.doClick());
        // Queued before the click, which blocks until the question is answered.
        answer(JOptionPane.OK_OPTION, null);
        exitCode = -1;
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                exitCode = status;
                throw new SecurityException();
            }
        });
        try {
            edt(() -> w.nextButton.doClick());
        } catch (Exception e) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(130, exitCode);
    }
}
