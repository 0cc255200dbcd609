/*
 * Holds an int whose version starts at 1 and grows by one on each real change of value. hasVersion
 * tests whether the value has changed since a noted version.
 */
package unnamed;

public class VersionedValue {
    public int version = 1, value;

    public VersionedValue(final int value) { this.value = value; }

    public final void setValue(final int value) {
        if (this.value != value) {
            this.value = value;
            version += 1;
        }
    }

    public final boolean hasVersion(final int version) {
        return this.version == version ? true : false;
    }

    public final String toString() {
        return Integer.toString(version);
    }
}
