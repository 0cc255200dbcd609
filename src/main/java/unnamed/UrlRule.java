/*
 * Turns a rule string into a typed URL rule and applies it to URLs. The constructor runs parse,
 * which strips the delimiter, separator and '*' anchors and hands them to setFields; setFields
 * derives matchText, used to find matches, and pattern, used as replacement and display text. The
 * token methods (removeMatchingKeepPrefix, removeMatchingTokens, containsMatch) split parameter
 * text on delimiter, cut each key at separator, and test it against matchText according to flags.
 * replaceDomain and rewriteUrl locate matchText in a URL and substitute pattern, and toRuleString
 * rebuilds the rule string that parse accepts.
 */
package unnamed;

import java.util.StringTokenizer;

public class UrlRule extends UrlPattern
{
	/**
	 * Types 0, 1, 2 and 5 are parameter rules whose rule string begins with a delimiter and ends
	 * with a separator; types 3 and 4 are path rules with neither.
	 */
	public int     type;
	public String  pattern;
	public String  matchText;
	/**
	 * Bit 2 means a leading '*', bit 4 a trailing '*', and 1 means no pattern; the token methods
	 * switch on the whole value, so only 0, 2, 4 and 6 can match.
	 */
	public int     flags;

	public char    separator;
	public String  delimiter;


	public UrlRule (String urlPattern, int ruleType,
			String urlEncodedPattern) {
		super(urlPattern);
		separator = 0;
		delimiter = null;
		parse(ruleType, urlEncodedPattern);
	}


	public final UrlPattern copyPattern() {
		// Builds a fresh type-2 rule with no pattern, which setFields turns into flags 1 with '='
		// and "&"; none of this rule's fields are carried over.
		return new UrlRule(null, 2, null);
	}


	public final int getType() {
		return type;
	}


	/**
	 * Parses a rule string. A trailing '*' sets flag bit 4, a leading '*'
	 * sets flag bit 2.
	 *
	 * @param  ruleType           a valid rule type ID
	 * @param  ruleString         the rule string
	 */
	public final void parse(int ruleType, String ruleString) {
		ruleString = trimToNull(ruleString);
		if (ruleString == null || "*".equals(ruleString)) {
			setFields(ruleType, 1,
					null, (char) 0, null);
			return;
		}

		int flags = 0;
		char separator = 0;
		String delimiter = null;
		int idx;
		int rstEnd = ruleString.length();
		StringBuffer s = new StringBuffer(rstEnd);

		s.append(ruleString);

		// Example: type 0 with "&*sid=" gives delimiter "&", separator '=' and remaining text
		// "*sid"; the leading '*' then sets bit 2, so setFields receives (0, 2, "sid", '=', "&").
		switch (ruleType) {
		case 0:
		case 1:
		case 2:
		case 5:
			delimiter = s.substring(0, 1);
			s.deleteCharAt(0);

			// If the delimiter was the only character, no separator is present and '=' is assumed.
			if (--rstEnd == 0) {
				separator = '=';
			} else {
				separator = s.charAt(--rstEnd);
				s.deleteCharAt(rstEnd);
			}
			break;
		}

		// rstEnd is decremented even when the last character is not '*', so the check below needs
		// at least two characters left (or one after a trailing '*' was removed); a lone "*" only
		// sets bit 4.
		if (rstEnd > 0 && s.charAt(--rstEnd) == '*') {
			s.deleteCharAt(rstEnd);
			flags |= 4;
		}
		if (rstEnd > 0) {
			if (s.charAt(0) == '*') {
				s.deleteCharAt(0);
				flags |= 2;
			}
		}

		setFields(ruleType, flags, s.toString(), separator, delimiter);
	}


	private final void setFields(int type, int anchors,
			String pattern, char separator, String delimiter) {
		String matchText = null;
		// An empty pattern becomes a match-everything rule: flags are forced to 1 and the
		// separator and delimiter fall back to the per-type defaults.
		if (pattern == null || pattern.trim().length() == 0) {
			anchors = 1;
			pattern = null;
			matchText = null;
			switch (type) {
			case 0:
			case 1:
			case 2:
				separator = '=';
				delimiter = "&";
				break;
			case 5:
				separator = '=';
				delimiter = ";";
				break;
			case 3:
			case 4:
				separator = 0;
				delimiter = null;
				break;
			}

		} else {
			pattern = pattern.trim();
			switch (type) {
			case 0:
			case 1:
			case 2:
			case 5:
				// For these types matchText keeps the lowercased text, and pattern holds the
				// escaped form made by escapeParamName.
				matchText = pattern.toLowerCase();
				pattern = escapeParamName(matchText);
				break;
			case 3:
			case 4:
				separator = 0;
				delimiter = null;
				matchText = super.encodeForMatch(pattern, false);
				// With no leading '*' the match text is anchored as "/X/" around the encoded text
				// X; a trailing '*' drops the final "/" and a leading '*' drops the first.
				if ((anchors & 2) <= 0) {
					matchText = "/".concat(matchText);
				}
				if ((anchors & 4) <= 0) {
					matchText += "/";
				}
				pattern = normalizePathText(pattern);
				break;
			}
		}


		this.type = type;
		this.flags = anchors;
		this.pattern = pattern;
		this.matchText = matchText;
		this.separator = separator;
		this.delimiter = delimiter;
	}

