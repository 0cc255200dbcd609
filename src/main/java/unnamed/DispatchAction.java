/*
 * Swing action that, when fired, queues an ActionRunner to select its surf set in the main frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DispatchAction extends AbstractAction {
	/**
	 * Read once at class load from MainFrame2.instance.
	 */
	public static final MainFrame2 mainFrame = MainFrame2.instance;
	public SurfSet target;

	public DispatchAction(SurfSet target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new ActionRunner(this));
	}
}
