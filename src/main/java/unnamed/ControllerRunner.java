/*
 * Event-thread step that selects the dispatcher's surf set in its main frame.
 */
package unnamed;

public class ControllerRunner implements Runnable {
	public final ModeDispatcher owner;

	public ControllerRunner(ModeDispatcher owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.frame.selectSurfSet(owner.target);
	}
}
