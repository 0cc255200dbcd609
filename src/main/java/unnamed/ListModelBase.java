package unnamed;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class ListModelBase implements ListModel {

    /**
     * The list of data listeners contained in the model.
     */
    public transient ArrayList listeners = new ArrayList();

    /**
     * Adds a list data listener to this model.
     * @param l the list data listener.
     */
    public final void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    /**
     * Removes a list data listener from this model.
     * @param l the list data listener.
     */
    public final void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    /**
     * Fires a list data added event for the specified index interval.
     * @param index0 the first index.
     * @param index1 the last index.
     */
    public final void fireIntervalAdded(int index0, int index1) {
        int n;
        if ((n = listeners.size()) > 0) {
            ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1);
            // Listeners are notified from the most recently added to the first.
            while (n-- > 0) {
                ((ListDataListener)listeners.get(n)).intervalAdded(evt);
            }
        }
    }

    /**
     * Fires a list data removed event for the specified index interval.
     * @param index0 the first index.
     * @param index1 the last index.
     */
    public final void fireIntervalRemoved(int index0, int index1) {
        // Callers pass a last index that is one past the removed range, or equal to it for a
        // single removal.
        int n;
        if ((n = listeners.size()) > 0) {
            ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1);
            while (n-- > 0) {
                ((ListDataListener)listeners.get(n)).intervalRemoved(evt);
            }
        }
    }

    /**
     * Returns the size of the list.
     * @return the size of the list.
     */
    public abstract int getSize();

    /**
     * Returns the element at the specified index of the list.
     * @param i the index
     * @return the element at the specified index of the list.
     */
    public abstract Object getElementAt(int i);
}
