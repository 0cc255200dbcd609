/*
 * On every table-model change, re-evaluates FilterListDialog.hasChanges for the owner and sets the
 * save button's enabled state to that result.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class EnabledUpdateListener implements TableModelListener {
    public final FilterListDialog owner;
    
	public EnabledUpdateListener( final FilterListDialog owner) {
		this.owner = owner;
	}
	
	public final void tableChanged( final TableModelEvent e) {
		this.owner.saveButton.setEnabled( FilterListDialog.hasChanges( this.owner));
	}
}
