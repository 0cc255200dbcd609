package unnamed;

import java.util.List;

/**
 * Named, switchable list of items; the name is what a list shows.
 */
public class ItemGroup {

  public ItemGroup(boolean flag, String s, List list) {
    enabled = false;
    enabled = flag;
    name = s;
    items = list;
  }

  public final String toString() {
    return name;
  }

  public String name;

  public List items;

  public boolean enabled;
}
