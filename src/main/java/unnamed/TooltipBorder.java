package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 *	Border for buttons, drawn according to the pressed and default state.
 */
public class TooltipBorder extends AbstractBorder implements UIResource
{
	/**
	 * Chosen once when the class loads, so a later change to SelectionUtil.tallButtons does not
	 * affect these insets. Tall buttons add 1 pixel above and 2 below.
	 */
	public static final Insets buttonInsets = SelectionUtil.tallButtons ?
                                               new Insets(2, 3, 3, 3) :
	                                           new Insets(1, 3, 1, 3);

    private TooltipBorder() {}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        AbstractButton b;
        ButtonModel model;

        // c must be an AbstractButton or this cast throws.
        b = (AbstractButton)c;
        model = b.getModel();

		if (!model.isEnabled())
            BorderPainter.paintDisabled(g, x, y, w - 1, h - 1);
        else
		{
			boolean pressed = model.isPressed() && model.isArmed();
			// Only a JButton can be a default button; other AbstractButton kinds are never treated
			// as default.
			boolean isDefault = (b instanceof JButton && ((JButton)b).isDefaultButton());

			// The combined case is tested first; otherwise a pressed default button would take one
			// of the single-state looks.
			if (pressed && isDefault)
                BorderPainter.paintDefaultPressed(g, x, y, w, h);
            else if (pressed)
                BorderPainter.paintPressed(g, x, y, w, h);
			else if (isDefault)
                BorderPainter.paintDefaultButton(g, x, y, w, h, false);
            else
                BorderPainter.paintDefault(g, x, y, w, h, false);
		}
	}

    /**
     * Gets border insets for this border. Use <code>getBorderInsets(c, insets)</code>,
     * since that methods handles borders with variable insets.
     * @see getBorderInsets(Component c, Insets insets)
     */
    public final Insets getBorderInsets(Component c)
    {
        return buttonInsets;
    }

    /**
     * Gets border insets for this border. This method should be used instead of
     * <code>getBorderInsets(c).</code>
     */
    public final Insets getBorderInsets(Component c, Insets insets)
    {
        // Copies into the caller's insets so the shared static object is not handed out for
        // writing.
        insets.top = buttonInsets.top;
        insets.left = buttonInsets.left;
        insets.bottom = buttonInsets.bottom;
        insets.right = buttonInsets.right;
        return insets;
    }

    // the argument is ignored
    public TooltipBorder(Object o) {
        this();
    }
}
