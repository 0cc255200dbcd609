/*
 * Tree category that holds the URL and session filter panels and forwards loads, applies and
 * change checks to whichever child panels have been built.
 */
package unnamed;

public class FilterNode extends CategoryNode implements Defaults {
  public FilterNode(BaseDialog basedialog) {
    super(basedialog);
  }

  public final boolean isValid() {
    return panel != null;
  }

  public final boolean isChanged(SurfSet surfset) {
    boolean changed = false;
    int i;
    SettingsPanel settingspanel;
    for (i = children.length; --i >= 0; )
      if ((settingspanel = (SettingsPanel) children[i]).isValid()) {
        // Every built child writes its values into surfset before each child's own comparison, so
        // that comparison sees the panels' state; the loop does not stop at the first change.
        applyTo(surfset);
        if (settingspanel.isChanged(surfset))
          changed = true;
      }

    return changed;
  }

  public final void applyTo(SurfSet surfset) {
    int i;
    SettingsPanel settingspanel;
    for (i = children.length; --i >= 0; )
      if ((settingspanel = (SettingsPanel) children[i]).isValid())
        settingspanel.applyTo(surfset);

  }

  public final void loadFrom(SurfSet surfset) {
    int i;
    SettingsPanel settingspanel;
    for (i = children.length; --i >= 0; )
      if ((settingspanel = (SettingsPanel) children[i]).isValid()) {
        settingspanel.loadFrom(surfset);
        // Freshly loaded values count as unchanged.
        settingspanel.setChanged(false);
      }

  }

  public int getTitleId() {
    return 457;
  }

  public int getDescriptionKey() {
    return 458;
  }

  public int getTitleKey() {
    return 458;
  }

  public String getName() {
    return "filter";
  }

  public FilterNode(BaseDialog basedialog, int i) {
    this(basedialog);
    // The loops in this class walk this array from the end, so the session panel is handled before
    // the URL panel.
    children = (new ControlNode[]{new UrlFilterPanel(this), new SessionFilterPanel(this)});
  }
}
