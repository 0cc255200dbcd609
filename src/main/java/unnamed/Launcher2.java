/*
 * Generic launcher that starts a browser command chosen by browserId; loading the class starts one
 * BrowserDetector to fill that id in the background.
 */
package unnamed;

public class Launcher2 {

    public static int browserId = -1;

    static {
        new BrowserDetector().start();
    }

    public Launcher2() {
    }

    public void runCommand(String[] cmd) {
        new CommandThread(cmd).start();
    }

    public void openUrl(String url) {
        switch (browserId) {
        case 1:
            runCommand(new String[] { "firefox", url });
            break;

        case 2:
            runCommand(new String[] { "mozilla", url });
            break;

        case 3:
            runCommand(new String[] { "konqueror", url });
            break;

        // Covers 4 and the initial -1, so a URL opened before detection finishes goes to netscape
        // -remote.
        default:
            runCommand(new String[] { "netscape", "-remote", new StringBuffer(200).append("'openURL(").append(url).append(")'").toString() });
            break;
        }
    }

    public Launcher2(int ignored) {
        this();
    }

}
