/*
 * List cell renderer that sets the list's tooltip from the highlighted row's index, then hands
 * drawing to the wrapped renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TooltipCellRenderer2 implements ListCellRenderer {
	public ListCellRenderer delegate;

	public TooltipCellRenderer2(ListCellRenderer delegate) {
		this.delegate = delegate;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			String tooltip;
			// Rows 0 and 1 get fixed texts; any other index fills the formatted text, e.g. index 4
			// passes "4".
			switch (index) {
				case 0:
					tooltip = UiResources.getString(621);
					break;
				case 1:
					tooltip = UiResources.getString(619);
					break;
				default:
					tooltip = UiResources.getFormatted(617, Integer.toString(index));
					break;
			}
			list.setToolTipText(tooltip);
		}
		return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
