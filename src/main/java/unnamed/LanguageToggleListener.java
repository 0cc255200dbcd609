/*
 * Flips the configured language, setting 0 when German is active and 1 otherwise, then relabels
 * the buttons and the current page through updateTexts.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LanguageToggleListener implements ActionListener {
	public final WizardFrame wizard;

	// Constructor
	public LanguageToggleListener(WizardFrame wizFrm) {
		super();
		this.wizard = wizFrm;
	}

	// Override
	public final void actionPerformed(ActionEvent event) {
		// German <-> English
		WizardFrame.config.setLanguage(
				WizardFrame.config.isGerman() ? 0 : 1);
		wizard.updateTexts();
	}
}
