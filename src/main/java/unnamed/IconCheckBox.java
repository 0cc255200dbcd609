/*
 * A check box sized to its icon plus four pixels. It shows an etched border while hovered and an
 * empty 2-pixel border otherwise.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

public class IconCheckBox extends JCheckBox {

    /**
     * Null until setIcon runs, and until then all three size methods return null.
     */
    public Dimension fixedSize;
    public static final Border
        emptyBorder = BorderFactory.createEmptyBorder(2,2,2,2),
        etchedBorder = BorderFactory.createEtchedBorder();

    public IconCheckBox(Action action) {
        super(action);
    }

    public final void setIcon(Icon icon) {
        fixedSize = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
        super.setIcon(icon);
    }

    public final Dimension getMaximumSize() { return fixedSize; }

    public final Dimension getMinimumSize() { return fixedSize; }

    public final Dimension getPreferredSize() { return fixedSize; }

    public final void paintBorder(Graphics g) {
        ((ColoredToggleUI)getUI()).setSelectColor(Colors.LIGHT_GRAY);

        // The cast above requires a ColoredToggleUI to be installed, or painting throws
        // ClassCastException. While disabled, the border is left as it is. The identity checks
        // skip setBorder when the wanted border is already set.
        if (model.isEnabled()) {
            if (model.isRollover()) {
                if (getBorder() != etchedBorder) {
                    setBorder(etchedBorder);
                }
            } else if (getBorder() != emptyBorder) {
                setBorder(emptyBorder);
            }
        }
        super.paintBorder(g);
    }
}
