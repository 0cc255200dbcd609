package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshAction2 extends AbstractAction {
  public final MainFrame2 form;
  
  public RefreshAction2(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    // Does not open the help directly; hands the form to MainFrame2 to schedule opening the help page.
    MainFrame2.scheduleHelpOf(form);
  }

}
