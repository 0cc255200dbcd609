/*
 * Builds the domain page under a NavigationNode. build creates the fields and arranges them in two
 * sections: the top one holds the full and compact counts with the HTML box, and the bottom one
 * holds the filtered count and the filter text. Both sections are stacked under the help pane.
 * applyState, resetState and findMatch move the five values between the controls, a Settings
 * object and the global settings. Each field and the check box report edits through the dialog's
 * shared listeners, and refreshText must follow build because it fills the labels and section
 * titles.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Settings page for the domain list of the ls navigation: entry counts for the full, compact and
 * filtered lists, the HTML switch and the filter text; in the standard edition only the HTML
 * checkbox is locked and a notice is shown.
 */
public class DomainPanel extends AbstractPageNode {

  // Public Data
  
  public final NavigationNode page;
  public SectionPanel topPanel;
  public SectionPanel bottomPanel;
  public JLabel nameLabel;
  public JLabel typeLabel;
  public JLabel valueLabel;
  public JTextField allCountField;
  public JCheckBox htmlBox;
  public JLabel labelOne;
  public JLabel labelTwo;
  public JLabel labelThree;
  public JTextField compactCountField;
  public JLabel labelFour;
  public JLabel labelFive;
  public JTextField filterCountField;
  public JLabel labelSix;
  public JTextField filterField;
  public SectionPanel helpPanel;
  public JTextPane helpPane5;

  
  // Public Constructors
  
  public DomainPanel(NavigationNode page) {
    super(page);
    this.page = page;
  }

  
  // Public Methods
  
