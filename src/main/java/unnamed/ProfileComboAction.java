/*
 * Copies the key of the LongOption chosen in secondSurfCombo into gifReloadTime, calls
 * updateMinReloadTime, then has MainFrame2 update the form's controller; a null selection does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProfileComboAction extends AbstractAction {
  public final MainFrame2 form;
  
  public ProfileComboAction(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    Object sel = form.secondSurfCombo.getSelectedItem();
    if (sel != null) {
      form.activeSettings.gifReloadTime = ((LongOption)sel).getKey();
      form.activeSettings.updateMinReloadTime();
      MainFrame2.updateControllerOf(form);
    }
  }

}
