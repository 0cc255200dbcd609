/*
 * Base of the wizard. It owns a frame or modal dialog, the header, the navigation buttons and a
 * page array filled on demand, and it swaps page components into the content pane's center.
 * Listeners call back into onNext, onBack and confirmClose, while subclasses supply createPage,
 * the routing and onClose. updateTexts, updateNavButtons and the listeners all read currentPage,
 * so buildUi shows its start page before making the window visible. loadDocumentation resolves a
 * documentation chapter to a local file URL or a web URL.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A wizard shown in a Frame or Dialog.
 */
public abstract class WizardFrame {
    public static final Config config = Config.INSTANCE;

    public Window window;

    /**
     * Shared slot for a value handed from one page to another, such as the license check outcome
     * that the registration page reads.
     */
    public Object result = null;
    /** containing WizardPages */
    public WizardPage[] pages;

    public int currentIndex;
    public WizardPage currentPage;

    public MessageBar header;
    public JScrollPane pageScroll;
    public JButton closeButton;
    public JButton languageButton;
    public JButton backButton;
    public JButton nextButton;


    public WizardFrame(JDialog parent, String title) {
        super();

        // A parent dialog yields a modal ValidatingDialog; otherwise the wizard gets a frame that
        // ignores its close button, so WindowCloseHandler decides what happens.
        if (parent != null) {
            window = new ValidatingDialog(this, parent, title);
        } else {
            window = new MainFrame(this, title);
            ((JFrame) window).setIconImage(Resources.appIcon);

            // Verhindert automatisches Beenden,
            ((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            // solange wir einen eigenen WindowListener zum Schließen verwenden.
        }
    }


    public final void openUrlLater(String url) {
        // The task is put on the event queue, so the URL opens only after the current event has
        // finished.
        SwingUtilities.invokeLater(new OpenLinkTask(this, url));
    }

    /**
     * Builds the basic GUI including the navigation bar.
     */
    public final void buildUi(int start, boolean standalone) {
        // Generic Actions
        window.addWindowListener(new WindowCloseHandler(this));

        // Button Actions
        CloseButtonListener closeListener = new CloseButtonListener(this);

        closeButton = new JButton("");
        closeButton.addActionListener(closeListener);
        languageButton = new JButton("");
        languageButton.addActionListener(new LanguageToggleListener(this));
        backButton = new JButton("");
        backButton.addActionListener(new BackButtonListener(this));
        nextButton = new JButton("");
        nextButton.addActionListener(new NextButtonListener(this));

        header = new MessageBar();
        header.addMouseListener(new HelpClickListener(this));
        pageScroll = new JScrollPane();
        pageScroll.setBorder(BorderFactory.createEmptyBorder());

        HelpButtonListener helpListener = new HelpButtonListener(this);

        JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
        // Escape reuses the Close listener, also in dialog mode where the button is hidden; there
        // it closes the dialog without asking.
        rootPane.registerKeyboardAction(closeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        rootPane.registerKeyboardAction(helpListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Shift+Meta+Minus
        rootPane.registerKeyboardAction(helpListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
                        InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Build Bottom Bar
        FormLayout mainPanelLayout =
                new FormLayout(
                        "10dlu, min, max(p;10dlu):grow, "
                                + "p, max(p;10dlu):grow, min, 10dlu, min, 10dlu",
                        "2px, 3dlu, p, 2dlu");

        /* use these column groups so that Close, Back and Next have identical widths */
        mainPanelLayout.setColumnGroups(new int[][] {{2, 6, 8}});

        // Column 4 lies between two growing gaps, so the language button stays centered.
        ResizeGripPanel mainPanel = new ResizeGripPanel(mainPanelLayout);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(new JSeparator(), cc.xyw(1, 1, 9));

        /* only add close and language selection in the standalone wizard
		   but not in the dialog version */
        if (standalone) {
            mainPanel.add(closeButton, cc.xy(2, 3));
            mainPanel.add(languageButton, cc.xy(4, 3));
        }
        mainPanel.add(backButton, cc.xy(6, 3));
        mainPanel.add(nextButton, cc.xy(8, 3));

        // Layout
        Container contentPane = rootPane.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add("North", header);
        contentPane.add("South", mainPanel);

        if (contentPane instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) contentPane).setBorder(
                    BorderFactory.createEmptyBorder());
        }

        // Validate and show
        showPage(start);
        // Needs a current page, which the preceding showPage(start) provides, because updateTexts
        // dereferences currentPage.
        updateTexts();
        mainPanel.repaint();
        window.pack();

        // Center on screen
        Dimension dim = window.getSize();
        Dimension screen = window.getToolkit().getScreenSize();
        // Halving by a shift centers the window; e.g. a 600-wide window on a 1920-wide screen gets
        // x = 960 - 300 = 660.
        window.setLocation(
                (screen.width >> 1) - (dim.width >> 1),
                (screen.height >> 1) - (dim.height >> 1));

        window.setVisible(true);

        // License Manager - Message
        LicenseManager.INSTANCE.showLicenseNotice(window);
    }

    /**
     * Shows the specified page, creating it first if necessary.
     */
    public final void showPage(int index) {
        // Get
        WizardPage pg = pages[index];
        // Pages are built once and then reused, so a revisited page keeps its state and its
        // constructor arguments.
        if (pg == null) {
            pg = createPage(index);
        }

        // A null from createPage leaves the current page and index untouched.
        if (pg != null) {
            JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
            Container content = rootPane.getContentPane();

            // Clear Previous
            if (currentPage != null) {
                // The component removed must be the one added earlier: the shared scroll pane for
                // scrolling pages, otherwise the page itself.
                content.remove(currentPage.usesScrollPane() ? pageScroll : currentPage);
                content.invalidate();
                window.invalidate();
            }
            content.validate();
            content.repaint();
            window.validate();
            window.repaint();

            // Show Next
            currentIndex = index;
            currentPage = pg;
            pages[currentIndex] = currentPage;

            currentPage.invalidate();
            updateTexts();
            updateNavButtons();

            // Enter goes to Next when it is enabled, else to Back, else to no button.
            rootPane.setDefaultButton(
                    currentPage.isNextEnabled()
                            ? nextButton : (currentPage.isBackEnabled() ? backButton : null));

            // Update Content
            if (currentPage.usesScrollPane()) {
                pageScroll.setViewportView(currentPage);
                content.add("Center", pageScroll);
            } else {
                content.add("Center", currentPage);
            }

            // Perform update
            content.validate();
            currentPage.validate();
            content.repaint();
            currentPage.repaint();
            ((Validatable) window).validateLayout();
            window.repaint();

            // Resize if needed
            Dimension cur = window.getSize();
            int width = cur.width;
            int height = cur.height;
            // The window only grows: pack computes the preferred size, and each dimension takes
            // that size plus 2 only if it is larger. For example, 600x400 packing to 650x380
            // becomes 652x400.
            window.pack();
            cur = window.getSize();

            if (cur.width > width) {
                width = cur.width + 2;
            }
            if (cur.height > height) {
                height = cur.height + 2;
            }

            window.setSize(width, height);
            window.invalidate();

            // Layout again
            ((Validatable) window).validateLayout();
            window.repaint();

            // Focus
            currentPage.focusContent();
        }
    }

    /**
     * Updates the texts of several UI components like buttons and the header bar.
     */
    public void updateTexts() {
        // Not final, because MainWizard extends it with the window title. It requires a current
        // page, whose next-button key and language flag are read; setupLabels runs last and lets
        // the page set its own texts and header message.
        closeButton.setText(UiResources.getString(202));
        languageButton.setText(UiResources.getString(
                config.isGerman() ? 312 : 313));
        backButton.setText(UiResources.getString(199));
        nextButton.setText(
                UiResources.getString(currentPage.getNextTextKey()));

        setEnabledSafely(languageButton, currentPage.isLanguageEnabled());

        currentPage.setupLabels();
    }

    /**
     * Updates the header bar's text.
     */
    public final void showMessageKey(int key) {
        // Uses message type -1; callers that need another type, such as RegisterPage with -2, call
        // showMessage directly.
        showMessage(-1, key);
    }

    public final void setTitle2(String title) {
        // The constructor creates either a JFrame or a JDialog, so one of the two casts applies.
        if (window instanceof JFrame) {
            ((JFrame) window).setTitle(title);
        } else {
            ((JDialog) window).setTitle(title);
        }
    }

    /**
     * Gibt als Web-URL entweder eine URL zur lokalen Doku-Datei oder auf die
     * Website zurück.
     */
    public static String loadDocumentation(String chapter) {
        // Edition
        String edition = LicenseManager.edition;
        // A missing or blank edition counts as professional.
        if (edition == null || (edition = edition.trim()).length() == 0) {
            edition = "professional";
        }

        // Language
        String language = config.getLanguageCode();

        // Lokale Doku?
        File docDir = new File(config.installDir,
                new StringBuffer(30).append("documentation/").append(edition).append('/').toString());
        StringBuffer relPath = new StringBuffer(50);
        relPath.append(language).append('/').append(chapter).append(".html");
        // Taken before relPath is changed: replace(0, 2, ...) then swaps the first two characters,
        // which assumes a two-letter code, turning "de" into "en" and any other code into "de".
        String localPath = relPath.toString();
        File docFile = new File(docDir, localPath);

        // Fallback order, e.g. for language en and edition private: documentation/private/en,
        // private/de, professional/en, professional/de, then the web URL.
        if (!docFile.isFile()) {
            // andere Sprache?
            String otherPath = relPath.replace(0, 2, "de".equals(language) ? "en" : "de").toString();
            docFile = new File(docDir, otherPath);

            if (!docFile.isFile()) {
                // andere Edition?
                String otherEdition =
                        "professional".equals(edition) ? "private" : "professional";
                File newFileDir = new File(config.installDir,
                        new StringBuffer(30).append("documentation/").
                                append(otherEdition).append('/').toString());

                docFile = new File(newFileDir, localPath);
                if (!docFile.isFile()) {
                    // nochmal die andere Sprache?
                    docFile = new File(newFileDir, otherPath);
                }
            }
        }

        if (docFile.isFile()) {
            // A file that is found is returned as a file URL via Browser.toFileUrl; otherwise
            // config.docUrl builds the web address from the chapter name plus ".html".
            return Browser.toFileUrl(docFile.toString());
        } else {
            // Web-URL für die Dokumentation
            return config.docUrl(
                    new StringBuffer().append(chapter).append(".html").toString());
        }
    }

    /**
     * Shows a message in the header bar.
     *
     * @param mt   message type
     * @param stId string id, or a negative value for no text
     */
    public final void showMessage(int mt, int stId) {
        // A negative id passes null, which clears the header text.
        header.setMessage(mt, stId >= 0 ? UiResources.getString(stId) : null);
    }

    // Creates the page for the given index
    public abstract WizardPage createPage(int page);

    public abstract void onNext(int nav);

    public abstract void onBack();

    /**
     * Enables or disables a component, moving the focus away first when a
     * focused component gets disabled.
     *
     * @param comp     the component about which something is changed
     * @param newValue whether the component shall be enabled or disabled
     */
    public final void setEnabledSafely(JComponent comp, boolean newValue) {
        boolean oldValue = comp.isEnabled();
        boolean focus = comp.hasFocus();

        // Remove
        if (oldValue && !newValue && focus) {
            // Focus is moved away first so it does not stay on a component that is about to be
            // disabled.
            comp.transferFocus();
        }

        // Set new state
        comp.setEnabled(newValue);
    }

    public final void updateNavButtons() {
        // Called by showPage after each switch, because the enabled states come from the new page.
        setEnabledSafely(backButton, currentPage.isBackEnabled());
        setEnabledSafely(nextButton, currentPage.isNextEnabled());
    }

    public final void confirmClose(boolean byUserCommand) {
        if (byUserCommand) {
            // OK_OPTION and YES_OPTION share the value 0, so Yes exits the JVM without calling
            // onClose; No or closing the dialog keeps the wizard open.
            if (JOptionPane.OK_OPTION
                    == JOptionPane.showConfirmDialog(window,
                    UiResources.getString(200),
                    UiResources.getString(201),
                    JOptionPane.YES_NO_OPTION)) {
                /* System.exit for stand-alone wizard */
                System.exit(130); // like Ctrl + C
            }
        } else {
            // Closing from code skips the question: the window is hidden and released, then the
            // subclass's onClose runs.
            window.setVisible(false);
            window.dispose();
            onClose();
        }
    }

    public abstract void onClose();
}
