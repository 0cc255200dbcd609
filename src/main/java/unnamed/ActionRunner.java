/*
 * Selects the owning action's surf set in the shared main frame.
 */
package unnamed;

public class ActionRunner implements Runnable {
	public final DispatchAction owner;

	public ActionRunner(DispatchAction owner) {
		this.owner = owner;
	}

	public final void run() {
		DispatchAction.mainFrame.selectSurfSet(owner.target);
	}
}
