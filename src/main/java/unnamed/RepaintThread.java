package unnamed;

import javax.swing.SwingUtilities;

/**
 * Periodically repaints the traffic panel.
 */
public class RepaintThread
  extends Thread
{
  /** The affected panel. */
  public final TrafficPanel panel;
  
  /**
   * Creates a new repaint thread.
   * 
   * @param panel the affected panel
   */
  public RepaintThread (TrafficPanel panel)
  {
    super("");
    
    this.panel = panel;
    
    // Lowest priority so the periodic repaint doesn't compete with the UI.
    setPriority(MIN_PRIORITY);
  }

  public final void run ()
  {
    while (true)
    {
      try
      {
        sleep(5000L);
      }
      
      catch (InterruptedException ex)
      {
        panel.tick = 1;
      }
      
      panel.tick ++;
      
      // The repaint goes through invokeLater so painting happens on the event thread.
      if (panel.isDisplayable())
      {
        SwingUtilities.invokeLater(new RepaintTask(this));
      }
    }
  }
}
