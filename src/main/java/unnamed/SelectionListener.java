/*
 * Calls FilterListDialog.refreshRules for the owner once a list selection change has settled;
 * events fired while the selection is still adjusting are skipped.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionListener implements ListSelectionListener {
    public final FilterListDialog owner;
    
	public SelectionListener( final FilterListDialog owner) {
		this.owner = owner;
	}
	
	public final void valueChanged( final ListSelectionEvent e) {
		if( !e.getValueIsAdjusting()) {
			FilterListDialog.refreshRules( this.owner);
		}
	}
}
