/*
 * Fills a triangle whose corner offsets a subclass fixes at construction; the icon always reports
 * 8x8 and paints in the foreground colour when the component is enabled, else in the theme's
 * border shadow colour.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * A small 8x8 triangle in the component's foreground colour; the arrow icons give its corners.
 */
public class TriangleIcon implements Icon, UIResource
{
    private final int[] xs;
    private final int[] ys;

    protected TriangleIcon(int[] xs, int[] ys) {
        this.xs = xs;
        this.ys = ys;
    }

    public final int getIconWidth() {
        return 8;
    }

    public final int getIconHeight() {
        return 8;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(c.isEnabled() ? c.getForeground() : ThemeUtil.getBorderShadowColor());
        // Offsets are relative to the paint origin: TreeIcon painted at (10, 20) fills (10,22),
        // (18,22) and (14,26).
        g.fillPolygon(new int[] { x + xs[0], x + xs[1], x + xs[2] }, new int[] { y + ys[0], y + ys[1], y + ys[2] }, 3);
        g.setColor(old);
    }
}
