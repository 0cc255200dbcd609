/*
 * Shows a modal dialog for editing named rule filters: a list of filter names from filterManager
 * on the left and a table of the selected filter's rules on the right. A constructor must set
 * filterManager, ruleModel and ruleTable before calling buildLayout, which builds the components
 * and then shows the dialog. Every button reports to actionPerformed, which adds or deletes
 * filters and rules and saves the table back. loadSelectedRules fills the table and records
 * savedSnapshot, and hasUnsavedChanges compares the current rows with that snapshot. Subclasses
 * change persistence and the type of new rows by overriding saveFilter and newRule.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Common superclass for filter dialogs. The configuration of the dialog is achieved by
 * constructor parameters.
 */
public class FilterListDialog extends JDialog implements ActionListener {
	// constants
	public final static IntOption[] choices = new IntOption[] {
		new IntOption(0, 422),
			new IntOption(1, 421),
			new IntOption(2, 420),
			new IntOption(3, 419),
			new IntOption(4, 418),
			new IntOption(5, 417) };

	/** The filter this dialog operates on. */
	public RuleSet filterManager;
	
	// ui
	public JButton addButton;
	/**
	 * Disabled together with saveButton and the two rule buttons when the last filter is deleted;
	 * adding a filter enables it again.
	 */
	public JButton deleteButton;
	public JButton saveButton;
	public JButton addRuleButton;
	public JButton deleteRuleButton;

	/**
	 * reset() is called after a filter is deleted and after one is saved.
	 */
	public Resettable changeNotifier;
	/**
	 * Sorted model of filter names; addItem returns the sorted position of a new name, which
	 * actionPerformed then selects.
	 */
	public SortedListModel filterNames;
	public JList filterList;
	/**
	 * ruleModel and ruleTable must be set before buildLayout runs, because it configures both
	 * directly.
	 */
	public ItemTableModel ruleModel;
	public JTable ruleTable;

	/** The image of the rules before they are edited. */
	public String savedSnapshot = null;

	/** The persistence folder. */
	public String folderPrefix;
	
	/**
	 * Only stores the notifier and the folder prefix; the caller then sets filterManager,
	 * ruleModel and ruleTable and calls buildLayout. The third argument makes the dialog modal.
	 */
	public FilterListDialog(Dialog owner, String id, Resettable notifier, String prefix) {
		super(owner, id, true);

		changeNotifier = notifier;
		folderPrefix = prefix;
	}
	
