/*
 * Renders SelectableFileItem values as an opaque label showing the file path, with the background
 * taken from the list's selection colours.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FileItemRenderer extends JLabel implements ListCellRenderer {

  public FileItemRenderer() {
    setOpaque(true);
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    SelectableFileItem item = (SelectableFileItem) value;
    setText(item.file.toString());
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    // Included items stay black, while excluded ones are gray when selected and light gray
    // otherwise.
    setForeground(isSelected ? item.included ? Color.BLACK : Color.GRAY : item.included ? Color.BLACK : Color.LIGHT_GRAY);
    return this;
  }
}
