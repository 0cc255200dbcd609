/*
 * Builds the registration or evaluation form from the stored licence data, keeps the valid flag in
 * step with the last-name and e-mail fields, and writes the entries back into that store when Next
 * is pressed. The constructor fills the fields and ends with refresh, so a complete stored address
 * makes the page valid at once; the shared FieldChangeListener is given this page for every field.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Wizard page taking the user's name and e-mail address for a registration or an evaluation
 * licence; Next is available once the e-mail address looks valid and a last name is given.
 */
public class EvaluationPage extends WizardPage implements Refreshable2 {
    public boolean evaluation;
    public boolean dialogMode;
    /**
     * Changed only in refresh, which updates the wizard's buttons only when the value flips.
     */
    public boolean valid = false;
    public JLabel titleLabel;
    public JRadioButton mrRadio;
    public JRadioButton mrsRadio;
    public JLabel[] labels = new JLabel[4];
    /** Company, first name, last name, e-mail. */
    public JTextField[] fields = new JTextField[4];

    public EvaluationPage(WizardFrame wizard, boolean evaluation, boolean dialogMode) {
        super(wizard);
        this.evaluation = evaluation;
        this.dialogMode = dialogMode;
        LicenseInfo info = LicenseManager.licenseStore;

        titleLabel = new JLabel("");
        // One ButtonGroup holds both buttons, so the stored salutation selects Mr or otherwise
        // Mrs.
        mrRadio = new JRadioButton("", info.isSalutationMr());
        mrRadio.setOpaque(false);
        mrsRadio = new JRadioButton("", !info.isSalutationMr());
        mrsRadio.setOpaque(false);
        ButtonGroup group = new ButtonGroup();
        group.add(mrRadio);
        group.add(mrsRadio);

        // Index order must match fields, since getNavigationResult writes fields[0] to the company
        // through fields[3] to the e-mail.
        String[] values = {info.getCompany(), info.getFirstName(), info.getLastName(), info.getEmail()};
        FieldChangeListener listener = new FieldChangeListener(this);
        // Labels sit in column 1 and fields span columns 3 to 5; row 1 is the title, row 3 the
        // salutation, and rows 5, 7, 9, 11 the four fields.
        super.setLayout(new FormLayout("p, 3dlu, p, 3dlu, p:grow",
                "p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"));
        CellConstraints cc = new CellConstraints();
        super.add(titleLabel, cc.xyw(1, 1, 5));
        super.add(mrRadio, cc.xy(3, 3));
        super.add(mrsRadio, cc.xy(5, 3));
        for (int i = 0; i < fields.length; i++) {
            labels[i] = new JLabel("");
            // A null stored value shows as an empty field.
            fields[i] = new JTextField(values[i] != null ? values[i] : "", 25);
            fields[i].getDocument().addDocumentListener(listener);
            super.add(labels[i], cc.xy(1, 5 + 2 * i));
            super.add(fields[i], cc.xyw(3, 5 + 2 * i, 3));
        }
        refresh();
    }

    public final void focusContent() {
        refresh();
        fields[0].grabFocus();
    }

    /**
     * Next puts the entries into the licence data the check sends.
     */
    public final int getNavigationResult(int button) {
        // Only button 1 (Next) saves; every button gets -1.
        if (button == 1) {
            LicenseInfo info = LicenseManager.licenseStore;
            // Mrs is stored as 1, Mr as 0.
            info.setSalutationCode(mrsRadio.isSelected() ? 1 : 0);
            info.setCompany(fields[0].getText());
            info.setFirstName(fields[1].getText());
            info.setLastName(fields[2].getText());
            info.setEmail(fields[3].getText());
        }
        return -1;
    }

    public final boolean isComplete() {
        return valid;
    }

    /** Opened on its own in a dialog, the page has no page before it. */
    public final boolean isBackEnabled() {
        return !dialogMode;
    }

    public final void refresh() {
        // The trim makes a last name of only spaces count as missing.
        boolean complete = fields[2].getText().trim().length() > 0
                && new EmailValidator().isValidEmail(fields[3].getText());
        if (complete != valid) {
            valid = complete;
            if (wizard.currentPage == this) {
                wizard.updateNavButtons();
            }
        }
    }

    public final void setupLabels() {
        super.setLabelText(titleLabel, evaluation ? 160 : 161);
        super.setButtonText(mrRadio, 162);
        super.setButtonText(mrsRadio, 163);
        for (int i = 0; i < labels.length; i++) {
            // Label keys run 164 to 167 for the four fields.
            super.setLabelText(labels[i], 164 + i);
        }
        wizard.showMessageKey(evaluation ? 168 : 169);
    }
}