  public final void build() {
    nameLabel = new JLabel();
    typeLabel = new JLabel();
    valueLabel = new JLabel();
    allCountField = new JTextField(10);
    // Each count field has its own IntegerDocument. The numbers given here (100, 200 and 500) are
    // the same ones applyState passes to getValue for that field.
    allCountField.setDocument(new IntegerDocument(100));
    allCountField.getDocument().addDocumentListener(page.dialog.documentListener);
    htmlBox = new JCheckBox();
    htmlBox.setOpaque(false);
    htmlBox.addActionListener(page.dialog.buttonListener);
    labelOne = new JLabel();
    labelTwo = new JLabel();
    labelThree = new JLabel();
    compactCountField = new JTextField(10);
    compactCountField.setDocument(new IntegerDocument(200));
    compactCountField.getDocument().addDocumentListener(page.dialog.documentListener);
    labelFour = new JLabel();
    filterCountField = new JTextField(10);
    filterCountField.setDocument(new IntegerDocument(500));
    filterCountField.getDocument().addDocumentListener(page.dialog.documentListener);
    labelFive = new JLabel();
    labelSix = new JLabel();
    filterField = new JTextField(10);
    // The filter field uses a FilteredDocument; applyState stores its text as typed, without
    // trimming.
    filterField.setDocument(new FilteredDocument(0));
    filterField.getDocument().addDocumentListener(page.dialog.documentListener);
    
    CellConstraints cc = new CellConstraints();
    FormLayout layout;
    (layout = new FormLayout("p, p, 3dlu, p, 3dlu, p:grow", "p, p, 5dlu, p")).setRowGroups(new int[][] {
      { 1, 2, 4 }
    });
    // The top section's columns hold the name label, the type label, the count field and the value
    // label. Rows 1, 2 and 4 are grouped to one height, and the HTML box spans columns 2 to 6 in
    // row 2, under the first count.
    topPanel = new SectionPanel(layout);
    topPanel.add(nameLabel, cc.xy(1, 1));
    topPanel.add(typeLabel, cc.xy(2, 1));
    topPanel.add(allCountField, cc.xy(4, 1));
    topPanel.add(valueLabel, cc.xy(6, 1));
    topPanel.add(htmlBox, cc.xyw(2, 2, 5));
    // Row 4 repeats the column pattern of row 1 for the compact count, and row 3 is a 5dlu gap
    // between them.
    topPanel.add(labelOne, cc.xy(1, 4));
    topPanel.add(labelTwo, cc.xy(2, 4));
    topPanel.add(compactCountField, cc.xy(4, 4));
    topPanel.add(labelThree, cc.xy(6, 4));
    
    (layout = new FormLayout("r:p, 3dlu, p, 3dlu, p:grow", "p, 3dlu, p")).setRowGroups(new int[][] {
      { 1, 3 }
    });
    // In the bottom section, the right-aligned first column holds the labels and column 3 holds
    // the inputs; rows 1 and 3 have the same height.
    bottomPanel = new SectionPanel(layout);
    bottomPanel = new SectionPanel(layout);
    bottomPanel.add(labelFour, cc.xy(1, 1));
    bottomPanel.add(filterCountField, cc.xy(3, 1));
    bottomPanel.add(labelFive, cc.xy(5, 1));
    bottomPanel.add(labelSix, cc.xy(1, 3));
    bottomPanel.add(filterField, cc.xy(3, 3));
    helpPane5 = createHelpPane(false, 0, 0);
    
    FormLayout helpLayout = new FormLayout("p:grow", "p");
    helpPanel = new SectionPanel(helpLayout);
    helpPanel.add(helpPane5, cc.xy(1, 1));
    
    // The main layout stacks the help pane, the top section, a 10dlu gap and the bottom section.
    layout = new FormLayout("p:grow", "p, p, 10dlu, p");
    panel.setLayout(layout);
    panel.add(helpPane, cc.xy(1, 1));
    panel.add(topPanel, cc.xy(1, 2));
    panel.add(bottomPanel, cc.xy(1, 4));
    
    // This page checks the standard edition directly instead of isAvailable and locks only the
    // HTML box. The notice goes into row 6, the middle of the three rows appended after the four
    // declared rows.
    if (LicenseManager.standardEdition) {
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));
      panel.add(helpPanel, cc.xy(1, 6));
      htmlBox.setEnabled(false);
    }
  }

  public final void applyState(Settings state) {
    // Each getValue argument matches the number given to that field's IntegerDocument in build.
    state.lsDomainAllCount = ((IntegerDocument)allCountField.getDocument()).getValue(100);
    state.lsDomainHtml = htmlBox.isSelected();
    state.lsDomainCompactCount = ((IntegerDocument)compactCountField.getDocument()).getValue(200);
    state.lsDomainFilterCount = ((IntegerDocument)filterCountField.getDocument()).getValue(500);
    state.lsDomainFilter = filterField.getText();
  }

  public final void resetState(Settings state) {
    ((IntegerDocument)allCountField.getDocument()).setValue(state.lsDomainAllCount);
    htmlBox.setSelected(state.lsDomainHtml);
    ((IntegerDocument)compactCountField.getDocument()).setValue(state.lsDomainCompactCount);
    ((IntegerDocument)filterCountField.getDocument()).setValue(state.lsDomainFilterCount);
    filterField.setText(state.lsDomainFilter);
  }

  public final boolean findMatch(Settings state) {
    // The counts and the flag are compared with !=. The filter text goes through
    // CategoryNode.textFormatter.differs, because reference equality would not reflect equal
    // string content.
    changed = ConfigNode.settings.lsDomainAllCount != state.lsDomainAllCount
      || ConfigNode.settings.lsDomainHtml != state.lsDomainHtml
      || ConfigNode.settings.lsDomainCompactCount != state.lsDomainCompactCount
      || ConfigNode.settings.lsDomainFilterCount != state.lsDomainFilterCount
      || CategoryNode.textFormatter.differs
      (ConfigNode.settings.lsDomainFilter, state.lsDomainFilter);
    return changed;
  }

  public final void refreshText() {
    // The help text is set with setText directly, so it is not greyed like text passed through
    // setFieldTextValue. The formatted resource gets the documentation URL for
    // navigation.html#domain.
    helpPane.setText
    (UiResources.getFormatted(292, ConfigNode.settings.docUrl("navigation.html#domain")));
    topPanel.setTitleFromIds(291, 291);
    super.setLabelTextWithTip(nameLabel, 290, 289);
    // The name, type and value labels share tooltip key 289, and the three compact-row labels
    // share 283, so each row shows one tooltip.
    super.setLabelTextWithTip(typeLabel, 288, 289);
    super.setLabelTextWithTip(valueLabel, 287, 289);
    super.setButtonTextWithTip(htmlBox, 286, 285);
    super.setLabelTextWithTip(labelOne, 284, 283);
    // labelTwo and labelThree reuse the text keys of typeLabel and valueLabel (288 and 287), so
    // both rows read alike.
    super.setLabelTextWithTip(labelTwo, 288, 283);
    super.setLabelTextWithTip(labelThree, 287, 283);
    // The bottom title passes two different keys, while the other sections pass the same key
    // twice.
    bottomPanel.setTitleFromIds(282, 281);
    super.setLabelText(labelFour, 280);
    super.setLabelText(labelFive, 287);
    super.setLabelText(labelSix, 279);
    helpPanel.setTitleFromIds(365, 365);
    super.setFieldText(helpPane5, 364);
  }

  public final int getTitleKey() {
    return 294;
  }

  public final int getDescriptionKey() {
    return 293;
  }

  public final String getName() {
    return "domain";
  }
}
