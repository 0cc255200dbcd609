/*
 * A border made of an outer stroke and a second stroke one pixel inside it, both drawn by
 * BorderPainter, with fixed insets.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Bordure composée de deux tracés, le second décalé d'un pixel
 * vers l'intérieur.
 */

public class InsetBorder extends AbstractBorder implements UIResource {

    /**
     * The same Insets object is returned to every caller, so changing its fields changes them for
     * every use.
     */
    public static final Insets insets = new Insets(2, 2, 1, 2);

    private InsetBorder() { }

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        BorderPainter.paintOuter(g, x, y, w, h + 1);
        BorderPainter.paintInner(g, x+1, y+1, w-2, h-1);
    }

    public final Insets getBorderInsets(Component c) { return insets; }

    public InsetBorder(final Object unused) {
        this();
    }
}
