/*
 * Asks the current page for its result for button 1 and calls onNext with it, unless the page
 * returns a value below -1, which vetoes the step.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NextButtonListener implements ActionListener {
	public final WizardFrame wizard;

	// Constructor
	public NextButtonListener(WizardFrame wizFrm) {
		super();
		this.wizard = wizFrm;
	}

	// Override
	public final void actionPerformed(ActionEvent event) {
		int result;

		if ((result = wizard.currentPage.getNavigationResult(1)) >= -1)
			wizard.onNext(result);
	}

}
