package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A flat one-pixel ring for text fields, in the dark colour, or the shadow colour when disabled.
 */
public class PlainBorder extends AbstractBorder implements UIResource
{
    /**
     * The two-pixel insets keep the text clear of the ring.
     */
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private PlainBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        // The enabled and disabled rings are drawn by BorderPainter, with the disabled one given
        // the area one pixel smaller.
        if(c.isEnabled())
            BorderPainter.paintOuterLine(g, x, y, w, h);
        else
            BorderPainter.paintDisabled(g, x, y, w - 1, h - 1);
    }

    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public PlainBorder(Object o) {
        this();
    }
}
