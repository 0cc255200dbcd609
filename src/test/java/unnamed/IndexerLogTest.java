package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The indexer opened with log=: the lines of its log pane also go to that file, closed on exit. */
public class IndexerLogTest {
    @Test
    public void logLinesGoToTheLogFile() throws Exception {
        UiResources.bundle = Config.INSTANCE;
        File dir = Files.createTempDirectory("indexlog").toFile();
        Config.INSTANCE.installDir = dir;
        File file = new File(dir, "index.log");
        PropertyMap params = new PropertyMap(0);
        params.put("log", file.getPath());
        IndexerFrame frame = new IndexerFrame(params);
        // Closing the window ends the program with code 130; exitCodeOf catches that exit, so the
        // file can be read afterwards.
        assertEquals(130, StartTest.exitCodeOf(() -> new MainWindowCloseListener(frame).windowClosing(null)));
        String log = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        // The log names its own file on a line of its own, followed by the pane's text.
        assertTrue(log, log.contains("LogFile: " + file.getPath() + "\n") && log.contains(UiResources.getString(29)));
    }
}
