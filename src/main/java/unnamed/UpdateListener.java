/*
 * Action listener that passes any action it receives to the dialog's onContentChanged; BaseDialog
 * keeps one as buttonListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpdateListener implements ActionListener {

    public final BaseDialog dialog;

    public UpdateListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.onContentChanged();
    }
}
