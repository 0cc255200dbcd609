package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class IntComboModel implements ComboBoxModel {

    public transient List listeners = new ArrayList();

    public int[] values;

    public int selected;

    /**
     * Creates a new Integer combo box model.
     * @param values the Integer values.
     * @param selected the currently selected Integer value.
     */
    public IntComboModel(int[] values, int selected) {
        this.values = values;
        this.selected = selected;
    }

    /**
     * Adds a list data listener to this combo box model.
     * @param l the list data listener.
     */
    public final void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    /**
     * Removes a list data listener from this combo box model.
     * @param l the list data listener.
     */
    public final void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    /**
     * Fires a list data changed event for the specified index.
     * @param index the index.
     */
    public final void fireContentsChanged(int index) {
        int n;
        if ((n = listeners.size()) > 0) {
            ListDataEvent evt = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index);
            for (int i = 0; i < n; i++) {
                ((ListDataListener)listeners.get(i)).contentsChanged(evt);
            }
        }
    }

    /**
     * Returns the size of the combo box.
     * @return the size of the combo box.
     */
    public final int getSize() {
        return values.length;
    }

    /**
     * Sets the selected item of the combo box.
     * @param item the new selected item of the combo box.
     */
    public final void setSelectedItem(Object item) {
        // Input that is not numeric falls back to the first value, so values must be non-empty.
        int menuval;
        try {
            menuval = Integer.parseInt(item.toString());
        } catch (Exception x) {
            menuval = values[0];
        }
        setSelectedValue(menuval);
    }

    /**
     * Sets the selected value of the combo box.
     * @param value the new selected value of the combo box.
     */
    public final void setSelectedValue(int value) {
        // The selection is stored even when value is not among the values. In that case no
        // listener is notified.
        selected = value;
        // The scan runs from the end, so with duplicate values the event carries the last matching
        // index.
        for (int i = values.length; i-- > 0; ) {
            if (values[i] == value) {
                fireContentsChanged(i);
                return;
            }
        }
    }

    /**
     * Returns the element at the specified index.
     * @return the element at the specified index.
     */
    public final Object getElementAt(int index) {
        // Items are shown as decimal strings. getSelectedItem uses the same form, so an item and
        // the selection compare equal when the value matches.
        return Integer.toString(values[index]);
    }

    /**
     * Returns the selected element of the combo box.
     * @return the selected element of the combo box.
     */
    public final Object getSelectedItem() {
        return Integer.toString(selected);
    }

    /**
     * Returns the selected value of the combo box.
     * @return the selected value of the combo box.
     */
    public final int getSelectedValue() {
        return selected;
    }
}
