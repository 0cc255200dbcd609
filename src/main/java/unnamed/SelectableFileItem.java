package unnamed;

import java.io.File;

/**
 * File entry with a flag telling whether it is included.
 */
public class SelectableFileItem extends FileItem {

  public SelectableFileItem(File file, boolean flag) {
    super(file);
    included = flag;
  }

  public boolean included;
}
