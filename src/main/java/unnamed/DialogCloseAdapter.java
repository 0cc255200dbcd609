/*
 * Sends the closing event of its ErrorDialog to ErrorDialog.handleWindowClosing, which exits or
 * disposes depending on exitOnClose.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DialogCloseAdapter extends WindowAdapter {
  public final ErrorDialog dialog;
  
  public DialogCloseAdapter(ErrorDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void windowClosing(WindowEvent event) {
    ErrorDialog.handleWindowClosing(dialog);
  }

}
