/*
 * Settings page for the browser program path, a start-browser flag and a start page URL. build
 * creates the widgets and the grid, and on Mac makes the path read-only. resetState copies
 * Settings into the widgets and applyState copies them back, turning blank text into null.
 * findMatch compares a Settings object with ConfigNode.settings. actionPerformed either runs a
 * file chooser that fills the path field or refreshes the URL field's state; in both cases it then
 * notifies the owner dialog.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Settings page for the browser program path, the start-browser check box and the start page URL;
 * the URL field is usable only while the check box is ticked.
 */
public class BrowserPage
  extends AbstractPageNode
  implements ActionListener
{
  public final GeneralPage owner;
  public JLabel  pathLabel;
  public JLabel  urlLabel;
  public JTextField pathField;
  public JTextField urlField;
  public JCheckBox  enabledBox;
  public JButton    browseButton;
  
  public BrowserPage (GeneralPage owner)
  {
    super(owner);
    
    this.owner = owner;
  }

  /**
   * Only the browse button and the check box register this listener, so every other source here is
   * the check box.
   */
  public final void actionPerformed (ActionEvent evt)
  {
    Object src = evt.getSource();
    
    if (browseButton == src)
    {
      JFileChooser chooser = new JFileChooser();
      
      try
      {
        // Any exception while using the typed path as the start folder is swallowed, so unusable
        // text just leaves the chooser at its default folder.
        chooser.setCurrentDirectory(new File(pathField.getText().trim()));
      }
      catch (Exception ex)
      { /* ignore */
      }
      
      chooser.setDialogTitle(UiResources.getString(0x0140));
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      // Files and directories can both be chosen; on approval the chosen entry's path replaces the
      // field text, and on cancel the field is left unchanged.
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setMultiSelectionEnabled(false);
      
      boolean ok = JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(owner.dialog);
      if (ok)
      {
        pathField.setText(chooser.getSelectedFile().toString());
      }
    }
    else
    {
      updateFieldStates();
    }
    
    // This also runs after a cancelled chooser, so the dialog re-checks for changes either way.
    owner.dialog.onContentChanged();
  }

  public final void build ()
  {
    pathField = new JTextField(10);
    pathField.getDocument().addDocumentListener(owner.dialog.documentListener);
    
    pathLabel = new JLabel();
    pathLabel.setForeground(Color.black);
    pathLabel.addMouseListener(new FocusOnPress(pathField));
    
    browseButton = new JButton();
    browseButton.addActionListener(this);
    browseButton.setOpaque(false);
    
    enabledBox = new JCheckBox();
    enabledBox.addActionListener(this);
    enabledBox.setOpaque(false);
    
    urlField = new JTextField(10);
    urlField.getDocument().addDocumentListener(owner.dialog.documentListener);
    
    urlLabel = new JLabel();
    urlLabel.setForeground(Color.black);
    urlLabel.addMouseListener(new FocusOnPress(urlField));
    
    // Columns are label, gap, growing field, gap and button. Rows are 1 help, 2 path, 4 check box
    // and 6 URL, with gaps between them. The group makes rows 2, 4 and 6 the same height.
    FormLayout layout1 = new FormLayout("p, 4dlu, p:grow, 4dlu, p:none", "p, p, 10dlu, p, 2dlu, p");
    layout1.setRowGroups(new int [][] { { 2, 4, 6 } });
    
    panel.setLayout(layout1);
    
    CellConstraintsFactory factory = new CellConstraintsFactory();
    
    panel.add(helpPane,       factory.xyw(1, 1, 5));
    panel.add(pathLabel,   factory.xy(1, 2));
    panel.add(pathField,   factory.xy(3, 2));
    panel.add(browseButton,factory.xy(5, 2));
    panel.add(enabledBox,  factory.xyw(1, 4, 5));
    panel.add(urlLabel,    factory.xy(1, 6));
    // The URL field spans the field, gap and button columns because row 6 has no button.
    panel.add(urlField,    factory.xyw(3, 6, 3));
    
    // On Mac the path cannot be typed or browsed for; it can only be set through resetState.
    if (Platform.isMac)
    {
      pathField.setEditable(false);
      pathField.setBackground(BaseDialog.panelColor);
      browseButton.setEnabled(false);
    }
  }

  /**
   * Text is trimmed, and an empty result is stored as null, so a field holding only spaces saves
   * as null.
   */
  public final void applyState (Settings settings)
  {
    String value = pathField.getText().trim();
    settings.browserProgram = value.length() > 0 ? value : null;
    
    settings.browserStart = enabledBox.isSelected();
    
    value = urlField.getText().trim();
    settings.startPage = value.length() > 0 ? value : null;
  }

  /**
   * A null string is shown as empty text. updateFieldStates runs after the check box is set, so
   * the URL field's enabling matches the loaded flag.
   */
  public final void resetState (Settings settings)
  {
    enabledBox.setSelected(settings.browserStart);
    pathField.setText(settings.browserProgram != null ? settings.browserProgram : "");
    urlField.setText(settings.startPage != null ? settings.startPage : "");
    updateFieldStates();
  }

  public final boolean findMatch (Settings settings)
  {
    changed = 
          CategoryNode.textFormatter.differs(ConfigNode.settings.browserProgram, settings.browserProgram) ||
          ConfigNode.settings.browserStart != settings.browserStart ||
          CategoryNode.textFormatter.differs(ConfigNode.settings.startPage, settings.startPage);
    
    return changed;
  }

  /**
   * The URL field and its label are enabled only while the box is ticked. The field is white when
   * enabled and uses the dialog panel color when disabled.
   */
  private final void updateFieldStates ()
  {
    boolean enabled = enabledBox.isSelected();
    urlField.setEnabled(enabled);
    urlField.setBackground(enabled ? Color.WHITE : BaseDialog.panelColor);
    urlLabel.setEnabled(enabled);
  }

  /**
   * Any key containing "contact.html" yields an address built from a fixed local part and the
   * vendor domain from ConfigNode.settings; every other key returns null.
   */
  public final String translate (String key)
  {
    if (key.indexOf("contact.html") != -1) // contact links
    {
      // The capacity of 25 is only the initial size; the buffer grows if the domain is longer.
      StringBuffer buffer = new StringBuffer(25);
      buffer.append("WebAssistant@");
      buffer.append(ConfigNode.settings.getVendorDomain());
      
      return buffer.toString();
    }
    
    return null;
  }
  
  /**
   * The help text is formatted with the current edition name. Tip 0x0145 is shared by the path
   * label and field, and tip 0x0143 by the check box, the URL label and the URL field.
   */
  public final void refreshText ()
  {
    helpPane.setText(UiResources.getFormatted(0x0144, new String [] { LicenseManager.edition }));
    super.setLabelTextWithTip(pathLabel, 0x0142, 0x0145);
    pathField.setToolTipText(UiResources.getString(0x0145));
    
    super.setButtonText(browseButton, 0x0141);
    
    super.setButtonTextWithTip(enabledBox, 0x013F, 0x0143);
    super.setLabelTextWithTip(urlLabel, 0x013E, 0x0143);
    urlField.setToolTipText(UiResources.getString(0x0143));
  }

  public final int getTitleKey ()
  {
    return 0x0146;
  }

  public final int getDescriptionKey ()
  {
    return 0x0145;
  }

  public final String getName ()
  {
    return "browser";
  }
}
