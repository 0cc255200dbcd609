/*
 * Settings page for an FTP proxy: a checkbox turns it on, and a host field and a port field hold
 * its address. Values move between the controls and a SurfSet through loadFrom and applyTo, and
 * isChanged compares a SurfSet with the dialog's current one. The checkbox enables or disables the
 * host field, hint label and port field together. Every edit is reported to the owning dialog.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FtpProxyPanel extends SettingsPanel implements ActionListener {

    public final FtpProxyConfig owner;
    public JCheckBox enableCheck;
    public JTextField hostField;
    public JLabel hintLabel;
    public JTextField portField;

    public FtpProxyPanel(FtpProxyConfig owner) {
        super(owner);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        this.owner.dialog.onContentChanged();
    }

    public final void build() {
        this.enableCheck = new JCheckBox(null, null);
        this.enableCheck.addActionListener(this);
        this.enableCheck.setOpaque(false);
        this.hostField = new JTextField(10);
        this.hostField.setDocument(new FilteredDocument(0));
        this.hostField.getDocument().addDocumentListener(this.owner.dialog.documentListener);
        this.portField = new JTextField(5);
        // The port field uses an IntegerDocument built with 21, the standard FTP control port;
        // applyTo reads it back passing the same number to getValue.
        this.portField.setDocument(new IntegerDocument(21));
        this.portField.getDocument().addDocumentListener(this.owner.dialog.documentListener);
        this.hintLabel = new JLabel();
        this.hintLabel.setForeground(Color.black);
        // Presses on the hint label are routed to the port field through FocusOnPress, since the
        // label stands just before it.
        this.hintLabel.addMouseListener(new FocusOnPress(this.portField));

        // Columns: checkbox, growing host field, hint label, port field, with small gaps between;
        // row 1 is the help text across all seven.
        FormLayout layout = new FormLayout("p, 2dlu, p:grow, 5dlu, p, 2dlu, p", "p, p");
        this.panel.setLayout(layout);
        CellConstraints ccf = new CellConstraints();
        this.panel.add(this.helpPane, ccf.xyw(1, 1, 7));
        this.panel.add(this.enableCheck, ccf.xy(1, 2));
        this.panel.add(this.hostField, ccf.xy(3, 2));
        this.panel.add(this.hintLabel, ccf.xy(5, 2));
        this.panel.add(this.portField, ccf.xy(7, 2));
    }

    private final void updateEnabled() {
        boolean enabled = this.enableCheck.isSelected();
        this.hostField.setEnabled(enabled);
        this.hostField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
        this.hintLabel.setEnabled(enabled);
        this.portField.setEnabled(enabled);
        this.portField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
    }

    public final void applyTo(SurfSet set) {
        set.proxyFtp = this.enableCheck.isSelected();
        set.proxyFtpHost = this.hostField.getText();
        // Host and port are stored even when the proxy is off, so their values survive toggling
        // the checkbox.
        set.proxyFtpPort = ((IntegerDocument) this.portField.getDocument()).getValue(21);
    }

    public final void loadFrom(SurfSet set) {
        this.enableCheck.setSelected(set.proxyFtp);
        this.hostField.setText(set.proxyFtpHost);
        ((IntegerDocument) this.portField.getDocument()).setValue(set.proxyFtpPort);
        // A programmatic setSelected fires no ActionEvent, so the enabled state must be refreshed
        // here.
        this.updateEnabled();
    }

    public final boolean isChanged(SurfSet set) {
        SurfSet currSet = ((SurfSetDialog) this.owner.dialog).current;
        // Any difference in the flag, the host text or the port marks the page changed.
        this.changed = currSet.proxyFtp != set.proxyFtp
                || CategoryNode.textFormatter.differs(currSet.proxyFtpHost, set.proxyFtpHost)
                || currSet.proxyFtpPort != set.proxyFtpPort;
        return this.changed;
    }

    public final void refreshText() {
        // Help, title and description are filled in with the protocol name "FTP" instead of coming
        // from fixed keys.
        this.helpPane.setText(UiResources.getFormatted(410, "FTP"));
        super.setButtonText(this.enableCheck, 409);
        this.enableCheck.setToolTipText(this.getDescription());
        super.setLabelText(this.hintLabel, 408);
        this.hintLabel.setToolTipText(this.getDescription());
    }

    public final int getTitleKey() {
        // No fixed title key; getTitle builds the title from a template instead.
        return -1;
    }

    public final String getTitle() {
        return UiResources.getFormatted(412, "FTP");
    }

    public final String toString() {
        return UiResources.getString(413);
    }

    public final int getDescriptionKey() {
        // -1 likewise: getDescription supplies the text, which refreshText also uses as both
        // tooltips.
        return -1;
    }

    public final String getDescription() {
        return UiResources.getFormatted(411, "FTP");
    }

}
