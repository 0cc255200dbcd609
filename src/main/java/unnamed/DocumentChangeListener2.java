/*
 * Document listener for an auth dialog that recomputes its default button after every insert,
 * removal or attribute change, so the button follows the field contents.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentChangeListener2 implements DocumentListener {
	public final AuthDialog owner;

	public DocumentChangeListener2(AuthDialog owner) { // save parent
		this.owner = owner;
	}

	public final void insertUpdate(DocumentEvent e) {
		owner.updateDefaultButton();
	}

	public final void removeUpdate(DocumentEvent e) {
		owner.updateDefaultButton();
	}

	public final void changedUpdate(DocumentEvent e) {
		owner.updateDefaultButton();
	}

}
