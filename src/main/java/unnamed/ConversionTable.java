package unnamed;

/**
 * How each URL character is written in a cache file name. Characters a file name cannot hold
 * become "%" and two lower-case hex digits, so the '?' before a query is stored as "%3f".
 */
public class ConversionTable {
    public static final String[] CHAR_MAP = new String[256];

    static {
        for (int i = 0; i < 256; i++) {
            char c = (char) i;
            // Space, control characters, DEL and above, and "*:<>?\| are escaped with two hex
            // digits, so 0x0A gives "%0a". '%' itself is kept.
            CHAR_MAP[i] = (c <= ' ' || c >= 127 || "\"*:<>?\\|".indexOf(c) != -1)
                ? (c < 16 ? "%0" : "%") + Integer.toHexString(c)
                : String.valueOf(c);
        }
    }
}
