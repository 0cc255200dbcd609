/*
 * A combo box option keyed by a long. It matches another LongOption with the same key, ignores
 * labelId when matching, and displays the text UiResources gives for labelId.
 */
package unnamed;

public class LongOption implements Matchable {
    public long key;
    public int labelId;

    public LongOption(final long key, final int labelId) {
        this.key = key;
        this.labelId = labelId;
    }

    public final boolean matches(final Object o) {
        return o instanceof LongOption
            ? key == ((LongOption)o).getKey()
            ? true : false : false;
    }

    public final long getKey() { return key; }

    public final String toString() {
        return UiResources.getString(labelId);
    }
}
