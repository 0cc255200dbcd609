/*
 * Root node of the options tree, holding four category nodes in a fixed order. It has no component
 * or name (both null), its title and description keys are -1, and isValid always reports false.
 */
package unnamed;

import javax.swing.JComponent;

/**
 * The 'Preferences' root tree node.
 */
public class OptionsRootNode
  extends CategoryNode
{

  public OptionsRootNode (MainFrame3 main, BaseDialog dialog)
  {
    super(dialog);
    
    children = new CategoryNode [] 
    {
      new GeneralPage              (this, dialog, main),
      new NavigationNode           (dialog, 0),
      new SearchPage               (      dialog),
      new AdvancedPage (this, dialog, main),
    };
  }
  
  public final JComponent createComponent ()
  {
    return null;
  }
  
  public final boolean isValid ()
  {
    return false;
  }
  
  public final String getName ()
  {
    return null;
  }
  
  public final int getTitleKey ()
  {
    return -1;
  }
  
  public final int getDescriptionKey ()
  {
    return -1;
  }
  
  public final int getTitleId ()
  {
    return -1;
  }

}
