package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wrapper de rendu de cellules autour de n'importe quel
 * <code>ListCellRenderer</code>.  Une valeur nulle est rendue
 * sous la forme d'un séparateur horizontal.
 */

public class NullSafeCellRenderer implements ListCellRenderer {

    public ListCellRenderer delegate;

    public NullSafeCellRenderer(final ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // null entries are drawn as separators, so a model may hold null items as dividers.
        return value == null
            ? new JSeparator(JSeparator.HORIZONTAL)
            : delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
