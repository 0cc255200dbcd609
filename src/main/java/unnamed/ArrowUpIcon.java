package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * A small triangle pointing up, in the component's foreground colour: the ascending sort of table columns.
 */
public class ArrowUpIcon implements Icon, UIResource
{
    private ArrowUpIcon() {}

    public final int getIconWidth() {
        return 8;
    }

    public final int getIconHeight() {
        return 8;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(c.isEnabled() ? c.getForeground() : ThemeUtil.getBorderShadowColor());
        g.fillPolygon(new int[] { x, x + 4, x + 8 }, new int[] { y + 6, y + 2, y + 6 }, 3);
        g.setColor(old);
    }

    // the argument is ignored
    public ArrowUpIcon(Object o) {
        this();
    }
}
