/*
 * Settings page with three radio buttons choosing the anonymous FTP password, plus a text field
 * used only with the third. build creates the controls once. loadFrom copies a SurfSet into them,
 * applyTo copies them back, and isChanged compares a SurfSet with the dialog's current one. Button
 * clicks refresh the field state and tell the owning dialog its content changed. Edits to the
 * field go straight to the dialog's shared document listener.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Page choosing the password sent for anonymous FTP logins (program name, licence e-mail or a
 * typed one); only the third uses the password field.
 */
public class FtpModePanel extends SettingsPanel implements ActionListener {

    /**
     * Owner node; its dialog supplies the shared listeners and the current SurfSet used for
     * comparison.
     */
    public final FtpProxyConfig owner;
    public JRadioButton[] modeButtons;
    public JTextField passwordField;
    public JLabel hintLabel;

    public FtpModePanel(FtpProxyConfig owner) {
        super(owner);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        this.owner.dialog.onContentChanged();
    }

    public final void build() {
        // A freshly built page starts as unchanged; isChanged recomputes the flag later.
        this.changed = false;
        this.modeButtons = super.createRadioButtons(3);

        int i = 3;

        while (i-- > 0) {
            this.modeButtons[i].addActionListener(this);
        }

        this.passwordField = new JTextField(10);
        this.passwordField.getDocument().addDocumentListener(this.owner.dialog.documentListener);
        this.hintLabel = new JLabel();
        FormLayout layout = new FormLayout(
                "p, 3dlu, p:grow, 3dlu, p", "p, p, 3dlu, p, 3dlu, p");
        // Rows 2, 4 and 6 hold the three options and are grouped so they share one height; rows 3
        // and 5 are gaps.
        layout.setRowGroups(new int[][]{{2, 4, 6}});
        this.panel.setLayout(layout);

        CellConstraints ccf = new CellConstraints();
        this.panel.add(this.helpPane, ccf.xyw(1, 1, 5));
        this.panel.add(this.modeButtons[0], ccf.xy(1, 2));
        this.panel.add(new JLabel("MM3-WebAssistant@"), ccf.xyw(3, 2, 2));
        this.panel.add(this.modeButtons[1], ccf.xy(1, 4));
        // The licence e-mail is read once here, so the label keeps that text until the page is
        // built again.
        this.panel.add(new JLabel(LicenseManager.licenseStore.getEmail()), ccf.xyw(3, 4, 2));
        this.panel.add(this.modeButtons[2], ccf.xy(1, 6));
        this.panel.add(this.passwordField, ccf.xy(3, 6));
        this.panel.add(this.hintLabel, ccf.xy(5, 6));
    }

    /**
     * Focus moves to the password field whenever the third option is selected.
     */
    private final void updateEnabled() {
        boolean enabled = this.modeButtons[2].isSelected();
        this.passwordField.setEnabled(enabled);
        this.passwordField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);

        if (enabled) {
            this.passwordField.grabFocus();
        }
    }

    public final void applyTo(SurfSet set) {
        set.ftpPassword = super.getSelectedIndex(this.modeButtons);
        // The typed password is kept even when another option is chosen, so switching back
        // restores it.
        set.ftpPasswordManual = this.passwordField.getText();
    }

    /**
     * ftpPassword must be 0 to 2 or the array access throws.
     */
    public final void loadFrom(SurfSet set) {
        this.modeButtons[set.ftpPassword].setSelected(true);
        this.passwordField.setText(set.ftpPasswordManual);
        // setSelected does not fire an ActionEvent, so the enabled state is refreshed here by
        // hand.
        this.updateEnabled();
    }

    public final boolean isChanged(SurfSet set) {
        SurfSet currSet = ((SurfSetDialog) this.owner.dialog).current;
        // A different option index or a differing typed password marks the page as changed; the
        // result is also cached in changed.
        this.changed = currSet.ftpPassword != set.ftpPassword || CategoryNode.textFormatter.differs(currSet.ftpPasswordManual, set.ftpPasswordManual);
        return this.changed;
    }

    public final void refreshText() {
        super.setFieldText(this.helpPane, 378);
        super.setButtonText(this.modeButtons[0], 377);
        super.setButtonText(this.modeButtons[1], 376);
        super.setButtonText(this.modeButtons[2], 375);
        super.setLabelText(this.hintLabel, 374);
    }

    public final int getTitleKey() {
        return 380;
    }

    public final String toString() {
        return UiResources.getString(381);
    }

    public final int getDescriptionKey() {
        return 379;
    }

}
