package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A sunken border for scroll panes: the outer edge and the inner edge one pixel in.
 */
public class ScrollBorder extends AbstractBorder implements UIResource
{
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private ScrollBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        BorderPainter.paintOuter(g, x, y, w, h);
        // The inner edge lies one pixel inside the outer one, so insets of 2 cover both edges.
        BorderPainter.paintInner(g, x + 1, y + 1, w - 2, h - 2);
    }

    public final Insets getBorderInsets(Component c)
    {
        // One Insets object is shared by all instances, so callers must not change it.
        return borderInsets;
    }

    // the argument is ignored
    public ScrollBorder(Object o) {
        this();
    }
}