	/**
	 * Because the dialog is modal, the closing setVisible(true) blocks, so buildLayout, and any
	 * constructor that calls it, returns only after the dialog is closed.
	 */
	public final void buildLayout(int titleId) {
		// buttons
		addButton = createButton(570, 445);
		deleteButton = createButton(562, 443);
		addRuleButton = createButton(440, 439);
		deleteRuleButton = createButton(562, 438);
		saveButton = createButton(554, 437);

		// build the list of filter names
		filterNames = new SortedListModel(filterManager.rulesByName.keySet());
		filterList = new JList(filterNames);
		filterList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filterList.setVisibleRowCount(1);
		filterList.getSelectionModel().addListSelectionListener(new SelectionListener(this));
		
		JScrollPane jscroller = new JScrollPane(filterList);
		// The JComponent variable scroller is reused further down for the rule table's scroll
		// pane.
		JComponent scroller = jscroller;
		jscroller.getViewport().setBackground(Color.white);
		scroller.setAutoscrolls(false);
		scroller.setOpaque(false);

		// layout
		final CellConstraintsFactory ccFactory = new CellConstraintsFactory();
		// Columns hold the add button, a 10dlu gap, the delete button, a growing column and a 1dlu
		// margin; the name list spans the first four columns in the growing second row, and the
		// buttons sit in row 4.
		final FormLayout formLayout1 = new FormLayout("p, 10dlu, p, fill:p:grow, 1dlu", "2dlu, fill:p:grow, 3dlu, p, 5dlu");
		// Rows 1 and 3 are grouped, so both gaps take the same height.
		formLayout1.setRowGroups(new int[][] { { 1, 3 } });

		JPanel panel1 = new JPanel(formLayout1);
		Container container1 = panel1;
		panel1.setOpaque(false);
		container1.add(scroller, ccFactory.xyw(1, 2, 4));
		container1.add(addButton, ccFactory.xy(1, 4));
		container1.add(deleteButton, ccFactory.xy(3, 4));
		
		ruleTable.setShowGrid(false);
		ruleTable.setRowMargin(0);
		ruleTable.setShowHorizontalLines(false);
		ruleTable.setShowVerticalLines(false);
		ruleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ruleTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
		ruleTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		TableColumnModel tcm = ruleTable.getColumnModel();
		// One renderer instance paints columns 0 to 2, and each of these columns gets a bordered
		// 20-column text field editor built on its own document class.
		FilterRuleRenderer enabledRenderer = new FilterRuleRenderer();
		tcm.getColumn(0).setCellRenderer(enabledRenderer);
		TableColumn col = tcm.getColumn(0);
		col.setCellRenderer(enabledRenderer);
		JTextField tf = new JTextField(new WordCharFilter(), "", 20);
		tf.setBorder(BorderFactory.createLineBorder(Color.BLACK));		
		col.setCellEditor(new DefaultCellEditor(tf));
		col = tcm.getColumn(1);
		col.setCellRenderer(enabledRenderer);
		tf = new JTextField(new UrlPathFilter(), "", 20);
		tf.setBorder(BorderFactory.createLineBorder(Color.BLACK));		
		col.setCellEditor(new DefaultCellEditor(tf));
		col = tcm.getColumn(2);
		col.setCellRenderer(enabledRenderer);
		tf = new JTextField(new PathCharFilter(), "", 20);
		tf.setBorder(BorderFactory.createLineBorder(Color.BLACK));		
		col.setCellEditor(new DefaultCellEditor(tf));

		JTableHeader jheader = ruleTable.getTableHeader();
		jheader.setReorderingAllowed(false);
		jheader.setBackground(Color.WHITE);
		
		ruleModel.addTableModelListener(new EnabledUpdateListener(this));
		JScrollPane scroller2 = new JScrollPane(ruleTable);

		scroller = scroller2;
		scroller2.getViewport().setBackground(Color.white);
		scroller.setOpaque(false);

		FormLayout formLayout2 = new FormLayout("2dlu, p, 10dlu, p, 10dlu, p, fill:p:grow", "2dlu, fill:p:grow, 3dlu, p, 5dlu");
		// Columns 2, 4 and 6 hold the three buttons, grouped to one width.
		formLayout2.setColumnGroups(new int[][] { { 2, 4, 6 } });
		
		JPanel panel2 = new JPanel(formLayout2);
		Container container2 = panel2;
		panel2.setOpaque(false);
		container2.add(scroller, ccFactory.xyw(2, 2, 6));
		container2.add(addRuleButton, ccFactory.xy(2, 4));
		container2.add(deleteRuleButton, ccFactory.xy(4, 4));
		container2.add(saveButton, ccFactory.xy(6, 4));

		JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, container1, container2);
		splitter.setDividerSize(3);
		splitter.setBorder(BorderFactory.createEmptyBorder());
		splitter.setOpaque(false);
		// The left pane takes 20% of any extra width, and the divider starts halfway.
		splitter.setResizeWeight(0.2);
		splitter.setDividerLocation(0.5);

		// description pane
		JTextPane jtp = createDescriptionPane();

		jtp.setText(UiResources.getString(titleId));

		FormLayout formLayout3 = new FormLayout("fill:p:grow", "p, fill:p:grow");
		Container panel3 = new GradientPanel();
		panel3.setLayout(formLayout3);
		panel3.add(jtp, ccFactory.xy(1, 1));
		panel3.add(splitter, ccFactory.xy(1, 2));

