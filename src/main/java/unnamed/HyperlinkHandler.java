package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The help link of the main window: a click opens the help, as F1 does.
 */
public class HyperlinkHandler implements HyperlinkListener {
  public final MainFrame2 form;
  
  public HyperlinkHandler(MainFrame2 form) {
    this.form = form;
  }
  
  public final void hyperlinkUpdate(HyperlinkEvent event) {
    // Only a click acts; entering or leaving the link does nothing.
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      MainFrame2.scheduleHelpOf(form);
    }
  }
}
