/*
 * A FileItem with a writeEnabled flag, which WriteTableModel shows as its Write column.
 */
package unnamed;

import java.io.File;

public class WritableFileItem extends FileItem {

  public WritableFileItem(boolean flag, File file) {
    super(file);
    writeEnabled = flag;
  }

  public boolean writeEnabled;
}
