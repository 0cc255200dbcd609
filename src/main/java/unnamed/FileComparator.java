/*
 * Orders SelectableFileItem entries by comparing their File paths with File.compareTo; any other
 * type fails the cast.
 */
package unnamed;

import java.util.Comparator;

public class FileComparator implements Comparator {

    public final int compare(Object object, Object object2) {
        return ((SelectableFileItem)object).file.compareTo(((SelectableFileItem)object2).file);
    }

    public final boolean equals(Object object) {
        return true;
    }

    public FileComparator(CacheArchivePanel cacheArchivePanel) {
    }
}
