package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * The box of check boxes and check menu items: a sunken square with the tick when selected.
 */
public class CheckIcon implements Icon, UIResource
{
    private CheckIcon() {}

    public final int getIconWidth() {
        return 13;
    }

    public final int getIconHeight() {
        return 13;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // Only buttons are accepted; any other component throws ClassCastException here.
        AbstractButton b = (AbstractButton)c;
        Color old = g.getColor();
        // A 13-pixel sunken square, with the inner edge one pixel in at 11 by 11.
        BorderPainter.paintOuter(g, x, y, 13, 13);
        BorderPainter.paintInner(g, x + 1, y + 1, 11, 11);
        if(b.isSelected()) {
            // The tick is drawn in the text colour, or in the shadow colour when disabled.
            g.setColor(b.isEnabled() ? b.getForeground() : ThemeUtil.getBorderShadowColor());
            UiResources.paintArrow(g, x, y);
        }
        // Restores the colour changed for the tick.
        g.setColor(old);
    }

    // the argument is ignored
    public CheckIcon(Object o) {
        this();
    }
}
