/*
 * Border that reserves two pixels at the bottom and draws a grey shadow line above a white
 * highlight line there, giving an etched separator under the tree and detail scroll panes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class BottomLineBorder extends AbstractBorder {

    public static final Color shadowColor = new Color(128, 128, 128);

    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int x2, int y2) {
        Color old = g.getColor();
        // Shadow
        g.setColor(shadowColor);
        g.drawLine(x, y2 - 2, x2 - 1, y2 - 2);
        // Highlight
        g.setColor(Color.WHITE);
        g.drawLine(x, y2 - 1, x2 - 1, y2 - 1);
        // Restores the caller's colour so later painting with the same Graphics is unaffected.
        g.setColor(old);
    }

    @Override
    public final Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 2, 0);
    }

    @Override
    public final Insets getBorderInsets(Component c, Insets insets) {
        // Fills and returns the caller's Insets object instead of allocating a new one.
        insets.top = 0;
        insets.left = insets.right = 0;
        insets.bottom = 2;
        return insets;
    }
}
