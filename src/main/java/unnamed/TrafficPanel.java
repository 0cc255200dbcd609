package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Panel for traffic stats.
 */
public class TrafficPanel
  extends JComponent
{
  /** The preferred dimension. */
  public Dimension preferredSize = new Dimension(190, 45);
  /** The Formatter. */
  public static final Formatter formatter = Formatter.INSTANCE;
  /** Counter for time dependent output. */
  public int tick = 1;
  /** Byte count accumulated from past periods. */
  public long totalBytes = 0L;

  /**
   * Creates a new panel.
   */
  public TrafficPanel ()
  {
    super();

    new RepaintThread(this).start();  /* looper thread */
  }

  public final Dimension getPreferredSize ()
  {
    return preferredSize;
  }

  public final void paintComponent (Graphics g)
  {
    // take one snapshot of the byte counter for all outputs
    int count = Reporter.bytes;
    
    g.drawString(Reporter.entries.size() + UiResources.getString(0x0261), 5, 20);
    g.drawString(formatter.countConnections() + UiResources.getString(0x0260), 5, 40);
    g.drawString((totalBytes + count) / 1024 + " K Byte", 120, 20);
    // tick is at least 1, so this never divides by zero.
    g.drawString((count / tick) + " Bytes/s"  , 120, 40);
    
    // After 24 ticks, about 120 s at 5 s each, the period's bytes move into totalBytes and the
    // counter restarts.
    if (tick == 24)
    {
      totalBytes += count;
      
      resetTick();
      Reporter.bytes = 0;
    }
  }

  /**
   * Resets the counter.
   */
  public final void resetTick ()
  {
    tick = 1;
  }
}
