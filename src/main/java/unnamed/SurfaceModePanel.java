/*
 * Edits the surf mode part of a SurfSet. Two radio buttons choose whether it is enabled, and two
 * combo boxes choose interval values for htmlReloadTime and gifReloadTime. loadFrom selects the
 * matching button and combo entries, applyTo copies them back, and isChanged compares the edited
 * set with the dialog's current one. The combos follow the second button only in pro edition; in
 * basic edition they stay disabled and an extra text section is shown. Every action event,
 * including combo changes, tells the dialog its content changed.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class SurfaceModePanel extends SettingsPanel implements ActionListener, Defaults {

    /**
     * Only the mode buttons change which controls are enabled; combo changes just raise the change
     * notice.
     */
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (this.modeButtons[0] == source || this.modeButtons[1] == source) {
            this.updateEnabledState();
        }
        this.frame.dialog.onContentChanged();
    }

    public final void build() {
        // Index 0 stands for disabled and index 1 for enabled, which is how loadFrom and applyTo
        // read them.
        this.modeButtons = super.createRadioButtons(2);
        int n = 2;
        while (n-- > 0) {
            this.modeButtons[n].addActionListener(this);
            this.modeButtons[n].setVerticalTextPosition(SwingConstants.TOP);
        }
        this.eventLabel = new JLabel();
        this.modeLabel = new JLabel();
        this.sizeLabel = new JLabel(Resources.getIcon(16));
        this.typeLabel = new JLabel(Resources.getIcon(31));
        // Both combos list MainFrame2.intervalChoices, and the row count lets every choice show
        // without scrolling.
        this.sizeCombo = new TooltipComboBox(new FilterComboModel(0, MainFrame2.intervalChoices), 642, true);
        this.sizeCombo.setMaximumRowCount(MainFrame2.intervalChoices.length);
        this.sizeCombo.addActionListener(this);
        this.sizeCombo.setOpaque(false);
        this.typeCombo = new TooltipComboBox(new FilterComboModel(0, MainFrame2.intervalChoices), 640, true);
        this.typeCombo.setMaximumRowCount(MainFrame2.intervalChoices.length);
        this.typeCombo.addActionListener(this);
        this.typeCombo.setOpaque(false);
        CellConstraints cc = new CellConstraints();
        this.descriptionPane = super.createHelpPane(false, 0, 0);
        FormLayout layout3 = new FormLayout("p:grow", "p");
        this.textPanel = new SectionPanel(layout3);
        this.textPanel.add(this.descriptionPane, cc.xy(1, 1));
        // Rows 1 and 3 are grouped so the two combo rows have equal height, and column 3 holds the
        // icon labels.
        FormLayout layout2 = new FormLayout("p, 3dlu, min, 1dlu, p", "p, 3dlu, p");
        layout2.setRowGroups(new int[][]{{1, 3}});
        this.comboPanel = new SectionPanel(layout2);
        this.comboPanel.add(this.eventLabel, cc.xy(1, 1));
        this.comboPanel.add(this.sizeLabel, cc.xy(3, 1));
        this.comboPanel.add(this.sizeCombo, cc.xy(5, 1));
        this.comboPanel.add(this.modeLabel, cc.xy(1, 3));
        this.comboPanel.add(this.typeLabel, cc.xy(3, 3));
        this.comboPanel.add(this.typeCombo, cc.xy(5, 3));
        FormLayout layout = new FormLayout("10dlu, p:grow", "p, 3dlu, p, 10dlu, p");
        layout.setRowGroups(new int[][]{{1, 3}});
        this.mainPanel = new SectionPanel(layout);
        this.mainPanel.add(this.modeButtons[0], cc.xyw(1, 1, 2));
        this.mainPanel.add(this.modeButtons[1], cc.xyw(1, 3, 2));
        this.mainPanel.add(this.comboPanel, cc.xy(2, 5));
        // The text section is added only in basic edition, in an appended fourth row after a 15dlu
        // gap, and that edition also disables every combo control here.
        FormLayout layout1 = new FormLayout("p:grow", "p, p");
        this.panel.setLayout(layout1);
        this.panel.add(this.helpPane, cc.xy(1, 1));
        this.panel.add(this.mainPanel, cc.xy(1, 2));
        if (LicenseManager.basicEdition) {
            layout1.appendRow(new RowSpec("15dlu"));
            layout1.appendRow(new RowSpec("p"));
            layout1.appendRow(new RowSpec("3dlu"));
            this.panel.add(this.textPanel, cc.xy(1, 4));
            this.comboPanel.setEnabled(false);
            this.eventLabel.setEnabled(false);
            this.sizeLabel.setEnabled(false);
            this.sizeCombo.setEnabled(false);
            this.modeLabel.setEnabled(false);
            this.typeLabel.setEnabled(false);
            this.typeCombo.setEnabled(false);
        }
    }

    /**
     * Only pro edition switches the combo controls along with the second button. Other editions
     * keep whatever state build left.
     */
    private final void updateEnabledState() {
        if (!LicenseManager.proEdition) return;
        boolean selected = this.modeButtons[1].isSelected();
        this.eventLabel.setEnabled(selected);
        this.sizeCombo.setEnabled(selected);
        this.modeLabel.setEnabled(selected);
        this.typeCombo.setEnabled(selected);
        this.sizeLabel.setEnabled(selected);
        this.typeLabel.setEnabled(selected);
    }

    /**
     * Each selected combo entry is cast to LongOption, and only its key is stored.
     */
    public final void applyTo(SurfSet surfSet) {
        surfSet.enabled = this.modeButtons[1].isSelected();
        surfSet.htmlReloadTime = ((LongOption)this.sizeCombo.getSelectedItem()).getKey();
        surfSet.gifReloadTime = ((LongOption)this.typeCombo.getSelectedItem()).getKey();
    }

    public final void loadFrom(SurfSet surfSet) {
        this.modeButtons[surfSet.enabled ? 1 : 0].setSelected(true);
        // The lookup uses an LongOption with a second value of 0, so only the key can take part in
        // finding the matching index.
        this.sizeCombo.setSelectedIndex(((FilterComboModel)this.sizeCombo.getModel()).indexOfMatch(new LongOption(surfSet.htmlReloadTime, 0)));
        this.typeCombo.setSelectedIndex(((FilterComboModel)this.typeCombo.getModel()).indexOfMatch(new LongOption(surfSet.gifReloadTime, 0)));
        // Runs after the mode button is set so that the enabled state matches the loaded mode.
        this.updateEnabledState();
    }

    public final boolean isChanged(SurfSet surfSet) {
        SurfSet current = ((SurfSetDialog)this.frame.dialog).current;
        // The dialog's current set keeps its saved values in differently named fields;
        // htmlReloadTime is compared with savedLength and gifReloadTime with savedOffset.
        this.changed = current.wasEnabled != surfSet.enabled || current.savedLength != surfSet.htmlReloadTime || current.savedOffset != surfSet.gifReloadTime;
        return this.changed;
    }

    public final void refreshText() {
        super.setFieldText(this.helpPane, 538);
        this.mainPanel.setTitleFromIds(539, 539);
        super.setButtonTextWithTip(this.modeButtons[0], 537, 536);
        super.setButtonTextWithTip(this.modeButtons[1], 535, 534);
        this.comboPanel.setTitleFromIds(533, 533);
        super.setLabelText(this.eventLabel, 532);
        super.setLabelText(this.modeLabel, 531);
        this.textPanel.setTitleFromIds(365, 365);
        super.setFieldText(this.descriptionPane, 364);
    }

    public final int getTitleKey() {
        return 539;
    }

    public final int getDescriptionKey() {
        return 539;
    }

    public final String getName() {
        return "surfMode";
    }

    public SurfaceModePanel(OptionsFrame optionsFrame) {
        super(optionsFrame);
        this.frame = optionsFrame;
    }

    /**
     * mainPanel holds the mode buttons and comboPanel. textPanel wraps descriptionPane and is
     * shown only in basic edition.
     */
    public SectionPanel mainPanel;
    public JRadioButton[] modeButtons;
    public SectionPanel comboPanel;
    public JLabel eventLabel;
    public JLabel sizeLabel;
    public JLabel modeLabel;
    public JLabel typeLabel;
    public JComboBox sizeCombo;
    public JComboBox typeCombo;
    public SectionPanel textPanel;
    public JTextPane descriptionPane;
    public final OptionsFrame frame;
}
