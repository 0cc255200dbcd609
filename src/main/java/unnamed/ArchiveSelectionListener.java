/*
 * Refreshes the archive panel's remove button once the file list's selection settles, and ignores
 * events sent while the selection is still being adjusted.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ArchiveSelectionListener implements ListSelectionListener {

    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (!listSelectionEvent.getValueIsAdjusting()) {
            this.panel.updateRemoveButton();
        }
    }

    public ArchiveSelectionListener(CacheArchivePanel cacheArchivePanel) {
        this.panel = cacheArchivePanel;
    }

    public final CacheArchivePanel panel;
}
