/*
 * A JButton that, when built with an icon, fixes its size to the icon plus two pixels on each
 * side. On every border paint it picks its border and background from the model's selected and
 * rollover states. Releasing Enter while it has focus fires its action listener.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class IconButton extends JButton {
    public static final Border emptyBorder = BorderFactory.createEmptyBorder(2,2,2,2);
    /**
     * Null when the button has no icon or was built from an Action, in which case the size methods
     * fall back to the superclass.
     */
    public Dimension iconSize = null;

    public IconButton(final Action action) {
        super(action);
    }

    public IconButton(final String text, final Icon icon) {
        super(text, icon);
        // This call is needed even though super(...) already sets the icon through setIcon. The
        // iconSize initializer runs after the superclass constructor and clears what that call
        // stored.
        updateSize(icon);

        setOpaque(false);
        setRequestFocusEnabled(false);
        setRolloverEnabled(true);
        setBorderPainted(true);
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        registerKeyboardAction(actionListener, k, JComponent.WHEN_FOCUSED);
    }

    public IconButton(final Icon icon) {
        this(null, icon);
    }

    /**
     * Maximum and minimum both follow the preferred size, so layouts neither stretch nor shrink
     * the button.
     */
    public final Dimension getMaximumSize() { return getPreferredSize(); }

    public final Dimension getMinimumSize() { return getPreferredSize(); }

    public final Dimension getPreferredSize() {
        return iconSize != null
            ? iconSize
            : super.getPreferredSize();
    }

    private final void updateSize(final Icon icon) {
        if (icon != null) {
            // The extra 4 pixels leave room for the 2-pixel emptyBorder on each side, so a 16x16
            // icon gives a 20x20 button.
            iconSize = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
            setPreferredSize(iconSize);
            setMinimumSize(iconSize);
        } else
            iconSize = null;
    }

    public final void paintBorder(Graphics g) {
        if (model.isSelected()) {
            if (model.isRollover()) {
                setBorder(BorderFactory.createEtchedBorder());
                setBackground(Colors.SHADOW_COLOR);
            } else {
                setBorder(BorderFactory.createEmptyBorder());
                setBackground(Colors.SEPARATOR_COLOR);
            }
        } else if (model.isRollover()) {
            setBorder(BorderFactory.createEtchedBorder());
            setBackground(Colors.GRID_COLOR);
        } else {
            setBorder(emptyBorder);
            setBackground(Colors.LIGHT_GRAY);
        }
        super.paintBorder(g);
    }

    public final void setIcon(final Icon icon) {
        super.setIcon(icon);
        updateSize(icon);
    }
}
