/*
 * Paints a raised border around table header cells through BorderPainter and reports fixed insets.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A raised tab: the border of table header cells.
 */
public class TabBorder extends AbstractBorder implements UIResource
{
    /**
     * One shared Insets instance is returned for every component: one pixel at top and bottom, two
     * at the sides.
     */
    public static final Insets borderInsets = new Insets(1, 2, 1, 2);

    private TabBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        BorderPainter.paintRaised(g, x, y, w, h);
    }

    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public TabBorder(Object o) {
        this();
    }
}
