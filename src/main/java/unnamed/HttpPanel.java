/*
 * Binds a SurfSet's HTTP proxy flag, host and port to a check box and two text fields. build
 * creates the controls and must run before the other methods touch them. loadFrom fills the
 * controls from a SurfSet, applyTo writes them back, and isChanged compares a given SurfSet with
 * the dialog's current one. Text edits reach the dialog through its shared document listener.
 * Toggling the check box greys out the host and port before the dialog recomputes its changed
 * state.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Settings panel for the HTTP part of a surf set: an on/off box, the proxy host and the proxy port
 * (default 80).
 */
public class HttpPanel extends SettingsPanel implements ActionListener {

  public HttpPanel(HttpProxyConfig httpProxyConfig) {
    super(httpProxyConfig);
    this.owner = httpProxyConfig;
  }

  /**
   * This listener is registered only on the check box, so it runs on each toggle.
   */
  public final void actionPerformed(ActionEvent actionevent) {
    syncEnabledState();
    owner.dialog.onContentChanged();
  }

  public final void build() {
    enabledBox = new JCheckBox(null, null);
    enabledBox.addActionListener(this);
    enabledBox.setOpaque(false);
    hostField = new JTextField(10);
    hostField.setDocument(new FilteredDocument(0));
    hostField.getDocument().addDocumentListener(owner.dialog.documentListener);
    portField = new JTextField(5);
    portField.setDocument(new IntegerDocument(80));
    portField.getDocument().addDocumentListener(owner.dialog.documentListener);
    portLabel = new JLabel();
    portLabel.setForeground(Color.black);
    // Pressing the label moves focus into the port field.
    portLabel.addMouseListener(new FocusOnPress(portField));
    // The seven columns hold the box, a gap, the growing host field, a gap, the label, a gap and
    // the port field; the help text spans the whole first row.
    FormLayout formlayout = new FormLayout("p, 2dlu, p:grow, 5dlu, p, 2dlu, p", "p, p");
    panel.setLayout(formlayout);
    CellConstraints cellconstraints = new CellConstraints();
    panel.add(helpPane, cellconstraints.xyw(1, 1, 7));
    panel.add(enabledBox, cellconstraints.xy(1, 2));
    panel.add(hostField, cellconstraints.xy(3, 2));
    panel.add(portLabel, cellconstraints.xy(5, 2));
    panel.add(portField, cellconstraints.xy(7, 2));
  }

  private final void syncEnabledState() {
    boolean enabled = enabledBox.isSelected();
    hostField.setEnabled(enabled);
    // Disabled fields take the dialog's panel colour instead of white.
    hostField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
    portLabel.setEnabled(enabled);
    portField.setEnabled(enabled);
    portField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
  }

  public final void applyTo(SurfSet surfset) {
    surfset.proxyHttp = enabledBox.isSelected();
    surfset.proxyHttpHost = hostField.getText();
    // An empty or unparsable port is stored as 80, matching the document's default.
    surfset.httpPort = ((IntegerDocument) portField.getDocument()).getValue(80);
  }

  public final void loadFrom(SurfSet surfset) {
    enabledBox.setSelected(surfset.proxyHttp);
    hostField.setText(surfset.proxyHttpHost);
    ((IntegerDocument) portField.getDocument()).setValue(surfset.httpPort);
    // setSelected fires no action event, so the fields' enabled state is synced here by hand.
    syncEnabledState();
  }

  public final boolean isChanged(SurfSet surfset) {
    SurfSet current = ((SurfSetDialog) owner.dialog).current;
    // The host is compared through the shared text formatter rather than equals, and the result is
    // also kept in the changed field.
    changed = current.proxyHttp != surfset.proxyHttp || CategoryNode.textFormatter.differs(current.proxyHttpHost, surfset.proxyHttpHost) || current.httpPort != surfset.httpPort;
    return changed;
  }

  public final void refreshText() {
    helpPane.setText(UiResources.getFormatted(410, "HTTP"));
    super.setButtonText(enabledBox, 409);
    enabledBox.setToolTipText(getDescription());
    super.setLabelText(portLabel, 408);
    portLabel.setToolTipText(getDescription());
  }

  /**
   * A key of -1 is returned because getTitle, like getDescription, builds its text directly from a
   * formatted resource.
   */
  public final int getTitleKey() {
    return -1;
  }

  public final String getTitle() {
    return UiResources.getFormatted(412, "HTTP");
  }

  public final String toString() {
    return UiResources.getString(413);
  }

  public final int getDescriptionKey() {
    return -1;
  }

  public final String getDescription() {
    return UiResources.getFormatted(411, "HTTP");
  }

  public final HttpProxyConfig owner;

  public JCheckBox enabledBox;

  public JTextField hostField;

  public JLabel portLabel;

  public JTextField portField;
}
