package unnamed;

import javax.swing.JComboBox;
import javax.swing.ListModel;

public class RowComboBox extends JComboBox {

	public RowComboBox(int[] range, int selected) {
		// The model is built from the given range and initial selection; the box shows one row per
		// range entry.
		super(new IntComboModel(range, selected));

		// Apply a special renderer to produce the row number tooltips
		setRenderer(new TooltipCellRenderer2(getRenderer()));

		setSize(10, 10);
		setMaximumRowCount(range.length);
		setEditable(false);
		setOpaque(false);
		setToolTipText("");
	}

	/**
	 * The first two model entries get fixed tooltips, matching the renderer's rows 0 and 1; a null
	 * item clears the tooltip.
	 */
	public final void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		// Generate tooltips of the combo depending on the selected item
		String tooltip;
		if (item == null) {
			tooltip = "";
		} else {
			ListModel model = getModel();
			// Requires at least two model entries when the item is not null, or getElementAt may
			// fail.
			if (item.equals(model.getElementAt(0))) {
				tooltip = UiResources.getString(621);
			} else {
				if (item.equals(model.getElementAt(1))) {
					tooltip = UiResources.getString(619);
				} else {
					tooltip = UiResources.getFormatted(617, item.toString());
				}
			}
		}
		setToolTipText(tooltip);
	}
}
