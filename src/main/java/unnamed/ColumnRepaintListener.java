/*
 * Repaints the owning dialog's whole rule table when a model change reports column 3; changes
 * reported for any other column, including all columns at once, are ignored.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ColumnRepaintListener implements TableModelListener {
    public final FilterListDialog owner;
    
	public ColumnRepaintListener( final FilterListDialog owner) {
		this.owner = owner;
	}

	public final void tableChanged( final TableModelEvent e) {
		if( e.getColumn() == 3) {
			this.owner.ruleTable.repaint();
		}
	}
}
