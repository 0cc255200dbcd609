/*
 * Lets a file chooser show directories and files whose path ends with the fixed register file
 * name, which is also the filter's description.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RegisterFileFilter extends FileFilter {
    // Constructors
    public RegisterFileFilter(LicenseManager licenseManager) {
    }

    public final boolean accept(File file) {
        return (file.isDirectory() || file.toString().
                endsWith("MM3-WebAssistantRegister.txt"));
    }

    public final String getDescription() {
        return "MM3-WebAssistantRegister.txt";
    }
}
