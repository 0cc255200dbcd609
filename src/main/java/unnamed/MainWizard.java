/*
 * Concrete installation wizard that holds the page graph. createPage builds the twelve pages on
 * demand, and onNext and onBack map the current index plus a page's navigation result to the next
 * index, with LicenseManager flags deciding shortcuts. installing and evaluation are shared state
 * read by later navigation and page construction. onClose hands the session back to the launcher.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Installation wizard.
 */
public class MainWizard extends WizardFrame {

    public Launcher launcher = null;
    public IndexerConfig session = null;

    public boolean useProxy = false;

    public boolean installing = false;

    /** set when embedded in a dialog */
    public boolean dialogMode = false;

    public boolean evaluation = false;

    /**
     * This constructor is for a usual application start and receives
     * references to the installation core.
     *
     * @param parent - the reference instance of the Launcher object (can be
     *               null)
     */
    public MainWizard(Launcher parent, IndexerConfig core) {
        // Init
        super(null, UiResources.getString(681));
        this.launcher = parent;
        this.session = core;

        // Twelve slots match createPage's indices 0 to 11; showPage caches each page here after it
        // is first created.
        pages = new WizardPage[12];

        // GUI
        useProxy = LicenseManager.hasFlag(1);
        // Starts at page 0 when flag 1 is set, otherwise at page 2, with the close and language
        // buttons shown.
        super.buildUi(useProxy ? 0 : 2, true);
    }

    /**
     * Constructor used when the wizard is shown inside a dialog.
     *
     * @param dlg  Application dialog
     * @param page page index
     */
    public MainWizard(JDialog dlg, int page) {
        super(dlg, UiResources.getString(681));
        this.dialogMode = true;
        pages = new WizardPage[12];
        // Dialog mode hides the close and language buttons and leaves launcher and session null,
        // so onClose does nothing.
        super.buildUi(page, false);
    }

    /**
     * Overrides super method.  Handles page navigation.
     */
    public final void onNext(int nav) {
        // currentIndex is the page that produced nav; index 5 has no case, so Next does nothing
        // there.
        switch (currentIndex) {
            case 0:
                super.showPage(1);
                break;

            case 1:
                // Flag 4 without flag 26 skips the license options: the license is saved and
                // navigation jumps to page 10 with installing set, which onBack from page 10
                // mirrors by returning to page 1.
                if (LicenseManager.hasFlag(4)) {
                    if (!LicenseManager.hasFlag(26)) {
                        // easiest install
                        LicenseManager.INSTANCE.saveLicense();

                        installing = true;
                        // change to page semantics of 'install'
                        super.showPage(10);
                        break;
                    }
                }

                // Next page
                if (2 == nav) {
                    super.showPage(2);
                } else {
                    super.confirmClose(true);
                }
                break;

            case 2:
                installing = false;

                // nav values 15, 14 and 13 are special results of page 2; any other nav is used
                // directly as a page index.
                if (nav == 15) { // buy license
                    String buyUrl = new StringBuffer(100).append(
                            "http://shop."
                                    ).append(WizardFrame.config.isGerman() ? "de" : "com").
                            append(".vendor.example/shop.html").
                            toString();

                    // With flag 17 the shop page opens at once; otherwise its URL is left in
                    // session.status and the wizard closes without asking.
                    if (LicenseManager.hasFlag(17)) {
                        super.openUrlLater(buyUrl);
                    } else {
                        // let the caller open it after closing
                        session.status = buyUrl;
                        super.confirmClose(false);
                    }
                } else if (nav == 14) {
                    // try importing a license later
                    SwingUtilities.invokeLater(new RetryTask(this));
                } else if (nav == 13) {
                    if (LicenseManager.hasFlag(1)) {
                        LicenseManager.INSTANCE.saveLicense();
                        installing = true;
                        // change to page semantics of 'install'
                        super.showPage(10);
                    } else {
                        // cancel
                        super.confirmClose(false);
                    }
                } else {
                    super.showPage(nav);
                }
                break;

            case 3:
            case 4:
            case 7:
                super.showPage(5);
                break;

            case 6:
                super.showPage(nav);
                break;

            case 8:
                if (nav == 12) {
                    super.confirmClose(false);
                    break;
                }
                // On page 8, nav 12 closes; otherwise a seat count of -1 routes through page 9
                // before page 10, matching onBack from page 10.
                super.showPage(LicenseManager.licenseStore.isSeatCount(-1) ? 9 : 10);
                break;

            case 9:
                super.showPage(10);
                break;

            case 10:
                super.showPage(11);
                break;

            // Test page
            case 11:
                super.confirmClose(false);
                break;
        }
    }

    /**
     * Creates the desired WizardPage for the specified index.
     * It is not yet added to super.currentPage.
     */
    public final WizardPage createPage(int page) {
        WizardPage pg;

        switch (page) {
            case 0:
                pg = new WebAssistantPage(this);
                break;

            case 1:
                pg = new ProxyChoicePage(this);
                break;

            case 2:
                pg = new LicenseOptionsPage(this, useProxy);
                break;

            case 3:
            case 4:
                // evaluation is set only when page 3 or 4 is built, and it is passed to pages 6
                // and 10 when they are built. Because showPage caches pages, a page built earlier
                // keeps the flag it was given.
                evaluation = page == 4;
                pg = new EvaluationPage(this, evaluation, dialogMode);
                break;

            case 5:
                pg = new LicenseCheckPage(this);
                break;

            case 6:
                pg = new RegisterPage(this, evaluation);
                break;

            case 7:
                pg = new ManualProxyPage(this);
                break;

            case 8:
                pg = new ProxyStatusPage(this, dialogMode);
                break;

            case 9:
                pg = new ProxyHelpPage(this);
                break;

            case 10:
                pg = new ProxyAutoConfigPage(this, evaluation);
                break;

            case 11:
                pg = new InstallTestPage(this);
                break;

            default:
                pg = null;
                break;
        }

        return pg;
    }

    public final void onBack() {
        switch (currentIndex) {
            case 1:
                super.showPage(0);
                break;

            case 2:
                super.showPage(1);
                break;

            case 3:
            case 4:
                super.showPage(2);
                break;

            case 6:
            case 7:
            case 8:
                super.showPage(LicenseManager.licenseStore.isSeatCount(-1)
                        ? 4 : 3);
                break;

            case 9:
                super.showPage(8);
                break;

            case 10:
                // Reverses the forward routes into page 10: from page 1 for the quick install,
                // from page 2 when installing was set by page 2 or RetryTask, and otherwise along
                // the seat-count route through page 9 or 8.
                super.showPage(
                        (LicenseManager.hasFlag(4)
                                && !LicenseManager.hasFlag(26))
                                ? 1 : (installing
                                ? 2 : (LicenseManager.licenseStore.isSeatCount(-1) ? 9 : 8)));
                break;

            case 11:
                super.showPage(10);
        }
    }

    /**
     * Runs after confirmClose has hidden and disposed the window without exiting; launcher and
     * session are set only by the first constructor.
     */
    public final void onClose() {
        if (launcher != null && session != null) {
            launcher.finishStartup(session);
        }
    }

    public final void updateTexts() {
        // The title is rebuilt on every language toggle, with its localized part taken from
        // UiResources.
        super.setTitle2(new StringBuffer(60).append(
                "WebAssistant - Proxy Offline Browser - ").append(
                UiResources.getString(681)).toString());

        super.updateTexts();
    }

}
