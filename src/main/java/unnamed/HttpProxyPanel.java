package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Settings page for the HTTP proxy: use flag, custom address with a mode, and two extra options.
 */
public class HttpProxyPanel extends SettingsPanel implements ActionListener {

    public final HttpProxyConfig owner;
    public SectionPanel usePanel;
    public SectionPanel detailPanel;
    public SectionPanel authPanel;
    public JCheckBox useCheck;
    public JCheckBox customCheck;
    public JComboBox modeCombo;
    public JTextField addressField;
    public JCheckBox bypassCheck;
    public JCheckBox localCheck;
    public final IntOption[] modeItems;

    public HttpProxyPanel(HttpProxyConfig owner) {
        super(owner);
        this.owner = owner;
        this.modeItems = new IntOption[]{new IntOption(0, 398), new IntOption(1, 397)};
    }

    /**
     * Only the custom checkbox reports here; it toggles the mode and address controls.
     */
    public final void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        this.owner.dialog.onContentChanged();
    }

    public final void build() {
        this.useCheck = new JCheckBox(null, null);
        this.useCheck.addActionListener(this.owner.dialog.buttonListener);
        this.useCheck.setOpaque(false);
        this.customCheck = new JCheckBox(null, null);
        this.customCheck.addActionListener(this);
        this.customCheck.setOpaque(false);
        // Combo entries come from modeItems, so index 0 and 1 are the only modes.
        this.modeCombo = new JComboBox(new FilterComboModel(0, this.modeItems));
        this.modeCombo.addActionListener(this.owner.dialog.buttonListener);
        this.modeCombo.setOpaque(false);
        this.addressField = new JTextField(10);
        this.addressField.getDocument().addDocumentListener(this.owner.dialog.documentListener);
        this.bypassCheck = new JCheckBox(null, null);
        this.bypassCheck.addActionListener(this.owner.dialog.buttonListener);
        this.bypassCheck.setOpaque(false);
        this.localCheck = new JCheckBox(null, null);
        this.localCheck.addActionListener(this.owner.dialog.buttonListener);
        this.localCheck.setOpaque(false);
        CellConstraints ccf = new CellConstraints();

        FormLayout layout = new FormLayout("p:grow", "p");
        this.usePanel = new SectionPanel(layout);
        this.usePanel.add(this.useCheck, ccf.xy(1, 1));

        layout = new FormLayout("p, 3dlu, p, 3dlu, p:grow", "p");
        this.detailPanel = new SectionPanel(layout);
        this.detailPanel.add(this.customCheck, ccf.xy(1, 1));
        this.detailPanel.add(this.modeCombo, ccf.xy(3, 1));
        this.detailPanel.add(this.addressField, ccf.xy(5, 1));

        layout = new FormLayout("p:grow", "p, 3dlu, p");
        this.authPanel = new SectionPanel(layout);
        this.authPanel.add(this.bypassCheck, ccf.xy(1, 1));
        this.authPanel.add(this.localCheck, ccf.xy(1, 3));

        // Rows: help, use section, gap, detail section, gap, extra section.
        layout = new FormLayout(
                "p:grow", "p, p, 10dlu, p, 10dlu, p");
        this.panel.setLayout(layout);
        this.panel.add(this.helpPane, ccf.xy(1, 1));
        this.panel.add(this.usePanel, ccf.xy(1, 2));
        this.panel.add(this.detailPanel, ccf.xy(1, 4));
        this.panel.add(this.authPanel, ccf.xy(1, 6));
    }

    private final void updateEnabled() {
        boolean enabled = this.customCheck.isSelected();
        this.modeCombo.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.addressField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
    }

    /**
     * Mode 0 stores the address with a leading space, e.g. "host:8080" becomes " host:8080";
     * loadFrom trims it off again. An empty address forces useAddress off regardless of the
     * checkbox.
     */
    public final void applyTo(SurfSet set) {
        set.refererOnlyInDomain = this.useCheck.isSelected();
        set.userAgentMode = this.modeCombo.getSelectedIndex();

        String address = this.addressField.getText().trim();
        if (address.length() > 0) {
            set.userAgent = set.userAgentMode == 0 ? " " + address : address;
            set.userAgentChange = this.customCheck.isSelected();
        } else {
            set.userAgent = "";
            set.userAgentChange = false;
        }

        set.cookieFromServer = this.bypassCheck.isSelected();
        set.cookieToServer = this.localCheck.isSelected();
    }

    /**
     * Does not call updateEnabled, so the enabled state follows only the checkbox's later actions.
     */
    public final void loadFrom(SurfSet set) {
        this.useCheck.setSelected(set.refererOnlyInDomain);
        this.customCheck.setSelected(set.userAgentChange);
        this.modeCombo.setSelectedIndex(set.userAgentMode);
        this.addressField.setText(set.userAgent.trim());
        this.bypassCheck.setSelected(set.cookieFromServer);
        this.localCheck.setSelected(set.cookieToServer);
    }

    /**
     * Compares against the dialog's current set, not the panel widgets.
     */
    public final boolean isChanged(SurfSet set) {
        SurfSet currSet = ((SurfSetDialog) this.owner.dialog).current;
        this.changed = currSet.refererOnlyInDomain != set.refererOnlyInDomain
                || currSet.userAgentChange != set.userAgentChange
                || currSet.userAgentMode != set.userAgentMode
                || CategoryNode.textFormatter.differs(currSet.userAgent, set.userAgent)
                || currSet.cookieToServer != set.cookieToServer
                || currSet.cookieFromServer != set.cookieFromServer;
        return this.changed;
    }

    public final void refreshText() {
        String url;
        // Both non-Windows branches pick the same help page.
        if (Platform.isWindows) {
            url = "internetExplorerWinProxyConfiguration";
        } else {
            url = Platform.isMac ? "firefoxProxyConfiguration" : "firefoxProxyConfiguration";
        }

        this.helpPane.setText(
                UiResources.getFormatted(404,
                        new String[]{settings.docUrl(url + ".html")}));

        this.usePanel.setTitleFromIds(403, 402);
        super.setButtonText(this.useCheck, 401);

        this.detailPanel.setTitleFromIds(400, 399);
        this.customCheck.setToolTipText(UiResources.getString(396));

        this.authPanel.setTitleFromIds(395, 394);
        super.setButtonText(this.bypassCheck, 393);
        super.setButtonText(this.localCheck, 392);
    }

    public final int getTitleKey() {
        return 406;
    }

    public final String toString() {
        return UiResources.getString(407);
    }

    @Override
    public final int getDescriptionKey() {
        return 405;
    }
}
