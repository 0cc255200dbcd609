/*
 * Settings page with two checkboxes for trayIcon and iconified. The second box is indented under
 * the first and can only be used while the first is ticked. The page listens to the first box
 * itself: each click recomputes the enabled states and then tells the dialog the content changed.
 * The second box reports straight to the dialog's shared button listener. resetState loads both
 * flags and then recomputes the enabled states, and the help and title text vary with the
 * platform.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class TaskBarOptionPage extends AbstractPageNode implements
		ActionListener {

	public TaskBarOptionPage(GeneralPage parent) {
		super(parent);
		owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Refreshing first keeps the icon box in step with the task bar box on every click; for
		// example, unticking the task bar box disables the icon box.
		updateEnabledState();
		owner.dialog.onContentChanged();
	}

	@Override
	public final void build() {
		showTaskBarBox = new JCheckBox();
		showTaskBarBox.addActionListener(this);
		showTaskBarBox.setOpaque(false);

		showTaskBarBox.setVerticalTextPosition(SwingConstants.TOP);
		showIconBox = new JCheckBox();
		showIconBox.addActionListener(owner.dialog.buttonListener);
		showIconBox.setOpaque(false);
		showIconBox.setVerticalTextPosition(SwingConstants.TOP);

		infoPane = createHelpPane(false, 0, 0);

		CellConstraintsFactory cc = new CellConstraintsFactory();
		FormLayout referenceLayout = new FormLayout("p:grow", "p");
		referencePanel = new SectionPanel(referenceLayout);
		referencePanel.add(infoPane, cc.cell(1, 1));

		// The first column is a 10dlu indent. The task bar box spans both columns while the icon
		// box sits only in column 2, so it appears nested under the task bar box.
		FormLayout formLayout = new FormLayout(
				"10dlu, p:grow", "p, p, 3dlu, p, 10dlu, p");
		panel.setLayout(formLayout);
		panel.add(helpPane, cc.cellSpanning(1, 1, 2));
		panel.add(showTaskBarBox, cc.cellSpanning(1, 2, 2));
		panel.add(showIconBox, cc.cell(2, 4));
		panel.add(referencePanel, cc.cellSpanning(1, 6, 2));
	}

	@Override
	public final void applyState(Settings settings) {
		settings.trayIcon = showTaskBarBox.isSelected();
		settings.iconified = showIconBox.isSelected();
	}

	@Override
	public final void resetState(Settings settings) {
		showTaskBarBox.setSelected(settings.trayIcon);
		showIconBox.setSelected(settings.iconified);
		// This call must follow the setSelected calls, because the icon box's enabled state
		// depends on the task bar box's selection.
		updateEnabledState();
	}

	private final void updateEnabledState() {
		// The boxes are usable only with trayAvailable on Windows or Mac; the icon box also needs the
		// task bar box ticked.
		boolean enabled = ConfigNode.settings.trayAvailable
				&& (Platform.isWindows || Platform.isMac);
		showTaskBarBox.setEnabled(enabled);
		showIconBox.setEnabled(enabled && showTaskBarBox.isSelected());
	}

	@Override
	public final boolean findMatch(Settings s) {
		changed = ConfigNode.settings.trayIcon != s.trayIcon
				|| ConfigNode.settings.iconified != s.iconified;
		return changed;
	}

	@Override
	public final void refreshText() {
		setFieldText(helpPane, Platform.isMac ? 307 : 308);
		setButtonText(showTaskBarBox, Platform.isMac ? 305 : 306);
		setButtonText(showIconBox, 304);
		referencePanel.setTitleFromIds(336, 336);
		setFieldText(infoPane, Platform.isUnix ? 302 : 303);
	}

	@Override
	public final int getTitleKey() {
		if (Platform.isMac) {
			return 310;
		} else {
			return 311;
		}
	}

	@Override
	public final int getDescriptionKey() {
		return 309;
	}

	@Override
	public final String getName() {
		return "taskBar";
	}

	public final GeneralPage owner;
	public JCheckBox showTaskBarBox;
	public JCheckBox showIconBox;
	public SectionPanel referencePanel;
	public JTextPane infoPane;
}
