/*
 * Opens the installation documentation when the header is clicked once; a double click fires only
 * on its first click, since the second click arrives with count 2.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HelpClickListener extends MouseAdapter {
	public final WizardFrame wizard;

	// Constructor
	public HelpClickListener(WizardFrame wizard) {
		super();
		this.wizard = wizard;
	}

	// Override: MouseAdapter
	public final void mouseClicked(MouseEvent me) {
		int clicks = me.getClickCount();

		if (clicks == 1) {
			wizard.openUrlLater(WizardFrame.loadDocumentation("installation"));
		}
	}

}
