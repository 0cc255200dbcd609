/*
 * Settings page with three checkboxes mapped to displayStatistic, displayProtocol and
 * clientServerFrame, followed by a titled reference section. When isAvailable is false, meaning
 * the pro edition is not active, build adds a second info section below and disables all three
 * boxes; applyState copies their states in either case. resetState and applyState move the three
 * flags between the boxes and a Settings object. findMatch flags a change when any of the three
 * differs from the stored settings.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class ThirdOptionPage extends AbstractPageNode {
	public ThirdOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		logBox = new JCheckBox();
		logBox.addActionListener(owner.dialog.buttonListener);
		logBox.setOpaque(false);
		logBox.setVerticalTextPosition(SwingConstants.TOP);
		debugBox = new JCheckBox();
		debugBox.addActionListener(owner.dialog.buttonListener);
		debugBox.setOpaque(false);
		debugBox.setVerticalTextPosition(SwingConstants.TOP);
		protocolWindowBox = new JCheckBox();
		protocolWindowBox.addActionListener(owner.dialog.buttonListener);
		protocolWindowBox.setOpaque(false);
		protocolWindowBox.setVerticalTextPosition(SwingConstants.TOP);
		firstPane = createHelpPane(false, 0, 0);
		secondPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		FormLayout firstPanelLayout = new FormLayout("p:grow", "p");
		firstPanel = new SectionPanel(firstPanelLayout);
		firstPanel.add(firstPane, cc.cell(1, 1));

		FormLayout secondPanelLayout = new FormLayout("p:grow", "p");
		secondPanel = new SectionPanel(secondPanelLayout);
		secondPanel.add(secondPane, cc.cell(1, 1));

		FormLayout formLayout = new FormLayout(
				"p",
				"p, p, 3dlu, p, 3dlu, p, 15dlu, p");
		// Rows 2, 4 and 6 hold the three checkboxes and are grouped so they share one height.
		formLayout.setRowGroups(new int[][] { { 2, 4, 6 } });
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cell(1, 1));
		panel.add(logBox, cc.cell(1, 2));
		panel.add(debugBox, cc.cell(1, 4));
		panel.add(protocolWindowBox, cc.cell(1, 6));
		panel.add(firstPanel, cc.cell(1, 8));
		// Rows 9 to 11 are appended only in this branch, which is what makes row 10 exist for the
		// second section. Placing that section at row 10 without appending them would fall outside
		// the layout's rows.
		if (!isAvailable()) {
			formLayout.appendRow(new RowSpec("15dlu"));
			formLayout.appendRow(new RowSpec("p"));
			formLayout.appendRow(new RowSpec("3dlu"));
			panel.add(secondPanel, cc.cell(1, 10));

			logBox.setEnabled(false);
			debugBox.setEnabled(false);
			protocolWindowBox.setEnabled(false);
		}
	}

	@Override
	public final void applyState(Settings settings) {
		// This pairing must match resetState and findMatch: logBox goes with displayStatistic,
		// debugBox with displayProtocol, and protocolWindowBox with clientServerFrame.
		settings.displayStatistic = logBox.isSelected();
		settings.displayProtocol = debugBox.isSelected();
		settings.clientServerFrame = protocolWindowBox.isSelected();
	}

	@Override
	public final void resetState(Settings settings) {
		logBox.setSelected(settings.displayStatistic);
		debugBox.setSelected(settings.displayProtocol);
		protocolWindowBox.setSelected(settings.clientServerFrame);
	}

	@Override
	public final boolean findMatch(Settings s) {
		changed = ConfigNode.settings.displayStatistic != s.displayStatistic
				|| ConfigNode.settings.displayProtocol != s.displayProtocol
				|| ConfigNode.settings.clientServerFrame != s.clientServerFrame;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 367);
		setButtonText(logBox, 363);
		setButtonText(debugBox, 362);
		setButtonText(protocolWindowBox, 361);
		firstPanel.setTitleFromIds(336, 336);
		setFieldText(firstPane, 366);
		secondPanel.setTitleFromIds(365, 365);
		setFieldText(secondPane, 364);
	}

	public final boolean isAvailable() {
		return LicenseManager.proEdition;
	}

	@Override
	public final int getTitleKey() {
		return 369;
	}

	@Override
	public final int getDescriptionKey() {
		return 368;
	}

	public final GeneralPage owner;
	public JCheckBox protocolWindowBox;
	public JCheckBox logBox;
	public JCheckBox debugBox;
	public SectionPanel firstPanel;
	public JTextPane firstPane;
	public SectionPanel secondPanel;
	public JTextPane secondPane;
}
