/*
 * Paints a frame border: raised while the component is enabled, otherwise a disabled outline whose
 * bottom row is then repainted in the UIManager "control" colour.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class FrameBorder extends AbstractBorder
{
    /**
     * The right inset is zero, and both branches pass w + 2, so the drawing reaches past the right
     * edge.
     */
    public static final Insets borderInsets = new Insets(2, 2, 2, 0);

    private FrameBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        boolean active = c.isEnabled();

        if(active)
            BorderPainter.paintRaised(g, x, y, w + 2, h);
        else
        {
            BorderPainter.paintDisabled(g, x, y, w + 2, h - 1);
            g.setColor(UIManager.getColor("control"));
            // Overwrites the last row, y + h - 1, over the full width.
            g.drawLine(x, y + h - 1, x + w, y + h - 1);
        }
    }

    /**
     * Returns the shared borderInsets; getBorderInsets(Component, Insets) is not overridden here and
     * gives zero insets.
     */
    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public FrameBorder(Object o) {
        this();
    }
}
