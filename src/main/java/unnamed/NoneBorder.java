package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border that paints nothing and takes no room.
 */
public class NoneBorder extends AbstractBorder implements UIResource
{
    private NoneBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
    }

    public final Insets getBorderInsets(Component c)
    {
        // A new Insets each call, so a caller changing it affects no other border.
        return new Insets(0, 0, 0, 0);
    }

    // the argument is ignored
    public NoneBorder(Object o) {
        this();
    }
}
