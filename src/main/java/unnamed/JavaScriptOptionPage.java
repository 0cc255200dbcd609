/*
 * Settings page with one checkbox for the javaScript flag. build creates the box and places it
 * under the help pane. resetState copies the flag into the box, applyState copies the box back
 * into a Settings object, and findMatch compares the stored settings with a given one. Clicking
 * the box notifies the dialog through its shared button listener. refreshText fills the help text
 * and the box text from numbered resource keys.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JCheckBox;

public class JavaScriptOptionPage extends AbstractPageNode implements
		Navigable {

	public JavaScriptOptionPage(NavigationNode parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		javaScriptBox = new JCheckBox();
		javaScriptBox.addActionListener(owner.dialog.buttonListener);
		javaScriptBox.setOpaque(false);

		// One column and two rows: the help pane goes in row 1 and the checkbox in row 2.
		FormLayout formLayout = new FormLayout("p", "p, p");
		panel.setLayout(formLayout);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		panel.add(helpPane, cc.cell(1, 1));
		panel.add(javaScriptBox, cc.cell(1, 2));
	}

	@Override
	public final void applyState(Settings settings) {
		settings.javaScript = javaScriptBox.isSelected();
	}

	@Override
	public final void resetState(Settings settings) {
		javaScriptBox.setSelected(settings.javaScript);
	}

	@Override
	public final boolean findMatch(Settings s) {
		// Compares the stored settings with the given ones; the checkbox maps to javaScript.
		changed = ConfigNode.settings.javaScript != s.javaScript;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 267);
		setButtonText(javaScriptBox, 266);
	}

	@Override
	public final int getTitleKey() {
		return 268;
	}

	@Override
	public final int getDescriptionKey() {
		return 268;
	}

	@Override
	public final String getName() {
		return "javaScript";
	}

	public final NavigationNode owner;
	public JCheckBox javaScriptBox;
}
