package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the protocol window switches the protocol window off.
 */
public class HelpWindowListener extends WindowAdapter {
  public final MainFrame2 form;
  
  public HelpWindowListener(MainFrame2 form) {
    this.form = form;
  }
  
  public final void windowClosing(WindowEvent event) {
    // Clearing the setting first lets updateProtocolWindow see the window as switched off.
    MainFrame2.settings.clientServerFrame = false;
    form.updateProtocolWindow();
  }
}
