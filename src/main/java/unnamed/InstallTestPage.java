/*
 * Final wizard page: it shows a help pane that links to the installationTest documentation and, on
 * Next, asks through a two-option dialog whether to finish.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

public class InstallTestPage extends WizardPage {
	public JEditorPane editor;

	// Constructor
	public InstallTestPage(WizardFrame wiz) {
		super(wiz);
		editor = super.createHelpPane(113);

		super.setLayout(new FormLayout("p", "p"));
		CellConstraints cc = new CellConstraints();
		super.add(editor, cc.xy(1, 1));
	}

	// Override
	public final void focusContent() {
	}

	// Override
	public final int getNavigationResult(int button) {
		if (button == 1) { // next (or finish)
			String exitButton = UiResources.getString(111);
			String browseButton = UiResources.getString(110);
			String[] options = {exitButton, browseButton};

			// showOptionDialog returns the chosen option's index, so NO_OPTION (1) means the
			// second option. That choice falls through to -1, and MainWizard then closes the
			// wizard from index 11. The first option or closing the dialog returns -2, and
			// NextButtonListener then does nothing.
			if (JOptionPane.showOptionDialog(
					this, 		//parentComponent,
					UiResources.getString(112), // message
					UiResources.getString(115), // title
					JOptionPane.YES_NO_OPTION, // option type
					JOptionPane.QUESTION_MESSAGE, // messageType
					null,           // icon
					options,        // options
					options[0]) != JOptionPane.NO_OPTION) // initial value
				return -2; // do nothing
		}

		// Back (button 0) also lands here, so onBack returns to page 10.
		return -1; // default action - finish
	}

	// Override
	public final void setupLabels() {
		editor.setText(UiResources.getFormatted(
				114,
				WizardFrame.loadDocumentation("installationTest")));
		super.wizard.showMessageKey(115);
	}

}
