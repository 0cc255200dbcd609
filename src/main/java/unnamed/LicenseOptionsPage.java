package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

/**
 * Wizard page offering the ways on without or with a licence: register, evaluate, go on with the
 * current licence, import a licence file, or buy one.
 */
public class LicenseOptionsPage extends WizardPage {
    public JEditorPane infoPane;
    /** Results 3, 4, 13, 14 and 15, in that order. */
    public JRadioButton[] radios = new JRadioButton[5];
    /**
     * Entry i is the result of radios[i].
     */
    public static final int[] RESULTS = {3, 4, 13, 14, 15};
    /** Set when no licence language is known, so result 13 goes on with the install. */
    public boolean install;

    public LicenseOptionsPage(WizardFrame wizard, boolean install) {
        super(wizard);
        this.install = install;
        infoPane = super.createHelpPane(140);

        ButtonGroup group = new ButtonGroup();
        super.setLayout(new FormLayout("p", "p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"));
        CellConstraints cc = new CellConstraints();
        super.add(infoPane, cc.xy(1, 1));
        for (int i = 0; i < radios.length; i++) {
            // The third option is preselected, so with the group one option is always chosen.
            radios[i] = new JRadioButton("", i == 2);
            radios[i].setOpaque(false);
            group.add(radios[i]);
            // Radio i sits on row 3 + 2i, below the help text and a gap.
            super.add(radios[i], cc.xy(1, 3 + 2 * i));
        }
    }

    public final void focusContent() {
        for (int i = 0; i < radios.length; i++) {
            if (radios[i].isSelected()) {
                radios[i].grabFocus();
            }
        }
    }

    public final int getNavigationResult(int button) {
        // Buttons other than 1 give -1.
        if (button != 1) {
            return -1;
        }
        for (int i = 0; i < radios.length; i++) {
            if (radios[i].isSelected()) {
                return RESULTS[i];
            }
        }
        // Reached only when no option is selected.
        return -2;
    }

    public final void setupLabels() {
        super.setFieldText(infoPane, 141);
        super.setButtonText(radios[0], 142);
        super.setButtonText(radios[1], 143);
        // Key 144 labels the option during install, 145 otherwise.
        super.setButtonText(radios[2], install ? 144 : 145);
        super.setButtonText(radios[3], 146);
        super.setButtonText(radios[4], 147);
        wizard.showMessageKey(148);
    }
}
