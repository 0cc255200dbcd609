/*
 * A FileItem with an included flag, which FileItemRenderer uses to pick text colours.
 */
package unnamed;

import java.io.File;

public class SelectableFileItem extends FileItem {

  public SelectableFileItem(File file, boolean included) {
    super(file);
    this.included = included;
  }

  public boolean included;
}
