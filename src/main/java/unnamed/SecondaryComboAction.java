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
      // Sets lengthA (HTML reload time) from firstSurfCombo; ProfileComboAction does lengthB from
      // secondSurfCombo. The item must be a LongOption.
      form.activeSettings.lengthA = ((LongOption)sel).getKey();
      form.activeSettings.updateMinLength();
      MainFrame2.updateControllerOf(form);
    }
  }

}
