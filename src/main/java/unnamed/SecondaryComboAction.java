package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SecondaryComboAction extends AbstractAction {
  public final MainFrame2 form;
  
  public SecondaryComboAction(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    Object sel = form.firstSurfCombo.getSelectedItem();
    if (sel != null) {
      // Sets htmlReloadTime from firstSurfCombo; ProfileComboAction does gifReloadTime from
      // secondSurfCombo. The item must be a LongOption.
      form.activeSettings.htmlReloadTime = ((LongOption)sel).getKey();
      form.activeSettings.updateMinReloadTime();
      MainFrame2.updateControllerOf(form);
    }
  }

}
