/*
 * Checkbox listener for the manual proxy page; it updates field enabled states first and then
 * re-runs the validity check through refresh.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ManualProxyToggleListener implements ActionListener {
    public final ManualProxyPage page;
    
    public ManualProxyToggleListener (ManualProxyPage page) {
        this.page = page;
    }
    
    public final void actionPerformed (ActionEvent e) {
        page.updateFieldStates();
        page.refresh();
    }
}
