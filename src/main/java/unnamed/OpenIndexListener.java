/*
 * Handles the help button by queuing an OpenIndexTask on the Swing event thread; the frame
 * argument is not kept.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class OpenIndexListener implements ActionListener {
	public OpenIndexListener(IndexerFrame frame) {
	}

	public final void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new OpenIndexTask(this));
	}
}
