/*
 * A toggle button fixed at its icon size plus four pixels. Its border is chosen on each border
 * paint from the four combinations of selected and hovered while enabled. The borders are shared
 * static instances, so an identity comparison tells which one is installed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Bouton "à deux états" doté d'une figure graphique.
 */

public class IconToggleButton extends JToggleButton {

    public Dimension fixedSize;

    /**
     * selectedRolloverBorder is lowered like selectedBorder but drawn in shades of LIGHT_GRAY, so
     * hovering a selected button changes its look.
     */
    public static final Border
        emptyBorder = BorderFactory.createEmptyBorder(2,2,2,2),
        rolloverBorder = BorderFactory.createEtchedBorder(),
        selectedBorder = BorderFactory.createLoweredBevelBorder(),
        selectedRolloverBorder = new BevelBorder(BevelBorder.LOWERED, Colors.LIGHT_GRAY.brighter(), Colors.LIGHT_GRAY.darker());

    public IconToggleButton(final Icon icon, final boolean selected) {
        super(null, icon, selected);
        // icon must not be null. A 16x16 icon yields a 20x20 button for every size query.
        fixedSize = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
        setOpaque(true);
        setRequestFocusEnabled(true);
        setRolloverEnabled(true);
        setBorderPainted(true);
    }

    public final Dimension getMaximumSize() { return fixedSize; }

    public final Dimension getMinimumSize() { return fixedSize; }

    public final Dimension getPreferredSize() { return fixedSize; }

    public final void paintBorder(Graphics g) {
        ((ColoredToggleUI)getUI()).setSelectColor(Colors.LIGHT_GRAY);

        // A disabled button keeps whatever border it had. The cast above requires the installed UI
        // to be a ColoredToggleUI.
        if (model.isEnabled()) {
            if (isSelected()) {
                if (model.isRollover()) {
                    if (getBorder() != selectedRolloverBorder) {
                        setBorder(selectedRolloverBorder);
                    }
                } else if (getBorder() != selectedBorder) {
                    setBorder(selectedBorder);
                }
            } else if (model.isRollover()) {
                if (getBorder() != rolloverBorder) {
                    setBorder(rolloverBorder);
                }
            } else if (getBorder() != emptyBorder) {
                setBorder(emptyBorder);
            }
        }
        super.paintBorder(g);
    }
}
