package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A one-pixel ring in the theme's focus colour, around the focused cell of lists and tables.
 */
public class FocusBorder extends AbstractBorder implements UIResource
{
    /**
     * The one-pixel insets match the width of the ring. The instance is shared, so it must not be
     * changed.
     */
    public static final Insets borderInsets = new Insets(1, 1, 1, 1);

    private FocusBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color old = g.getColor();
        g.setColor(ThemeUtil.getCurrentTheme().getFocusColor());
        // drawRect covers w+1 by h+1 pixels, so the area is reduced by one to keep the right and
        // bottom lines inside it.
        g.drawRect(x, y, w - 1, h - 1);
        // Restoring the colour leaves later painting unaffected.
        g.setColor(old);
    }

    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public FocusBorder(Object o) {
        this();
    }
}
