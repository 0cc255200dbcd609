/*
 * Runs a deferred surf-set selection: its run queues a ControllerRunner on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

public class ModeDispatcher implements Runnable {
	public MainFrame2 frame;
	public SurfSet target;

	public ModeDispatcher(MainFrame2 frame, SurfSet target) {
		this.frame = frame;
		this.target = target;
	}

	public final void run() {
		SwingUtilities.invokeLater(new ControllerRunner(this));
	}
}
