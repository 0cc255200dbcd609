/*
 * Sends every kind of document change (insert, remove and attribute change) to the page's refresh,
 * so the page revalidates on each edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldChangeListener implements DocumentListener {
    public Refreshable2 page;
    
    public FieldChangeListener (Refreshable2 page) {
        this.page = page;
    }

    public final void changedUpdate (DocumentEvent e) { page.refresh(); }

    public final void insertUpdate (DocumentEvent e) { page.refresh(); }

    public final void removeUpdate (DocumentEvent e) { page.refresh(); }
}
