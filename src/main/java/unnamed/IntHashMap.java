package unnamed;

/**
 * Hash map from int keys to int values with chained buckets. Missing keys yield <code>Integer.MIN_VALUE</code>.
 * The <code>keys</code> method is provided to enumerate all keys of the map.
 */
public class IntHashMap {
    
    /**
     * Array used for storing the hash map entries.
     */
    public IntHashEntry table[] = null;
    
    /**
     * Number of elements contained in the hash map.
     */
    public int size = 0;
    
    /**
     * Number of buckets in the hash map, at least 17.
     */
    public int bucketCount = 17;
    
    /**
     * Relative capacity of the hash map. When the ratio of the current size of the map versus the number of buckets
     * exceeds loadFactor the number of buckets is increased by using the rehash algorithm.
     */
    public float loadFactor = 0.75f;
    
    /**
     * Absolute value of the load factor until which the hash map may grow without changing its internal size.
     */
    public int threshold = 0;
    
    /**
     * Determines whether or not to allow the rehash method to change the size of the internal data structures.
     */
    public boolean rehashAllowed = true;
    
    /**
     * Initializes a new instance of the <code>IntHashMap</code> class that is empty and has the specified initial
     * capacity and load factor. After the elements contained in the map exceed the threshold a rehash will be
     * triggered.
     * @param initialCapacity the initial capacity of the hash map.
     * @param loadFactor the relative load factor for rehashing the hash map.
     * @exception IllegalArgumentException if the initial capacity is less than zero, or the load factor is not positive or NaN.
     */
    public IntHashMap(int initialCapacity, float loadFactor) {
        init(initialCapacity, loadFactor);
    }
    
    /**
     * Returns an array containing all keys of the map.
     * @return an array containing all keys of the map.
     */
    public final int[] keys() {
        // The array length is size, and every chained entry is counted, so the order follows the
        // buckets rather than insertion.
        int[] k = new int[size];
        int j = 0;
        for (int i = 0; i < bucketCount; i++) {
            for (IntHashEntry e = table[i]; e != null; e = e.getNext()) {
                k[j++] = e.getKey();
            }
        }
        return k;
    }
    
    /**
     * Finds the hash map entry for the specified key.
     * @param key the key.
     * @return the hash map entry or <code>null</code> if no such entry exists.
     */
    public final IntHashEntry findEntry(int key) {
        // The bucket index is |key % bucketCount|, so a negative key maps the same way as its
        // positive counterpart. For example, -20 % 17 = -3, which gives bucket 3.
        int index = key % bucketCount;
        if (index < 0) {
            index = -index;
        }
        for (IntHashEntry e = table[index]; e != null; e = e.getNext()) {
            if (e.getKey() == key) {
                return e;
            }
        }
        return null;
    }
    
    /**
     * Rehashes the hash map by doubling the number of buckets in the internal data structure and redistributing
     * the entries in the map.
     */
    public final void rehash() {
        // The new count is 2n+1, so 17 becomes 35. Growth stops once the new count would exceed
        // 2^30. After that, chains simply get longer and threshold stays the same.
        if (rehashAllowed) { // rehash only allowed if rehashAllowed is TRUE
            int newBucketCount = (bucketCount << 1) + 1; // odd number
            if (newBucketCount <= 1073741824) {
                IntHashEntry[] newTable = new IntHashEntry[newBucketCount];
                for (int i = 0; i < bucketCount; i++) {
                    IntHashEntry next;
                    for (IntHashEntry e = table[i]; e != null; e = next) {
                        next = e.getNext();
                        int index = e.getKey() % newBucketCount;
                        if (index < 0) {
                            index = -index;
                        }
                        // Each entry is pushed onto the head of its new chain, so the order within
                        // a bucket may reverse. The old chains are walked using the saved next
                        // link.
                        IntHashEntry t = newTable[index];
                        newTable[index] = e;
                        e.setNext(t);
                    }
                }
                table = newTable;
                bucketCount = newBucketCount;
                // The threshold is rounded to the nearest integer. For example, 0.75 × 17 = 12.75,
                // which gives 13.
                threshold = (int)(loadFactor * bucketCount + 0.5f);
            }
        }
    }
    
    /**
     * Initializes the hash map with a specified capacity and load factor.
     * @param bucketCount the initial capacity of the hash map.
     * @param lf the relative load factor for rehashing the hash map.
     */
    private final void init(int bucketCount, float lf) {
        // Capacities below 17 are raised to 17 and larger ones are capped at 2^30. Only a negative
        // capacity is rejected.
        if (bucketCount < 0) {
            throw new IllegalArgumentException("Invalid initial capacity");
        } else if (bucketCount < 17) {
            bucketCount = 17;
        } else if (bucketCount > 1073741824) {
            bucketCount = 1073741824;
        }
        
        // Don't allow loadFactor <= 0. <= catches 0.0f/-0.0f...
        // Also checks NaN
        if ((lf <= 0.0f) || Float.isNaN(lf)) {
            throw new IllegalArgumentException("Invalid load factor");
        }
        
        this.bucketCount = bucketCount;
        loadFactor = lf;
        threshold = (int)(loadFactor * this.bucketCount + 0.5f);
        table = new IntHashEntry[this.bucketCount];
        size = 0;
    }
    
    /**
     * Returns the hash map entry which is associated with the specified key.
     * @param key the key.
     * @return the hash map entry which is associated with the specified key or null.
     */
    public final IntHashEntry getEntry(int key) {
        return findEntry(key);
    }
    
    /**
     * Returns the value which is associated with the specified key.
     * @param key the key.
     * @return the value which is associated with the specified key or <code>Integer.MIN_VALUE</code> if no mapping for
     * the specified key exists in the map.
     */
    public final int get(int key) {
        IntHashEntry e = findEntry(key);
        // A stored Integer.MIN_VALUE cannot be told apart from a missing key. Use getEntry to
        // distinguish the two cases.
        return (e != null) ? e.getValue() : Integer.MIN_VALUE;
    }
    
    /**
     * Maps the specified key to the specified value. If a mapping for the specified key already exists the previous
     * value is replaced with the specified value.
     * @param key the key.
     * @param value the value.
     * @return the previous value of the specified key or <code>Integer.MIN_VALUE</code> if the specified key has not
     * been mapped in the map before.
     */
    public final int put(int key, int value) {
        int index = key % bucketCount;
        if (index < 0) {
            index = -index;
        }
        IntHashEntry lastEntry = table[index];
        if (lastEntry == null) { // list in specified bucket is still empty
            table[index] = new IntHashEntry(key, value);
            // The map grows once size exceeds the threshold. The new entry is already linked in at
            // that point, so rehash moves it too.
            if (++size > threshold) { // rehash if entry set in map is full
                rehash();
            }
            return Integer.MIN_VALUE;
        } else {
            for (;;) {
                if (lastEntry.getKey() == key) { // handle replace of existing entry
                    int oldValue = lastEntry.getValue();
                    lastEntry.setValue(value);
                    return oldValue;
                } else if (lastEntry.getNext() == null) { // no entry exists with the specified key
                    lastEntry.setNext(new IntHashEntry(key, value));
                    if (++size > threshold) { // rehash if entry set in map is full
                        rehash();
                    }
                    return Integer.MIN_VALUE;
                }
                lastEntry = lastEntry.getNext();
            }
        }
    }

    /**
     * Initializes an empty hash map with the specified initial capacity and a load factor of 0.75.
     * @param initialCapacity the initial capacity of the hash map.
     */
    public IntHashMap(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }
}
