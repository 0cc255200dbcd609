package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortedListModel2 extends ListModelBase {

    /**
     * The comparator for sorting.
     */
    public Comparator comparator;

    public List items;

    /**
     * Creates an empty model, kept in natural order.
     */
    public SortedListModel2() {
        super();
        items = new ArrayList();
        comparator = Comparator.naturalOrder();
    }

    public final void setItems(List items) {
        // This clears the previous list, which is the caller's list from the last setItems call.
        clearItems();
        this.items = items;
        int n = (this.items == null) ? 0 : this.items.size();
        if (n > 0) {
            // The event passes n as its end index, one past the last index 0..n-1. setItems keeps
            // the caller's list itself, and clearItems empties that list.
            fireIntervalAdded(0, n);
        }

    }

    public final List getItems() {
        return items;
    }

    public final void clearItems() {
        int n = (items == null) ? 0 : items.size();
        if (n > 0) {
            items.clear();
            fireIntervalRemoved(0, n);
        }
    }

    public final Object getElementAt(int index) {
        return ((items != null) && (index >= 0) && (index < items.size())) ? items.get(index) : null;
    }

    public final int getSize() {
        return (items != null) ? items.size() : 0;
    }

    public final boolean removeItem(int index) {
        if (items != null) {
            // An index outside the list throws from List.remove before any event is sent.
            items.remove(index);
            fireIntervalRemoved(index, index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implementation of binary search for object's through the comparator.
     * @param o the Object
     * @return the index of the object if it was found in the list, else -(insertion point + 1).
     */
    private final int binarySearch(Object o) {
        int low = 0;
        int high = items.size() - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            Object midVal = items.get(mid);
            int cmp = comparator.compare(midVal, o);

            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        return -(low + 1); // key not found
    }

    public final int add(Object o) {
        int insertIndex;
        if ((insertIndex = binarySearch(o)) < 0) {
            insertIndex = -insertIndex - 1;
        } else {
            // An item the comparator treats as equal to an existing one is not added, and -1 is
            // returned.
            return -1;
        }

        items.add(insertIndex, o);

        // The reported interval starts one before the insertion point, except at index 0.
        fireIntervalAdded((insertIndex == 0) ? 0 : insertIndex - 1, insertIndex);

        return insertIndex;
    }

    /**
     * SortedListModel2 constructor.
     * @param items the initial data of the model.
     * @param comparator the comparator
     * @see #setItems
     */
    public SortedListModel2(List items, Comparator comparator) {
        this();
        this.comparator = comparator;
        setItems(items);
    }
}
