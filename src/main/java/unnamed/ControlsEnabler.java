/*
 * Sets the enabled state of the frame's five input controls together, as a Runnable so the change
 * can be queued onto the Swing event thread.
 */
package unnamed;

public class ControlsEnabler implements Runnable {
	public final boolean enabled;
	public final IndexerFrame frame;

	public ControlsEnabler(IndexerFrame frame, boolean enabled) {
		this.frame = frame;		
		this.enabled = enabled;
	}

	public final void run() {
		frame.dirCombo.setEnabled(enabled);
		frame.wordLengthCombo.setEnabled(enabled);
		frame.detailsButton.setEnabled(enabled);
		frame.summaryButton.setEnabled(enabled);
		frame.startButton.setEnabled(enabled);
	}
}
