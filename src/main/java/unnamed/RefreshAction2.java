package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshAction2 extends AbstractAction {
  public final MainFrame2 form;
  
  public RefreshAction2(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    // Does not refresh directly; hands the form to MainFrame2 to schedule the refresh.
    MainFrame2.scheduleRefreshOf(form);
  }

}
