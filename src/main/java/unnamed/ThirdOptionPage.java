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
		secondBox = new JCheckBox();
		secondBox.addActionListener(owner.dialog.buttonListener);
		secondBox.setOpaque(false);
		secondBox.setVerticalTextPosition(SwingConstants.TOP);
		thirdBox = new JCheckBox();
		thirdBox.addActionListener(owner.dialog.buttonListener);
		thirdBox.setOpaque(false);
		thirdBox.setVerticalTextPosition(SwingConstants.TOP);
		firstBox = new JCheckBox();
		firstBox.addActionListener(owner.dialog.buttonListener);
		firstBox.setOpaque(false);
		firstBox.setVerticalTextPosition(SwingConstants.TOP);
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
		// Rows 2, 4 and 6 hold the three checkboxes and are grouped to equal height.
		formLayout.setRowGroups(new int[][] { { 2, 4, 6 } });
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cell(1, 1));
		panel.add(secondBox, cc.cell(1, 2));
		panel.add(thirdBox, cc.cell(1, 4));
		panel.add(firstBox, cc.cell(1, 6));
		panel.add(firstPanel, cc.cell(1, 8));
		// Without the pro edition flag the page adds three rows and shows the second panel in row
		// 10, and all three checkboxes are disabled.
		if (!isAvailable()) {
			formLayout.appendRow(new RowSpec("15dlu"));
			formLayout.appendRow(new RowSpec("p"));
			formLayout.appendRow(new RowSpec("3dlu"));
			panel.add(secondPanel, cc.cell(1, 10));

			secondBox.setEnabled(false);
			thirdBox.setEnabled(false);
			firstBox.setEnabled(false);
		}
	}

	@Override
	public final void applyState(Settings settings) {
		// The box names do not follow their settings: secondBox holds logEnabled, thirdBox
		// debugEnabled and firstBox remoteAccess.
		settings.logEnabled = secondBox.isSelected();
		settings.debugEnabled = thirdBox.isSelected();
		settings.remoteAccess = firstBox.isSelected();
	}

	@Override
	public final void resetState(Settings settings) {
		secondBox.setSelected(settings.logEnabled);
		thirdBox.setSelected(settings.debugEnabled);
		firstBox.setSelected(settings.remoteAccess);
	}

	@Override
	public final boolean findMatch(Settings s) {
		// True if any of the three flags differs from the stored settings.
		changed = ConfigNode.settings.logEnabled != s.logEnabled
				|| ConfigNode.settings.debugEnabled != s.debugEnabled
				|| ConfigNode.settings.remoteAccess != s.remoteAccess;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 367);
		setButtonText(secondBox, 363);
		setButtonText(thirdBox, 362);
		setButtonText(firstBox, 361);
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
	public JCheckBox firstBox;
	public JCheckBox secondBox;
	public JCheckBox thirdBox;
	public SectionPanel firstPanel;
	public JTextPane firstPane;
	public SectionPanel secondPanel;
	public JTextPane secondPane;
}
