/*
 * Toggles the shared main window: hides it when visible, otherwise restores it to normal state (0
 * is Frame.NORMAL), shows it and brings it to the front.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class WindowToggleListener
        implements ActionListener {

    /**
     * Read once at class load, so MainFrame2.instance must already exist then.
     */
    public static final MainFrame2 window = MainFrame2.instance;

    public WindowToggleListener() {}

    public final void actionPerformed(ActionEvent ev) {
        if (WindowToggleListener.window.isVisible()) {
            WindowToggleListener.window.setVisible(false);
        } else {
            WindowToggleListener.window.setState(0);
            WindowToggleListener.window.setVisible(true);
            WindowToggleListener.window.toFront();
        }
    }
}