	public static final char[] HEX_DIGITS =
		"0123456789abcdef".toCharArray();

	/**
	 * Characters at or above U+0100 are dropped, as are '/' and '\'; control characters and
	 * 0x7F–0xFF become %hh with lowercase hex, so a tab becomes "%09".
	 */
	private final String escapeParamName(String s) {
		int end = s.length();
		StringBuffer buf = new StringBuffer(end);
		for (int i=0; i < end; i++) {
			char c = s.charAt(i);
			if (c < '\u0100') {
				if (c < ' ' || c > '~') {
					buf.append('%');
					buf.append(HEX_DIGITS[(c >> 4) & 0xF]);
					buf.append(HEX_DIGITS[c & 0xF]);
				} else {
					if (c == '/' || c == '\\') {
						continue;
					}
					buf.append(c);
				}
			}
		}

		return buf.toString();
	}

	/**
	 * Unlike escapeParamName, non-printable characters become bare hex with no '%' (a tab gives
	 * "9"); '\' becomes '/' and 'A'–'Z' are lowercased.
	 */
	private final String normalizePathText(String s) {
		int end = s.length();
		StringBuffer buf = new StringBuffer(end);
		for (int i=0; i < end; i++) {
			char c = s.charAt(i);
			if (c < '\u0100') {
				if (c < ' ' || c > '~') {
					buf.append(Integer.toHexString(c));
					continue;
				}
				if (c == '\\') {
					buf.append('/');
					continue;
				}
				if ((c + 32) >= 'a' && (c + 32) <= 'z') {
					c += 32;
				}
				buf.append(c);
			}
		}
		return buf.toString();
	}



	private final String trimToNull(String s) {
		return s == null || (s = s.trim()).length() == 0 ? null : Charsets.decode(s);
	}


	public final boolean isSubsetOf(UrlRule other) {

		// Types must be equal, except that a type-2 rule may be compared against a type-0 or
		// type-1 rule.
		if (type != other.type
		&& (type != 2 || (other.type != 0 && other.type != 1))) {
			return false;
		}

		if (super.isSubsetOf(other)) {
			return super.matchesPart(flags, pattern, other.flags, other.pattern);
		}

		return false;
	}


	public final String replaceDomain(String urlString) {
		int matchPosition = urlString.toLowerCase().indexOf(matchText);

		if (matchPosition == -1) {
			return urlString;
		}

		int hostBegin = urlString.lastIndexOf('/', matchPosition) + 1;
		int hostEnd = urlString.indexOf('/', matchPosition + 1);

		return new StringBuffer(urlString.length())
				.append(urlString)
				.replace(hostBegin, hostEnd, pattern)
				.toString();
	}


	public final String rewriteUrl(String urlString) {

		int matchPosition = urlString.toLowerCase().indexOf(matchText);
		if (matchPosition == -1) {
			return urlString;
		}

		int hostBegin = urlString.lastIndexOf('/', matchPosition);
		int hostEnd = urlString.indexOf('/', matchPosition + 1);

		if (hostEnd == urlString.length() - 1) {
			return urlString;
		}

		int pathEnd = urlString.indexOf('/', hostEnd + 1);

		return new StringBuffer(urlString.length())
				.append(urlString.substring(0, hostBegin + 1))
				.append(pattern)
				.append("/x")
				.append(urlString.substring(pathEnd))
				.toString();
	}


