package unnamed;

public class Browser {

    /**
     * The singleton launcher.
     */
    public static Launcher2 launcher;

    /*
     * Initialize static fields.
     */
    static {
        // The launcher is chosen from the flags Platform derives at load time. Anything not
        // Windows or Mac uses the Unix-style Launcher2.
        if (Platform.isWindows) {
            launcher = new WindowsLauncher();
        } else if (Platform.isMac) {
            launcher = new MacLauncher();
        } else {
            launcher = new Launcher2(0);
        }
    }

    /**
     * Opens the specified HTML URL in a browser.
     * @param customCommand a browser command that is run with the URL as its only argument, or null or empty if
     * the default command should be used.
     * @param url the HTML URL to open.
     */
    public static void open(String customCommand, String url) {
        if (customCommand != null && customCommand.length() > 0) {
            launcher.runCommand(new String[] {customCommand, url});
        } else {
            launcher.openUrl(url);
        }
    }

    /**
     * Utility to transform a file path into a file URL. Paths starting with '/' get the prefix "file://", all
     * others "file:///".
     * @param filePath the file path to use.
     * @return the resulting file URL.
     */
    public static String toFileUrl(String filePath) {
        if (filePath.charAt(0) == '/') {
            return new StringBuffer().append("file://").append(filePath).toString();
        } else {
            return new StringBuffer().append("file:///").append(filePath).toString();
        }
    }
}
