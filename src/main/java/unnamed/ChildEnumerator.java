/*
 * Walks a CategoryNode's children array in order for the TreeNode children() contract; index is
 * the next position to return, and nextElement advances it.
 */
package unnamed;

import java.util.Enumeration;

public class ChildEnumerator implements Enumeration {

  // Public Data
  
  public int index;
  public final CategoryNode owner;

  
  // Public Constructors
  
  public ChildEnumerator(CategoryNode owner) {
    this.owner = owner;
    index = 0;
  }

  
  // Public Methods
  
  public final boolean hasMoreElements() {
    if (index < owner.children.length) {
      return true;
    }
    return false;
  }

  public final Object nextElement() {
    return owner.children[index++];
  }
}
