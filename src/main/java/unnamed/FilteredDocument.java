/*
 * Plain text document that runs every inserted string through filter and inserts only the result;
 * subclasses override filter, since insertString is final.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilteredDocument extends PlainDocument {

	public FilteredDocument() {
	}

	public final void insertString(int offset, String in, AttributeSet attr) throws BadLocationException {
		String out;
		// A null result, from null input or when every character is filtered out, skips the
		// insert.
		if ((out = filter(in)) != null) {
			super.insertString(offset, out, attr);
		}
	}

	/**
	 * Lowercases first, drops the listed symbols and turns ß into ss; e.g. "Straße!" becomes
	 * "strasse".
	 */
	public String filter(String in) {
		String out = null;
		if (in != null) {
			int length = (in = in.toLowerCase()).length();
			StringBuffer buffer = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				char c = in.charAt(i);
				if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;:".indexOf(c) == -1) {
					if ('\u00df' == c)
						buffer.append("ss");
					else
						buffer.append(c);
				}
			}
			if (buffer.length() > 0) {
				out = buffer.toString();
			}
		}
		return out;
	}

	public FilteredDocument(int ignored) {
		this();
	}

}
