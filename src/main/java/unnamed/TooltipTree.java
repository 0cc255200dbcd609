/*
 * JTree whose tooltip is the description of the node under the mouse, with no tooltip over empty
 * space.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TooltipTree extends JTree {
    // Der Dialog wird eigentlich nicht benötigt....
    public TooltipTree(BaseDialog dialog, TreeNode root) {
        super(root);
    }

    /**
     * BaseDialog sets an empty tooltip text first, which registers the tree with Swing's tooltip
     * manager so this override is called at all.
     */
    public final String getToolTipText(MouseEvent e) {
        TreePath path = this.getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            ConfigNode node = (ConfigNode) path.getLastPathComponent();
            return node.getDescription();
        }
        return null;
    }

}
