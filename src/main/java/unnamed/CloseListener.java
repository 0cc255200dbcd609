/*
 * Action listener that closes the dialog it was built with; used for the close button and the
 * Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseListener implements ActionListener {

    public final BaseDialog dialog;

    public CloseListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.closeDialog();
    }

}
