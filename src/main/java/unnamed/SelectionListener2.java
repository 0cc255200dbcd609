/*
 * Tree selection listener that shows the panel of the node at the end of the event's path.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class SelectionListener2 implements TreeSelectionListener {

    public final BaseDialog dialog;

    public SelectionListener2(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        // Every tree node must be a ConfigNode, or this cast throws.
        ConfigNode node = (ConfigNode) e.getPath().getLastPathComponent();
        dialog.showNode(node);
    }
}
