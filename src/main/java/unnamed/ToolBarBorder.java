package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A raised border for tool bars, with the grip on the left.
 */
public class ToolBarBorder extends AbstractBorder implements UIResource
{
    /**
     * The left inset of 10 leaves room for the grip, which is painted 3 pixels in from the left
     * edge.
     */
    public static final Insets borderInsets = new Insets(2, 10, 2, 2);

    private ToolBarBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        BorderPainter.paintRaised(g, x, y, w, h);
        UiResources.getGripIcon().paintIcon(c, g, x + 3, y + 3);
    }

    public final Insets getBorderInsets(Component c)
    {
        // Every caller gets the same shared Insets object, so changing it changes every tool bar
        // border.
        return borderInsets;
    }

    // the argument is ignored
    public ToolBarBorder(Object o) {
        this();
    }
}
