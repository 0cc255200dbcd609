/*
 * Settings page for the proxy host and port. Both fields sit on one row after the help text,
 * followed by a titled reference section and, in the standard edition, an info section with the
 * host controls disabled. Both fields report edits to the dialog's shared document listener.
 * applyState trims the host and substitutes a fixed host when the result is empty, then reads the
 * port from its IntegerDocument. resetState writes both values back, and findMatch flags a change
 * when either value differs from the stored settings.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Proxy page
 * 
 */
public class ProxyServerOptionPage extends AbstractPageNode implements
		Navigable {

	public ProxyServerOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		hostField = new JTextField(15);
		// Host text goes into a FilteredDocument built with 0; edits reach the dialog through its
		// shared document listener.
		hostField.setDocument(new FilteredDocument(0));
		hostField.getDocument().addDocumentListener(
				owner.dialog.documentListener);
		hostLabel = new JLabel();
		hostLabel.setForeground(Color.BLACK);
		hostLabel.addMouseListener(new FocusOnPress(hostField));

		portField = new JTextField(5);
		portField.setDocument(new IntegerDocument(
				ConfigNode.settings.proxyPort));
		portField.getDocument().addDocumentListener(
				owner.dialog.documentListener);

		portLabel = new JLabel();
		portLabel.setForeground(Color.black);
		portLabel.addMouseListener(new FocusOnPress(portField));

		pane = createHelpPane(false, 0, 0);
		infoPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		FormLayout referenceLayout = new FormLayout("p:grow", "p");
		referencePanel = new SectionPanel(referenceLayout);
		referencePanel.add(pane, cc.cell(1, 1));

		FormLayout infoLayout = new FormLayout("p:grow", "p");
		infoPanel = new SectionPanel(infoLayout);
		infoPanel.add(infoPane, cc.cell(1, 1));

		// There are seven columns: host label, gap, growing host field, gap, port label, gap, and
		// the port field at its natural width. The help text and both sections span all seven.
		FormLayout formLayout = new FormLayout(
				"p, 3dlu, p:grow, 4dlu, p, 3dlu, p:none", "p, p, 15dlu, p");
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cellSpanning(1, 1, 7));
		panel.add(hostLabel, cc.cell(1, 2));
		panel.add(hostField, cc.cell(3, 2));
		panel.add(portLabel, cc.cell(5, 2));
		panel.add(portField, cc.cell(7, 2));
		panel.add(referencePanel, cc.cellSpanning(1, 4, 7));
		if (LicenseManager.standardEdition) {
			formLayout.appendRow(new RowSpec("15dlu"));
			formLayout.appendRow(new RowSpec("p"));
			formLayout.appendRow(new RowSpec("3dlu"));
			panel.add(infoPanel, cc.cellSpanning(1, 6, 7));

			// Only the host controls are disabled here; in the standard edition the port label and
			// port field stay editable.
			hostField.setBackground(BaseDialog.panelColor);
			hostLabel.setEnabled(false);
			hostField.setEnabled(false);
		}
	}

	@Override
	public final void applyState(Settings settings) {
		settings.proxyHost = hostField.getText().trim();
		// For example, a host of three spaces trims to an empty string, so the stored host becomes
		// the fixed fallback rather than an empty value.
		if (settings.proxyHost.length() == 0) {
			settings.proxyHost = "127.0.0.1";
		}
		IntegerDocument pd = (IntegerDocument) portField.getDocument();
		settings.proxyPort = pd.getValue(8080);
	}

	@Override
	public final void resetState(Settings settings) {
		hostField.setText(settings.proxyHost);
		IntegerDocument pd = (IntegerDocument) portField.getDocument();
		pd.setValue(settings.proxyPort);
	}

	@Override
	public final boolean findMatch(Settings s) {
		// The host comparison goes through textFormatter.differs instead of !=, while the port is
		// compared as a plain int.
		changed = CategoryNode.textFormatter.differs(
				ConfigNode.settings.proxyHost, s.proxyHost)
				|| ConfigNode.settings.proxyPort != s.proxyPort;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 346);
		setLabelTextWithTip(hostLabel, 344, 347);
		setLabelTextWithTip(portLabel, 343, 347);
		referencePanel.setTitleFromIds(336, 336);
		setFieldText(pane, 345);
		infoPanel.setTitleFromIds(365, 365);
		setFieldText(infoPane, 364);
	}

	@Override
	public final int getTitleKey() {
		return 348;
	}

	@Override
	public final int getDescriptionKey() {
		return 347;
	}

	@Override
	public final String getName() {
		return "proxyServer";
	}

	public final GeneralPage owner;
	public JLabel hostLabel;
	public JLabel portLabel;
	public JTextField hostField;
	public JTextField portField;
	public SectionPanel referencePanel;
	public JTextPane pane;
	public SectionPanel infoPanel;
	public JTextPane infoPane;
}
