/*
 * Table model over WritableFileItem rows. Column 0 is an editable Write check box taken from
 * writeEnabled, and column 1 is the read-only path text. Turning a Write cell on clears another
 * writable row and notifies the owner dialog so it can recompute its changed state.
 */
package unnamed;

import java.io.File;
import java.util.List;

public class WriteTableModel extends ListTableModel {

  public WriteTableModel(List list, BaseDialog basedialog) {
    super(list);
    owner = basedialog;
  }

  public final int getColumnCount() {
    return 2;
  }

  public final Class getColumnClass(int i) {
    if (i == 0) {
      // The Class objects are looked up once and cached in the static fields.
      if (booleanClass == null) return (booleanClass = classForName("java.lang.Boolean"));
      else return booleanClass;
    }
    if (stringClass == null)
      return (stringClass = classForName("java.lang.String"));
    else
      return stringClass;
  }

  public final String getColumnName(int i) {
    if (i == 0)
      return "Write";
    else
      return "Path";
  }

  public final boolean isCellEditable(int i, int j) {
    if (j == 0)
      return true;
    else
      return false;
  }

  public final Object getValueAt(int i, int j) {
    // Missing rows or out-of-range indexes read as null.
    if (rows == null || i < 0 || i >= rows.size())
      return null;
    WritableFileItem writablefileitem = (WritableFileItem) rows.get(i);
    if (j == 0)
      return new Boolean(writablefileitem.writeEnabled);
    else
      return writablefileitem.toString();
  }

  public final void setValueAt(Object obj, int i, int j) {
    // An out-of-range index appends obj as a new row: with three rows, index -1 adds it at 3 and
    // reports row 3 as inserted.
    if (i < 0 || i >= rows.size()) {
      rows.add(obj);
      super.fireRowsInserted(rows.size() - 1, rows.size() - 1);
    } else {
      WritableFileItem writablefileitem = (WritableFileItem) rows.get(i);
      if (j == 0) {
        // A false value leaves the flag unchanged and only refreshes the cell.
        if ((Boolean) obj) {
          // only one entry may be writable: clear the previous one
          int k = rows.size();
          for (; k-- > 0;)
            if (((WritableFileItem) rows.get(k)).writeEnabled) {
              ((WritableFileItem) rows.get(k)).writeEnabled = false;
              super.fireCellUpdated(k, 0);
              // The search stops at the first writable row found from the end.
              break;
            }
          writablefileitem.writeEnabled = true;
          owner.onContentChanged();
        }
      } else {
        // Only reachable by direct calls, since isCellEditable refuses column 1.
        writablefileitem.file = (File) obj;
      }
      super.fireCellUpdated(i, j);
    }
  }

  public final void removeRow(int i) {
    rows.remove(i);
    super.fireRowsDeleted(i, i);
  }

  public static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      // A missing class is rethrown as an unchecked error.
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public static Class booleanClass;

  public static Class stringClass;

  public BaseDialog owner;
}
