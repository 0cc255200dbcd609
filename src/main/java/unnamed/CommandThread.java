/*
 * Runs one external command on its own thread so the caller never waits for it. The process input
 * is closed at once, its output and error streams are closed unread, and the thread then waits for
 * the process to end; every failure is swallowed.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class CommandThread extends Thread {

    public String[] command;

    public CommandThread(String[] cmd) {
        super("");
        command = cmd;
    }

    public final void run() {
        try {
            Process proc = Runtime.getRuntime().exec(command);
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
            // Keeps this thread alive until the launched program exits.
            try {
                proc.waitFor();
                proc.exitValue();
            } catch(Throwable t) {
            }
        } catch(Throwable t) {
        }
    }

}
