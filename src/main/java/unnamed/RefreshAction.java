package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the surf-set dialog of the main window.
 */
public class RefreshAction extends AbstractAction {
  public final MainFrame2 form;
  
  public RefreshAction(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    // This only delegates to the form; the action keeps no state of its own.
    form.startSurfing();
  }
}
