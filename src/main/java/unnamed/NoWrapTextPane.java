/*
 * Text pane whose lines scroll sideways rather than wrap to the viewport.
 */
package unnamed;

import javax.swing.JTextPane;

public class NoWrapTextPane extends JTextPane {

	public NoWrapTextPane(MainFrame4 owner) {
		super();
	}

	public final boolean getScrollableTracksViewportWidth() {
		return false;
	}
}
