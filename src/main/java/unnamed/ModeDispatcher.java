package unnamed;

import javax.swing.SwingUtilities;

public class ModeDispatcher implements Runnable {
	public MainFrame2 mode;
	public SurfSet target;

	public ModeDispatcher(MainFrame2 mode, SurfSet target) {
		this.mode = mode;
		this.target = target;
	}

	/**
	 * Hands the selection to the event dispatch thread; safe to run from a worker thread.
	 */
	public final void run() {
		SwingUtilities.invokeLater(new ControllerRunner(this));
	}
}
