/*
 * Base for option pages that build their Swing panel lazily and move state between that panel and
 * a Settings object through three abstract hooks. createComponent builds the panel once and then
 * loads it with resetState. isValid reports whether that build has happened, so container nodes
 * can skip pages that were never shown.
 */
package unnamed;

import javax.swing.JComponent;

/**
 * Page of the options tree whose state is read from and written to the settings.
 */

public abstract class AbstractPageNode extends ControlNode {

    public abstract void resetState(Settings src);

    public abstract void applyState(Settings src);

    public abstract boolean findMatch(Settings src);

    public AbstractPageNode(NavigationNode parent) {
        super(parent);
    }

    public final JComponent createComponent() {
        if (panel == null) {
            panel = new WatermarkPanel(true, isAvailable());
            helpPane = super.createHelpPane(false, 5, 20);
            build();
            panel.setOpaque(false);
            // Runs after build() and before refreshText, so the page is filled from the shared
            // settings on its first display only; later calls return the cached panel unchanged.
            resetState(super.settings);
            refreshText();
        }
        return panel;
    }

    public final boolean isValid() {
        if (panel != null) {
            return true;
        }
        return false;
    }

}