		Container cp = getContentPane();
		cp.setLayout(new FormLayout("fill:p:grow", "fill:p:grow"));
		cp.add(panel3, ccFactory.xy(1, 1));

		// Selecting the first name makes the dialog open with a filter chosen; with no names
		// nothing is selected.
		if (filterNames.getSize() > 0) {
			filterList.setSelectedIndex(0);
		}

		// pack lays out the components, then the size is fixed at 700 by 300 pixels.
		pack();
		setSize(700, 300);
		setVisible(true);
	}

	/**
	 * Notification for button presses.
	 */
	public final void actionPerformed(ActionEvent ae) {
		Object cause = ae.getSource();
		String name;
		
		if (addButton == cause) {
			final JTextField textField1 = new JTextField(new PathCharFilter(), "", 10);
			final Object[] OPTION_PROMPT = new Object[] {
					UiResources.getString(567), textField1 };
			final String[] OPTION_LABELS = new String[] { UiResources.getString(570),
					UiResources.getString(547) };
			final JOptionPane optionPane = new JOptionPane();

			optionPane.setMessage(OPTION_PROMPT);
			optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
			optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
			optionPane.setOptions(OPTION_LABELS);
			optionPane.setInitialValue(OPTION_LABELS[0]);

			final JDialog dialog = optionPane.createDialog(this, UiResources.getString(444));

			dialog.setVisible(true);

			// getValue returns the chosen element of OPTION_LABELS, so the reference test matches
			// only the first button; any other result, such as closing the dialog, adds nothing.
			if (OPTION_LABELS[0] == optionPane.getValue()) {
				// The name is taken as typed; addItem returns its place in the sorted list.
				int index1 = filterNames.addItem(textField1.getText());
				if (filterList.getSelectedIndex() != index1) {
					// in this case a 'list selection changed' event will be fired
					filterList.setSelectedIndex(index1);
				}
				deleteButton.setEnabled(true);
			}

		} else if (deleteButton == cause) {
			final int index = filterList.getSelectedIndex();

			if (index != -1) {
				final String[] labels = new String[] { UiResources.getString(562),
						UiResources.getString(547) };
				name = filterNames.getElementAt(index).toString();
				final int option = JOptionPane.showOptionDialog(this, UiResources.getFormatted(441, name),
						UiResources.getString(442), JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, labels, labels[0]);

				if (0 == option) {
					// The file is folderPrefix plus name plus ".filter" under the install
					// directory; it is deleted before the name leaves the list and the filter
					// manager.
					File f = new File(Config.INSTANCE.installDir, folderPrefix + name + ".filter");
					f.delete();
					filterNames.removeItemAt(index);
					filterManager.remove(name);
					final int newItemCount;

					if ((newItemCount = filterNames.getSize()) == 0) {
						// disable the buttons
						deleteButton.setEnabled(false);
						saveButton.setEnabled(false);
						addRuleButton.setEnabled(false);
						deleteRuleButton.setEnabled(false);
						savedSnapshot = null;
						ruleModel.setRows(null);
					} else {
						// autoselect
						filterList.setSelectedIndex(index < newItemCount ? index : index - 1);
					}
					changeNotifier.reset();
				}
			}

		} else if (addRuleButton == cause) {
			// Select the added row after the update
			int index = ruleTable.getSelectedRow();
			// Row and column -1 are passed with the rule from newRule(), which subclasses override
			// to choose the row type.
			ruleModel.setValueAt(newRule(), -1, -1);
			// With no prior selection, this selects the last row, which is the appended one.
			if (index == -1) {
				index = ruleModel.getRowCount() - 1;
			}
			// With a prior selection, that row stays selected rather than the new one.
			ruleTable.setRowSelectionInterval(index, index);
			deleteRuleButton.setEnabled(true);
			// This call sizes the columns to their content
			hasUnsavedChanges();
		} else if (deleteRuleButton == cause) {
			final int index;
			
			// Remove the selected row
			if ((index = ruleTable.getSelectedRow()) != -1) {
				ruleModel.removeRow(index);
			}
			
			final int rowCount;
			
			if ((rowCount = ruleModel.getRowCount()) == 0) {
				deleteRuleButton.setEnabled(false);
			} else {
				// If the removed row was the last, the row before it is selected: removing row 2
				// of 3 leaves 2 rows and selects row 1.
				int selectedRow = index >= rowCount ? index - 1 : index;
				ruleTable.setRowSelectionInterval(selectedRow, selectedRow);
			}
		} else if (saveButton == cause) {
			List rules = ruleModel.getRows();
			// change the backing filter
			List cleanrules = filterManager.removeRedundant(rules, true);
			
			// The rules are stored under whichever name is selected in the list.
			name = filterList.getSelectedValue().toString();
			filterManager.register(name, cleanrules);
			saveFilter(name, cleanrules);

			// Reloading replaces the table rows and retakes savedSnapshot, so the saved state
			// becomes the new baseline for hasUnsavedChanges.
			loadSelectedRules();
			changeNotifier.reset();
		}
	}
	
	/**
	 * Creates a button with a label and a tooltip, whose presses are reported to this dialog.
	 */
	private final JButton createButton(int labelId, int descriptionId) {
		JButton button = new JButton(UiResources.getString(labelId));
		
		button.setToolTipText(UiResources.getString(descriptionId));
		// All buttons share this dialog as listener, so actionPerformed tells them apart by event
		// source.
		button.addActionListener(this);
		button.setOpaque(false);
		return button;
	}

	/**
	 * @return A non-editable html text pane.
	 */
	public final JTextPane createDescriptionPane() {
		final JTextPane retval = new JTextPane();
		
		retval.setOpaque(false);
		retval.setContentType("text/html");
		retval.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		retval.setEditable(false);
		
		try {
			// Attaches the application stylesheet to the html editor kit.
			final HTMLEditorKit editorKit = (HTMLEditorKit) retval.getEditorKit();
			final StyleSheet styleSheet = editorKit.getStyleSheet();
			
			// Any exception here is ignored, leaving the pane with the kit's default styles.
			styleSheet.loadRules(new StringReader(HtmlPages.baseStylesheet()), null);
		} catch (Exception e) {}
		return retval;
	}

	/**
	 * Loads the rules of the selected filter into the rule table and takes a snapshot of them.
	 */
	private final void loadSelectedRules() {
		int index = filterList.getSelectedIndex();
		// Nothing is loaded without a valid selection.
		if (index != -1 && index >= 0 && index < filterNames.getSize()) {
			String filterName = (String) filterNames.getElementAt(index);
			List urlFilter = filterManager.getRules(filterName);
			StringBuffer sb = new StringBuffer(1000);
			List rules = new ArrayList();

			// A filter with no rules list gets one fresh rule from newRule() and an empty
			// snapshot.
			if (urlFilter == null) {
				rules.add(newRule());
			} else {
				for (Iterator iter = urlFilter.iterator(); iter.hasNext();) {
					UrlPattern rule = (UrlPattern) iter.next();

					// Only valid rules reach the table and the snapshot, each rule's text followed
					// by CRLF.
					if (rule.isValid()) {
						rules.add(rule.clone());
						sb.append(rule).append("\r\n");
					}
				}
			}
			
			// This format must match the string hasUnsavedChanges builds, since the two are
			// compared with equals.
			this.savedSnapshot = sb.toString();
			ruleModel.setRows(rules);
			addRuleButton.setEnabled(true);
			boolean hasItems = ruleModel.getRowCount() > 0;
			deleteRuleButton.setEnabled(hasItems);
			if (hasItems) {
				ruleTable.setRowSelectionInterval(0, 0);
			}
		} else {
			// With no selection but names present, the first name is selected instead of loading
			// rules.
			if (filterNames.getSize() > 0) {
				filterList.setSelectedIndex(0);
			}
		}
	}

	/** Sizes the columns, then compares the current rules with the snapshot taken when they were loaded. */
	private final boolean hasUnsavedChanges() {
		sizeColumnsToContent();
		// A null snapshot, before any filter is loaded or after the last one is deleted, counts as
		// no changes.
		if (this.savedSnapshot != null) {
			List rules;
			StringBuffer updatedSnapshot = new StringBuffer(1000);

			// Unlike loading, the rows pass through removeRedundant first; a null result leaves
			// the string empty.
			if ((rules = filterManager.removeRedundant(ruleModel.getRows(), true)) != null) {
				for (Iterator i = rules.iterator(); i.hasNext();) {
					UrlPattern rule = (UrlPattern) i.next();

					if (rule.isValid()) {
						updatedSnapshot.append(rule).append("\r\n");
					}
				}
			}
			if (!this.savedSnapshot.equals(updatedSnapshot.toString())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Calculates a column preferred width so that the longest item in a column is fully
	 * displayed.
	 */
	private final void sizeColumnsToContent() {
		TableColumnModel tcm = ruleTable.getColumnModel();
		// Widths are measured with the same 14-point Verdana font that FilterRuleRenderer paints
		// with.
		Font font = new Font("Verdana", Font.PLAIN, 14);
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int prefWidth;

		// The test runs before the decrement, so with 5 columns i takes 3, 2, 1 and 0 and the last
		// column keeps its width.
		for (int i = ruleModel.getColumnCount() - 1; i-- > 0;) {
			prefWidth = -1;
			TableColumn column = tcm.getColumn(i);

			// Rows are scanned from last to first; with no rows prefWidth stays -1 and that value
			// is set as the width.
			for (int j = ruleModel.getRowCount(); j-- > 0;) {
				int width;

				if ((width = fm.stringWidth(ruleModel.getValueAt(j, i).toString())) > prefWidth) {
					prefWidth = width;
				}
			}
			column.setPreferredWidth(prefWidth);
		}
	}

	/**
	 * Static entry points that run the private loadSelectedRules and hasUnsavedChanges on the
	 * given dialog.
	 */
	public static void refreshRules(FilterListDialog dialog) {
		dialog.loadSelectedRules();
	}
	
	public static boolean hasChanges(FilterListDialog dialog) {
		return dialog.hasUnsavedChanges();
	}
	
	/**
	 * Writes the rules through FilterPersistence, then reloads the sessions of the surf sets;
	 * UrlFilterListDialog overrides this.
	 */
	public void saveFilter(String name, List rules) {
		new FilterPersistence().saveFilter(name, rules);
		Config.INSTANCE.surfSets.reloadSessions();
	}

	/**
	 * Rows created here are UrlRule objects, which FilterRuleRenderer casts to when painting
	 * column 4.
	 */
	public UrlPattern newRule() {
		return new UrlRule(null, 2, null);
	}
	// session filter dialog
	public FilterListDialog(Dialog owner, Resettable notifier) {
		// Session filter dialog: files live under config/filter/session/, column 3 gets a combo
		// box editor built from choices, and column 4 the shared renderer. Every field that
		// buildLayout reads is set before it is called.
		this(owner, UiResources.getString(423), notifier, "config/filter/session/");
		filterManager = SessionParamFilter.INSTANCE;
		ruleModel = new ItemTableModel(true, 0);
		ruleTable = new JTable(ruleModel);
		JComboBox cb = new JComboBox(new FilterComboModel(0, choices));
		TableColumnModel tcm = ruleTable.getColumnModel();
		tcm.getColumn(3).setCellEditor(new DefaultCellEditor(cb));
		tcm.getColumn(4).setCellRenderer(new FilterRuleRenderer());
		ruleModel.addTableModelListener(new ColumnRepaintListener(this));
		buildLayout(426);
	}
}
