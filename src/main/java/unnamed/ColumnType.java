package unnamed;

/**
 * The value type of a table column.
 */
public final class ColumnType {
    public final String name;

    public ColumnType(final String name) {
        this.name = name; }

    /**
     * The name given at construction, also used to compare in no way: two types with the same name
     * are still different objects.
     */
    public final String toString() {
        return name; } }
