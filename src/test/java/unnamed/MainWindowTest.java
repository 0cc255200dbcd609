/*
 * Opens the main window the way Launcher.showMainWindow does and drives one area per test: the
 * online toggle, the interval combos, the dialogs, the filters and log panes, traffic, the
 * protocol window, help, the Mac menu and the tray menu. Swing work runs on the event thread
 * through edt, which also serves as a barrier for events that are already queued. Config.INSTANCE
 * and the surf sets alpha and beta are shared by all tests, so tearDown disposes every window and
 * makes alpha active again. open(true) raises the edition flags directly instead of loading a
 * licence.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as Launcher.showMainWindow builds it, one test a job. Editions above basic are
 * set the way a checked licence sets them (the tests start behind the check).
 */
public class MainWindowTest {
    static final Config cfg = Config.INSTANCE;
    static File home;
    static SurfSet alpha, beta;
    /**
     * The window of the current test, set by open.
     */
    MainFrame2 f;

    @BeforeClass
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("mainwindow").toFile();
        cfg.installDir = home;
        UiResources.bundle = cfg;
        // addSurfSet with null creates a new set under the given name and returns it.
        alpha = cfg.surfSets.addSurfSet(null, "Alpha");
        beta = cfg.surfSets.addSurfSet(null, "Beta");
        cfg.surfSets.setSelectedItem(alpha);
        cfg.activeSurfSet = alpha;
    }

    /** Builds the window through Launcher.showMainWindow, in the basic edition or in plus/pro. */
    MainFrame2 open(boolean pro) throws Exception {
        // With no licence present, loading must leave the basic edition in force; the assertion on
        // the next line checks this.
        LicenseManager.INSTANCE.loadLicense();
        assertTrue("no licence: basic edition", LicenseManager.basicEdition && !LicenseManager.proEdition);
        if (pro) {
            // as applyLicense sets them for a checked licence of level 3
            LicenseManager.basicEdition = LicenseManager.standardEdition = false;
            LicenseManager.advancedEdition = LicenseManager.plusEdition = LicenseManager.proEdition = true;
        }
        // The protocol and statistic displays are turned on only for the pro window.
        cfg.displayProtocol = cfg.displayStatistic = pro;
        Launcher launcher = new Launcher();
        launcher.cfg = cfg;
        Method show = Launcher.class.getDeclaredMethod("showMainWindow");
        show.setAccessible(true);
        // The instance is cleared first, so the instance read afterwards is the window built now
        // and not one left over from an earlier test.
        edt(() -> { MainFrame2.instance = null; show.invoke(launcher); return null; });
        return f = MainFrame2.instance;
    }

    /**
     * Unlike Runnable, Job may throw checked exceptions, so reflection calls and similar can run
     * inside edt.
     */
    interface Job { Object run() throws Exception; }

    /**
     * invokeAndWait blocks until the job has run. An exception caught on the event thread is kept
     * in the one-element array and rethrown on the test thread. edt(() -> null) therefore also
     * waits for everything queued before it.
     */
    static void edt(Job job) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> { try { job.run(); } catch (Exception e) { failure[0] = e; } });
        if (failure[0] != null) throw failure[0];
    }

    /**
     * Returns the first showing window of the given type, or null when none is showing.
     */
    static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    @After
    public void tearDown() throws Exception {
        // Disposing every window on the event thread keeps dialogs from one test from being found
        // by showing in the next.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
        MainFrame2.instance = null;
        cfg.surfSets.setSelectedItem(alpha);
        cfg.activeSurfSet = alpha;
    }

    @Test
    public void basicWindowAndOnlineToggle() throws Exception {
        open(false);
        assertTrue(f.isShowing());
        // The toggle's grandparent is the content area.
        assertSame(f.contentArea, f.surfModeToggle.getParent().getParent());
        assertTrue(f.setButton.isShowing() && f.optionButton.isShowing());
        assertFalse(f.firstSurfCombo.isShowing() || f.surfSetCombo.isShowing() || f.firstLog.isShowing());
        boolean online = alpha.enabled;
        // One click flips alpha's online flag, and the toggle's selection follows the new value.
        edt(() -> { f.surfModeToggle.doClick(); return null; });
        assertEquals(!online, alpha.enabled);
        assertEquals(alpha.enabled, f.surfModeToggle.isSelected());
    }

    @Test
    public void intervalCombosWriteTheSurfSet() throws Exception {
        open(true);
        edt(() -> { f.firstSurfCombo.setSelectedIndex(3); f.secondSurfCombo.setSelectedIndex(9); return null; });
        // Index 3 gives 300000 ms, which is 5 minutes, and index 9 gives 24 * 3600000 ms, which is
        // one day.
        assertEquals(300000L, alpha.htmlReloadTime);
        assertEquals(24 * 3600000L, alpha.gifReloadTime);
    }

    @Test
    public void surfSetAndOptionDialogsAndSurfSetCombo() throws Exception {
        open(true);
        edt(() -> { f.setButton.doClick(); return null; });
        assertNotNull(showing(SurfSetDialog.class));
        // The set action is disabled once the surf-set dialog shows.
        assertFalse(f.setAction.isEnabled());
        edt(() -> { f.optionButton.doClick(); return null; });
        MainFrame3 options = showing(MainFrame3.class);
        assertSame(options, f.activeDialog);
        TreeNode first = ((TreeNode)options.tree.getModel().getRoot()).getChildAt(0);
        // The options dialog opens with the root's first child selected.
        assertSame(first, options.tree.getSelectionPath().getLastPathComponent());
        edt(() -> { f.surfSetCombo.setSelectedItem(beta); return null; });
        assertSame(beta, cfg.activeSurfSet);
        // Picking beta in the combo makes it the active set both in the config and in the window.
        assertSame(beta, f.activeSettings);
    }

    @Test
    public void mirrorFiltersLogPanesTrafficAndProtocolWindow() throws Exception {
        open(true);
        edt(() -> { f.mirrorButton.doClick(); return null; });
        assertNotNull(showing(MainFrame4.class));
        boolean urls = alpha.filtersEnabled, sessions = alpha.sessionsEnabled;
        edt(() -> { f.urlFilterToggle.doClick(); f.sessionFilterToggle.doClick(); return null; });
        assertEquals(!urls, alpha.filtersEnabled);
        assertEquals(!sessions, alpha.sessionsEnabled);
        // the proxy threads append off the event thread; each pane scrolls to its own end
        f.appendToFirstLog("one\n");
        // The append is queued from this thread, so an empty job on the event thread waits for it.
        // The caret then sits at the end of the text: "one\n" has 4 characters, "two two\n" 8 and
        // "three three three\n" 18.
        edt(() -> null);
        assertEquals(4, f.firstLog.getCaretPosition());
        f.appendToSecondLog("two two\n");
        edt(() -> null);
        assertEquals(8, f.secondLog.getCaretPosition());
        f.appendToThirdLog("three three three\n");
        edt(() -> null);
        assertEquals(18, f.thirdLog.getCaretPosition());
        boolean first = cfg.protocolBrowser;
        edt(() -> { f.firstPaneToggle.doClick(); return null; });
        assertEquals(!first, cfg.protocolBrowser);
        // The first log pane is shown exactly when protocolBrowser is on.
        assertEquals(cfg.protocolBrowser, f.firstLog.isShowing());
        Reporter.lineCount = 5;
        edt(() -> { f.clearButton.doClick(); return null; });
        assertEquals("", f.firstLog.getText() + f.secondLog.getText() + f.thirdLog.getText());
        // Clearing empties all three panes and resets the line count from 5 to 0.
        assertEquals(0, Reporter.lineCount);
        // traffic: connections and bytes, reset by the frett button
        Reporter.connections += 2;
        Reporter.bytes = 200 * 1024;
        assertTrue(f.reportPanel instanceof TrafficPanel && f.reportPanel.isShowing());
        edt(() -> { f.frettButton.doClick(); return null; });
        assertEquals(0, Formatter.INSTANCE.countConnections());
        // The frett button sets both the connection count and the byte count back to 0.
        assertEquals(0, Reporter.bytes);
        cfg.clientServerFrame = true;
        edt(() -> { f.updateProtocolWindow(); return null; });
        Window protocol = f.protocolFrame;
        assertTrue(protocol.isShowing());
        // A closing event, as from the window's close box, must clear the flag, drop the field and
        // dispose the window.
        edt(() -> { protocol.dispatchEvent(new WindowEvent(protocol, WindowEvent.WINDOW_CLOSING)); return null; });
        assertFalse(cfg.clientServerFrame);
        assertNull(f.protocolFrame);
        assertFalse(protocol.isDisplayable());
    }

    @Test
    public void contextHelpAndDocumentationPage() throws Exception {
        File out = new File(home, "opened.txt");
        File browser = new File(home, "browser.sh");
        // The browser is a shell script that appends its first argument to opened.txt, so each URL
        // the window opens can be read back.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + out + "\n").getBytes());
        browser.setExecutable(true);
        cfg.browserProgram = browser.getPath();
        open(true);
        // Waits up to 40 times 50 ms, about 2 s, for the window to take focus before hover and F1
        // are simulated.
        for (int i = 0; i < 40 && f.getFocusOwner() == null; i++) Thread.sleep(50);
        // Hovering over a component sets the title and the help anchor, here ": Alpha" and
        // "#surfSet".
        edt(() -> { f.mouseEntered(new MouseEvent(f.surfSetCombo, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)); return null; });
        assertEquals(": Alpha", f.titleLabel.getText());
        assertEquals("#surfSet", f.helpAnchor);
        JComponent pane = (JComponent)f.getContentPane();
        // The F1 binding is looked up in the window-wide input map, and its action is then invoked
        // directly.
        Object key = pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        edt(() -> { pane.getActionMap().get(key).actionPerformed(new ActionEvent(pane, 0, null)); return null; });
        edt(() -> { f.mouseEntered(new MouseEvent(f.optionButton, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)); return null; });
        HyperlinkEvent click = new HyperlinkEvent(f.helpLink, HyperlinkEvent.EventType.ACTIVATED, (URL)null, "jump");
        // Activating the help link after hovering over the option button opens the page at the
        // #option anchor.
        edt(() -> { for (HyperlinkListener l : f.helpLink.getHyperlinkListeners()) l.hyperlinkUpdate(click); return null; });
        String f1 = cfg.docUrl("main.html#surfSet") + "\n", link = cfg.docUrl("main.html#option") + "\n";
        // The script runs as its own process, so this polls up to 100 times 50 ms, about 5 s,
        // until the file is long enough to hold both lines.
        for (int i = 0; i < 100 && !(out.isFile() && out.length() >= f1.length() + link.length()); i++) Thread.sleep(50);
        String opened = new String(Files.readAllBytes(out.toPath()));
        assertTrue(opened, opened.contains(f1) && opened.contains(link));
    }

    @Test
    public void macMenuAboutPreferencesAndQuit() throws Exception {
        open(true);
        // as initComponents does on a Mac (this desktop has no application menu to register with)
        MacAppHandler mac = MacAppHandler.getInstance();
        edt(() -> { mac.installMenuItems(f); mac.handleAbout(null); return null; });
        MainFrame3 options = showing(MainFrame3.class);
        // About opens the options dialog with node 21 selected; Preferences then selects node 0.
        assertSame(options.findNodeById(21), options.tree.getSelectionPath().getLastPathComponent());
        edt(() -> { mac.handlePreferences(null); return null; });
        assertSame(options.findNodeById(0), options.tree.getSelectionPath().getLastPathComponent());
        // Quit must end with exit code 130 and dispose the main window. It still does so after
        // removeMenuItems.
        assertEquals(130, StartTest.exitCodeOf(() -> mac.handleQuitRequestWith(null, null)));
        assertFalse(f.isDisplayable());
        mac.removeMenuItems();
        assertEquals(130, StartTest.exitCodeOf(() -> mac.handleQuitRequestWith(null, null)));
    }

    @Test
    public void trayMenuCallsTheWindowsActions() throws Exception {
        open(true);
        // as initComponents does on Windows
        TrayIconManager tray = f.trayManager = new TrayIconManager(f);
        edt(() -> { tray.createTrayIcon(); return null; });
        try {
            assertNotNull(tray.trayIcon);
            // The tray checkbox shows the opposite of alpha's online flag.
            assertEquals(!alpha.enabled, ((java.awt.CheckboxMenuItem)tray.surfModeItem.item).getState());
            fire(tray.firstMenuItems[4]);
            // The event queue is drained twice, so events posted while the item was handled have
            // run before the check.
            edt(() -> null);
            edt(() -> null);
            // The fifth interval item sets the HTML reload time to 600000 ms, which is 10 minutes.
            assertEquals(600000L, alpha.htmlReloadTime);
            fire(tray.preferencesItem);
            assertNotNull(f.activeDialog);
            // The preferences item stays disabled while the dialog it opened is active.
            assertFalse(tray.preferencesItem.item.isEnabled());
            fire(tray.serverItems[1]);
            edt(() -> null);
            edt(() -> null);
            assertSame(beta, cfg.activeSurfSet);
        } finally {
            // Disposing in finally keeps the tray icon from outliving the test, even when an
            // assertion fails.
            tray.dispose();
        }
    }

    /**
     * Calls every action listener of the item's AWT menu item on the event thread, as a click in
     * the tray menu would.
     */
    static void fire(com.jeans.trayicon.TrayIconPopupSimpleItem item) throws Exception {
        edt(() -> {
            for (ActionListener l : item.item.getActionListeners()) l.actionPerformed(new ActionEvent(item.item, 0, null));
            return null;
        });
    }
}
