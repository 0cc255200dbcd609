/*
 * Groups two settings panels, surface mode and cache archive, as children of a tree node. Each is
 * built with this node so that both reach the same dialog. The three-argument constructor records
 * a parent category, which getParent returns; the one-argument form leaves it null.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.tree.TreeNode;

public class OptionsFrame extends FilterNode {

    public final String getName() {
        return "";
    }

    /**
     * This node answers to id 0 only.
     */
    public final boolean hasId(int n) {
        switch (n) {
            case 0: {
                return true;
            }
        }
        return false;
    }

    public final int getTitleKey() {
        return 543;
    }

    public final int getDescriptionKey() {
        return 542;
    }

    public final int getTitleId() {
        return -1;
    }

    /**
     * Only standard edition appends a suffix formatted with LicenseManager.displayName; other
     * editions return the base text unchanged.
     */
    public final String getTitle2() {
        String string2 = UiResources.getString(541);
        if (!LicenseManager.standardEdition) return string2;
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(string2);
        stringBuffer.append(UiResources.getFormatted(540, LicenseManager.displayName));
        return stringBuffer.toString();
    }

    public TreeNode getParent() {
        return this.parentNode;
    }

    public OptionsFrame(CategoryNode categoryNode, BaseDialog baseDialog, SurfSetDialog surfSetDialog) {
        this(baseDialog);
        this.parentNode = categoryNode;
    }

    public OptionsFrame(BaseDialog baseDialog) {
        super(baseDialog);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.createImage(Resources.imageNames[47]);
        this.iconImage = toolkit.createImage(Resources.imageNames[48]);
        // Children are created in this order, surface mode first and cache archive second.
        this.children = new ControlNode[]{new SurfaceModePanel(this), new CacheArchivePanel(this)};
    }

    public Image iconImage;
    public CategoryNode parentNode;
}
