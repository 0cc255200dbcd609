package unnamed;

/**
 * One term of a search query: "field:value", where the value may start and/or end with '*'.
 * Fields: 1 word, 2 wordAlphabetical, 3 wordFrequency, 4 wordLength, 5 site, 6 siteAlphabetical,
 * 7 siteFrequency, 8 url, 9 any other name (gives the empty result). Modes: 1 exact, 2 prefix
 * ("value*"), 4 suffix ("*value"), 6 contained ("*value*"), 8 every entry (no value). The
 * statistics fields 2, 3, 4, 6, 7 and 9 are exclusive: such a term is the whole query.
 */
public class Term {
	public static final String[] FIELDS = {
		null, null, "wordalphabetical", "wordfrequency", "wordlength", "site", "sitealphabetical", "sitefrequency", "url"
	};

	public String text;
	public int field;
	public int mode;
	public String value;

	public Term(String text, int field, int mode, String value) {
		this.text = text;
		this.field = field;
		this.mode = mode;
		this.value = value;
	}

	/**
	 * Returns null for a token without a value in the word field.
	 */
	public static Term parse(String token) {
		int field = 1;
		String value = token;
		int p = token.indexOf(':');
		// p > 0 means a token starting with ':' stays a plain word with that colon in its value.
		if (p>0) {
			String name = token.substring(0, p).toLowerCase();
			field = 9;
			// Counts down to 1. Slots 0 and 1 are null and never match, so "word:x" gets field 9.
			for (int i = FIELDS.length; --i>0;)
				if (name.equals(FIELDS[i])) field = i;
			value = token.substring(p+1);
		}
		// URL values keep their case; all other values are lowercased.
		if (field!=8) value = value.toLowerCase();
		int mode = 1;
		if (value.startsWith("*")) {
			mode |= 4;
			value = value.substring(1);
		}
		if (value.endsWith("*")) {
			mode |= 2;
			value = value.substring(0, value.length()-1);
		}
		// Any wildcard drops the exact bit: "ab*" gives 2, "*ab" gives 4 and "*ab*" gives 6.
		if (mode>1) mode &= 6;
		if (value.length()==0) {
			// Example: "*" alone leaves an empty word value and returns null, while "site:" gives
			// mode 8, every entry.
			if (field==1) return null;
			mode = 8;
		}
		return new Term(token, field, mode, value);
	}

	public final String getText() {
		return text;
	}

	public final int getField() {
		return field;
	}

	public final int getMode() {
		return mode;
	}

	public final String getValue() {
		return value;
	}

	public final boolean isExclusive() {
		// Field 9 counts as exclusive as well.
		return field!=1 && field!=5 && field!=8;
	}

	/**
	 * Appends the value with its wildcards, without the field name.
	 */
	public final void appendTo(StringBuffer sb) {
		if (mode==8) return;
		if ((mode & 4)!=0) sb.append('*');
		sb.append(value);
		if ((mode & 2)!=0) sb.append('*');
	}

	public final boolean equals(Object o) {
		if (!(o instanceof Term)) return false;
		Term t = (Term)o;
		// The raw text is not compared, so "Site:a" and "site:a" are equal.
		return field==t.field && mode==t.mode && value.equals(t.value);
	}

	public final int hashCode() {
		return value.hashCode()+31*field+mode;
	}
}
