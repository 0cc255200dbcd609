/*
 * Border with one black line along the top and the same grey-over-white etch as BottomLineBorder
 * along the bottom, reserving one pixel above and two below.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ShadowBorder extends AbstractBorder {

    public static final Color shadowColor = new Color(128, 128, 128);

    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        // Border
        g.setColor(Color.BLACK);
        // The last pixel is at width - 1.
        g.drawLine(x, y, width - 1, y);
        // Shadow
        g.setColor(shadowColor);
        // The height parameter is used as the bottom coordinate, so these two lines sit on the two
        // bottom inset rows.
        g.drawLine(x, height - 2, width - 1, height - 2);
        // Highlight
        g.setColor(Color.WHITE);
        g.drawLine(x, height - 1, width - 1, height - 1);

        g.setColor(old);
    }

    public final Insets getBorderInsets(Component c) {
        return new Insets(1, 0, 2, 0);
    }

    public final Insets getBorderInsets(Component c, Insets insets) {
        // Fills and returns the caller's Insets object rather than allocating a new one.
        insets.top = 1;
        insets.left = insets.right = 0;
        insets.bottom = 2;
        return insets;
    }
}
