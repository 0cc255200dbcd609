package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * A small triangle pointing left, in the component's foreground colour.
 */
public class ArrowLeftIcon implements Icon, UIResource
{
    private ArrowLeftIcon() {}

    public final int getIconWidth() {
        return 8;
    }

    public final int getIconHeight() {
        return 8;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(c.isEnabled() ? c.getForeground() : ThemeUtil.getBorderShadowColor());
        g.fillPolygon(new int[] { x + 6, x + 2, x + 6 }, new int[] { y, y + 4, y + 8 }, 3);
        g.setColor(old);
    }

    // the argument is ignored
    public ArrowLeftIcon(Object o) {
        this();
    }
}
