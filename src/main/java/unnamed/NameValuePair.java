/*
 * Entry carrying a value besides its name; getName returns the value, and toString gives "name ->
 * value".
 */
package unnamed;

public class NameValuePair extends FileEntry {

    public String value;

    public NameValuePair(String name, String value) {
        super(name);
        this.value = value;
    }

    public final String getName() {
        return value;
    }

    public final String toString() {
        return (new StringBuffer(30)).append(name).append(" -> ").append(value).toString();
    }
}
