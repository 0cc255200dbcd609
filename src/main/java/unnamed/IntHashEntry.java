package unnamed;

/**
 * Entry of a hash map from int keys to int values, chained to the next entry of the same bucket.
 */
public class IntHashEntry {
    /**
     * The entry is a node in a bucket's singly linked chain. The value defaults to 0 when only the
     * key is given.
     */
    public int key = 0;
    public IntHashEntry next = null;
    public int value;

    /**
     * Creates a new hash map entry with the specified key.
     * @param keyCode the key.
     */
    public IntHashEntry(int keyCode) {
        key = keyCode;
    }

    /**
     * Creates a new hash map entry with the specified key and value.
     * @param keyCode the key.
     * @param value the value.
     */
    public IntHashEntry(int keyCode, int value) {
        this(keyCode);
        this.value = value;
    }

    /**
     * Sets the next hash map entry.
     * @param e the next hash map entry or <code>null</code> if there is no next entry.
     */
    public final void setNext(IntHashEntry e) {
        // Only the map uses this setter, to link entries within a bucket and to move them between
        // buckets during a rehash.
        next = e;
    }

    /**
     * Returns the next hash map entry.
     * @return the next hash map entry or <code>null</code> if there is no next entry.
     */
    public final IntHashEntry getNext() {
        return next;
    }

    /**
     * Returns the key of this entry.
     * @return the key of this entry.
     */
    public final int getKey() {
        return key;
    }

    /**
     * Returns the value of this entry.
     * @return the value of this entry.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets the value of this entry.
     * @param value the value.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
