/*
 * build creates three titled sections, for referer, user agent and cookies, under a help pane.
 * loadFrom and applyTo copy values between the controls and a SurfSet, and isChanged compares a
 * SurfSet with the dialog's current one field by field. Most controls report straight to the
 * dialog's shared listeners. Only the user agent checkbox comes here, where it also enables or
 * disables the mode combo and text field.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Settings page for the request headers: referer only within the domain, a custom user agent with
 * its mode, and the two cookie options.
 */
public class HttpProxyPanel extends SettingsPanel implements ActionListener {

    public final HttpProxyConfig owner;
    public SectionPanel refererPanel;
    public SectionPanel userAgentPanel;
    public SectionPanel cookiePanel;
    public JCheckBox refererCheck;
    public JCheckBox userAgentCheck;
    public JComboBox userAgentModeCombo;
    public JTextField userAgentField;
    public JCheckBox cookieFromServerCheck;
    public JCheckBox cookieToServerCheck;
    /**
     * Combo entries; their values 0 and 1 match the combo index, which applyTo stores as
     * userAgentMode.
     */
    public final IntOption[] modeItems;

    public HttpProxyPanel(HttpProxyConfig owner) {
        super(owner);
        this.owner = owner;
        this.modeItems = new IntOption[]{new IntOption(0, 398), new IntOption(1, 397)};
    }

