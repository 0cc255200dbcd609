package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JLabel;

/**
 * Wizard page shown while the registration is sent; its LicenseCheckThread moves the wizard on to
 * page 8 on success or page 6 on failure.
 */
public class LicenseCheckPage extends WizardPage {
    public JLabel statusLabel;

    public LicenseCheckPage(WizardFrame wizard) {
        super(wizard);
        statusLabel = new JLabel("");
        super.setLayout(new FormLayout("p", "p"));
        CellConstraints cc = new CellConstraints();
        super.add(statusLabel, cc.xy(1, 1));
    }

    /**
     * Each visit sends the registration again.
     */
    public final void focusContent() {
        // Every visit starts a new check thread.
        new LicenseCheckThread(this, "LicenseCheck").start();
    }

    public final int getNavigationResult(int button) {
        // Returns -2 for every button; the check thread moves the wizard on.
        return -2;
    }

    public final boolean isComplete() {
        return false;
    }

    /**
     * No going back while the check runs.
     */
    public final boolean isBackEnabled() {
        return false;
    }

    public final void setupLabels() {
        super.setLabelText(statusLabel, 150);
        wizard.showMessageKey(151);
    }
}
