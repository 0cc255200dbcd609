/*
 * Settings page that picks one of three access modes with radio buttons and edits two four-part
 * numeric addresses, a "from" row and a "to" row. build creates every widget and lays out the form
 * grid, and it must run before any other method, because all of them read the arrays it fills.
 * resetState loads a Settings object into the widgets and applyState writes the widgets back into
 * one. findMatch compares a Settings object with ConfigNode.settings and stores the result in the
 * inherited changed flag. A radio click goes through actionPerformed, which re-runs updateEnabled
 * and then tells the owner dialog that content changed; field edits reach the dialog through its
 * shared document listener.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class AccessPage
  extends AbstractPageNode
  implements ActionListener, Navigable
{
  /**
   * Button index i stands for access mode i, as stored in settings.accessMode; index 1 is the only
   * mode that enables the address fields.
   */
  public JRadioButton [] modeButtons;
  /**
   * The four parts of the "to" address, read into and written from settings.accessIpTo.
   */
  public JTextField [] secondFields;
  /**
   * The four parts of the "from" address, read into and written from settings.accessIpFrom.
   */
  public JTextField [] firstFields;
  public JLabel label1;
  public JLabel label2;
  public JLabel label3;
  public JLabel label4;
  public JLabel label5;
  public JLabel label6;
  public JLabel label7;
  public JLabel label8;
  public SectionPanel firstPanel;
  public JTextPane    firstPane;
  public SectionPanel secondPanel;
  public JTextPane    secondPane;
  public final GeneralPage owner;
  
  public AccessPage (GeneralPage owner)
  {
    super(owner);
    
    this.owner = owner;
  }

  /**
   * Registered only on the three mode buttons, so any mode change refreshes field enabling before
   * the dialog re-checks for pending changes.
   */
  public final void actionPerformed (ActionEvent evt)
  {
    updateEnabled();
    owner.dialog.onContentChanged();
  }

  public final void build ()
  {
    modeButtons = super.createRadioButtons(3);
    modeButtons[0].setVerticalTextPosition(SwingConstants.TOP);
    modeButtons[1].setVerticalTextPosition(SwingConstants.TOP);
    modeButtons[2].setVerticalTextPosition(SwingConstants.TOP);
    modeButtons[0].addActionListener(this);
    modeButtons[2].addActionListener(this);
    modeButtons[1].addActionListener(this);
    
    firstFields = new JTextField [4];
    secondFields = new JTextField [4];
   
    // The condition i --> 0 tests and then decrements, so the body sees i = 3, 2, 1, 0 and fills
    // all four slots of both arrays.
    for (int i = 4; i --> 0; )
    {
      // Each field gets its own IntegerDocument because applyState later casts each field's
      // document back to IntegerDocument to read its value.
      IntegerDocument document = new IntegerDocument();
      firstFields[i] = new JTextField(document, "", 3);
      firstFields[i].getDocument().addDocumentListener(owner.dialog.documentListener);
      
      document = new IntegerDocument();
      secondFields[i] = new JTextField(document, "", 3);
      secondFields[i].getDocument().addDocumentListener(owner.dialog.documentListener);
    }
    
    // label1 and label5 are the row captions, filled in refreshText; the other six are the fixed
    // dots between the address parts.
    label1 = new JLabel();
    label2 = new JLabel(".");
    label3 = new JLabel(".");
    label4 = new JLabel(".");
    label5 = new JLabel();
    label6 = new JLabel(".");
    label7 = new JLabel(".");
    label8 = new JLabel(".");
    
    firstPane = super.createHelpPane(false, 0, 0);
    secondPane = super.createHelpPane(false, 0, 0);
    
    CellConstraintsFactory factory = new CellConstraintsFactory();
    
    FormLayout layout1 = new FormLayout("p:grow", "p");
    firstPanel = new SectionPanel(layout1);
    firstPanel.add(firstPane, factory.xy(1, 1));
    
    FormLayout layout2 = new FormLayout("p:grow", "p");
    secondPanel = new SectionPanel(layout2);
    secondPanel.add(secondPane, factory.xy(1, 1));
    
    // Columns are a 15dlu indent, then caption, part, dot, part, dot, part, dot, part (columns 2
    // to 9), then a growing filler. Rows are 1 help, 2 mode 0, 4 mode 1, 6 "from" row, 8 "to" row,
    // 10 mode 2 and 12 firstPanel, with spacer rows between them.
    FormLayout layout3 = new FormLayout(
        "15dlu, p, p, p, p, p, p, p, p, p:grow", 
        "p, p, 4dlu, p, 3dlu, p, 3dlu, p, 4dlu, p, 15dlu, p, 3dlu");
    // Rows 2, 4 and 10 share one height and rows 6 and 8 share another, so the three mode rows and
    // the two address rows line up evenly.
    layout3.setRowGroups(new int [][] { { 2, 4, 10 }, { 6, 8 } });
    
    panel.setLayout(layout3);
    
    panel.add(helpPane,       factory.xyw( 1, 1, 10));
    panel.add(modeButtons[0], factory.xyw( 1,  2, 10));
    panel.add(modeButtons[1], factory.xyw( 1,  4, 10));
    panel.add(label1,      factory.xy ( 2,  6));
    panel.add(firstFields [0],     factory.xy ( 3,  6));
    panel.add(label2,      factory.xy ( 4,  6));
    panel.add(firstFields [1],     factory.xy ( 5,  6));
    panel.add(label3,      factory.xy ( 6,  6));
    panel.add(firstFields [2],     factory.xy ( 7,  6));
    panel.add(label4,      factory.xy ( 8,  6));
    panel.add(firstFields [3],     factory.xy ( 9,  6));
    panel.add(label5,      factory.xy ( 2,  8));
    panel.add(secondFields[0],     factory.xy ( 3,  8));
    panel.add(label6,      factory.xy ( 4,  8));
    panel.add(secondFields[1],     factory.xy ( 5,  8));
    panel.add(label7,      factory.xy ( 6,  8));
    panel.add(secondFields[2],     factory.xy ( 7,  8));
    panel.add(label8,      factory.xy ( 8,  8));
    panel.add(secondFields[3],     factory.xy ( 9,  8));
    panel.add(modeButtons[2], factory.xyw( 1, 10, 10));
    panel.add(firstPanel,     factory.xyw(  1, 12, 10));
    
    // In the standard edition three rows are appended (a 12dlu gap, content and a 3dlu gap), which
    // puts secondPanel at row 15. Modes 1 and 2 are disabled there, so the user can only select
    // mode 0.
    if (LicenseManager.standardEdition)
    {
      layout3.appendRow(new RowSpec("12dlu"));
      layout3.appendRow(new RowSpec("p"));
      layout3.appendRow(new RowSpec("3dlu"));
      panel.add(secondPanel, factory.xyw( 1, 15, 10));
      
      modeButtons[1].setEnabled(false);
      modeButtons[2].setEnabled(false);
      
      for (int i = 4; i --> 0; )
      {
        firstFields [i].setOpaque(false);
        secondFields[i].setOpaque(false);
      }
    }
  }

  /**
   * The fields and all eight labels are enabled only when the plus edition is active and mode 1 is
   * selected. Otherwise they are disabled and the fields get the dialog panel color instead of
   * white. Because every field background is set here, this overrides any background set earlier.
   */
  private final void updateEnabled ()
  {
    Color col = Color.white;
    boolean enabled = LicenseManager.plusEdition && modeButtons[1].isSelected();
    
    if (!enabled)
    {
      col = BaseDialog.panelColor;
    }
    
    for (int i = 0; i < 4; i ++)
    {
      firstFields[i].setEnabled(enabled);
      firstFields[i].setBackground(col);
      
      secondFields[i].setEnabled(enabled);
      secondFields[i].setBackground(col);
    }
    
    label1.setEnabled(enabled);
    label2.setEnabled(enabled);
    label3.setEnabled(enabled);
    label4.setEnabled(enabled);
    label5.setEnabled(enabled);
    label6.setEnabled(enabled);
    label7.setEnabled(enabled);
    label8.setEnabled(enabled);
  }

  /**
   * The mode index and all eight parts go into newly allocated arrays. A part read as -1 (the
   * default passed to getValue, treated as missing) is stored as 0, and if mode 1 is selected it
   * is downgraded to mode 0. So mode 1 is saved only when all eight parts hold values. For
   * example, if the last "to" part is blank, the result is mode 0 with accessIpTo[3] == 0.
   */
  public final void applyState (Settings settings)
  { 
    // accessMode holds the selected mode index from 0 to 2.
    settings.accessMode = super.getSelectedIndex(modeButtons);
    settings.accessIpFrom = new int [4];
    settings.accessIpTo = new int [4];
    
    for (int i = 0; i < 4; i ++)
    {
      IntegerDocument document = (IntegerDocument)firstFields[i].getDocument();
      settings.accessIpFrom[i] = document.getValue(-1);
      
      if (settings.accessIpFrom[i] == -1)
      {
        settings.accessIpFrom[i] = 0;
        
        if (settings.accessMode == 1)
        {
          settings.accessMode = 0;
        }
      }
      
      document = (IntegerDocument)secondFields[i].getDocument();
      settings.accessIpTo[i] = document.getValue(-1);
      
      if (settings.accessIpTo[i] == -1)
      {
        settings.accessIpTo[i] = 0;
        
        if (settings.accessMode == 1)
        {
          settings.accessMode = 0;
        }
      }
    }
  }

  /**
   * The stored mode is selected first; fields are filled only when both arrays are non-null, and
   * otherwise they keep their previous text. A part outside 0 to 255 blanks its field and forces
   * mode 0. updateEnabled runs last, so enabling follows the final mode.
   */
  public final void resetState (Settings settings)
  {
    // accessMode must be 0, 1 or 2, otherwise indexing modeButtons throws.
    modeButtons[settings.accessMode].setSelected(true);
    
    if (settings.accessIpFrom != null &&
        settings.accessIpTo != null)
    {
      // Each stored array must have at least four elements, because indexes 0 to 3 are read
      // without a length check.
      for (int i = 0; i < 4; i ++)
      {
        int value = settings.accessIpFrom[i];
        
        if (value < 0 || value > 255)
        {
          firstFields[i].setText("");
          firstFields[i].setBackground(Color.red);
          modeButtons[0].setSelected(true);
        }
        else
        {
          firstFields[i].setText(Integer.toString(value));
          secondFields[i].setBackground(Color.white);
        }
        
        value = settings.accessIpTo[i];
        
        if (value < 0 || value > 255)
        {
          secondFields[i].setText("");
          secondFields[i].setBackground(Color.red);
          modeButtons[0].setSelected(true);
        }
        else
        {
          secondFields[i].setText(Integer.toString(value));
          secondFields[i].setBackground(Color.white);
        }
      }
    }
    
    updateEnabled();
  }

  /**
   * Returns true when the mode or either address array differs from ConfigNode.settings. The
   * result is also kept in the inherited changed field.
   */
  public final boolean findMatch (Settings settings)
  {
    changed = 
          ConfigNode.settings.accessMode != settings.accessMode ||
          CategoryNode.textFormatter.arraysDiffer(ConfigNode.settings.accessIpFrom, settings.accessIpFrom) ||
          CategoryNode.textFormatter.arraysDiffer(ConfigNode.settings.accessIpTo, settings.accessIpTo);
    
    return changed;
  }
  
  /**
   * Only label1 and label5 receive texts; the six dot labels keep their fixed text from build.
   */
  public final void refreshText ()
  {
    super.setFieldText(helpPane, 0x014D);
    
    super.setButtonText(modeButtons[0], 0x014B);
    super.setButtonText(modeButtons[2], 0x0147);
    super.setButtonText(modeButtons[1], 0x014A);
    
    super.setLabelText(label1, 0x0149);
    super.setLabelText(label5, 0x0148);
    
    firstPanel.setTitleFromIds(0x0150, 0x0150);
    super.setFieldText(firstPane, 0x014C);
    
    secondPanel.setTitleFromIds(0x016D, 0x016D);
    super.setFieldText(secondPane, 0x016C);
  }

  public final int getTitleKey ()
  {
    return 0x014F;
  }

  public final int getDescriptionKey ()
  {
    return 0x014E;
  }

  public final String getName ()
  {
    return "access";
  }
}
