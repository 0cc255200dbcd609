package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window quits the program through its shutdown.
 */
public class MainWindowListener extends WindowAdapter {
  public final MainFrame2 form;
  
  public MainWindowListener(MainFrame2 form) {
    this.form = form;
  }
  
  public final void windowClosing(WindowEvent event) {
    // Quitting goes through shutdown; the window is not disposed here.
    form.shutdown();
  }
}
