/*
 * Renders a Boolean table cell as a centered check box, reusing this one component for every cell
 * and copying the table's selection or normal background.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
	public CheckBoxRenderer() {
		super();
		this.setHorizontalAlignment( JCheckBox.CENTER);
	}

	public final Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		this.setBackground( isSelected ? table.getSelectionBackground() : table.getBackground());
		// A null value shows unchecked; any non-null value must be a Boolean or the cast throws
		// ClassCastException.
		super.setSelected( value != null && ((Boolean)value).booleanValue());
		return this;
	}
}
