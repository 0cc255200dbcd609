package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border to paint panels.
 */
public class PanelBorder extends AbstractBorder implements UIResource
{
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private PanelBorder() {}

    /**
     * Paints border around the specified component.
     */
    public final void paintBorder(Component component, Graphics g, int x, int y, int w, int h)
    {
        // Two nested one-pixel rings: the outer on the edge and the inner inset by 1 on each side.
        // A 100x50 panel gets an inner ring of 98x48 at (1,1), filling the 2-pixel insets.
        BorderPainter.paintOuterLine(g, x, y, w, h);
        BorderPainter.paintInnerLine(g, x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Gets border insets for this border. Use <code>getBorderInsets(c, insets)</code>,
     * since that methods handles borders with variable insets.
     * @see getBorderInsets(Component c, Insets insets)
     */
    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public PanelBorder(Object o) {
        this();
    }
}
