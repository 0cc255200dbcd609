package unnamed;

import static org.junit.Assert.*;
import static unnamed.WizardTest.answer;
import static unnamed.WizardTest.await;
import static unnamed.WizardTest.edt;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The options, surf-set, filter list and authentication dialogs, opened as the program opens them
 * (Main in a fresh install folder, under Xvfb) and driven through their own buttons and fields.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogTest {
    static final Config cfg = Config.INSTANCE;
    static File home;
    static MainFrame2 main;

    @BeforeClass
    public static void start() throws Exception {
        // Main is started in a new install folder, so no options or surf sets from earlier runs
        // are read.
        home = WizardTest.startFresh("dialogs", "MM3-WebAssistant SurfSet 2\ncacheActive=.\n");
        WizardFrame w = WizardTest.wizard();
        // The first-run wizard is closed, so MainFrame2.instance is the frame the tests drive.
        SwingUtilities.invokeAndWait(() -> w.confirmClose(false));
        main = MainFrame2.instance;
    }

    /** Selects the node under the root reached by the given child indexes; returns it. */
    static ConfigNode select(BaseDialog d, int... at) {
        // The root comes first, then one node for each index.
        Object[] path = new Object[at.length + 1];
        path[0] = d.tree.getModel().getRoot();
        for (int i = 0; i < at.length; i++) {
            path[i + 1] = ((TreeNode) path[i]).getChildAt(at[i]);
        }
        try {
            // Checked exceptions are rethrown as AssertionError, so callers need no throws clause.
            edt(() -> d.tree.setSelectionPath(new TreePath(path)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ConfigNode node = (ConfigNode) path[at.length];
        // Selecting a node must put its panel into the detail view.
        assertSame(node.panel, d.detailScroll.getViewport().getView());
        return node;
    }

    /** Presses a button past the edition check that keeps it disabled here: calls what it guards. */
    static void press(java.awt.event.ActionListener l, javax.swing.AbstractButton b) throws Exception {
        edt(() -> l.actionPerformed(new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
    }

    static String read(File f) throws Exception {
        // ISO-8859-1 maps every byte to one character, so any file content reads without decoding
        // errors.
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test
    public void a_optionsDialog() throws Exception {
        File browser = new File(home, "browser.sh");
        // The script writes its first argument to "opened", so the test can see which address help
        // passed on.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + home + "/opened\n").getBytes());
        browser.setExecutable(true);
        cfg.browserProgram = browser.getPath();
        edt(() -> main.optionButton.doClick());
        MainFrame3 d = main.activeDialog;
        // every page shown
        TreeNode root = (TreeNode) d.tree.getModel().getRoot();
        // Every node is visited, so each page must be able to show.
        for (int i = 0; i < root.getChildCount(); i++) {
            select(d, i);
            for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
                select(d, i, j);
            }
        }
        // a change is reverted, then changes are kept by OK
        ProxyServerOptionPage proxy = (ProxyServerOptionPage) select(d, 0, 2);
        String port = proxy.portField.getText();
        edt(() -> proxy.portField.setText("9321"));
        assertTrue(d.nextButton.isEnabled());
        edt(() -> d.nextButton.doClick());
        // After Next the field holds its old value again.
        assertEquals(port, proxy.portField.getText());
        edt(() -> proxy.portField.setText("9321"));
        BrowserPage browserPage = (BrowserPage) select(d, 0, 5);
        edt(() -> browserPage.urlField.setText("http://start.example/"));
        edt(() -> browserPage.enabledBox.doClick());
        StartPanel update = (StartPanel) select(d, 3, 0);
        // the update options belong to the plus edition: the check holds here
        assertFalse(update.autoUpdateBox.isEnabled() || update.intervalRadios[1].isEnabled());
        // help opens the page's documentation through the browser setting
        edt(() -> d.helpButton.doClick());
        File opened = new File(home, "opened");
        // The browser runs as a separate process, so the test waits up to 10 s (100 x 100 ms) for
        // its file.
        for (int i = 0; i < 100 && !opened.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(read(opened).contains("option.html"));
        edt(() -> d.okButton.doClick());
        assertNull(main.activeDialog);
        // the option file read back gives the values
        Settings back = new Settings();
        // The values are read from the file, so this checks what OK wrote, not the values held in
        // memory.
        new OptionConfig().loadOptions(back);
        assertEquals(9321, back.proxyPort);
        assertEquals("http://start.example/", back.startPage);
        assertEquals(cfg.browserStart, back.browserStart);
        // the update page is node 19 and About node 21, as the update check and the Mac menu open them
        assertTrue(main.openDialog(19) instanceof StartPanel);
        assertTrue(main.openDialog(21) instanceof AdvancedPage);
        edt(() -> main.activeDialog.closeDialog());
    }

    @Test
    public void b_surfSetDialog() throws Exception {
        edt(() -> main.setButton.doClick());
        SurfSetDialog d = await(SurfSetDialog.class);
        File dir = new File(home, "config/surfSet");
        // this edition cannot add surf sets: the check stays, the tests call what it guards
        assertFalse(d.addButton.isEnabled());
        // add under a new name, a taken name gets a number, a blank rename changes nothing
        answer(0, "Trip");
        // The listener is called directly because the button stays disabled in this edition.
        press(d, d.addButton);
        assertEquals("Trip", d.current.name);
        assertTrue(new File(dir, "Trip.surfSet").isFile());
        answer(0, "Trip");
        press(d, d.addButton);
        assertEquals("Trip (1)", d.current.name);
        answer(0, " ");
        press(d, d.renameButton);
        assertEquals("Trip (1)", d.current.name);
        answer(0, "Tour");
        press(d, d.renameButton);
        assertEquals("Tour", d.current.name);
        // A rename moves the file, so the old name is gone from disk.
        assertFalse(new File(dir, "Trip (1).surfSet").exists());
        // a page changed and saved: offline, the upstream proxy and the user agent
        SurfaceModePanel mode = (SurfaceModePanel) select(d, 0, 0);
        edt(() -> mode.modeButtons[0].doClick());
        HttpPanel http = (HttpPanel) select(d, 4, 0);
        edt(() -> http.enabledBox.doClick());
        edt(() -> http.hostField.setText("upstream.example"));
        HttpProxyPanel agent = (HttpProxyPanel) select(d, 4, 1);
        // Clearing the box first makes the click always leave it checked, whatever state it
        // started in.
        edt(() -> agent.userAgentCheck.setSelected(false));
        edt(() -> agent.userAgentCheck.doClick());
        edt(() -> agent.userAgentField.setText("Agent/1"));
        edt(() -> d.okButton.doClick());
        SurfSet saved = new SurfSetStore().loadSurfSet("Tour.surfSet");
        assertFalse(saved.enabled);
        assertTrue(saved.proxyHttp);
        assertEquals("upstream.example", saved.proxyHttpHost);
        assertTrue(saved.userAgentChange);
        assertEquals("Agent/1", saved.userAgent.trim());
        // the cache archive page: a folder added, made the writable one, saved
        CacheArchivePanel archive = (CacheArchivePanel) select(d, 0, 1);
        // a short path: a long one asks first, and its two answers read alike while texts are empty
        File folder = new File(System.getProperty("java.io.tmpdir"), "arc" + System.nanoTime() % 100000);
        // The chooser blocks the event thread while it is open, so another thread waits for it and
        // approves the folder.
        new Thread(() -> {
            try {
                JFileChooser chooser = await(JFileChooser.class);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(folder);
                    chooser.approveSelection();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        edt(() -> archive.browseButton.doClick());
        // The added folder is the last row. Setting column 0 makes it the writable one.
        int row = archive.fileTableModel.getRowCount() - 1;
        edt(() -> archive.fileTable.setValueAt(Boolean.TRUE, row, 0));
        edt(() -> d.okButton.doClick());
        // The writable folder is stored first in dirs.
        File writable = new SurfSetStore().loadSurfSet("Tour.surfSet").dirs[0];
        assertEquals(folder.getCanonicalFile(), writable.getCanonicalFile());
        assertTrue(read(new File(dir, "cacheArchive.txt")).contains(folder.getCanonicalPath()));
        // delete: the file goes too
        answer(0, null);
        press(d, d.deleteButton);
        assertFalse(new File(dir, "Tour.surfSet").exists());
        // -1 means no set of that name is left.
        assertEquals(-1, cfg.surfSets.indexOfName("Tour"));
        // and the dialog goes on with a set that still stands, so OK writes no deleted one back
        assertTrue(cfg.surfSets.indexOfName(d.current.name) != -1);
    }

    @Test
    public void c_filterDialogs() throws Exception {
        // This picks up the surf-set dialog that b_surfSetDialog leaves open, so it depends on
        // running after that test; the name order set on the class ensures this.
        SurfSetDialog d = await(SurfSetDialog.class);
        for (int k = 0; k < 2; k++) {
            SettingsPanel panel = (SettingsPanel) select(d, 3, k);
            javax.swing.JButton open = k == 0 ? ((UrlFilterPanel) panel).addButton : ((SessionFilterPanel) panel).addButton;
            // Started with invokeLater because the filter dialog holds the event thread until it
            // closes; the test thread goes on and waits for it.
            SwingUtilities.invokeLater(() -> ((java.awt.event.ActionListener) panel).actionPerformed(
                    new java.awt.event.ActionEvent(open, java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
            FilterListDialog f = await(FilterListDialog.class);
            answer(0, "mine" + k);
            edt(() -> f.addButton.doClick());
            // with every rule deleted, the added rule is selected
            while (f.ruleModel.getRowCount() > 0) {
                edt(() -> f.ruleTable.setRowSelectionInterval(0, 0));
                edt(() -> f.deleteRuleButton.doClick());
            }
            edt(() -> f.addRuleButton.doClick());
            assertEquals(0, f.ruleTable.getSelectedRow());
            edt(() -> f.ruleTable.setValueAt("ads.example", 0, 1));
            edt(() -> f.saveButton.doClick());
            String folder = k == 0 ? "url" : "session";
            File file = new File(home, "config/filter/" + folder + "/mine" + k + ".filter");
            assertTrue(read(file).contains("ads.example"));
            // Round 0 tests URL filters, held in RuleSet.DEFAULT. Round 1 tests session filters,
            // held in SessionParamFilter.INSTANCE.
            RuleSet rules = k == 0 ? RuleSet.DEFAULT : SessionParamFilter.INSTANCE;
            assertNotNull(rules.getRules("mine" + k));
            answer(0, null);
            edt(() -> f.deleteButton.doClick());
            assertFalse(file.exists());
            assertNull(rules.getRules("mine" + k));
            // Disposed so that the next round's await finds a new FilterListDialog.
            f.dispose();
        }
    }

    @Test
    public void d_authDialog() throws Exception {
        String[] given = new String[2];
        for (int k = 0; k < 2; k++) {
            // A final copy of k for the lambdas.
            int n = k;
            // "none" marks a missing answer, since Cancel yields null.
            given[n] = "none";
            // getCredentials returns only once the dialog is answered, so it runs later on the
            // event thread.
            SwingUtilities.invokeLater(() -> given[n] = new AuthDialog(main, "http://site/", "Basic realm=\"r\"", null).getCredentials());
            AuthDialog a = await(AuthDialog.class);
            edt(() -> {
                a.userField.setText("u");
                a.passwordField.setText("p");
                (n == 0 ? a.okButton : a.cancelButton).doClick();
            });
            for (int i = 0; i < 100 && "none".equals(given[n]); i++) {
                Thread.sleep(100);
            }
        }
        // OK gives Basic with the Base64 of "u:p", which is "dTpw". Cancel gives null.
        assertEquals(Arrays.asList("Basic dTpw", null), Arrays.asList(given));
    }
}
