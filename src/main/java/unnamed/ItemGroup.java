/*
 * Holds a named list of items with an on/off flag; toString returns the name for display.
 */
package unnamed;

import java.util.List;

public class ItemGroup {

  public ItemGroup(boolean enabled, String name, List items) {
    this.enabled = false;
    this.enabled = enabled;
    this.name = name;
    this.items = items;
  }

  public final String toString() {
    return name;
  }

  public String name;

  public List items;

  public boolean enabled;
}
