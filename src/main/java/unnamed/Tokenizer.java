package unnamed;

/**
 * Splits a page text into its words (runs of letters and digits), each in lower case.
 */
public class Tokenizer {
	public String text;
	public int position;

	/**
	 * The position given here is reset to 0 by setText.
	 */
	public Tokenizer(int position) {
		this.position = position;
	}

	public final void setText(String text) {
		this.text = text;
		position = 0;
	}

	public final ListEntry next() {
		int length = text.length();
		while (position<length && !Character.isLetterOrDigit(text.charAt(position))) position++;
		// Null once only separators remain, and at once for an empty text.
		if (position>=length) return null;
		int start = position;
		while (position<length && Character.isLetterOrDigit(text.charAt(position))) position++;
		// Lower-cased so that "Word" and "word" give the same entry.
		return new ListEntry(text.substring(start, position).toLowerCase());
	}
}
