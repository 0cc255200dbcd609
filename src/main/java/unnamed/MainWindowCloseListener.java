/*
 * On window close, disposes the frame, flushes and closes its log file if one is open (ignoring
 * failures), and ends the process with status 130.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainWindowCloseListener extends WindowAdapter {
	public final IndexerFrame frame;

	public MainWindowCloseListener(IndexerFrame frame) {
		this.frame = frame;
	}

	public final void windowClosing(WindowEvent event) {
		frame.dispose();

		if (frame.logWriter != null)
			try {
				frame.logWriter.flush();
				frame.logWriter.close();
			}
			catch (Exception e) {}
		
		System.exit(130);
	}
}
