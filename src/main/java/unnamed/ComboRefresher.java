/*
 * Carries a sequence number and combo box to a ComboSelectTask, which run schedules on the Swing
 * event thread.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComboRefresher implements Runnable {
	public long sequence;
	public JComboBox comboBox;

	public ComboRefresher(long sequence, JComboBox comboBox) {
		this.sequence = sequence;
		this.comboBox = comboBox;
	}

	public final void run() {
		SwingUtilities.invokeLater(new ComboSelectTask(this));
	}
}
