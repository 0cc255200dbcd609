package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Size helpers for components laid out in a scroll pane.
 */
public class SwingUtil
{
    /**
     * The minimum size the container's layout needs, or null without a layout.
     */
    public static Dimension getMinimumSize(Container c) {
        LayoutManager layout = c.getLayout();
        // Without a layout manager there is nothing to measure, so callers must handle null.
        return layout == null ? null : layout.minimumLayoutSize(c);
    }
}
