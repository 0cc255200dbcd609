/*
 * Mouse listener that moves keyboard focus to one fixed component whenever the mouse is pressed on
 * whatever it is attached to.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class FocusOnPress extends MouseAdapter {

    public JComponent component;

    public FocusOnPress(JComponent componentToFocus) {
        component = componentToFocus;
    }

    public final void mousePressed(MouseEvent e) {
        component.grabFocus();
    }
}
