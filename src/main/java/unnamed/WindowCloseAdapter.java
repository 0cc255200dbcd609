/*
 * Window listener that calls the dialog's closeDialog when the window is closed from its frame,
 * matching the close button and the Escape key.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseAdapter extends WindowAdapter {

    public final BaseDialog dialog;

    public WindowCloseAdapter(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.closeDialog();
    }

}
