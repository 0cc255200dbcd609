/*
 * Wraps a File so list and table views display it by its path.
 */
package unnamed;

import java.io.File;

public class FileItem {

  public FileItem(File file) {
    this.file = file;
  }

  public final String toString() {
    return file.toString();
  }

  public File file;
}
