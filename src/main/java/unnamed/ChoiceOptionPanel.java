/*
 * Builds one settings page under SearchPage. build creates the label and combo, applyState copies
 * the combo choice into a Settings object, resetState loads it back, and findMatch compares that
 * object with the global ConfigNode.settings to set changed. The combo uses the dialog's shared
 * button listener, so each pick notifies the dialog. refreshText fills the label and help panes
 * from resource keys and must run after build, because it dereferences the fields that build
 * creates.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;

/**
 * Settings page for the default number of search hits per page (option "searchHit"), chosen from a
 * fixed list; locked with a notice unless the enterprise edition is active.
 */
public class ChoiceOptionPanel extends AbstractPageNode {

  // Public Data
  
  public final SearchPage page;
  public JLabel label;
  public JComboBox combo;
  public SectionPanel panel5;
  public JTextPane helpPane3;

  
  // Public Constructors
  
  public ChoiceOptionPanel(SearchPage page) {
    super(page);
    this.page = page;
  }

  
  // Public Methods
  
  public final void build() {
    label = new JLabel();
    combo = new JComboBox(new IntComboModel(LanguageInfo.SEARCH_HIT_COUNTS, 10));
    combo.addActionListener(page.dialog.buttonListener);
    combo.setOpaque(false);
    
    CellConstraints cc = new CellConstraints();
    helpPane3 = createHelpPane(false, 0, 0);
    FormLayout layout = new FormLayout("p:grow", "p");
    panel5 = new SectionPanel(layout);
    panel5.add(helpPane3, cc.xy(1, 1));
    
    // Rows are the help text, the label and combo, a 15dlu gap, and a fourth row that only the
    // notice panel below fills.
    layout = new FormLayout("p, 4dlu, p, p:grow", "p, p, 15dlu, p");
    panel.setLayout(layout);
    panel.add(helpPane, cc.xyw(1, 1, 4));
    panel.add(label, cc.xy(1, 2));
    panel.add(combo, cc.xy(3, 2));
    
    // When the page is locked, three rows are appended and the notice goes into the fourth
    // declared row. The controls are disabled here, and the ControlNode text helpers grey the text
    // of disabled components.
    if (!isAvailable()) {
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));
      panel.add(panel5, cc.xyw(1, 4, 4));
      label.setEnabled(false);
      combo.setEnabled(false);
      combo.setOpaque(false);
    }
  }

  public final void applyState(Settings state) {
    state.searchHit = ((IntComboModel)combo.getModel()).getSelectedValue();
  }

  public final void resetState(Settings state) {
    ((IntComboModel)combo.getModel()).setSelectedValue(state.searchHit);
  }

  public final boolean findMatch(Settings state) {
    // Both the changed field and the return value carry the result, so the field stays in step
    // with the last comparison.
    changed = ConfigNode.settings.searchHit != state.searchHit;
    return changed;
  }

  public final void refreshText() {
    super.setFieldText(helpPane, 257);
    super.setLabelText(label, 256);
    panel5.setTitleFromIds(365, 365);
    super.setFieldText(helpPane3, 364);
  }

  public final boolean isAvailable() {
    return LicenseManager.enterpriseEdition;
  }

  public final int getTitleKey() {
    return 259;
  }

  public final int getDescriptionKey() {
    return 258;
  }
}
