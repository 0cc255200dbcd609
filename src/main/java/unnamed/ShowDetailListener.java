/*
 * Shows the included word list for the chosen level: trims the log, reloads the level from the
 * combo so the list matches it, prints the list, then scrolls to the top.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowDetailListener implements ActionListener {
	public final IndexerFrame frame;

	public ShowDetailListener(IndexerFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		LogWriter.trimDocument();
		frame.applyLevel();
		LogWriter.logSuccess(UiResources.getString(37));
		LogWriter.logPlain(frame.searchIndex.getIncludedText());
		LogWriter.scrollToTop();
	}
}
