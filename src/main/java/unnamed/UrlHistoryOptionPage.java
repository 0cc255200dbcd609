/*
 * Settings page for five URL history flags, grouped into two titled sections and a reference
 * section. When the plus edition is not active, it also shows an info section and disables every
 * history control. Each box reports to the dialog's shared button listener except
 * historyOnlineBox, which the page handles itself by enabling or disabling the two boxes below it
 * before notifying the dialog. resetState loads the flags and applies the same enabling rule. The
 * side panes get formatted text built from one resource key and a per-pane argument.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class UrlHistoryOptionPage extends AbstractPageNode implements
		ActionListener, Navigable {

	public UrlHistoryOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void build() {
		enableHistoryBox = new JCheckBox();
		enableHistoryBox.addActionListener(owner.dialog.buttonListener);
		enableHistoryBox.setOpaque(false);

		onlinePane = createHelpPane(true, 0, 0);

		historyNotFoundBox = new JCheckBox();
		historyNotFoundBox.addActionListener(owner.dialog.buttonListener);
		historyNotFoundBox.setOpaque(false);

		notFoundPane = createHelpPane(true, 0, 0);

		historyOnlineBox = new JCheckBox();
		historyOnlineBox.addActionListener(this);
		historyOnlineBox.setOpaque(false);

		historyFileBox = new JCheckBox();
		historyFileBox.addActionListener(owner.dialog.buttonListener);
		historyFileBox.setOpaque(false);

		historyOfflineBox = new JCheckBox();
		historyOfflineBox.addActionListener(owner.dialog.buttonListener);
		historyOfflineBox.setOpaque(false);

		offlinePane = createHelpPane(true, 0, 0);

		fileNotFoundPane = createHelpPane(false, 0, 0);
		infoPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();

		// historyPanel
		FormLayout historyLayout = new FormLayout("p, 3dlu, r:p:grow",
				"p, 3dlu, p");
		// Rows 1 and 3 hold the two boxes with their side panes and are grouped to share a height.
		// The r: column spec right-aligns the panes in the growing third column.
		historyLayout.setRowGroups(new int[][] { { 1, 3 } });
		historyPanel = new SectionPanel(historyLayout);
		historyPanel.add(enableHistoryBox, cc.cell(1, 1));
		historyPanel.add(onlinePane, cc.cell(3, 1));
		historyPanel.add(historyNotFoundBox, cc.cell(1, 3));
		historyPanel.add(notFoundPane, cc.cell(3, 3));

		// offlinePanel
		FormLayout offlineLayout = new FormLayout("10dlu, p, 3dlu, r:p:grow",
				"p, 3dlu, p, 3dlu, p");
		// The 10dlu first column indents the lower boxes. historyOnlineBox spans columns 1 and 2,
		// while historyFileBox and historyOfflineBox sit in column 2, so they read as dependent on
		// it.
		offlineLayout.setRowGroups(new int[][] { { 1, 3, 5 } });
		offlinePanel = new SectionPanel(offlineLayout);
		offlinePanel.add(historyOnlineBox, cc.cellSpanning(1, 1, 2));
		offlinePanel.add(offlinePane, cc.cell(4, 1));
		offlinePanel.add(historyFileBox, cc.cell(2, 3));
		offlinePanel.add(historyOfflineBox, cc.cell(2, 5));

		// notFoundPanel
		FormLayout notFoundLayout = new FormLayout("p:grow", "p");
		notFoundPanel = new SectionPanel(notFoundLayout);
		notFoundPanel.add(fileNotFoundPane, cc.cell(1, 1));

		// infoPanel
		FormLayout infoLayout = new FormLayout("p:grow", "p");
		infoPanel = new SectionPanel(infoLayout);
		infoPanel.add(infoPane, cc.cell(1, 1));

		FormLayout formLayout = new FormLayout(
				"p:grow", "p, p, 10dlu, p, 15dlu, p");
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cell(1, 1));
		panel.add(historyPanel, cc.cell(1, 2));
		panel.add(offlinePanel, cc.cell(1, 4));
		panel.add(notFoundPanel, cc.cell(1, 6));
		// Disabling happens at build time; updateHistoryBoxes checks isAvailable first, so it
		// leaves these boxes disabled.
		if (!isAvailable()) {
			formLayout.appendRow(new RowSpec("15dlu"));
			formLayout.appendRow(new RowSpec("p"));
			formLayout.appendRow(new RowSpec("3dlu"));
			panel.add(infoPanel, cc.cell(1, 8));

			historyPanel.setEnabled(false);
			enableHistoryBox.setEnabled(false);
			onlinePane.setEnabled(false);
			historyNotFoundBox.setEnabled(false);
			notFoundPane.setEnabled(false);
			offlinePanel.setEnabled(false);
			historyOnlineBox.setEnabled(false);
			offlinePane.setEnabled(false);
			historyFileBox.setEnabled(false);
			historyOfflineBox.setEnabled(false);
		}
	}

	/**
	 * Only historyOnlineBox is registered with this listener, and the source check ignores any
	 * other sender.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (historyOnlineBox == source) {
			updateHistoryBoxes();
			owner.dialog.onContentChanged();
		}
	}

	private final void updateHistoryBoxes() {
		if (isAvailable()) {
			// Ticking historyOnlineBox disables historyOfflineBox and historyFileBox, and
			// unticking it enables them again. Without the plus edition nothing changes, so the
			// build-time disabling stays in place.
			boolean enabled = !historyOnlineBox.isSelected();
			historyOfflineBox.setEnabled(enabled);
			historyFileBox.setEnabled(enabled);
		}
	}

	@Override
	public final void applyState(Settings settings) {
		// The setting names differ from the box names: historyOnlineBox feeds historyOffline,
		// historyFileBox feeds historyOfflineFormPost, and historyOfflineBox feeds
		// historyOfflineFormGet. resetState and findMatch must keep the same pairing.
		settings.historyOnline = enableHistoryBox.isSelected();
		settings.historyOffline = historyOnlineBox.isSelected();
		settings.historyOfflineFormPost = historyFileBox.isSelected();
		settings.historyOfflineFormGet = historyOfflineBox.isSelected();
		settings.historyFileNotFound = historyNotFoundBox.isSelected();
	}

	@Override
	public final void resetState(Settings settings) {
		enableHistoryBox.setSelected(settings.historyOnline);
		historyOnlineBox.setSelected(settings.historyOffline);
		historyFileBox.setSelected(settings.historyOfflineFormPost);
		historyOfflineBox.setSelected(settings.historyOfflineFormGet);
		historyNotFoundBox.setSelected(settings.historyFileNotFound);
		// This runs after the selections are set, so the enabled state of the lower boxes follows
		// the loaded historyOffline value.
		updateHistoryBoxes();
	}

	@Override
	public final boolean findMatch(Settings s) {
		changed = ConfigNode.settings.historyOnline != s.historyOnline
				|| ConfigNode.settings.historyOffline != s.historyOffline
				|| ConfigNode.settings.historyOfflineFormPost != s.historyOfflineFormPost
				|| ConfigNode.settings.historyOfflineFormGet != s.historyOfflineFormGet
				|| ConfigNode.settings.historyFileNotFound != s.historyFileNotFound;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, 358);
		historyPanel.setTitleFromIds(357, 357);
		setButtonText(enableHistoryBox, 356);
		// Key 350 is the format shared by all three side panes, each filled in with its own
		// argument string.
		setFieldTextValue(onlinePane, UiResources.getFormatted(350,
				"http://tools.example/app/history/online.html"));
		setButtonText(historyNotFoundBox, 355);
		setFieldTextValue(notFoundPane, UiResources.getFormatted(350,
				"http://tools.example/app/history/fileNotFound.html"));

		offlinePanel.setTitleFromIds(354, 354);
		setButtonText(historyOnlineBox, 353);
		setButtonText(historyFileBox, 352);
		setButtonText(historyOfflineBox, 351);
		setFieldTextValue(offlinePane, UiResources.getFormatted(350,
				"http://tools.example/app/history/offline.html"));

		notFoundPanel.setTitleFromIds(336, 336);
		setFieldText(fileNotFoundPane, 349);

		infoPanel.setTitleFromIds(365, 365);
		setFieldText(infoPane, 364);
	}

	public final boolean isAvailable() {
		return LicenseManager.plusEdition;
	}

	@Override
	public final int getTitleKey() {
		return 360;
	}

	@Override
	public final int getDescriptionKey() {
		return 359;
	}

	@Override
	public final String getName() {
		return "urlHistory";
	}

	public final GeneralPage owner;
	public SectionPanel historyPanel;
	public SectionPanel offlinePanel;
	public JCheckBox enableHistoryBox;
	public JCheckBox historyOnlineBox;
	public JCheckBox historyFileBox;
	public JCheckBox historyOfflineBox;
	public JCheckBox historyNotFoundBox;
	public JTextPane onlinePane;
	public JTextPane offlinePane;
	public JTextPane notFoundPane;
	public SectionPanel notFoundPanel;
	public JTextPane fileNotFoundPane;
	public SectionPanel infoPanel;
	public JTextPane infoPane;
}
