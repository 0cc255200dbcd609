package unnamed;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean table cell as a centred radio button; one instance is reused for every cell.
 */
public class RadioCellRenderer extends JRadioButton implements TableCellRenderer {

  public RadioCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j) {
    setBackground(flag ? jtable.getSelectionBackground() : jtable.getBackground());
    // Null or non-Boolean-true values show as unselected.
    boolean flag2 = obj != null && (Boolean) obj;
    setSelected(flag2);
    // The tooltip text follows the shown state.
    setToolTipText(UiResources.getString(flag2 ? 516 : 515));
    return this;
  }
}
