/*
 * Wraps an array of Matchable items as a Swing combo box model and keeps the selection as an index
 * into that array. Selecting an item searches the array with matches rather than equality, so an
 * equivalent object selects the stored entry. Replacing the array notifies registered list
 * listeners of a removal and then an addition.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Modèle de ComboBox utilisant des objets déclarant une méthode
 * <code>matches</code>.
 */

public class FilterComboModel implements ComboBoxModel {

    /**
     * Index into items, or -1 for no selection. getSelectedItem reads it directly.
     */
    public int selectedIndex;
    public ArrayList listeners = new ArrayList();
    public Matchable[] items;

    /**
     * setItems has already selected index 0, so an out-of-range index leaves that default in
     * place.
     */
    public FilterComboModel(final int index, final Matchable[] items) {
        setItems(items);
        if (index >= 0 && index < this.items.length)
            selectedIndex = index;
    }

    public final void setItems(final Matchable[] items) {
        // The selection is cleared before the events fire, so listeners that read the model during
        // them see no selection.
        selectedIndex = -1;
        if (this.items != null) {
            fireIntervalRemoved(0, this.items.length);
        }
        this.items = items;
        if (this.items != null) {
            fireIntervalAdded(0, this.items.length);
            selectedIndex = 0;
        }
    }

    public final Object getSelectedItem() {
        return items == null || selectedIndex == -1 ? null : items[selectedIndex];
    }

    public final void setSelectedItem(final Object anItem) {
        Matchable m;
        // A null or non-Matchable argument clears the selection instead of reaching the cast
        // below.
        if (items == null || anItem == null || !(anItem instanceof Matchable)) {
            selectedIndex = -1;
            return;
        }

        // The scan runs from the end, so the highest matching index wins. With no match, the
        // previous selection is kept.
        for (int i = items.length; i-- > 0; ) {
            if ((m = items[i]) != null && m.matches((Matchable)anItem)) {
                selectedIndex = i;
                break;
            }
        }
    }

    public final int indexOfMatch(final Matchable matchable) {
        Matchable m;
        for (int i = items.length; i-- > 0; ) {
            if ((m = items[i]) != null && m.matches(matchable)) {
                return i;
            }
        }
        // No match yields 0, which callers cannot tell apart from a match at index 0.
        return 0;
    }

    public final Object getElementAt(final int index) {
        return items[index];
    }

    public final int getSize() {
        return items != null ? items.length : 0;
    }

    public final void addListDataListener(final ListDataListener l) {
        listeners.add(l);
    }

    public final void removeListDataListener(final ListDataListener l) {
        listeners.remove(l);
    }

    private final void fireIntervalAdded(final int startIndex, final int endIndex) {
        int i;
        if ((i = listeners.size()) > 0) {
            ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, startIndex, endIndex);
            // Listeners are called in reverse order of registration and all share one event
            // object.
            while (i-- > 0)
                ((ListDataListener)listeners.get(i)).intervalAdded(lde);
        }
    }

    private final void fireIntervalRemoved(final int startIndex, final int endIndex) {
        int i;
        if ((i = listeners.size()) > 0) {
            ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, startIndex, endIndex);
            while (i-- > 0)
                ((ListDataListener)listeners.get(i)).intervalRemoved(lde);
        }
    }
}
