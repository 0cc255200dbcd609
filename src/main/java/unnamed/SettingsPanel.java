/*
 * Base for settings pages under a FilterNode. Components are built lazily, and subclasses load,
 * apply and compare SurfSet values.
 */
package unnamed;

import javax.swing.JComponent;

public abstract class SettingsPanel extends ControlNode {

  public SettingsPanel(FilterNode filternode) {
    super(filternode);
    parentNode = filternode;
  }

  public final boolean isValid() {
    return panel != null;
  }

  public abstract void loadFrom(SurfSet surfset);

  public abstract void applyTo(SurfSet surfset);

  public abstract boolean isChanged(SurfSet surfset);

  public final JComponent createComponent() {
    // The page is built only once, and isValid stays false until the first call.
    if (panel == null) {
      panel = new WatermarkPanel(usesGrid(), isAvailable());
      helpPane = super.createHelpPane(false, 5, 20);
      build();
      panel.setOpaque(false);
      // Loading runs after build so the fields exist, and before refreshText.
      loadFrom(((SurfSetDialog) parentNode.dialog).current);
      refreshText();
    }
    return panel;
  }

  public boolean usesGrid() {
    return true;
  }

  public final FilterNode parentNode;
}
