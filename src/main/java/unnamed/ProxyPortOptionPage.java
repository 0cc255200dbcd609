/*
 * Settings page for the listen port: a label with a numeric field, a titled reference section,
 * and, in the standard edition only, an extra info section with the port controls greyed out. The
 * field's IntegerDocument is created from the stored listenPort and reports edits to the dialog's
 * shared document listener. applyState reads the document back into listenPort, resetState writes
 * listenPort into it, and findMatch compares listenPort with a given Settings. isAvailable reports
 * whether the pro edition is active.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class ProxyPortOptionPage extends AbstractPageNode implements Navigable {

	public ProxyPortOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		portField = new JTextField(5);
		portField.setDocument(new IntegerDocument(ConfigNode.settings.listenPort));
		portField.getDocument().addDocumentListener(owner.dialog.documentListener);
		portLabel = new JLabel();
		portLabel.setForeground(Color.black);
		portLabel.addMouseListener(new FocusOnPress(portField));
		portLabel.setOpaque(false);

		pane = createHelpPane(false, 0, 0);
		infoPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		FormLayout referenceLayout = new FormLayout("p:grow", "p");
		referencePanel = new SectionPanel(referenceLayout);
		referencePanel.add(pane, cc.cell(1, 1));

		FormLayout infoLayout = new FormLayout("p:grow", "p");
		infoPanel = new SectionPanel(infoLayout);
		infoPanel.add(infoPane, cc.cell(1, 1));

		// The base layout has four rows: help text, label and field, a 15dlu gap, and the
		// reference section. The standard-edition branch appends a gap, a row 6 for the info
		// section, and a trailing 3dlu row.
		FormLayout formLayout = new FormLayout("p, 3dlu, p:grow", "p, p, 15dlu, p");
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cellSpanning(1, 1, 3));
		panel.add(portLabel, cc.cell(1, 2));
		panel.add(portField, cc.cell(3, 2));
		panel.add(referencePanel, cc.cellSpanning(1, 4, 3));
		if (LicenseManager.standardEdition) {
			formLayout.appendRow(new RowSpec("15dlu"));
			formLayout.appendRow(new RowSpec("p"));
			formLayout.appendRow(new RowSpec("3dlu"));
			panel.add(infoPanel, cc.cellSpanning(1, 6, 3));

			// In the standard edition the field is made non-opaque, given the panel colour, and
			// disabled along with its label, so the port stays visible but cannot be edited.
			portField.setOpaque(false);
			portField.setBackground(BaseDialog.panelColor);
			portLabel.setEnabled(false);
			portField.setEnabled(false);
		} else {
			portField.setBackground(Color.WHITE);
		}
	}

	@Override
	public final void applyState(Settings settings) {
		settings.listenPort = ((IntegerDocument) portField.getDocument()).getValue(8888);
	}

	@Override
	public final void resetState(Settings settings) {
		((IntegerDocument) portField.getDocument()).setValue(settings.listenPort);
	}

	@Override
	public final boolean findMatch(Settings s) {
		changed = ConfigNode.settings.listenPort != s.listenPort;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 339);
		setLabelTextWithTip(portLabel, 338, 337);
		referencePanel.setTitleFromIds(336, 336);
		setFieldText(pane, 345);
		infoPanel.setTitleFromIds(365, 365);
		setFieldText(infoPane, 364);
	}

	public final boolean isAvailable() {
		return LicenseManager.proEdition;
	}

	@Override
	public final String toString() {
		return UiResources.getString(342);
	}

	@Override
	public final int getTitleKey() {
		return 341;
	}

	@Override
	public final int getDescriptionKey() {
		return 340;
	}

	@Override
	public final String getName() {
		return "proxyServer";
	}

	public final GeneralPage owner;
	public JLabel portLabel;
	public SectionPanel referencePanel;
	public SectionPanel infoPanel;
	public JTextPane pane;
	public JTextPane infoPane;
	public JTextField portField;

}
