package unnamed;

import javax.swing.JProgressBar;

/**
 * Shows the running time of an indexing pass in the progress bar, once a second, until stopped.
 */
public class ProgressUpdater extends Thread {
	public final JProgressBar bar;
	public volatile boolean running = true;

	public ProgressUpdater(JProgressBar bar) {
		this.bar = bar;
		setDaemon(true);
	}

	public final void run() {
		long start = System.currentTimeMillis();
		while (running) {
			long seconds = (System.currentTimeMillis()-start)/1000;
			// Example: 75 s shows "1:15" and 65 s shows "1:05". Minutes are not capped, so 3700 s
			// shows "61:40".
			bar.setString(new StringBuffer(10).append(seconds/60).append(seconds%60<10 ? ":0" : ":").append(seconds%60).toString());
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public final void stopProgress() {
		running = false;
		// The interrupt wakes the thread from its sleep, so it ends at once instead of up to a
		// second later.
		interrupt();
	}
}
