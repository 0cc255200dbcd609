package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * A grip of raised dots, two columns of four, to take hold of dividers and tool bars.
 */
public class GripIcon implements Icon, UIResource
{
    private GripIcon() {}

    public final int getIconWidth() {
        return 5;
    }

    public final int getIconHeight() {
        return 11;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        // Dots are 3 pixels apart. Each one is a light pixel with a dark pixel below and to the
        // right, so the last reaches (4, 10) inside the 5 by 11 icon.
        for(int row = 0; row < 4; row++) {
            for(int col = 0; col < 2; col++) {
                int dx = x + col * 3;
                int dy = y + row * 3;
                g.setColor(ThemeUtil.getBorderLightColor());
                g.drawLine(dx, dy, dx, dy);
                g.setColor(ThemeUtil.getBorderDarkColor());
                g.drawLine(dx + 1, dy + 1, dx + 1, dy + 1);
            }
        }
        g.setColor(old);
    }

    // the argument is ignored
    public GripIcon(Object o) {
        this();
    }
}
