/*
 * Closing the auth dialog's window calls its dismiss method instead.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OwnerCloseListener extends WindowAdapter {
	public final AuthDialog owner;

	public OwnerCloseListener(AuthDialog owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.dismiss();
	}
}
