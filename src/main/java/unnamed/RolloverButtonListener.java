/*
 * Ties a button's armed state to the pointer being over it: entering arms the button and exiting
 * disarms it. On release the model's armed flag is set back from the field, whatever the
 * superclass left in the model.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.plaf.basic.BasicButtonListener;

public final class RolloverButtonListener extends BasicButtonListener
{
    /**
     * True while the pointer is over the button, as last set by mouseEntered or mouseExited.
     */
    public boolean armed;

    public RolloverButtonListener(AbstractButton b)
    {
        super(b);
        armed = false;
    }

    public final void mouseEntered(MouseEvent e)
    {
        super.mouseEntered(e);

        AbstractButton b = (AbstractButton)e.getSource();
        ButtonModel model = b.getModel();

        armed = true;
        model.setArmed(true);
    }

    public final void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);

        AbstractButton b = (AbstractButton)e.getSource();
        ButtonModel model = b.getModel();

        armed = false;
        model.setArmed(false);
    }

    public final void mouseReleased(MouseEvent e)
    {
        super.mouseReleased(e);

        AbstractButton b = (AbstractButton)e.getSource();
        // Runs after the superclass handler, so this value is what the model keeps.
        b.getModel().setArmed(armed);
    }
}
