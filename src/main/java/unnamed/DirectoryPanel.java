/*
 * Settings page, under a NavigationNode, for two directory-listing options of the navigation,
 * lsDirCount and lsDirHtml, edited through a numeric text field and a check box. build lays out
 * the controls and, when the plus edition is off, appends a notice section and disables them.
 * applyState and resetState copy values between the controls and a Settings object, and findMatch
 * compares that object with the global settings to set changed. Edits reach the dialog through its
 * shared document and button listeners.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class DirectoryPanel extends AbstractPageNode {

  // Public Data
  
  public final NavigationNode page;
  public JLabel label;
  public JTextField textField;
  public JCheckBox checkBox;
  public SectionPanel panel7;
  public JTextPane helpPane6;

  
  // Public Constructors
  
  public DirectoryPanel(NavigationNode page) {
    super(page);
    this.page = page;
  }

  
  // Public Methods
  
  public final void build() {
    label = new JLabel();
    textField = new JTextField(10);
    // The same number 50 is passed to this IntegerDocument and to getValue in applyState.
    textField.setDocument(new IntegerDocument(50));
    textField.getDocument().addDocumentListener(page.dialog.documentListener);
    checkBox = new JCheckBox();
    checkBox.addActionListener(page.dialog.buttonListener);
    checkBox.setOpaque(false);
    
    CellConstraints cc = new CellConstraints();
    helpPane6 = createHelpPane(false, 0, 0);
    FormLayout layout = new FormLayout("p:grow", "p");
    panel7 = new SectionPanel(layout);
    panel7.add(helpPane6, cc.xy(1, 1));
    
    (layout = new FormLayout("p, 4dlu, p:grow", "p, p, 3dlu, p, 15dlu, p")).setRowGroups(new int[][] {
      { 2, 4 }
    });
    // Rows 2 and 4 are in one row group, so the text-field row and the check-box row get the same
    // height.
    panel.setLayout(layout);
    panel.add(helpPane, cc.xyw(1, 1, 3));
    panel.add(label, cc.xy(1, 2));
    panel.add(textField, cc.xy(3, 2));
    panel.add(checkBox, cc.xyw(1, 4, 3));
    
    // The locked case appends rows 7 to 9 after the six declared rows. The notice goes into row 8,
    // with a 15dlu gap above it and 3dlu below.
    if (!isAvailable()) {
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));
      panel.add(panel7, cc.xyw(1, 8, 3));
      label.setEnabled(false);
      textField.setEnabled(false);
      textField.setOpaque(false);
      checkBox.setEnabled(false);
    }
  }

  public final boolean isAvailable() {
    return LicenseManager.plusEdition;
  }

  public final void applyState(Settings state) {
    state.lsDirCount = ((IntegerDocument)textField.getDocument()).getValue(50);
    state.lsDirHtml = checkBox.isSelected();
  }

  public final void resetState(Settings state) {
    ((IntegerDocument)textField.getDocument()).setValue(state.lsDirCount);
    checkBox.setSelected(state.lsDirHtml);
  }

  public final boolean findMatch(Settings state) {
    // A difference in either value marks the page as changed.
    changed = ConfigNode.settings.lsDirCount != state.lsDirCount
      || ConfigNode.settings.lsDirHtml != state.lsDirHtml;
    return changed;
  }

  public final void refreshText() {
    // The help text is a formatted resource filled with the documentation URL for
    // navigation.html#directory, and setFieldTextValue greys it when the pane is disabled.
    super.setFieldTextValue
      (helpPane, UiResources.getFormatted(276, ConfigNode.settings.docUrl("navigation.html#directory")));
    // The label text and its tooltip come from separate keys; the check box below uses its own
    // pair.
    super.setLabelTextWithTip(label, 275, 274);
    super.setButtonTextWithTip(checkBox, 286, 285);
    panel7.setTitleFromIds(365, 365);
    super.setFieldText(helpPane6, 364);
  }

  public final int getTitleKey() {
    return 278;
  }

  public final int getDescriptionKey() {
    return 277;
  }

  public final String getName() {
    return "navigationDir";
  }
}
