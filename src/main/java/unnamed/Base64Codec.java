/*
 * Converts byte arrays to and from standard base64 text held as bytes, using the 64-character
 * alphabet and a reverse table filled once by the static block. encode turns each 3-byte group
 * into 4 alphabet characters and pads a short final group with '='. decode reverses this and sizes
 * its output from the input length minus any padding.
 */
package unnamed;

/**
 * Class Base64Codec provides base64 encoding and decoding.
 * 
 * This class is thread safe.
 */
public class Base64Codec {

	public static final char BASE64_CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Indexed by a character's unsigned byte value; entries for characters outside the alphabet
	 * stay 0.
	 */
	public static final byte DECODE_TABLE[] = new byte[256];
	static {
		for (int i = 0; i < 64; i++)
			DECODE_TABLE[BASE64_CHARS[i]] = (byte) i;
	}

	public static byte[] encode(byte[] data) {
		int len, remainder;
		if ((len = data.length) == 0)
			return data;
		// There are four output characters per started 3-byte group. For example, 4 input bytes
		// give ((4+2)/3)*4 = 8: one full group is written, then remainder 1 takes the one-byte
		// branch with '==' padding.
		int size = ((len + 2) / 3) * 4;
		byte[] encoded = new byte[size];
		int src = 0;
		int dst = 0;
		remainder = len;
		while (remainder > 0) {
			if (remainder == 1) {
				// 1 byte remaining
				byte b0, b1 = 0;
				b0 = data[src++];
				// The & masks are needed because each byte is sign-extended to int before the
				// shift.
				encoded[dst++] = (byte) BASE64_CHARS[(b0 >>> 2) & 0x03F];
				encoded[dst++] = (byte) BASE64_CHARS[((b0 << 4) & 0x030) +
						((b1 >>> 4) & 0x00F)];
				encoded[dst++] = (byte) '=';
				encoded[dst++] = (byte) '=';
			} else if (remainder == 2) {
				// 2 bytes remaining
				byte b0, b1, b2 = 0;
				b0 = data[src++];
				b1 = data[src++];
				encoded[dst++] = (byte) BASE64_CHARS[(b0 >>> 2) & 0x03F];
				encoded[dst++] = (byte) BASE64_CHARS[((b0 << 4) & 0x030) +
						((b1 >>> 4) & 0x00F)];
				encoded[dst++] = (byte) BASE64_CHARS[((b1 << 2) & 0x03C) +
						((b2 >>> 6) & 0x003)];
				encoded[dst++] = (byte) '=';
			} else {
				// 3 bytes remaining
				byte b0, b1, b2 = 0;
				b0 = data[src++];
				b1 = data[src++];
				b2 = data[src++];
				encoded[dst++] = (byte) BASE64_CHARS[(b0 >>> 2) & 0x03F];
				encoded[dst++] = (byte) BASE64_CHARS[((b0 << 4) & 0x030) +
						((b1 >>> 4) & 0x00F)];
				encoded[dst++] = (byte) BASE64_CHARS[((b1 << 2) & 0x03C) +
						((b2 >>> 6) & 0x003)];
				encoded[dst++] = (byte) BASE64_CHARS[b2 & 0x3F];
			}
			remainder -= 3;
		}
		return encoded;
	}

	public static byte[] decode(byte[] data) {
		int len;
		// Three bytes for each four characters, minus one per trailing '='. For example, "QQ=="
		// gives 3 - 2 = 1.
		if ((len = (data.length >> 2) * 3) == 0)
			return data;
		int x;
		byte b0, b1, b2;
		if (data[data.length - 1] == '=')
			if (data[data.length - 2] == '=')
				len -= 2;
			else
				--len;
		byte[] decoded = new byte[len];
		int src = 0;
		int dst = 0;
		// decode
		x = data.length;
		while (x > 0) {
			// byte0
			b0 = DECODE_TABLE[data[src++] & 0xFF];
			b1 = DECODE_TABLE[data[src++] & 0xFF];
			decoded[dst++] = (byte) (((b0 << 2) & 0xFC) | ((b1 >>> 4) & 0x03));
			// A '=' here means the group carried fewer bytes, so decoding stops before reading
			// past the padding.
			if (data[src] == '=') {
				break;
			}
			b0 = b1;
			b1 = DECODE_TABLE[data[src++] & 0xFF];
			decoded[dst++] = (byte) (((b0 << 4) & 0xF0) | ((b1 >>> 2) & 0x0F));
			if (data[src] == '=') {
				break;
			}
			b0 = b1;
			b1 = DECODE_TABLE[data[src++] & 0xFF];
			decoded[dst++] = (byte) (((b0 << 6) & 0xC0) | (b1 & 0x3F));
			x -= 4;
		}
		return decoded;
	}
}
