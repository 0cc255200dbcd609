/*
 * Table model that shows each UrlPattern row as three columns: host, path and file-name pattern,
 * with headers taken from resource keys.
 */
package unnamed;

public class ItemTableModel2 extends ItemTableModel {

    public ItemTableModel2(boolean isCompact) {
        super(isCompact);
    }

    public final int getColumnCount() {
        return 3;
    }

    public final String getColumnName(int col) {
        switch (col) {
            case 0:
                return UiResources.getString(435);

            case 1:
                return UiResources.getString(434);

            case 2:
                return UiResources.getString(433);
        }

        return "???";
    }

    public final Object getValueAt(int row, int col) {
        // A null row list or an out-of-range row gives null instead of throwing.
        if (this.rows != null && row >= 0 && row < this.rows.size()) {
            UrlPattern data = (UrlPattern) this.rows.get(row);

            switch (col) {
                case 0:
                    return data.buildHostPattern();

                case 1:
                    return data.buildPathPattern();

                case 2:
                    return data.buildFileNamePattern();
            }
        }

        return null;
    }

    public final void setValueAt(Object value, int row, int col) {
        // An out-of-range row appends value as a whole new row and ignores col; e.g. with 3 rows,
        // setValueAt(p, 3, 0) appends at index 3.
        if (row < 0 || row >= this.rows.size()) {
            this.rows.add(value);
            // Event indices here are the new row's index, one less than the size after the add.
            this.fireRowsInserted(this.rows.size() - 1,
                    this.rows.size() - 1);
        } else if (col == -1) {
            this.rows.add(row, value);
            this.fireRowsInserted(row, row);
        } else {
            // Otherwise the cell edits one field of the existing UrlPattern, using the value's
            // string form; an unknown column changes nothing but still fires an update.
            UrlPattern data = (UrlPattern) this.rows.get(row);

            switch (col) {
                case 0:
                    data.setHost(value.toString());
                    break;

                case 1:
                    data.setPath(value.toString());
                    break;

                case 2:
                    data.setFileName(value.toString());
                    break;
            }

            this.fireCellUpdated(row, col);
        }
    }
}
