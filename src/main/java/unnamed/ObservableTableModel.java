/*
 * Swing TableModel base that keeps its own listener list. It turns cell updates, row deletions and
 * row insertions into TableModelEvent notifications, while subclasses supply the data and column
 * methods.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class ObservableTableModel implements TableModel {

	public transient ArrayList listeners = new ArrayList();

	public final void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	public final void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	public final void fireCellUpdated(final int row, final int col) {
		// This constructor form makes an UPDATE event for the single cell at row and col.
		notifyListeners(new TableModelEvent(this, row, row, col));
	}

	public final void fireRowsDeleted(final int firstRow, final int lastRow) {
		notifyListeners(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	public final void fireRowsInserted(final int firstRow, final int lastRow) {
		notifyListeners(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	private final void notifyListeners(TableModelEvent event) {
		int x = listeners.size();
		// Listeners are called from last registered to first. If a listener removes itself during
		// its call, no earlier listener is skipped.
		while (x-- > 0)
			((TableModelListener) listeners.get(x)).tableChanged(event);
	}

	public abstract String getColumnName(int column);

	public abstract void setValueAt(Object value, int row, int column);

	public abstract Object getValueAt(int row, int column);

	public abstract Class getColumnClass(int column);

	public abstract boolean isCellEditable(int row, int column);

	public abstract int getRowCount();

	public abstract int getColumnCount();
}
