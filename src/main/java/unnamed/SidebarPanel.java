/*
 * Settings page, under a NavigationNode, for the ieSidebar flag and the ieSidebarUrl text, locked
 * with a notice unless the plus edition is active. The page listens to its own check box: each
 * click enables or disables the URL field and then tells the dialog the content changed. The URL
 * field reports through the dialog's shared document listener. resetState loads both values and
 * then syncs the field state, and applyState writes them back.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class SidebarPanel extends AbstractPageNode implements ActionListener {

  // Public Data
  
  public final NavigationNode page;
  public JCheckBox checkBox;
  public JTextField textField;
  public SectionPanel noticePanel;
  public JTextPane noticePane;

  
  // Public Constructors
  
  public SidebarPanel(NavigationNode page) {
    super(page);
    this.page = page;
  }

  
  // Public Methods
  
  public final void build() {
    checkBox = new JCheckBox();
    // This page is registered instead of the dialog's button listener, so actionPerformed can
    // update the field state before it notifies the dialog.
    checkBox.addActionListener(this);
    checkBox.setOpaque(false);
    textField = new JTextField(10);
    textField.getDocument().addDocumentListener(page.dialog.documentListener);
    noticePane = createHelpPane(false, 0, 0);
    
    CellConstraints cc = new CellConstraints();
    FormLayout layout = new FormLayout("p:grow", "p");
    noticePanel = new SectionPanel(layout);
    noticePanel.add(noticePane, cc.xy(1, 1));
    
    layout = new FormLayout("p, 3dlu, p:grow", "p, p, 15dlu, p");
    panel.setLayout(layout);
    panel.add(helpPane, cc.xyw(1, 1, 3));
    panel.add(checkBox, cc.xy(1, 2));
    panel.add(textField, cc.xy(3, 2));
    
    if (!isAvailable()) {
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));
      panel.add(noticePanel, cc.xyw(1, 4, 3));
      checkBox.setEnabled(false);
      textField.setEnabled(false);
      textField.setOpaque(false);
    }
  }

  
  // Private Methods
  
  private final void updateFieldState() {
    // The field is enabled only when the edition allows it and the box is checked. A disabled
    // field gets the panel colour as its background, so it looks inactive.
    boolean enabled = isAvailable() && checkBox.isSelected();
    textField.setEnabled(enabled);
    textField.setBackground(enabled ? Color.white : BaseDialog.panelColor);
  }

  
  // Public Methods
  
  public final void applyState(Settings state) {
    state.ieSidebarUrl = textField.getText().trim();
    // An empty trimmed URL forces ieSidebar to false whatever the box shows; for example, input of
    // two spaces stores an empty URL and false.
    state.ieSidebar = state.ieSidebarUrl.length() > 0 ? checkBox.isSelected() : false;
  }

  public final void resetState(Settings state) {
    checkBox.setSelected(state.ieSidebar);
    // A null URL is shown as an empty field.
    textField.setText(state.ieSidebarUrl != null ? state.ieSidebarUrl : "");
    // This runs after the box is set, because updateFieldState reads the box's selection.
    updateFieldState();
  }

  public final boolean findMatch(Settings state) {
    // The URL is compared through textFormatter.differs, and the flag with !=.
    changed = ConfigNode.settings.ieSidebar != state.ieSidebar
      || CategoryNode.textFormatter.differs
      (ConfigNode.settings.ieSidebarUrl, state.ieSidebarUrl);
    return changed;
  }

  public final void refreshText() {
    super.setFieldTextValue
      (helpPane, UiResources.getFormatted(271, ConfigNode.settings.docUrl("navigation.html#sidebar")));
    super.setButtonText(checkBox, 270);
    noticePanel.setTitleFromIds(365, 365);
    super.setFieldText(noticePane, 364);
  }

  public final boolean isAvailable() {
    return LicenseManager.plusEdition;
  }

  public final int getTitleKey() {
    return 273;
  }

  public final int getDescriptionKey() {
    return 272;
  }

  public final String getName() {
    return "sidebar";
  }

  public final void actionPerformed(ActionEvent e) {
    // The field state is updated first, so the dialog sees the new enabled state when it is
    // notified.
    updateFieldState();
    page.dialog.onContentChanged();
  }
}
