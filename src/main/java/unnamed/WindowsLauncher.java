package unnamed;

public class WindowsLauncher extends Launcher2 {

    public WindowsLauncher() {
    }

    public final void openUrl(String url) {
        // a quote in the URL would end the quoted argument of the shell command
        String safeUrl = (url == null) ? null : url.replace("\"", "%22");
        switch (Platform.osFlags) {

        case 10: // Windows NT family
            // The empty quoted string fills start's title argument, so the quoted URL is not taken
            // as the window title.
            runCommand(new String[] { "cmd.exe", "/c", "start", "/i", "\"\"", new StringBuffer(100).append('"').append(safeUrl).append('"').toString() });
            break;

        case 6: // Windows 9x/ME
            runCommand(new String[] { "command.com", "/c", "start", new StringBuffer(100).append('"').append(safeUrl).append('"').toString() });
            break;

        default:
            break;
        }
    }

}
