/*
 * Table model backed by a replaceable List of row objects; a null list counts as zero rows.
 */
package unnamed;

import java.util.List;

public abstract class ListTableModel extends ObservableTableModel {
	
	public List rows = null;
	
	public ListTableModel(final List rows) {
		this.rows = rows;
	}
	
	/**
	 * Listeners get a delete event covering the old rows before the new list is installed, then an
	 * insert event covering the new rows.
	 */
	public final void setRows(final List rows) {
		if (this.rows != null && this.rows.size() > 0)
			this.fireRowsDeleted(0, this.rows.size() - 1);
		this.rows = rows;
		if (this.rows != null && this.rows.size() > 0)
			this.fireRowsInserted(0, this.rows.size() - 1);
	}
	
	public final List getRows() {
		return rows;
	}
	
	public final Object getRow(final int row) {
		return rows == null ? null : rows.get(row);
	}
	
	public final int getRowCount() {
		return rows == null ? 0 : rows.size();
	} 
}
