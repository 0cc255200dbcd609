/*
 * Routes Close clicks, and the Escape key bound in buildUi, to confirmClose, which asks for
 * confirmation only when the wizard runs in a frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class CloseButtonListener implements ActionListener {
	public final WizardFrame wizard;

	// Constructor
	public CloseButtonListener(WizardFrame wizFrm) {
		super();
		this.wizard = wizFrm;
	}

	// Override
	public final void actionPerformed(ActionEvent event) {
		wizard.confirmClose(wizard.window instanceof JFrame);
	}

}
