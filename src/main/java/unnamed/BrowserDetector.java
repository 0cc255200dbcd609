/*
 * Probes for known browsers on a background thread and records the first one found in
 * Launcher2.browserId, checking firefox (1), then mozilla (2), then konqueror (3), and storing 4
 * if none exists. Each probe runs the which command and looks only at what it prints.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class BrowserDetector extends Thread {

    public BrowserDetector() {
        super("");
    }

    public final void run() {
        if (commandExists("firefox")) {
            Launcher2.browserId = 1;
        } else if (commandExists("mozilla")) {
            Launcher2.browserId = 2;
        } else if (commandExists("konqueror")) {
            Launcher2.browserId = 3;
        } else {
            Launcher2.browserId = 4;
        }
    }

    private final boolean commandExists(String cmd) {
        boolean exists = false;
        // Every failure, including which itself being absent, is swallowed and counts as not
        // found.
        try {
            Process proc = Runtime.getRuntime().exec(new String[] { "which", cmd });
            try {
                OutputStream os = proc.getOutputStream();
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch(Throwable t) {
            }
            try {
                InputStream is = proc.getInputStream();
                if (is != null) {
                    // Any byte above 32, that is anything past spaces and control characters,
                    // means which printed a path, so the command counts as present; empty or blank
                    // output leaves false.
                    for (int  b; (b = is.read()) != -1; ) {
                        if (b > 32) {
                            exists = true;
                            break;
                        }
                    }
                    is.close();
                }
            } catch(Throwable t) {
            }
            try {
                InputStream is = proc.getErrorStream();
                if (is != null) {
                    is.close();
                }
            } catch(Throwable t) {
            }
            try {
                proc.waitFor();
                proc.exitValue();
            } catch(Throwable t) {
            }
        } catch(Throwable t) {
        }
        return exists;
    }

}
