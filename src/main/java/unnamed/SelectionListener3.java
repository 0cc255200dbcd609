package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The surf-set combo of the main window: the chosen surf set becomes the active one.
 */
public class SelectionListener3 implements ActionListener {
  public final MainFrame2 form;
  
  public SelectionListener3(MainFrame2 form) {
    this.form = form;
  }
  
  public final void actionPerformed(ActionEvent event) {
    // The cast assumes every combo item is a SurfSet; a null selection is passed on as null.
    form.setActiveSettings((SurfSet)form.surfSetCombo.getSelectedItem());
  }
}
