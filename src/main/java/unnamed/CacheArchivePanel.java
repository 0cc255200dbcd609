/*
 * Edits the archive settings of a SurfSet with three check boxes and a split view. The split view
 * moves directories between a table of chosen directories and a sorted list of the other
 * configured cache directories. loadFrom fills the controls from a SurfSet, the buttons move, add
 * and remove entries, and applyTo writes the boxes and the table back with the writable directory
 * first. After each user action the button and check box states are recomputed and the owning
 * dialog is told the content changed. build must run before loadFrom, refreshText or any event,
 * because it creates every control these use.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class CacheArchivePanel extends SettingsPanel implements ActionListener {

    /**
     * This panel answers to id 3 only.
     */
    public final boolean hasId(int n) {
        switch (n) {
            case 3: {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove is enabled only when a list row is selected, its index lies inside the model, and
     * that entry is not flagged included. createEntry flags directories found in
     * Config.INSTANCE.getCacheFiles(), so those entries can never be removed from the list.
     */
    public final void updateRemoveButton() {
        boolean removable = false;
        int n;
        SelectableFileItem fileItem;
        if ((n = this.fileList.getSelectedIndex()) != -1 && n < this.listModel.getSize()
                && (fileItem = (SelectableFileItem)this.listModel.getElementAt(n)) != null) {
            removable = !fileItem.included;
        }
        this.removeButton.setEnabled(removable);
    }

    /**
     * Builds the directory array for applyTo. The first loop stops at the first writable row, so
     * slot 0 holds it, and the second loop adds every non-writable row in table order. Example:
     * rows A (not writable), B (writable), C (not writable) give [B, A, C].
     */
    private final File[] getTableFiles() {
        int rowCount = this.fileTableModel.getRowCount();
        File[] fileArray = new File[rowCount];
        int n = 0;
        // the writable directory comes first, the others follow in table order
        for (int n2 = 0; n2 < rowCount; ++n2) {
            WritableFileItem fileItem = (WritableFileItem)this.fileTableModel.getRow(n2);
            if (fileItem.writeEnabled) {
                fileArray[n++] = fileItem.file;
                break;
            }
        }
        for (int n2 = 0; n2 < rowCount; ++n2) {
            WritableFileItem fileItem = (WritableFileItem)this.fileTableModel.getRow(n2);
            if (!fileItem.writeEnabled) {
                fileArray[n++] = fileItem.file;
            }
        }
        return fileArray;
    }

    /**
     * Returns the list's directories in the order getItems hands them back.
     */
    public final File[] getFiles() {
        ArrayList items = (ArrayList)this.listModel.getItems();
        int size = items.size();
        File[] fileArray = new File[size];
        for (int n = 0; n < size; ++n) {
            fileArray[n] = ((SelectableFileItem)items.get(n)).file;
        }
        return fileArray;
    }

    /**
     * The << button is enabled only while the list has entries to move. The remove button is
     * refreshed too, because the list's size and its selection change together.
     */
    private final void updateAddButtons() {
        this.leftButton.setEnabled(this.listModel.getSize() > 0);
        this.updateRemoveButton();
    }

    /**
     * Fills the table with the given directories, marking index 0 writable and the rest not, so
     * the array needs at least one entry; an empty array fails at fileArray[0]. The list then gets
     * each Config.INSTANCE.cacheDirs entry that is not already in the table, so no directory shows
     * on both sides. Example: cacheDirs {A, B, C} and fileArray {B} give table B (writable) and
     * list A, C.
     */
    private final void loadFiles(File[] fileArray) {
        ArrayList<WritableFileItem> arrayList = new ArrayList<WritableFileItem>(fileArray.length);
        arrayList.add(new WritableFileItem(true, fileArray[0]));
        int n = 1;
        int n2 = fileArray.length;
        while (n < n2) {
            arrayList.add(new WritableFileItem(false, fileArray[n]));
            ++n;
        }
        this.fileTableModel.setRows(arrayList);
        File[] entries = Config.INSTANCE.cacheDirs;
        this.listModel.clearItems();
        int n3 = 0;
        int n4 = entries.length;
        while (n3 < n4) {
            File file = entries[n3];
            boolean addItem = true;
            int n5 = 0;
            int n6 = fileArray.length;
            while (n5 < n6) {
                if (file.equals(fileArray[n5])) {
                    addItem = false;
                    break;
                }
                ++n5;
            }
            if (addItem) {
                this.listModel.add(this.createEntry(file));
            }
            ++n3;
        }
        // Row 0 is selected so >> has a row to act on. The list selects its first entry only when
        // it has one.
        this.fileTable.setRowSelectionInterval(0, 0);
        if (this.listModel.getSize() > 0) {
            this.fileList.setSelectedIndex(0);
        }
        // Button states and the column width are refreshed after both models have been replaced.
        this.updateRightButton();
        this.updateAddButtons();
        this.fixColumnWidth();
    }

    /**
     * Creates all controls and lays them out. enableBox and extraBox report to this panel, while
     * secondaryBox reports to the dialog's buttonListener, so its clicks never reach
     * actionPerformed here.
     */
    public final void build() {
        this.enableBox = new JCheckBox();
        this.enableBox.addActionListener(this);
        this.enableBox.setOpaque(false);
        this.secondaryBox = new JCheckBox();
        this.secondaryBox.addActionListener(this.frame.dialog.buttonListener);
        this.secondaryBox.setOpaque(false);
        this.extraBox = new JCheckBox();
        this.extraBox.addActionListener(this);
        this.extraBox.setOpaque(false);
        this.fileTableModel = new WriteTableModel(new ArrayList<>(), this.frame.dialog);
        this.fileTable = new JTable(this.fileTableModel);
        this.fileTable.setShowGrid(false);
        this.fileTable.setRowMargin(0);
        this.fileTable.setShowHorizontalLines(false);
        this.fileTable.setShowVerticalLines(false);
        this.fileTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.fileTable.setAutoscrolls(false);
        this.fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        this.fileTable.setTableHeader(null);
        // Column 0 shows the writable flag through RadioCellRenderer; fixColumnWidth pins that
        // column to 20 pixels.
        this.fileTable.getColumnModel().getColumn(0).setCellRenderer(new RadioCellRenderer());
        this.listModel = new SortedListModel2(new ArrayList(), new FileComparator(this));
        this.fileList = new JList<>(this.listModel);
        this.fileList.setCellRenderer(new FileItemRenderer());
        this.fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.fileList.addListSelectionListener(new ArchiveSelectionListener(this));
        this.fileList.setVisibleRowCount(2);
        this.fileTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        this.leftButton = new JButton("<<");
        this.leftButton.addActionListener(this);
        this.leftButton.setOpaque(false);
        this.rightButton = new JButton(">>");
        this.rightButton.addActionListener(this);
        this.rightButton.setOpaque(false);
        this.browseButton = new JButton("");
        this.browseButton.addActionListener(this);
        this.browseButton.setOpaque(false);
        this.removeButton = new JButton("");
        this.removeButton.addActionListener(this);
        this.removeButton.setOpaque(false);
        this.tableLabel = new JLabel("");
        this.tableLabel.setOpaque(false);
        this.listLabel = new JLabel("");
        this.listLabel.setOpaque(false);
        JScrollPane jScrollPane = new JScrollPane(this.fileTable);
        JComponent jComponent = jScrollPane;
        jScrollPane.getViewport().setBackground(Color.white);
        jComponent.setOpaque(false);
        CellConstraints cc = new CellConstraints();
        // Column group {2, 4} gives the two button columns equal width, and the middle column
        // takes any spare width. The list half below uses an identical layout.
        FormLayout formLayout = new FormLayout("2dlu, max(60dlu;p), max(3dlu;p):grow, p, 2dlu", "p, fill:p:grow, 3dlu, p");
        formLayout.setColumnGroups(new int[][]{{2, 4}});
        JPanel jPanel = new JPanel(formLayout);
        Container container = jPanel;
        jPanel.setOpaque(false);
        // The table half carries >> (table to list) under the table, and the list half carries <<
        // (list to table) under the list.
        container.add(this.tableLabel, cc.xyw(2, 1, 3));
        container.add(jComponent, cc.xyw(2, 2, 3));
        container.add(this.browseButton, cc.xy(2, 4));
        container.add(this.rightButton, cc.xy(4, 4));
        jScrollPane = new JScrollPane(this.fileList);
        jComponent = jScrollPane;
        jScrollPane.setOpaque(false);
        formLayout = new FormLayout("2dlu, max(60dlu;p), max(3dlu;p):grow, p, 2dlu", "p, fill:p:grow, 3dlu, p");
        formLayout.setColumnGroups(new int[][]{{2, 4}});
        jPanel = new JPanel(formLayout);
        Container listContainer = jPanel;
        jPanel.setOpaque(false);
        listContainer.add(this.listLabel, cc.xyw(2, 1, 3));
        listContainer.add(jComponent, cc.xyw(2, 2, 3));
        listContainer.add(this.leftButton, cc.xy(2, 4));
        listContainer.add(this.removeButton, cc.xy(4, 4));
        JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, container, listContainer);
        jSplitPane.setDividerSize(3);
        jSplitPane.setBorder(BorderFactory.createEmptyBorder());
        jSplitPane.setOpaque(false);
        // A resize weight of 0.5 shares extra width equally between the two halves.
        jSplitPane.setResizeWeight(0.5);
        jSplitPane.setDividerLocation(0.5);
        // Row group {2, 4} gives the enableBox and secondaryBox rows equal height, and the 10dlu
        // first column indents secondaryBox and extraBox under enableBox.
        formLayout = new FormLayout("10dlu, p:grow", "p, p, 3dlu, p, 3dlu, p, 10dlu, fill:p:grow, 3dlu");
        formLayout.setRowGroups(new int[][]{{2, 4}});
        this.panel.setLayout(formLayout);
        this.panel.add(this.helpPane, cc.xyw(1, 1, 2));
        this.panel.add(this.enableBox, cc.xyw(1, 2, 2));
        this.panel.add(this.secondaryBox, cc.xy(2, 4));
        this.panel.add(this.extraBox, cc.xy(2, 6));
        this.panel.add(jSplitPane, cc.xyw(1, 8, 2));
        // In standard edition secondaryBox starts disabled; updateCheckBoxes later enables it only
        // in plus edition.
        if (!LicenseManager.standardEdition) return;
        this.secondaryBox.setEnabled(false);
    }

    /**
     * extraBox follows enableBox, and secondaryBox also needs plus edition. Example: with
     * enableBox unchecked, both are disabled whatever the edition.
     */
    private final void updateCheckBoxes() {
        boolean bl = this.enableBox.isSelected();
        this.extraBox.setEnabled(bl);
        this.secondaryBox.setEnabled(LicenseManager.plusEdition && bl);
    }

    /**
     * The directories come from getTableFiles, so the writable one is first by the time
     * normalizeDirs runs.
     */
    public final void applyTo(SurfSet surfSet) {
        surfSet.store = this.enableBox.isSelected();
        surfSet.secondaryEnabled = this.secondaryBox.isSelected();
        surfSet.gzip = this.extraBox.isSelected();
        surfSet.dirs = this.getTableFiles();
        surfSet.normalizeDirs();
    }

    /**
     * The boxes are set before updateCheckBoxes so that their enabled states match the loaded
     * store flag.
     */
    public final void loadFrom(SurfSet surfSet) {
        this.enableBox.setSelected(surfSet.store);
        this.secondaryBox.setSelected(surfSet.secondaryEnabled);
        this.extraBox.setSelected(surfSet.gzip);
        this.loadFiles(surfSet.dirs);
        this.updateCheckBoxes();
    }

    /**
     * Compares the dialog's current SurfSet with the given one field by field, with the directory
     * arrays checked through arraysDiffer, and keeps the result in changed.
     */
    public final boolean isChanged(SurfSet surfSet) {
        SurfSet current = ((SurfSetDialog)this.frame.dialog).current;
        this.changed = current.store != surfSet.store || CategoryNode.textFormatter.arraysDiffer(current.dirs, surfSet.dirs) || current.secondaryEnabled != surfSet.secondaryEnabled || current.gzip != surfSet.gzip;
        return this.changed;
    }

    /**
     * In plus edition extraBox also gets a tooltip and secondaryBox takes different text. The
     * arrow buttons keep their << and >> text and only receive tooltips.
     */
    public final void refreshText() {
        super.setFieldText(this.helpPane, 528);
        super.setButtonTextWithTip(this.enableBox, 527, 526);
        super.setButtonTextWithTip(this.secondaryBox, LicenseManager.plusEdition ? 525 : 524, 523);
        if (LicenseManager.plusEdition) {
            super.setButtonTextWithTip(this.extraBox, 522, 521);
        } else {
            super.setButtonText(this.extraBox, 522);
        }
        super.setLabelTextWithTip(this.tableLabel, 520, 519);
        super.setLabelTextWithTip(this.listLabel, 518, 517);
        super.setButtonTextWithTip(this.browseButton, 514, 513);
        this.rightButton.setToolTipText(UiResources.getString(512));
        this.leftButton.setToolTipText(UiResources.getString(511));
        super.setButtonTextWithTip(this.removeButton, 562, 510);
    }

    public final int getTitleKey() {
        return 530;
    }

    public final String getName() {
        return "cacheArchive";
    }

    public final int getDescriptionKey() {
        return 529;
    }

    /**
     * >> is enabled only when there is more than one row, so this button can never take the
     * table's last directory away.
     */
    private final void updateRightButton() {
        this.rightButton.setEnabled(this.fileTableModel.getRowCount() > 1);
    }

    public final boolean usesGrid() {
        return false;
    }

    /**
     * Pins the radio column to 20 pixels. It is called after every table change made in this
     * class.
     */
    private final void fixColumnWidth() {
        TableColumn tableColumn = this.fileTable.getColumnModel().getColumn(0);
        tableColumn.setPreferredWidth(20);
        tableColumn.setMinWidth(20);
        tableColumn.setMaxWidth(20);
    }

    /**
     * Handles the four buttons plus enableBox and extraBox. Every branch that does not return
     * early ends in the shared refresh and change notice below; the early returns in the browse
     * branch skip them.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        Object object = actionEvent.getSource();
        if (this.leftButton == object) {
            this.moveToTable(this.fileList.getSelectedIndex());
        } else if (this.rightButton == object) {
            int n;
            int n2;
            // The removed row's file goes back to the list through createEntry, and add returns
            // its index in the list or -1.
            int n3 = this.fileTable.getSelectedRow();
            if (n3 != -1) {
                WritableFileItem fileItem = (WritableFileItem)this.fileTableModel.getRow(n3);
                boolean bl = fileItem.writeEnabled;
                this.fileTableModel.removeRow(n3);
                if (bl) {
                    // the first remaining row takes over as the writable directory
                    this.fileTableModel.setValueAt(Boolean.TRUE, 0, 0);
                }
                if ((n2 = this.listModel.add(this.createEntry(fileItem.file))) != -1) {
                    this.fileList.setSelectedIndex(n2);
                }
            }
            // The same row index stays selected, clamped to the new last row. Example: with three
            // rows, removing row 2 leaves two rows, so row 1 is selected.
            if ((n = this.fileTableModel.getRowCount()) > 0) {
                if (n3 >= n) {
                    n3 = n - 1;
                }
                this.fileTable.setRowSelectionInterval(n3, n3);
            }
        } else if (this.removeButton == object) {
            int n;
            // After a removal the selection stays at the same index, clamped to the last entry, so
            // repeated clicks keep removing entries.
            int n4 = this.fileList.getSelectedIndex();
            if (n4 != -1) {
                this.listModel.removeItem(n4);
                if ((n = this.listModel.getSize()) > 0) {
                    if (n4 >= n) {
                        n4 = n - 1;
                    }
                    this.fileList.setSelectedIndex(n4);
                }
            }
        } else if (this.browseButton == object) {
            JFileChooser jFileChooser = new JFileChooser();
            // The chooser opens in the parent of the selected row's directory when a row is
            // selected.
            int n = this.fileTable.getSelectedRow();
            if (n != -1) {
                try {
                    jFileChooser.setCurrentDirectory(((WritableFileItem)this.fileTableModel.getRow(n)).file.getParentFile());
                }
                catch (Exception exception) {
                    // the chooser keeps its default directory
                }
            }
            jFileChooser.setDialogTitle(UiResources.getString(509));
            jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            jFileChooser.setMultiSelectionEnabled(false);
            jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The loop repeats only when the user turns down a long path and chooses to pick
            // again; cancelling the chooser returns at once.
            while (true) {
                if (jFileChooser.showOpenDialog(this.frame.dialog) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                File file = jFileChooser.getSelectedFile();
                try {
                    file = file.getCanonicalFile();
                }
                catch (Exception exception) {
                    // the path is used as chosen
                }
                // The length check counts from the first separator, so a prefix before it, such as
                // a drive letter, does not count. Example: C:\data\cache becomes \data\cache,
                // which is 11 characters, while /a/b stays unchanged.
                String path = file.getPath();
                if ((n = path.indexOf(File.separatorChar)) != -1) {
                    path = path.substring(n);
                }
                // long paths need confirmation: the first option chooses again, the second accepts
                if (path.length() >= 24) {
                    String[] options = new String[]{UiResources.getString(506), UiResources.getString(505)};
                    n = JOptionPane.showOptionDialog(this.frame.dialog, UiResources.getFormatted(507, new String[]{Integer.toString(path.length()), Integer.toString(24), file.toString()}), UiResources.getString(508), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                    if (n == 0) {
                        continue;
                    }
                    // Closing the warning without picking an option gives a value other than 0 or
                    // 1, which leaves without any change.
                    if (n != 1) {
                        return;
                    }
                }
                if (file != null) {
                    // Checks first whether the chosen directory is one of the configured cache
                    // directories.
                    File[] entries = Config.INSTANCE.cacheDirs;
                    boolean bl = false;
                    int n6 = 0;
                    int n7 = entries.length;
                    while (n6 < n7) {
                        if (file.equals(entries[n6])) {
                            bl = true;
                            break;
                        }
                        ++n6;
                    }
                    // A directory that is not configured is ignored if it is already in the table,
                    // moved if it is in the list, and otherwise added as a non-writable row and
                    // created on disk.
                    if (!bl) {
                        n6 = this.fileTableModel.getRowCount();
                        while (n6-- > 0) {
                            if (file.equals(((WritableFileItem)this.fileTableModel.getRow(n6)).file)) {
                                return;
                            }
                        }
                        n6 = this.listModel.getSize();
                        while (n6-- > 0) {
                            if (file.equals(((SelectableFileItem)this.listModel.getElementAt(n6)).file)) {
                                this.moveToTable(n6);
                                return;
                            }
                        }
                        WritableFileItem fileItem = new WritableFileItem(false, file);
                        // The last row is then selected to show the new entry.
                        this.fileTableModel.setValueAt(fileItem, -1, 0);
                        n7 = this.fileTableModel.getRowCount() - 1;
                        this.fileTable.setRowSelectionInterval(n7, n7);
                        try {
                            file.mkdirs();
                        }
                        catch (Exception exception) {
                            // the directory stays listed even if it could not be created
                        }
                    } else {
                        // A configured directory that is already in the table finds no list match,
                        // so nothing changes.
                        n6 = this.listModel.getSize();
                        while (n6-- > 0) {
                            if (file.equals(((SelectableFileItem)this.listModel.getElementAt(n6)).file)) {
                                this.moveToTable(n6);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        // These refreshes run after every branch that reaches this point, including clicks on
        // enableBox and extraBox.
        this.updateRightButton();
        this.updateAddButtons();
        this.fixColumnWidth();
        this.updateCheckBoxes();
        this.frame.dialog.onContentChanged();
    }

    /**
     * Moves list entry n to the end of the table as a non-writable row and selects that row, then
     * keeps the list selection at n, clamped to the new last entry. Example: with three entries
     * and n = 2, two entries remain, so index 1 is selected. With n = -1 nothing is moved.
     */
    private final void moveToTable(int n) {
        int n2 = 0;
        if (n != -1) {
            FileItem fileItem = (FileItem)this.listModel.getElementAt(n);
            this.listModel.removeItem(n);
            this.fileTableModel.setValueAt(new WritableFileItem(false, fileItem.file), -1, 0);
            n2 = this.fileTableModel.getRowCount() - 1;
            this.fileTable.setRowSelectionInterval(n2, n2);
        }
        if ((n2 = this.listModel.getSize()) > 0) {
            if (n >= n2) {
                n = n2 - 1;
            }
            this.fileList.setSelectedIndex(n);
        }
    }

    /**
     * Flags the entry included when the directory is one of Config.INSTANCE.getCacheFiles();
     * updateRemoveButton refuses to remove included entries.
     */
    private final SelectableFileItem createEntry(File file) {
        File[] cacheFiles = Config.INSTANCE.getCacheFiles();
        int n = cacheFiles.length;
        while (n-- > 0) {
            if (file.equals(cacheFiles[n])) {
                return new SelectableFileItem(file, true);
            }
        }
        return new SelectableFileItem(file, false);
    }

    public CacheArchivePanel(OptionsFrame optionsFrame) {
        super(optionsFrame);
        this.frame = optionsFrame;
    }

    public JCheckBox enableBox;
    public JCheckBox secondaryBox;
    public JCheckBox extraBox;
    /**
     * Holds the chosen directories, one row each, with column 0 marking the writable one.
     */
    public WriteTableModel fileTableModel;
    public JTable fileTable;
    /**
     * Holds the configured cache directories that are not in the table, kept with FileComparator.
     */
    public SortedListModel2 listModel;
    public JList fileList;
    /**
     * << moves the selected list entry to the table, and >> moves the selected table row back to
     * the list.
     */
    public JButton leftButton;
    public JButton rightButton;
    public JButton browseButton;
    public JButton removeButton;
    public JLabel tableLabel;
    public JLabel listLabel;
    /**
     * Supplies the dialog that serves as listener, dialog parent and receiver of change notices.
     */
    public final OptionsFrame frame;
}
