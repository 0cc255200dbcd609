/*
 * Category node for navigation options whose children are option pages. Settings reset, apply and
 * match calls go only to pages whose panels have been built. It supplies fixed resource ids for
 * its title and description and the name "navigation" used in help keys.
 */
package unnamed;

public class NavigationNode extends CategoryNode implements LanguageInfo {

    public NavigationNode(BaseDialog dialog, int k) {
        this(dialog);
        // Every child must be an AbstractPageNode, because the settings methods below cast each
        // one.
        children = new ControlNode[] { new DomainPanel(this), new DirectoryPanel(this), new SidebarPanel(this),
                new JavaScriptOptionPage(this), new LanguageComboOptionPage(this) };
    }

    public NavigationNode(BaseDialog dialog) {
        super(dialog);
    }

    @Override
    public int getTitleKey() {
        return 296;
    }

    @Override
    public int getDescriptionKey() {
        return 297;
    }

    @Override
    public int getTitleId() {
        return 295;
    }

    public String getName() {
        return "navigation";
    }

    /**
     * Walks the built pages from last to first. Before asking each page, it applies all built
     * pages' state into src again. It returns true at the first page that matches and false if
     * none do or none are built.
     */
    public final boolean findMatch(Settings src) {
        for (int i = children.length; i-- > 0;) {
            AbstractPageNode node = (AbstractPageNode) children[i];
            if (node.isValid()) {
                applyState(src);
                if (node.findMatch(src)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pages whose panels were never created are skipped, so their settings stay as they are.
     */
    public final void applyState(Settings src) {
        for (int i = children.length; i-- > 0;) {
            AbstractPageNode node = (AbstractPageNode) children[i];
            if (node.isValid()) {
                node.applyState(src);
            }
        }
    }

    public final void resetState(Settings src) {
        for (int i = children.length; i-- > 0;) {
            AbstractPageNode node = (AbstractPageNode) children[i];
            if (node.isValid()) {
                node.resetState(src);
            }
        }
    }

    /**
     * True once the panel exists, which lets CategoryNode.refreshText fill this node's help pane.
     */
    public final boolean isValid() {
        if (panel != null) {
            return true;
        }
        return false;
    }

}
