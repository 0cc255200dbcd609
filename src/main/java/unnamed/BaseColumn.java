/*
 * Base for table columns: each column holds one ColumnType and an alias, both fixed at
 * construction. Subclasses decide in isSupported whether the column can be used.
 */
package unnamed;

/**
 * A named, typed table column.
 */
public abstract class BaseColumn {

    /**
     * These are shared instances. ColumnType does not override equals, so types are compared with
     * these by identity.
     */
    public static final ColumnType TYPE_INT = new ColumnType("int");
    public static final ColumnType TYPE_LONG = new ColumnType("long");
    public static final ColumnType TYPE_DOUBLE = new ColumnType("double");
    public static final ColumnType TYPE_TEXT = new ColumnType("text");

    public final ColumnType type;
    public final String alias;

    public BaseColumn(final ColumnType type, final String alias) {
        this.type = type;
        this.alias = alias; }

    public abstract boolean isSupported(); }
