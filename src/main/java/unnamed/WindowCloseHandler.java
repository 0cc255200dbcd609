/*
 * Turns the window's close request into confirmClose, which asks first only in a frame; the
 * frame's DO_NOTHING_ON_CLOSE leaves closing to this handler.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class WindowCloseHandler extends WindowAdapter {
	public final WizardFrame wizard;

	// Constructor
	public WindowCloseHandler(WizardFrame wizFrm) {
		super();
		this.wizard = wizFrm;
	}

	// Override
	public final void windowClosing(WindowEvent we) {
		wizard.confirmClose(wizard.window instanceof JFrame);
	}

}
