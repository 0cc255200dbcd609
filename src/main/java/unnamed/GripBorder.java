package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * The border of split pane dividers: the grip in the middle of the area.
 */
public class GripBorder extends AbstractBorder implements UIResource
{
    /**
     * The grip is painted over the divider and takes no room.
     */
    public static final Insets borderInsets = new Insets(0, 0, 0, 0);

    private GripBorder() {}

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Icon icon = UiResources.getGripIcon();
        // This centres the icon, rounding down on odd space. For example, the 5-pixel grip in a
        // 9-pixel divider starts 2 pixels in.
        icon.paintIcon(c, g, x + (w - icon.getIconWidth()) / 2, y + (h - icon.getIconHeight()) / 2);
    }

    public final Insets getBorderInsets(Component c)
    {
        return borderInsets;
    }

    // the argument is ignored
    public GripBorder(Object o) {
        this();
    }
}
