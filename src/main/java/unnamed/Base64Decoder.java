/*
 * Decodes a base64 variant whose leading character gives the number of bytes in the final
 * four-character group. It can also strip text down to alphabet characters.
 */
package unnamed;

public class Base64Decoder {

	public static final char BASE64_CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static final byte DECODE_TABLE[] = new byte[256];
	static {
		for (int i = 0; i < 64; i++)
			DECODE_TABLE[(int) BASE64_CHARS[i]] = (byte) i;
	}

	public static byte[] decode(final String base64) {
		final int length;
		if ((length = base64.length()) == 0)
			return new byte[0];
		// Counts the full groups after the leading character, excluding the last group. For
		// example, 9 characters give (8>>2)-1 = 1, and a leading character of code 66 makes last
		// 2, so data holds 1*3+2 = 5 bytes.
		final int max = ((length - 1) >> 2) - 1;
		// the first character holds the number of trailing bytes, offset by 64
		final int last = -64 + base64.charAt(0);
		final byte[] data = new byte[max * 3 + last];
		int s = 1, d = 0;
		long i;
		for (int x = 0; x < max; x++) {
			i = ((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 18) |
				((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 12) |
			    ((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 6)  |
				((DECODE_TABLE[base64.charAt(s++)] & 0x3fL));
			data[d++] = (byte) ((i >> 16) & 0xffL);
			data[d++] = (byte) ((i >> 8) & 0xffL);
			data[d++] = (byte) (i & 0xffL);
		}
		// The final group is decoded whole, but only its first last bytes are kept; when last is 0
		// that group is not read.
		if (last > 0) {
			i = ((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 18) |
				((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 12) |
				((DECODE_TABLE[base64.charAt(s++)] & 0x3fL) << 6) |
				((DECODE_TABLE[base64.charAt(s)] & 0x3fL));
			data[d++] = (byte) ((i >> 16) & 0xffL);
			if (last > 1) {
				data[d++] = (byte) ((i >> 8) & 0xffL);
				if (last > 2)
					data[d]=(byte)(i & 0xffL);
			}
		}
		return data;
	}

	public static String sanitize(final String base64) {
		int length = base64.length();
		final StringBuffer buffer = new StringBuffer(length);
		char c;
		for (int i = 0; i < length; i++) {
			c = base64.charAt(i);
			// Keeps a character only if it occurs in the alphabet, so '=' padding, whitespace and
			// line breaks are all dropped.
			for (int y = BASE64_CHARS.length; y > 0; y--) {
				if (BASE64_CHARS[y - 1] != c)
					continue;
				buffer.append(c);
				break;
			}
		}
		return buffer.toString();
	}
}
