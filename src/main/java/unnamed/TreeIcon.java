package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * A small triangle pointing down, in the component's foreground colour: expanded tree nodes.
 */
public class TreeIcon implements Icon, UIResource
{
    private TreeIcon() {}

    public final int getIconWidth() {
        return 8;
    }

    public final int getIconHeight() {
        return 8;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(c.isEnabled() ? c.getForeground() : ThemeUtil.getBorderShadowColor());
        g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y + 2, y + 2, y + 6 }, 3);
        g.setColor(old);
    }

    // the argument is ignored
    public TreeIcon(Object o) {
        this();
    }
}
