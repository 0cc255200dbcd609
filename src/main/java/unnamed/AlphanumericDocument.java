/*
 * Text document whose inserts keep only ASCII letters, digits, space and the symbols ()[]+-_ and
 * drop everything else.
 */
package unnamed;

public class AlphanumericDocument extends FilteredDocument {

	public final String filter(String in) {
		String out = null;
		if (in != null) {
			int length = in.length();
			StringBuffer buffer = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				char c;
				if ((c = in.charAt(i)) <= 122 && (c >= 97 || c >= 65 && c <= 90 || c <= 57 && c >= 48 || " ()[]+-_".indexOf(c) != -1)) {
					buffer.append(c);
				}
			}
			// If nothing survives, null is returned, so nothing is inserted.
			if (buffer.length() > 0) {
				out = buffer.toString();
			}
		}
		return out;
	}

}
