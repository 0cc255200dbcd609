/*
 * Settings page that picks the language index with two radio buttons, followed by a titled section
 * holding an info text. build creates the buttons and the section. applyState stores the index of
 * the selected button, resetState selects the button at the stored index, and findMatch compares
 * languageIndex with a given Settings. Button clicks reach the dialog through its shared button
 * listener.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class LanguageRadioOptionPage extends AbstractPageNode {

	public LanguageRadioOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		languageButtons = createRadioButtons(2);
		languageButtons[0].addActionListener(owner.dialog.buttonListener);
		languageButtons[1].addActionListener(owner.dialog.buttonListener);

		infoPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		FormLayout referenceLayout = new FormLayout("p:grow", "p");
		referencePanel = new SectionPanel(referenceLayout);
		referencePanel.add(infoPane, cc.cell(1, 1));

		FormLayout formLayout = new FormLayout(
				"p", "p, p, 3dlu, p, 15dlu, p");
		// Rows 2 and 4 hold the two buttons and are grouped so both rows get the same height.
		formLayout.setRowGroups(new int[][] { { 2, 4 } });
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cell(1, 1));
		panel.add(languageButtons[0], cc.cell(1, 2));
		panel.add(languageButtons[1], cc.cell(1, 4));
		panel.add(referencePanel, cc.cell(1, 6));
	}

	@Override
	public final void applyState(Settings settings) {
		settings.languageIndex = super.getSelectedIndex(languageButtons);
	}

	@Override
	public final void resetState(Settings settings) {
		// getLanguageIndex is used as an array index, so with two buttons it must be 0 or 1. Any
		// other value throws ArrayIndexOutOfBoundsException.
		languageButtons[settings.getLanguageIndex()].setSelected(true);
	}

	@Override
	public final boolean findMatch(Settings s) {
		changed = ConfigNode.settings.languageIndex != s.languageIndex;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 315);
		setButtonText(languageButtons[0], 312);
		setButtonText(languageButtons[1], 313);
		referencePanel.setTitleFromIds(336, 336);
		infoPane.setText(UiResources.getString(314));
	}

	@Override
	public final int getTitleKey() {
		return 317;
	}

	@Override
	public final int getDescriptionKey() {
		return 316;
	}

	@Override
	public final String getName() {
		return "language";
	}

	public final GeneralPage owner;
	public SectionPanel referencePanel;
	public JTextPane infoPane;
	public JRadioButton[] languageButtons;
}
