/*
 * Sends every kind of document edit, whether insert, remove or attribute change, to the dialog's
 * onContentChanged, so the dialog hears of any edit in a text component that carries this
 * listener.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentChangeListener implements DocumentListener {

    public final BaseDialog dialog;

    public DocumentChangeListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void insertUpdate(DocumentEvent e) {
        dialog.onContentChanged();
    }

    public final void removeUpdate(DocumentEvent e) {
        dialog.onContentChanged();
    }

    public final void changedUpdate(DocumentEvent e) {
        dialog.onContentChanged();
    }

}
