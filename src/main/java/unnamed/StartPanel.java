/*
 * Builds and runs the update page of the options dialog. build lays out the check box, the two
 * interval radios and the install button. resetState and applyState copy values between these
 * controls and a Settings object, and findMatch tells whether the stored settings differ from a
 * given one. The radios are enabled only while the check box is both enabled and selected, so
 * outside the plus edition, where the box is disabled, they stay disabled too.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Update page of the options tree (node 19): whether and how often updates are looked for, and a
 * button that fetches and installs the update at once.
 */
public class StartPanel extends AbstractPageNode implements ActionListener {

  public final NavigationNode wizard;
  public JCheckBox autoUpdateBox;
  /** Weekly and monthly, as in LanguageInfo.AUTO_UPDATE_MODES. */
  public JRadioButton[] intervalRadios;
  public JButton installButton;
  public JLabel statusLabel;
  public ProgressPanel statusPanel;
  public DelegatingNode monitor;

  public StartPanel(NavigationNode parent) {
    super(parent);
    wizard = parent;
  }

  public final boolean hasId(int index) {
    return index == 19;
  }

  public final void build() {
    autoUpdateBox = createCheckBox(this);
    intervalRadios = createRadioButtons(2);
    for (int i = intervalRadios.length; i-- > 0;) {
      intervalRadios[i].addActionListener(wizard.dialog.buttonListener);
    }
    installButton = new JButton();
    installButton.addActionListener(this);
    statusLabel = new JLabel("");
    statusPanel = new ProgressPanel();

    CellConstraintsFactory cc = new CellConstraintsFactory();
    // There are four columns (indent, controls, gap, growing) and twelve rows. The components sit
    // in the p rows 1, 2, 4, 6, 8, 10 and 12, and the dlu rows are spacing.
    panel.setLayout(new FormLayout("10dlu, p, 10dlu, p:grow", "p, p, 3dlu, p, 3dlu, p, 10dlu, p, 3dlu, p, 3dlu, p"));
    panel.add(helpPane, cc.cellSpanning(1, 1, 4));
    panel.add(autoUpdateBox, cc.cellSpanning(1, 2, 4));
    panel.add(intervalRadios[0], cc.cell(2, 4));
    panel.add(intervalRadios[1], cc.cell(2, 6));
    panel.add(installButton, cc.cell(2, 8));
    panel.add(statusLabel, cc.cellSpanning(2, 10, 3));
    panel.add(statusPanel, cc.cellSpanning(2, 12, 3));
    // the update options are written only in the plus edition
    if (!isAvailable()) {
      autoUpdateBox.setEnabled(false);
    }
  }

  public final boolean isAvailable() {
    return LicenseManager.plusEdition;
  }

  /**
   * Any action that does not come from the install button recomputes which radios are enabled and
   * tells the dialog its content changed.
   */
  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == installButton) {
      runInstall();
    } else {
      updateEnabledState();
      wizard.dialog.onContentChanged();
    }
  }

  /**
   * Downloads and installs the update in the background; the status label tells how it went.
   */
  public final void runInstall() {
    createComponent();
    // The button is disabled before the background thread starts, so this button cannot start the
    // update a second time.
    installButton.setEnabled(false);
    monitor = new DelegatingNode(this, ConfigNode.settings.activeSurfSet);
    new IndexingThread(this, "Update").start();
  }

  private final void updateEnabledState() {
    for (int i = intervalRadios.length; i-- > 0;) {
      intervalRadios[i].setEnabled(autoUpdateBox.isEnabled() && autoUpdateBox.isSelected());
    }
  }

  public final void applyState(Settings settings) {
    settings.autoUpdate = autoUpdateBox.isSelected();
    settings.autoUpdateMode = getSelectedIndex(intervalRadios);
  }

  public final void resetState(Settings settings) {
    autoUpdateBox.setSelected(settings.autoUpdate);
    // Any mode other than 0 selects the second radio, so mode 1 and mode 2 both pick index 1.
    intervalRadios[settings.autoUpdateMode != 0 ? 1 : 0].setSelected(true);
    updateEnabledState();
  }

  public final boolean findMatch(Settings s) {
    // True, and also kept in changed, when the stored settings and s differ in either update
    // field.
    changed = ConfigNode.settings.autoUpdate != s.autoUpdate
        || ConfigNode.settings.autoUpdateMode != s.autoUpdateMode;
    return changed;
  }

  public final void refreshText() {
    setFieldText(helpPane, 236);
    setButtonText(autoUpdateBox, 237);
    setButtonText(intervalRadios[0], 238);
    setButtonText(intervalRadios[1], 239);
    setButtonText(installButton, 240);
  }

  public final int getTitleKey() {
    return 242;
  }

  public final int getDescriptionKey() {
    return 241;
  }

  public final String getName() {
    return "update";
  }
}
