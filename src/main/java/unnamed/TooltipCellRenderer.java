/*
 * Wraps another list renderer: null items render as horizontal separators, and when tooltips are
 * on, the list tooltip is set from the selected LongOption before the delegate renders the cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class TooltipCellRenderer implements ListCellRenderer {
  public ListCellRenderer delegate;
  public boolean showTooltips;
  
  public TooltipCellRenderer(ListCellRenderer delegate, boolean showTooltips) {
    this.delegate = delegate;
    this.showTooltips = showTooltips;
  }
  
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (value == null) {
      return new JSeparator(SwingConstants.HORIZONTAL);
    }
    if (showTooltips) {
      String tip = null;
      // Only the selected cell builds text: key 0 and one fixed large key each map to a fixed
      // resource string, and any other key formats its option text.
      if (isSelected) {
        LongOption sel = (LongOption)value;
        long cycle = sel.getKey();
        StringBuffer buffer = new StringBuffer(100);
        if (cycle == 0) {
          buffer.append("<html>").append(UiResources.getString(638));        
        } else if (cycle == 290304000000L) {
          buffer.append("<html>").append(UiResources.getString(625));        
        } else {
          UiResources.formatInto(buffer, 627, sel.toString());
        }
        tip = buffer.toString();
      }
      // With nothing selected, the null tip clears the tooltip; unselected cells in a list with a
      // selection leave it unchanged.
      if (isSelected || list.isSelectionEmpty()) {
        list.setToolTipText(tip);
      }
    }
    return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }
}
