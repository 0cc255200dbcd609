/*
 * Document filter that keeps case and drops the listed symbols and every digit; unlike the base
 * filter it neither lowercases nor replaces ß.
 */
package unnamed;

public class SymbolFreeDocument extends FilteredDocument {

	public final String filter(String in) {
		String out = null;
		if (in != null) {
			int length = in.length();
			StringBuffer buffer = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				char c = in.charAt(i);
				// e.g. "Anna_2" inserts "Anna"; an input with everything removed returns null and
				// inserts nothing.
				if ("^\u00b0!\"\u00a7$%/\\()[]{}=?+*~#<>|\u00b5\u00b2\u00b3@;:,_0123456789".indexOf(c) == -1) {
					buffer.append(c);
				}
			}
			if (buffer.length() > 0) {
				out = buffer.toString();
			}
		}
		return out;
	}

}
