/*
 * Runs on the event thread and starts indexing through the listener's frame.
 */
package unnamed;

public class StartIndexTask implements Runnable {
	public final StartIndexListener listener;

	public StartIndexTask(StartIndexListener l) {
		this.listener = l;
	}

	public final void run() {
		listener.frame.startIndexing();
	}
}
