package unnamed;

/**
 * Reads one line of a word list: the first word of the line, in lower case.
 */
public class EntryParser {
	public String line;

	public EntryParser(String line) {
		this.line = line;
	}

	public final ListEntry parse() {
		int end = 0;
		while (end<line.length() && !Character.isWhitespace(line.charAt(end))) end++;
		return new ListEntry(line.substring(0, end).toLowerCase());
	}
}
