/*
 * Swing action holding a timestamp and a combo box; when fired, it queues a ComboSyncTask built
 * from itself to run later on the event dispatch thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComboSelectAction extends AbstractAction {
    public long timestamp;
    public JComboBox combo;

    public ComboSelectAction(long timestamp, JComboBox combo) {
        this.timestamp = timestamp;
        this.combo = combo;
    }

    public final void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new ComboSyncTask(this));
    }
}
