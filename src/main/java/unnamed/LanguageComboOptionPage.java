/*
 * Settings page that edits the fontSize setting with a combo box over the sizes in
 * LanguageInfo.FONT_SIZES. build must run before applyState or resetState, because both cast the
 * box's model to IntComboModel and read or set the selected value through it. Selection changes
 * reach the dialog through its shared button listener. findMatch compares the stored fontSize with
 * the one in a given Settings.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LanguageComboOptionPage extends AbstractPageNode implements
		Navigable {

	public LanguageComboOptionPage(NavigationNode parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		label = new JLabel();

		// The combo model is built with the current fontSize as its initial selection, so the
		// box opens on the stored value.
		IntComboModel comboModel = new IntComboModel(LanguageInfo.FONT_SIZES,
				ConfigNode.settings.fontSize);
		fontSizeBox = new JComboBox(comboModel);
		fontSizeBox.addActionListener(owner.dialog.buttonListener);
		fontSizeBox.setOpaque(false);

		// The columns are the label, a 4dlu gap, the combo box, and a growing filler that lets the
		// box keep its preferred width. The help pane spans all four columns in row 1.
		FormLayout formLayout = new FormLayout(
				"p, 4dlu, p, p:grow", "p, p");
		panel.setLayout(formLayout);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		panel.add(helpPane, cc.cellSpanning(1, 1, 4));
		panel.add(label, cc.cell(1, 2));
		panel.add(fontSizeBox, cc.cell(3, 2));
	}

	@Override
	public final void applyState(Settings settings) {
		IntComboModel model = (IntComboModel) fontSizeBox.getModel();
		settings.fontSize = model.getSelectedValue();
	}

	@Override
	public final void resetState(Settings settings) {
		IntComboModel model = (IntComboModel) fontSizeBox.getModel();
		model.setSelectedValue(settings.fontSize);
	}

	@Override
	public final boolean findMatch(Settings s) {
		// Records and returns whether fontSize differs between the stored settings and the
		// given ones.
		changed = ConfigNode.settings.fontSize != s.fontSize;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 264);
		setLabelText(label, 263);
	}

	@Override
	public final int getTitleKey() {
		return 265;
	}

	@Override
	public final int getDescriptionKey() {
		return 265;
	}

	@Override
	public final String getName() {
		return "javaScript";
	}

	public final NavigationNode owner;
	public JLabel label;
	public JComboBox fontSizeBox;
}
