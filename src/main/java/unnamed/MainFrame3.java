/*
 * Options dialog whose tree is rooted in an OptionsRootNode. The constructor builds the
 * components, sets the texts, disables the action buttons, positions the dialog and selects node
 * 0. onContentChanged asks every top-level node whether it differs and enables the buttons if any
 * does. applyChanges writes all page states into config, reloads the language, refreshes texts
 * when the language changed and clears every changed flag. revertChanges reloads the pages from
 * config.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MainFrame3
  extends BaseDialog
{
  /** The settings the pages are compared against. */
  public Settings settings = new Settings();

  /**
   * Constructs the frame.
   */
  public MainFrame3 (JFrame owner)
  {
    super(owner);
    
    initComponents();
    refreshText();
    setButtonsEnabled(false);
    
    super.positionDialog(30);
    super.selectNodeById(0);

    // A fractional divider location is computed from the pane's current size, so the call after
    // setVisible applies to the shown size.
    splitPane.setDividerLocation(0.25);
    setVisible(true);
    splitPane.setDividerLocation(0.20);
  }

  public final void actionPerformed (ActionEvent e)
  {
    Object src = e.getSource();
    
    // The OK button first applies and commits the page contents through applyChanges, then saves
    // the settings and closes.
    if (okButton == src)
    {
      applyChanges();
      
      new OptionConfig().saveOptions(config);
      
      closeDialog();
    }
    else
    {
      super.actionPerformed(e);
    }
  }
  
  public final TreeNode createRootNode ()
  {
    return new OptionsRootNode(this, this);
  }

  public final void onContentChanged ()
  {
    // Change checks are skipped until detailReady is set.
    if (detailReady)
    {
      boolean changed = false;
      Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
      
      while (children.hasMoreElements())
      {
        NavigationNode child = (NavigationNode)children.nextElement();
        
        if (child.findMatch(settings))
        {
          changed = true; // don't break, compare them all!
        }
      }
      
      setButtonsEnabled(changed);
    }
  }
  
  /**
   * Writes every page's state into the settings, reloads the language, logs newly enabled options in
   * the plus edition, refreshes texts if the language changed, then clears all changed flags.
   */
  public final void applyChanges ()
  {
    // These are captured before applyPageStates overwrites them, so changes can be detected
    // afterwards.
    int oldLanguage = config.languageIndex;
    boolean historyOnline = config.historyOnline;
    boolean historyFileNotFound = config.historyFileNotFound;
    
    applyPageStates();
    // Reloads using the language index that applyPageStates has just written.
    config.setLanguageAndReload(config.languageIndex);
    
    // Only in the plus edition, history options that turned on during this apply are logged once
    // each, and the parent frame's protocol window is updated.
    if (LicenseManager.plusEdition)
    {
      HistoryStore store = HistoryStore.INSTANCE;
      
      if (config.historyOnline && !historyOnline)
      {
        store.logIfEnabled("online");
      }
      
      if (config.historyFileNotFound && !historyFileNotFound)
      {
        store.logIfEnabled("fileNotFound");
      }
      
      ((MainFrame2)getParent()).updateProtocolWindow();
    }
    
    // The old index was captured before the pages wrote theirs, so this catches a language picked
    // on a page. Each top-level node and the dialog then redraw their texts.
    if (oldLanguage != config.languageIndex)
    {
      Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
      
      while (children.hasMoreElements())
      {
        ConfigNode node = (ConfigNode)children.nextElement();
        node.refreshText();
      }
      
      refreshText();
    }
    
    // Clears every top-level node's changed flag and disables the buttons, so nothing shows as
    // pending until the next edit.
    Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
    
    while (children.hasMoreElements())
    {
      ConfigNode child = (ConfigNode)children.nextElement();
      child.setChanged(false);
    }
    
    setButtonsEnabled(false);
  }

  private final void applyPageStates ()
  {
    Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
    
    while (children.hasMoreElements())
    {
      NavigationNode child = (NavigationNode)children.nextElement();
      child.applyState(config);
    }
  }
  
  public final void revertChanges ()
  {
    Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
    
    while (children.hasMoreElements())
    {
      NavigationNode child = (NavigationNode)children.nextElement();
      child.resetState(config);
    }
  }
  
  public final void refreshText ()
  {
    setTitle(UiResources.getString(0x0175));
    
    super.setTextAndTooltip(helpButton  , 0x022E, 0x022D);
    super.setTextAndTooltip(okButton    , 0x022C, 0x022B);
    super.setTextAndTooltip(cancelButton, 0x0228, 0x0226);
    super.setTextAndTooltip(nextButton  , 0x0225, 0x0224);
    super.setTextAndTooltip(closeButton , 0x0223, 0x0222);
    
    // With no selection the header text is left as it was.
    TreePath path = tree.getSelectionPath();
    
    if (path != null)
    {
      ConfigNode node = (ConfigNode)path.getLastPathComponent();
      
      if (node != null)
      {
        header.setText(node.toString());
      }
    }
    
    tree.repaint();
  }
  
  public final String getTitlePrefix ()
  {
    return "option.html#";
  }

  /**
   * Closes this dialog first, then asks the parent MainFrame2 to close its dialog.
   */
  public final void closeDialog ()
  {
    super.closeDialog();
    ((MainFrame2)getParent()).closeDialog();
  }

}
