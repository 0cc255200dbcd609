package unnamed;

/**
 * Repaints the panel of a repaint thread.
 */
public class RepaintTask
  implements Runnable
{
  /** The repaint thread instance. */
  public final RepaintThread owner;
  
  /**
   * Creates a new task.
   * 
   * @param owner the repaint thread instance
   */
  public RepaintTask (RepaintThread owner)
  {
    super();
    
    this.owner = owner;
  }

  public final void run ()
  {
    owner.panel.repaint();
  }
}
