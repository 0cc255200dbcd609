package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.JMenuItem;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border for menu items.
 */
public class MenuBorder extends AbstractBorder implements UIResource
{
    /**
     * Space is reserved on every side even when nothing is painted, so an item's size does not
     * change with its state.
     */
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private MenuBorder() {}

    /**
     * Paints border around the specified component.
     */
    public final void paintBorder(Component component, Graphics g, int x, int y, int w, int h)
    {
        // Only JMenuItem components are accepted; others throw at this cast.
        ButtonModel model = ((JMenuItem)component).getModel();
        if(model.isArmed() || model.isSelected())
        {
            // Armed or selected items get a light top and left edge and a dark right edge, with no
            // bottom line.
            g.setColor(ThemeUtil.getBorderLightColor());
            // Stops at w - 2 so the dark right edge at w - 1 is not overdrawn.
            g.drawLine(0, 0, w - 2, 0);
            g.drawLine(0, 0, 0, h - 1);
            g.setColor(ThemeUtil.getBorderDarkColor());
            g.drawLine(w - 1, 0, w - 1, h - 1);
        }
        else if(model.isRollover())
        {
            // Rollover gets the raised look; the translation is undone afterwards so later
            // painting keeps the original origin.
            g.translate(x, y);
            BorderPainter.paintRaised(g, x, y, w, h);
            g.translate(-x, -y);
        }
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
        insets.top = borderInsets.top;
        insets.left = borderInsets.left;
        insets.bottom = borderInsets.bottom;
        insets.right = borderInsets.right;
        return insets;
    }

    // the argument is ignored
    public MenuBorder(Object o) {
        this();
    }
}
