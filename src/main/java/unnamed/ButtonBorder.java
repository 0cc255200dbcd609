package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Border for buttons: pressed or selected ones look pressed, rollover raised, the others flat with
 * the focus ring while they hold the focus.
 */
public class ButtonBorder extends AbstractBorder implements UIResource
{
    /**
     * The same object is returned for every button. Two pixels fit the ring plus the inner edge
     * that paintDefault draws.
     */
    public static final Insets borderInsets = new Insets(2, 2, 2, 2);

    private ButtonBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        // Only buttons are accepted; any other component throws ClassCastException here.
        AbstractButton b = (AbstractButton)c;
        ButtonModel model = b.getModel();
        // Disabled wins over every other state. paintDisabled takes last-pixel offsets, hence w -
        // 1 and h - 1.
        if(!model.isEnabled())
            BorderPainter.paintDisabled(g, x, y, w - 1, h - 1);
        else if(model.isPressed() && model.isArmed() || model.isSelected())
            BorderPainter.paintPressed(g, x, y, w, h);
        else if(model.isRollover())
            BorderPainter.paintRaised(g, x, y, w, h);
        else
            BorderPainter.paintDefault(g, x, y, w, h, b.hasFocus());
    }

    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public ButtonBorder(Object o) {
        this();
    }
}
