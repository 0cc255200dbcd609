package unnamed;

import java.awt.Component;

import javax.swing.UIManager;

/**
 * The look choices the theme, the borders and the painted panels read.
 */
public class SelectionUtil
{
    /** The control font is the Metal base font instead of Verdana. */
    public static boolean useDefaultFont = false;

    /** Buttons get one pixel more above and two below. */
    public static boolean tallButtons = false;

    /**
     * Panels paint gradients only under the program's own look and feel; with any other (the Mac's)
     * they paint flat.
     */
    public static boolean useGradient(Component c) {
        // The component is not used, so the answer is the same for every component under the
        // installed look and feel.
        return UIManager.getLookAndFeel() instanceof AppLookAndFeel;
    }
}
