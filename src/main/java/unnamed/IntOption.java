/*
 * A combo box option keyed by an int. It matches another IntOption with the same key, ignores
 * labelId when matching, and displays the text UiResources gives for labelId.
 */
package unnamed;

public class IntOption implements Matchable {
    public int key;
    public int labelId;

    public IntOption(final int key, final int labelId) {
        this.key = key;
        this.labelId = labelId;
    }

    public final boolean matches(final Object o) {
        return o instanceof IntOption
            ? key == ((IntOption)o).getKey()
            ? true : false : false;
    }

    public final int getKey() { return key; }

    public final String toString() {
        return UiResources.getString(labelId);
    }
}
