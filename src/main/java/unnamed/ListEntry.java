package unnamed;

/**
 * A word of a page or of a word list; its level is its length, compared with the minimum word
 * length of ListIndex.
 */
public class ListEntry {
	public String key;
	public int level;

	public ListEntry(String key) {
		this.key = key;
		// The level is the key's length in characters.
		this.level = key.length();
	}
}
