/*
 * Tree cell renderer that wraps the tree's default renderer and sets font and text colour from the
 * node's state before handing each cell on. Category nodes are bold, changed pages italic and
 * other nodes plain. Unavailable nodes get grey text. The constructor also installs open and
 * closed folder icons and removes the leaf icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class NodeCellRenderer implements TreeCellRenderer {

    public DefaultTreeCellRenderer defaultRenderer;
    /**
     * Static, so each new renderer overwrites the fonts for every instance.
     */
    public static Font baseFont;
    public static Font boldFont;
    public static Font italicFont;

    public NodeCellRenderer(final DefaultTreeCellRenderer renderer) {
        this.defaultRenderer = renderer;

        baseFont = renderer.getFont();
        boldFont = baseFont.deriveFont(Font.BOLD);
        italicFont = baseFont.deriveFont(Font.ITALIC);
        // An italic angle of 0 means the derived font is drawn upright, so Verdana italic at the
        // same size is used instead.
        if (italicFont.getItalicAngle() == 0) {
            italicFont = new Font("Verdana", Font.ITALIC, baseFont.getSize());
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        renderer.setOpenIcon(new ImageIcon(toolkit.createImage(Resources.images[46])));
        renderer.setClosedIcon(new ImageIcon(toolkit.createImage(Resources.images[45])));
        renderer.setLeafIcon(null);
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        Font font;

        if (value instanceof CategoryNode) {
            font = boldFont;
        } else {
            // Any node that is not a CategoryNode must be a ControlNode, or this cast throws.
            font = (((ControlNode) value).isChanged()) ? italicFont : baseFont;
        }
        defaultRenderer.setFont(font);

        Color color = (((ConfigNode) value).isAvailable()) ? Color.BLACK : Color.GRAY;
        // The same colour is used for selected and unselected text, so availability still shows on
        // the selected row.
        defaultRenderer.setTextSelectionColor(color);
        defaultRenderer.setTextNonSelectionColor(color);

        return defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

}
