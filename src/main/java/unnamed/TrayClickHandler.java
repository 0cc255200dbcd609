package unnamed;

import com.jeans.trayicon.TrayIconCallback;

/**
 * Tray message callback that answers every window message with a fixed reply.
 */
public class TrayClickHandler
  implements TrayIconCallback
{
  /**
   * Creates a new click handler.
   * 
   * @param manager the parent manager
   */
  public TrayClickHandler (TrayIconManager manager)
  {
    super();
  }

  public final int callback (int msg)
  {
    // every window message is answered with the same fixed value
    return 4321;
  }

}
