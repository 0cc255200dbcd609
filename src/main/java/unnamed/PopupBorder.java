package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border to paint popups
 */
public class PopupBorder extends AbstractBorder implements UIResource
{
    /**
     * Shared by every instance and returned as is by getBorderInsets(c), so changing its fields
     * changes the insets of every popup border.
     */
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private PopupBorder() {}

    /**
     * Paints border around the specified component.
     */
    public void paintBorder(Component component, Graphics g, int x, int y, int w, int h)
    {
        // Only the component's enabled state picks the style; a disabled popup gets the disabled
        // look over the same area.
        if(component.isEnabled())
            BorderPainter.paintRaised(g, x, y, w, h);
        else
            BorderPainter.paintDisabled(g, x, y, w, h);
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

    /**
     * Gets border insets for this border. This method should be used instead of
     * <code>getBorderInsets(c).</code>
     */
    public final Insets getBorderInsets(Component c, Insets insets)
    {
        // Copies the values into the caller's object, so this method never hands out the shared
        // insets for writing.
        insets.top = borderInsets.top;
        insets.left = borderInsets.left;
        insets.bottom = borderInsets.bottom;
        insets.right = borderInsets.right;
        return insets;
    }

    // the argument is ignored
    public PopupBorder(Object o) {
        this();
    }
}