    /**
     * Only the custom checkbox reports here; it toggles the user agent mode and text controls.
     */
    public final void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        this.owner.dialog.onContentChanged();
    }

    public final void build() {
        this.refererCheck = new JCheckBox(null, null);
        // The referer, mode and cookie controls need no local reaction, so they go straight to the
        // dialog's button listener.
        this.refererCheck.addActionListener(this.owner.dialog.buttonListener);
        this.refererCheck.setOpaque(false);
        this.userAgentCheck = new JCheckBox(null, null);
        this.userAgentCheck.addActionListener(this);
        this.userAgentCheck.setOpaque(false);
        this.userAgentModeCombo = new JComboBox(new FilterComboModel(0, this.modeItems));
        this.userAgentModeCombo.addActionListener(this.owner.dialog.buttonListener);
        this.userAgentModeCombo.setOpaque(false);
        this.userAgentField = new JTextField(10);
        this.userAgentField.getDocument().addDocumentListener(this.owner.dialog.documentListener);
        this.cookieFromServerCheck = new JCheckBox(null, null);
        this.cookieFromServerCheck.addActionListener(this.owner.dialog.buttonListener);
        this.cookieFromServerCheck.setOpaque(false);
        this.cookieToServerCheck = new JCheckBox(null, null);
        this.cookieToServerCheck.addActionListener(this.owner.dialog.buttonListener);
        this.cookieToServerCheck.setOpaque(false);
        // One CellConstraints is reused for every section and for the outer panel.
        CellConstraints ccf = new CellConstraints();

        FormLayout layout = new FormLayout("p:grow", "p");
        this.refererPanel = new SectionPanel(layout);
        this.refererPanel.add(this.refererCheck, ccf.xy(1, 1));

        // User agent row: checkbox, mode combo, then the text field taking the remaining width.
        layout = new FormLayout("p, 3dlu, p, 3dlu, p:grow", "p");
        this.userAgentPanel = new SectionPanel(layout);
        this.userAgentPanel.add(this.userAgentCheck, ccf.xy(1, 1));
        this.userAgentPanel.add(this.userAgentModeCombo, ccf.xy(3, 1));
        this.userAgentPanel.add(this.userAgentField, ccf.xy(5, 1));

        // The cookie section stacks its two checkboxes with a 3dlu gap.
        layout = new FormLayout("p:grow", "p, 3dlu, p");
        this.cookiePanel = new SectionPanel(layout);
        this.cookiePanel.add(this.cookieFromServerCheck, ccf.xy(1, 1));
        this.cookiePanel.add(this.cookieToServerCheck, ccf.xy(1, 3));

        // Rows: help, referer section, gap, user agent section, gap, cookie section.
        layout = new FormLayout(
                "p:grow", "p, p, 10dlu, p, 10dlu, p");
        this.panel.setLayout(layout);
        this.panel.add(this.helpPane, ccf.xy(1, 1));
        this.panel.add(this.refererPanel, ccf.xy(1, 2));
        this.panel.add(this.userAgentPanel, ccf.xy(1, 4));
        this.panel.add(this.cookiePanel, ccf.xy(1, 6));
    }

    private final void updateEnabled() {
        boolean enabled = this.userAgentCheck.isSelected();
        this.userAgentModeCombo.setEnabled(enabled);
        this.userAgentField.setEnabled(enabled);
        // Disabled fields get the dialog panel colour so they read as inactive.
        this.userAgentField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
    }

    /**
     * Mode 0 ("add") stores the user agent with a leading space, e.g. "Agent/1" becomes " Agent/1";
     * loadFrom trims it off again. An empty user agent forces userAgentChange off regardless of the
     * checkbox.
     */
    public final void applyTo(SurfSet set) {
        set.refererOnlyInDomain = this.refererCheck.isSelected();
        set.userAgentMode = this.userAgentModeCombo.getSelectedIndex();

        // Surrounding spaces are trimmed before the length test, so whitespace-only input counts
        // as empty.
        String address = this.userAgentField.getText().trim();
        if (address.length() > 0) {
            // Mode 1 keeps the text as typed, e.g. "Agent/1" stays "Agent/1".
            set.userAgent = set.userAgentMode == 0 ? " " + address : address;
            set.userAgentChange = this.userAgentCheck.isSelected();
        } else {
            set.userAgent = "";
            set.userAgentChange = false;
        }

        set.cookieFromServer = this.cookieFromServerCheck.isSelected();
        set.cookieToServer = this.cookieToServerCheck.isSelected();
    }

    public final void loadFrom(SurfSet set) {
        this.refererCheck.setSelected(set.refererOnlyInDomain);
        this.userAgentCheck.setSelected(set.userAgentChange);
        // A stored mode outside the two combo entries makes setSelectedIndex throw, except -1,
        // which clears the selection.
        this.userAgentModeCombo.setSelectedIndex(set.userAgentMode);
        // Trimming strips the leading space that mode 0 added, so a load followed by an apply
        // gives the same stored string.
        this.userAgentField.setText(set.userAgent.trim());
        this.cookieFromServerCheck.setSelected(set.cookieFromServer);
        this.cookieToServerCheck.setSelected(set.cookieToServer);
    }

    public final boolean isChanged(SurfSet set) {
        SurfSet currSet = ((SurfSetDialog) this.owner.dialog).current;
        // userAgent is compared in its stored form, leading space included, through the shared
        // text formatter.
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
        // The help text links a browser proxy guide: the Internet Explorer page on Windows and the
        // Firefox page on every other platform.
        if (Platform.isWindows) {
            url = "internetExplorerWinProxyConfiguration";
        } else {
            url = Platform.isMac ? "firefoxProxyConfiguration" : "firefoxProxyConfiguration";
        }

        // The page name plus ".html" is passed to docUrl, and its result is inserted into the help
        // template.
        this.helpPane.setText(
                UiResources.getFormatted(404,
                        new String[]{settings.docUrl(url + ".html")}));

        // Each section takes its title from a pair of resource ids.
        this.refererPanel.setTitleFromIds(403, 402);
        super.setButtonText(this.refererCheck, 401);

        this.userAgentPanel.setTitleFromIds(400, 399);
        // The user agent checkbox gets only a tooltip here, no label text.
        this.userAgentCheck.setToolTipText(UiResources.getString(396));

        this.cookiePanel.setTitleFromIds(395, 394);
        super.setButtonText(this.cookieFromServerCheck, 393);
        super.setButtonText(this.cookieToServerCheck, 392);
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
