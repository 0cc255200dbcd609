/*
 * Handles the start button by queuing a StartIndexTask on the Swing event thread, which then calls
 * the frame's startIndexing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class StartIndexListener implements ActionListener {
	public final IndexerFrame frame;

	public StartIndexListener(IndexerFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new StartIndexTask(this));
	}
}
