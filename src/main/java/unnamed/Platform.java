/*
 * Sets the operating system flags once, when the class loads, from os.name and on Mac OS from
 * mrj.version, and derives the three booleans from bits of those flags.
 */
package unnamed;

public class Platform {

    /*
     * Operating system flags: 10 Windows NT family, 6 Windows 9x/ME, 544, 96 or 160 Mac OS by MRJ version,
     * 16 any other system.
     */
    public static int osFlags;

    public static final boolean isWindows;

    public static final boolean isMac;

    public static final boolean isUnix;

    /*
     * Detect operating system and set flags.
     */
    static {
        String osName = System.getProperty("os.name", "").toLowerCase();
        if (osName.startsWith("windows")) {
            osFlags = (osName.indexOf("9") == -1 && osName.indexOf("me") == -1) ? 10 : 6;
        } else if (osName.startsWith("mac os")) {
            try {
                // A missing property, or a version such as 3.0 that no branch takes, leaves
                // osFlags at 0, so all three booleans are false.
                double version = Double.valueOf(System.getProperty("mrj.version").substring(0, 3)).doubleValue();
                if (version >= 3.1) {
                    osFlags = 544;
                } else if (version == 2.0) {
                    osFlags = 96;
                } else if (version >= 2.1 && version < 3.0) {
                    osFlags = 160;
                }
            } catch (Exception x) {
                // ignore
            }
        } else {
            osFlags = 16;
        }
        // Bit 2 is set in both Windows values, 0x20 in all three Mac values and 0x10 only in 16.
        isWindows = ((osFlags & 2) == 2);
        isMac = ((osFlags & 0x20) == 0x20);
        isUnix = ((osFlags & 0x10) == 0x10);
    }

}
