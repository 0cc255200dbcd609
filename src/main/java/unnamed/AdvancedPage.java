package unnamed;

import javax.swing.tree.TreeNode;

/**
 * Fourth branch of the options tree; it is node 21 (About) and holds the update page, node 19.
 */
public class AdvancedPage extends NavigationNode {
  public OptionsRootNode parentNode;

  public AdvancedPage(OptionsRootNode parent, BaseDialog dialog, MainFrame3 main) {
    super(dialog);
    this.parentNode = parent;
    // The branch has exactly one child, and that child is created with this node as its parent.
    children = new ControlNode[] { new StartPanel(this) };
  }

  /**
   * Only index 21 identifies this node.
   */
  public final boolean hasId(int index) {
    return index == 21;
  }

  public final String getName() {
    return "advanced";
  }

  public final int getTitleKey() {
    return 235;
  }

  public final int getDescriptionKey() {
    return 234;
  }

  public final int getTitleId() {
    return 233;
  }

  public TreeNode getParent() {
    // The parent passed to the constructor, not derived from the tree.
    return parentNode;
  }
}
