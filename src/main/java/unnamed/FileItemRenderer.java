package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows included files in black and excluded ones in gray, lighter when not selected.
 */
public class FileItemRenderer extends JLabel implements ListCellRenderer {

  public FileItemRenderer() {
    setOpaque(true);
  }

  public final Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
    // Every list value must be a SelectableFileItem, or the cast fails.
    SelectableFileItem selectablefileitem = (SelectableFileItem) obj;
    setText(selectablefileitem.file.toString());
    setBackground(flag ? jlist.getSelectionBackground() : jlist.getBackground());
    setForeground(flag ? selectablefileitem.included ? Color.BLACK : Color.GRAY : selectablefileitem.included ? Color.BLACK : Color.LIGHT_GRAY);
    return this;
  }
}
