/*
 * Flips the enabled flag of the form's active settings, calls updateRouting on them, then has
 * MainFrame2 refresh the form's state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleAction extends AbstractAction {
  public final MainFrame2 form;
  
  public ToggleAction(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    form.activeSettings.enabled = !form.activeSettings.enabled;
    form.activeSettings.updateRouting();
    MainFrame2.refreshStateOf(form);
  }
}
