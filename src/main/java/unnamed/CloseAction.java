package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks the main frame to open its dialog 0.
 */
public class CloseAction
  extends AbstractAction
{
  /** The MainFrame. */
  public final MainFrame2 owner;
  
  /**
   * Simple constructor.
   * 
   * @param owner the main frame
   */
  public CloseAction (MainFrame2 owner)
  {
    super();
    
    this.owner = owner;
  }

  public final void actionPerformed (ActionEvent ev)
  {
    owner.openDialog(0);
  }
}
