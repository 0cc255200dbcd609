/*
 * Accepts only file names that start with "negative." and end with ".txt", such as
 * "negative.a.txt"; the constructor ignores its argument.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class NegativeFileFilter
    implements FilenameFilter {

    public NegativeFileFilter(ListIndex index) {
    }

    public final boolean accept(File dir, String filename) {
        if (filename.startsWith("negative.") && filename.endsWith(".txt"))
            return true;
        else
            return false;
    }
}
