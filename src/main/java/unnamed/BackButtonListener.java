package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * reflects click on "Back" in the WizardFrame
 * @see WizardFrame
 */
public class BackButtonListener implements ActionListener {
	public final WizardFrame wizard;

	public BackButtonListener(WizardFrame wizardframe) {
		super();
		this.wizard = wizardframe;
	}

	public final void actionPerformed(ActionEvent event) {
		// Back proceeds only when the page returns -1 or more; the value itself is not used.
		if (wizard.currentPage.getNavigationResult(0) >= -1)
			wizard.onBack();
	}

}
