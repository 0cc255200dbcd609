/*
 * Tree node that groups child config nodes under one heading and answers the TreeNode queries from
 * a fixed children array. It shows one help text pane built on first use. It passes text refreshes
 * and changed flags down to its children, and it counts as available when any child is.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class CategoryNode extends ConfigNode {

    public static final UiResources textFormatter = new UiResources();

    public BaseDialog dialog;
    public ConfigNode[] children;

    /**
     * Builds the fixed list of seven children; dialog2 goes only to the first one.
     */
    public CategoryNode(SurfSetDialog dialog2, BaseDialog dialog) {
        this(dialog);
        children = new CategoryNode[] { new OptionsFrame(this, dialog, dialog2), new MarkerSettingsPage(dialog), new SettingsPage(dialog), new FilterNode(dialog, 0), new HttpProxyConfig(dialog),
                new ProxySettingsPage(dialog), new FtpProxyConfig(dialog) };
    }

    /**
     * Leaves children null, so a subclass must assign it before any method that loops over it or
     * counts it is called.
     */
    public CategoryNode(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public int getTitleKey() {
        return -1;
    }

    public int getDescriptionKey() {
        return -1;
    }

    public int getTitleId() {
        return -1;
    }

    /**
     * A null name makes BaseDialog's help lookup use the parent node's name instead.
     */
    public String getName() {
        return null;
    }

    /**
     * Returning false means refreshText never fills this node's own help pane; NavigationNode
     * overrides this once its panel exists.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * Built once and cached. Unlike AbstractPageNode it loads no settings and keeps the panel's
     * default opacity.
     */
    public JComponent createComponent() {
        if (panel == null) {
            panel = new WatermarkPanel(true, isAvailable());
            helpPane = super.createHelpPane(false, 5, 0);
            build();
            refreshText();
        }
        return panel;
    }

    public final void build() {
        FormLayout layout = new FormLayout("p:grow", "p");
        panel.setLayout(layout);
        CellConstraintsFactory cc = new CellConstraintsFactory();
        panel.add(helpPane, cc.cell(1, 1));
    }

    /**
     * Only children whose isValid is true are refreshed, so children that report false keep their
     * old text until they are built.
     */
    public final void refreshText() {
        if (isValid()) {
            helpPane.setText(getTitle2());
            helpPane.setCaretPosition(0);
        }
        for (int i = children.length; i-- > 0;) {
            ConfigNode node = children[i];
            if (node.isValid()) {
                node.refreshText();
            }
        }
    }

    public final boolean isAvailable() {
        for (int i = children.length; i-- > 0;) {
            if (children[i].isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the flag to every child, and nested categories pass it on in turn.
     */
    public final void setChanged(boolean changed) {
        for (int i = children.length; i-- > 0;) {
            children[i].setChanged(changed);
        }
    }

    public String getTitle2() {
        return UiResources.getString(getTitleId());
    }

    // /////////////////////////////////////////////////////////////////////////
    // // Interface: TreeNode
    // /////////////////////////////////////////////////////////////////////////

    public TreeNode getParent() {
        // A null parent makes BaseDialog.selectNodeById treat the category as a top-level node.
        return null;
    }

    public final boolean isLeaf() {
        return false;
    }

    public final boolean getAllowsChildren() {
        return true;
    }

    public final Enumeration children() {
        return new ChildEnumerator(this);
    }

    public final int getChildCount() {
        return children.length;
    }

    public final TreeNode getChildAt(int index) {
        return children[index];
    }

    /**
     * Compares by identity and returns -1 for a node that is not a child, as the TreeNode contract
     * expects.
     */
    public final int getIndex(TreeNode child) {
        for (int i = children.length; i-- > 0;) {
            if (children[i] == child) {
                return i;
            }
        }
        return -1;
    }
}
