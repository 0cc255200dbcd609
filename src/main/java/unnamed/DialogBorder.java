/*
 * Paints a button border, choosing the look from the button model's state, with one pixel of inset
 * on each side.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

public class DialogBorder extends AbstractBorder implements UIResource
{
    public static final Insets thinInsets = new Insets(1, 1, 1, 1);

    private DialogBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        // The component must be an AbstractButton, or the cast throws ClassCastException.
        ButtonModel model = ((AbstractButton)c).getModel();
        if(model.isEnabled())
        {
            // Shows as pressed only while the button is both pressed and armed.
            if(model.isPressed() && model.isArmed())
                BorderPainter.paintPressed(g, x, y, w, h);
            else
                BorderPainter.paintDefault(g, x, y, w, h, false);
        }
        else
            BorderPainter.paintDisabled(g, x, y, w - 1, h - 1);
    }

    public final Insets getBorderInsets(Component c)
    {
        return thinInsets;
    }

    // the argument is ignored
    public DialogBorder(Object o) {
        // Public entry point that builds the border and ignores its argument.
        this();
    }
}
