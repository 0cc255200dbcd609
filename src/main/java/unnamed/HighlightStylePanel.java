/*
 * Settings page, under SearchPage, for the highlightStyle text, edited in one text field and
 * locked with a notice unless the enterprise edition is active. build lays out the field and, when
 * the page is locked, adds the notice and disables the controls. applyState writes the trimmed
 * text into a Settings object, resetState loads it back, and findMatch compares it with the global
 * settings to set changed.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class HighlightStylePanel extends AbstractPageNode {

  // Public Data
  
  public final SearchPage page;
  public JLabel label;
  public JTextField textField;
  public SectionPanel panel4;
  public JTextPane helpPane2;

  
  // Public Constructors
  
  public HighlightStylePanel(SearchPage page) {
    super(page);
    this.page = page;
  }

  
  // Public Methods
  
  public final void build() {
    label = new JLabel();
    textField = new JTextField(20);
    // Only a document listener is attached, so each edit to the text notifies the dialog.
    textField.getDocument().addDocumentListener(page.dialog.documentListener);
    
    CellConstraints cc = new CellConstraints();
    helpPane2 = createHelpPane(false, 0, 0);
    FormLayout layout = new FormLayout("p:grow", "p");
    panel4 = new SectionPanel(layout);
    panel4.add(helpPane2, cc.xy(1, 1));
    
    layout = new FormLayout("p, 4dlu, p:grow", "p, p, 15dlu, p");
    panel.setLayout(layout);
    panel.add(helpPane, cc.xyw(1, 1, 3));
    panel.add(label, cc.xy(1, 2));
    panel.add(textField, cc.xy(3, 2));
    
    // The notice goes into the fourth declared row, and the three appended rows add space around
    // it.
    if (!isAvailable()) {
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));
      panel.add(panel4, cc.xyw(1, 4, 3));
      label.setEnabled(false);
      textField.setEnabled(false);
      textField.setOpaque(false);
    }
  }

  public final void applyState(Settings state) {
    String style = textField.getText().trim();
    // Blank or all-whitespace input falls back to a fixed CSS style, so highlightStyle is never
    // stored empty; for example, input of two spaces becomes that default.
    state.highlightStyle = style.length() > 0 ? style : "background-color:#ffff00;font-weight:normal;";
  }

  public final void resetState(Settings state) {
    textField.setText(state.highlightStyle);
  }

  public final boolean findMatch(Settings state) {
    // The text is compared through textFormatter.differs rather than by reference.
    changed =  CategoryNode.textFormatter.differs
      (ConfigNode.settings.highlightStyle, state.highlightStyle);
    return changed;
  }

  public final void refreshText() {
    super.setFieldText(helpPane, 253);
    super.setLabelText(label, 252);
    panel4.setTitleFromIds(365, 365);
    super.setFieldText(helpPane2, 364);
  }

  public final boolean isAvailable() {
    return LicenseManager.enterpriseEdition;
  }

  public final int getTitleKey() {
    return 255;
  }

  public final int getDescriptionKey() {
    return 254;
  }
}