	public final String removeMatchingKeepPrefix(String urlString) {
		int prefixPos;
		if ((prefixPos = urlString.indexOf(delimiter)) == -1) {
			return urlString;
		}

		// The text up to and including the first delimiter is always kept untested; only the
		// tokens after it are filtered.
		StringBuffer buf = new StringBuffer(urlString.length())
				.append(urlString.substring(0, prefixPos + 1));

		StringTokenizer st = new StringTokenizer(
				urlString.substring(prefixPos + 1), delimiter);

		String token;
		while (st.hasMoreTokens()) {
			String key = (token = st.nextToken());
			if (token.indexOf(separator) != -1) {
				key = token.substring(0, token.indexOf(separator));
			}
			key = key.toLowerCase();


			// Each kept token gets a delimiter appended, so the buffer always ends with one
			// delimiter, removed below.
			switch (flags) {
			case 0:
				if (!key.equals(matchText)) {
					buf.append(token).append(delimiter);
				}
				break;

			case 2:
				if (!key.endsWith(matchText)) {
					buf.append(token).append(delimiter);
				}
				break;

			case 4:
				if (!key.startsWith(matchText)) {
					buf.append(token).append(delimiter);
				}
				break;

			case 6:
				if (key.indexOf(matchText) == -1) {
					buf.append(token).append(delimiter);
				}
				break;
			}
		}

		int bufEnd = buf.length();
		if (bufEnd == 0) {
			return null;
		}
		// If no token was kept, this deletes the prefix's own delimiter, and an empty result is
		// reported as null.
		buf.deleteCharAt(bufEnd - 1);

		return buf.length() == 0 ? null : buf.toString();
	}


	/**
	 * Example: with delimiter "&", separator '=', matchText "sid" and flags 0, "sid=2&b=3" gives
	 * "b=3", and "sid=2" alone gives null.
	 */
	public final String removeMatchingTokens(String urlString) {
		String token;

		StringBuffer buf = new StringBuffer(urlString.length());

		StringTokenizer st = new StringTokenizer(urlString, delimiter);
		while (st.hasMoreTokens()) {
			String key = (token = st.nextToken());
			if (token.indexOf(separator) != -1) {
				key = token.substring(0, token.indexOf(separator));
			}
			key = key.toLowerCase();

			switch (flags) {
			case 0:
				if (!key.equals(matchText)) {
					buf.append(token).append(delimiter);
				}
				break;

			case 2:
				if (!key.endsWith(matchText)) {
					buf.append(token).append(delimiter);
				}
				break;

			case 4:
					if (!key.startsWith(matchText)) {
						buf.append(token).append(delimiter);
					}
					break;

			case 6:
					if (key.indexOf(matchText) == -1) {
						buf.append(token).append(delimiter);
					}
					break;
			}
		}

		int bufEnd = buf.length();
		if (bufEnd == 0) {
			return null;
		}
		buf.deleteCharAt(bufEnd - 1);

		return buf.length() == 0 ? null : buf.toString();
	}

	/**
	 * Returns true at the first key that matches; keys are compared lowercased against the already
	 * lowercased matchText.
	 */
	public final boolean containsMatch(String urlParams) {

		String token;

		StringTokenizer st = new StringTokenizer(urlParams, delimiter);
		while (st.hasMoreTokens()) {
			String key;
			if ((token = st.nextToken()).indexOf(separator) != -1) {
				token = token.substring(0, token.indexOf(separator));
			}
			switch (flags) {
			case 0:
				key = token.toLowerCase();
				if (key.equals(matchText)) {
					return true;
				}
				break;

			case 2:
				key = token.toLowerCase();
				if (key.endsWith(matchText)) {
					return true;
				}
				break;

			case 4:
					key = token.toLowerCase();
					if (key.startsWith(matchText)) {
						return true;
					}
					break;

			case 6:
					key = token.toLowerCase();
					if (key.indexOf(matchText) != -1) {
						return true;
					}
					break;
			}
		}

		return false;
	}


	/**
	 * Reverses parse: type 0, flags 2, pattern "sid", delimiter "&" and separator '=' give back
	 * "&*sid=". The escaped pattern is emitted, not the original text.
	 */
	public final String toRuleString() {
		if (pattern == null) {
			switch (type) {
			case 0:
			case 1:
			case 2:
				return "&*=";
			case 5:
				return ";*=";
			}
			return "*";
		}

		StringBuffer sb = new StringBuffer();
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 5:
			sb.append(delimiter);
			break;
		}

		if ((flags & 2) > 0) {
			sb.append('*');
		}
		sb.append(pattern);
		if ((flags & 4) > 0) {
			sb.append('*');
		}

		switch (type) {
		case 0:
		case 1:
		case 2:
		case 5:
			sb.append(separator);
			break;
		}

		return sb.toString();
	}


	public final boolean isValid() {
		// A rule is rejected only when it has neither base constraints nor a pattern.
		if (!super.hasConstraints() && pattern == null) {
			return false;
		}
		return true;
	}


	public final String toString() {
		// The base pattern, the numeric type and the rule string are concatenated with no
		// separator between them.
		return new StringBuffer()
				.append(super.buildPattern())
				.append(type)
				.append(toRuleString())
				.toString();
	}
}
