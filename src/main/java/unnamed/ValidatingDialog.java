package unnamed;

import javax.swing.JDialog;

/**
 * A modal dialog that can validate its component tree.
 */
public class ValidatingDialog extends JDialog implements Validatable {

    /**
     * The wizard frame argument is not used; the dialog is modal and owned by the given dialog.
     */
    public ValidatingDialog(WizardFrame wizardFrame, JDialog dialog, String title) {
        super(dialog, title, true);
    }

    // Implements Validatable
    public final void validateLayout() {
        // Lets callers relayout through the interface without relying on the protected
        // validateTree.
        synchronized (getTreeLock()) { validateTree(); }
    }
}
