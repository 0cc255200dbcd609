/*
 * Closing the mirror window hides and disposes it, then sets cancelled so the window's isCancelled
 * reports true.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainWindowCloseListener2 extends WindowAdapter {
	public final MainFrame4 owner;

	public MainWindowCloseListener2(MainFrame4 owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.setVisible(false);
		owner.dispose();
		owner.cancelled = true;
	}
}
