/*
 * Navigation node that groups eight option pages, created in a fixed order in the children array.
 * Only the three-argument constructor records a parent for getParent; the one-argument constructor
 * leaves it null. hasId accepts only 0.
 */
package unnamed;

import javax.swing.tree.TreeNode;

/**
 * Groups eight option pages; the group answers to id 0.
 */
public class GeneralPage
  extends NavigationNode
{
  public OptionsRootNode parentNode;
  
  public GeneralPage (BaseDialog dialog)
  {
    super(dialog);
    
    children = new ControlNode [] 
    {
      new ThirdOptionPage(this),
      new UrlHistoryOptionPage(this),
      new ProxyServerOptionPage(this),
      new ProxyPortOptionPage(this),
      new AccessPage(this),
      new BrowserPage(this),
      new LanguageRadioOptionPage(this),
      new TaskBarOptionPage(this)
    };
  }

  /**
   * This node answers to id 0 only.
   */
  public final boolean hasId (int index)
  {
    return index == 0;
  }

  public final String getName ()
  {
    return "general";
  }

  public final int getTitleKey ()
  {
    return 0x0174;
  }

  public final int getDescriptionKey ()
  {
    return 0x0173;
  }

  public final int getTitleId ()
  {
    return 0x0172;
  }
  
  /**
   * Returns null when the node was built with the one-argument constructor.
   */
  public TreeNode getParent ()
  {
    return parentNode;
  }
  
  public GeneralPage (OptionsRootNode parent, BaseDialog dialog, MainFrame3 main)
  {
    this(dialog);
    
    this.parentNode = parent;
  }
}
