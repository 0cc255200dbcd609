/*
 * Each action event opens a new MainFrame4 window; the MainFrame2 given is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the mirror window.
 */
public class HelpAction extends AbstractAction {
  public final MainFrame2 form;
  
  public HelpAction(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    new MainFrame4();
  }
}
