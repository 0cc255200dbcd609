package unnamed;

public class RetryTask implements Runnable {
    public final MainWizard owner;

    public RetryTask(MainWizard owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        if (LicenseManager.INSTANCE.importLicense(owner.window)) {
            try {
                if (LicenseManager.licenseStore.getLanguageCode() == 1) {
                    // saves mode as well as options
                    WizardFrame.config.languageIndex = 1;
                    (new OptionConfig()).saveOptions(WizardFrame.config);
                }
            } catch (Exception e) {
                // ohne Speichern geht's aber auch
            }

            // change to page semantics of 'install'
            owner.installing = true;
            owner.showPage(10);
        }
    }
}
