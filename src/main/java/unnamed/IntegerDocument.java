package unnamed;

public class IntegerDocument extends FilteredDocument {

	public IntegerDocument() {
		super();
	}

	public IntegerDocument(int value) {
		this();
		setValue(value);
	}

	/**
	 * Keeps only ASCII digits 0 to 9, so signs and spaces are dropped from pasted text.
	 */
	public final String filter(String in) {
		String out = null;
		if (in != null) {
			int length = in.length();
			StringBuffer buffer = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				char c;
				if ((c = in.charAt(i)) <= 57 && c >= 48) {
					buffer.append(c);
				}
			}
			if (buffer.length() > 0) {
				out = buffer.toString();
			}
		}
		return out;
	}

	/**
	 * Replaces the text with the value; the text still passes through filter, so a negative
	 * value loses its minus sign; errors are ignored.
	 */
	public final void setValue(int value) {
		try {
			int length = getLength();
			if (length > 0) {
				remove(0, length);
			}
			super.insertString(0, Integer.toString(value), null);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Returns fallback on an empty document or when the digits overflow int and parsing fails.
	 */
	public final int getValue(int fallback) {
		try {
			int length = getLength();
			if (length <= 0) {
				return fallback;
			}
			return Integer.parseInt(getText(0, length).trim());
		} catch (Exception e) {
			;
		}
		return fallback;
	}

}
