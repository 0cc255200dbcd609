package unnamed;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Permet de modifier la couleur de sélection
 * (<code>selectColor</code>) du bouton.
 */

public class ColoredToggleUI extends MetalToggleButtonUI {
    /**
     * Sets the inherited select colour in place of the Metal default.
     */
    public ColoredToggleUI() { selectColor = Colors.LIGHT_GRAY; }

    public final void setSelectColor(final Color c) { selectColor = c; }
}
