package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The ExitOnCloseListener class is a <code>WindowListener</code> which only
 * handles <code>windowClosing()</code>. When the window that this listener
 * is attached to closes, the application shuts down by issuing a
 * <code>System.exit(int)</code> using an exit code from the object's
 * <code>exitCode</code> instance variable.
 *
 */
public class ExitOnCloseListener extends WindowAdapter
{
    /**
     * The application's exit code.
     */
    public int exitCode;

    /**
     * Creates an instance. Provide the code to be used on application exit.
     */
    public ExitOnCloseListener(int exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * Exits the application with the stored exit code.
     */
    public final void windowClosing(WindowEvent e) {
        // Reads exitCode at closing time, so a value set after construction is the one used. The
        // call does not return and ends the whole JVM, not just this window.
        System.exit(exitCode);
    }
}
