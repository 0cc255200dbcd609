package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Settings panel for the HTTP part of a surf set: an on/off box, a text value and a numeric limit
 * that defaults to 80.
 */
public class HttpPanel extends SettingsPanel implements ActionListener {

  public HttpPanel(HttpProxyConfig httpProxyConfig) {
    super(httpProxyConfig);
    this.owner = httpProxyConfig;
  }

  /**
   * Toggling the box re-enables the fields first, then lets the dialog recompute its dirty state.
   */
  public final void actionPerformed(ActionEvent actionevent) {
    syncEnabledState();
    owner.dialog.onContentChanged();
  }

  public final void build() {
    enabledBox = new JCheckBox(null, null);
    enabledBox.addActionListener(this);
    enabledBox.setOpaque(false);
    valueField = new JTextField(10);
    // Both fields report edits to the dialog's shared document listener, so typing also marks the
    // dialog as changed.
    valueField.setDocument(new FilteredDocument(0));
    valueField.getDocument().addDocumentListener(owner.dialog.documentListener);
    limitField = new JTextField(5);
    // Holds integers only; 80 is the value used when the field is empty.
    limitField.setDocument(new IntegerDocument(80));
    limitField.getDocument().addDocumentListener(owner.dialog.documentListener);
    label = new JLabel();
    label.setForeground(Color.black);
    // Pressing the label moves focus into the limit field.
    label.addMouseListener(new FocusOnPress(limitField));
    FormLayout formlayout = new FormLayout("p, 2dlu, p:grow, 5dlu, p, 2dlu, p", "p, p");
    panel.setLayout(formlayout);
    CellConstraints cellconstraints = new CellConstraints();
    panel.add(helpPane, cellconstraints.xyw(1, 1, 7));
    panel.add(enabledBox, cellconstraints.xy(1, 2));
    panel.add(valueField, cellconstraints.xy(3, 2));
    panel.add(label, cellconstraints.xy(5, 2));
    panel.add(limitField, cellconstraints.xy(7, 2));
  }

  /**
   * Disabled fields get the dialog's panel color so they read as inactive; enabled ones go back to
   * white.
   */
  private final void syncEnabledState() {
    boolean flag = enabledBox.isSelected();
    valueField.setEnabled(flag);
    valueField.setBackground(flag ? Color.WHITE : BaseDialog.panelColor);
    label.setEnabled(flag);
    limitField.setEnabled(flag);
    limitField.setBackground(flag ? Color.WHITE : BaseDialog.panelColor);
  }

  public final void applyTo(SurfSet surfset) {
    surfset.proxyHttp = enabledBox.isSelected();
    surfset.proxyHttpHost = valueField.getText();
    // An empty or unparsable limit is stored as 80, matching the document's default.
    surfset.httpPort = ((IntegerDocument) limitField.getDocument()).getValue(80);
  }

  public final void loadFrom(SurfSet surfset) {
    enabledBox.setSelected(surfset.proxyHttp);
    valueField.setText(surfset.proxyHttpHost);
    ((IntegerDocument) limitField.getDocument()).setValue(surfset.httpPort);
    // Must run after loading, because setSelected does not fire the action listener.
    syncEnabledState();
  }

  /**
   * Compares against the dialog's current set, not the argument's own baseline, and caches the
   * result in changed.
   */
  public final boolean isChanged(SurfSet surfset) {
    SurfSet current = ((SurfSetDialog) owner.dialog).current;
    // The text value is compared through the shared formatter, so differences it treats as equal
    // do not count.
    changed = current.proxyHttp != surfset.proxyHttp || CategoryNode.textFormatter.differs(current.proxyHttpHost, surfset.proxyHttpHost) || current.httpPort != surfset.httpPort;
    return changed;
  }

  public final void refreshText() {
    helpPane.setText(UiResources.getFormatted(410, "HTTP"));
    super.setButtonText(enabledBox, 409);
    enabledBox.setToolTipText(getDescription());
    super.setLabelText(label, 408);
    label.setToolTipText(getDescription());
  }

  /**
   * -1 signals no resource key; the title and description come from the formatted overrides below.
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

  public JTextField valueField;

  public JLabel label;

  public JTextField limitField;
}
