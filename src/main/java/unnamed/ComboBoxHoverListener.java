/*
 * Mouse listener that, when the pointer enters the watched combo box, asks the owning frame to
 * update its help text for that box. Leaving the box does nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

public class ComboBoxHoverListener extends MouseAdapter {
	
	public ComboBoxHoverListener(MainFrame2 owner, JComboBox comboBox) {
		this.owner = owner;
		this.comboBox = comboBox;
	}

	public final void mouseEntered(MouseEvent e) {
		MainFrame2.updateHelpTextOf(owner, comboBox);
	}
	
	public final void mouseExited(MouseEvent e) {
	}
	
	public final MainFrame2 owner;
	public JComboBox comboBox;
}
