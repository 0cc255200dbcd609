package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// //////////////////////////////////////////////////////////////////////////////
// // Helper Classes
// //////////////////////////////////////////////////////////////////////////////

public class CopyListener implements ActionListener {

    /**
     * Bound to the help button and to the F1 and Shift+Meta+Minus shortcuts.
     */
    public final BaseDialog dialog;

    public CopyListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // Goes through the static helper because showHelpForSelection is private.
        BaseDialog.showHelp(dialog);
    }
}
