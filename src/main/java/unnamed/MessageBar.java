package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Bar at the top of the wizard showing the current page's message; a click opens the help.
 */
public class MessageBar extends JLabel {
    /** -1 plain, other values a notice. */
    public int messageType = -1;

    public MessageBar() {
        super("");
        setOpaque(true);
        setBackground(Color.white);
        // Leaves 10 pixels clear on every side of the text.
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public final void setMessage(int type, String text) {
        messageType = type;
        setText(text);
    }
}
