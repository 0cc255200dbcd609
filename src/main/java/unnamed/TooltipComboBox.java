/*
 * Combo box of LongOption items whose own tooltip follows the selection; its renderer is wrapped
 * in a TooltipCellRenderer with the same tooltip switch.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class TooltipComboBox extends JComboBox {
  public int tooltipKey;
  public boolean tooltipsEnabled;
  
  public TooltipComboBox(ComboBoxModel model, int tooltipKey, boolean tooltipsEnabled) {
    super(model);
    this.tooltipKey = tooltipKey;
    this.tooltipsEnabled = tooltipsEnabled;
    super.setRenderer(new TooltipCellRenderer(getRenderer(), tooltipsEnabled));
  }
  
  public final void setSelectedItem(Object item) {
    super.setSelectedItem(item);
    String tip = null;
    // With tooltips off the tooltip is cleared; with no item only the base text shows; otherwise
    // the tooltip is <html>, the base text, <br> and a line chosen by the option's key as in
    // TooltipCellRenderer.
    if (tooltipsEnabled) {
      tip = UiResources.getString(tooltipKey);
      if (item != null) {
        LongOption sel = (LongOption)item;
        StringBuffer buffer = new StringBuffer(100).append("<html>").append(tip).append("<br>");
        long reloadTime = sel.getKey();
        if (reloadTime == 0) {
          buffer.append(UiResources.getString(638));        
        } else if (reloadTime == 290304000000L) {
          buffer.append(UiResources.getString(625));        
        } else {
          buffer.append(UiResources.getFormatted(627, sel.toString()));
        }
        tip = buffer.toString();
      }
    }
    setToolTipText(tip);
  }

}
