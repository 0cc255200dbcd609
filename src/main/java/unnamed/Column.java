/*
 * Defines a column that always reports itself supported and always takes the default text type,
 * and parses a delimited alias list into an array of such columns.
 */
package unnamed;

import java.util.StringTokenizer;

public final class Column extends BaseColumn {

    public static final ColumnType TYPE_INT = BaseColumn.TYPE_INT;
    public static final ColumnType TYPE_LONG = BaseColumn.TYPE_LONG;
    public static final ColumnType TYPE_DOUBLE = BaseColumn.TYPE_DOUBLE;

    public static final ColumnType TYPE_TEXT = BaseColumn.TYPE_TEXT;

    public static final ColumnType DEFAULT_TYPE = TYPE_TEXT;

    public Column(final String alias) {
        super(DEFAULT_TYPE, alias); }

    @Override public final boolean isSupported() {
        return true; }

    public static Column[] parseColumns(final String aliases) {
        if (aliases == null) {
            throw new NullPointerException("The column description must not be null."); }
        // Comma and space are both delimiters and runs of them yield no empty tokens, so "a, b"
        // gives two columns, and an empty or all-delimiter string gives an empty array.
        final StringTokenizer st = new StringTokenizer(aliases, ", ");
        final Column[] columns = new Column[st.countTokens()];
        final int length = columns.length;
        for (int i = 0; i < length; i++) {
            columns[i] = new Column(st.nextToken()); }
        return columns; } }
