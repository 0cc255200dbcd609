/*
 * Starts the program through Main with the indexer argument in a fresh folder, closes the start
 * wizard on a separate thread under StartTest.exitCodeOf so that a System.exit is caught rather
 * than ending the VM, then waits for the notice dialog, dismisses it and expects exit code 130.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** indexer on the command line: without a licence the edition check shows its notice and ends. */
public class StartIndexerTest {
    @Test
    public void indexerRefusedWithoutLicence() throws Exception {
        File home = Files.createTempDirectory("indexer").toFile();
        Main.main(new String[] {"path=" + home, "indexer"});
        WizardFrame wizard = StartTest.wizard();
        // invokeAndWait wraps exceptions from the event thread; the SecurityException raised by
        // the exit check is rethrown so that exitCodeOf records the code.
        new Thread(() -> StartTest.exitCodeOf(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> wizard.confirmClose(false));
            } catch (Exception e) {
                if (e.getCause() instanceof SecurityException) {
                    throw (SecurityException) e.getCause();
                }
            }
        })).start();
        JOptionPane notice = StartTest.awaitDialogWith(JOptionPane.class);
        assertNotNull(notice);
        for (int i = 0; i < 100 && StartTest.exitCode == -1; i++) {
            // The notice is disposed only on the first pass; the loop then polls for up to ten
            // seconds until an exit code arrives.
            if (i == 0) {
                SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(notice).dispose());
            }
            Thread.sleep(100);
        }
        assertEquals(130, StartTest.exitCode);
    }
}
