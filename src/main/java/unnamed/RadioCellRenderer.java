/*
 * Draws boolean table cells as a centred radio button whose tooltip depends on the value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class RadioCellRenderer extends JRadioButton implements TableCellRenderer {

  public RadioCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    // Null counts as unselected; any other value must be a Boolean.
    boolean selected = value != null && (Boolean) value;
    setSelected(selected);
    // Resource 516 is shown for true and 515 for false.
    setToolTipText(UiResources.getString(selected ? 516 : 515));
    return this;
  }
}
