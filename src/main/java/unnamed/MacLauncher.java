/*
 * Opens URLs through the MRJ file utilities, ignoring IO errors; runCommand does nothing here, so
 * custom commands have no effect.
 */
package unnamed;

import com.apple.mrj.MRJFileUtils;

import java.io.IOException;

public class MacLauncher extends Launcher2 {

    public MacLauncher() {
    }

    public final void runCommand(String[] cmd) {
    }

    public final void openUrl(String url) {
        try {
            MRJFileUtils.openURL(url);
        } catch (IOException ioe) {
        }
    }

}
