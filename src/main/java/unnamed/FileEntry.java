/*
 * Named entry with an index, a selection flag and a comment, sorted case-insensitively by name
 * against the other object's toString text.
 */
package unnamed;

public class FileEntry
    implements Comparable {

    public String  name;
    public int     index;
    public boolean selected;
    public String  comment;


    public FileEntry(String name) {
        selected = false;
        index = -2;
        comment = null;
        this.name = name;
    }

    /**
     * Any object can be compared; only its toString text counts.
     */
    public final int compareTo(Object obj) {
        return name.compareToIgnoreCase(obj.toString());
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
