/*
 * Holds the raw bytes of a text body with an optional charset used to convert between bytes and
 * strings. When the charset is missing or unusable, conversion falls back to ISO-8859-1 and then
 * to the platform default.
 */
package unnamed;

/**
 * A text content.
 */
public class TextBody {

    public byte[] data;
    public String charset = null;

    public TextBody() {
    }

    public TextBody(byte[] data, String charset) {
        this.data = data;
        this.charset = charset;
    }

    public final void setCharset(String charset) {
        // Blank names become null, so hasCharset is false for "  "; other names are stored
        // trimmed.
        if (charset == null || (charset = charset.trim()).length() <= 0) {
            this.charset = null;
        } else {
            this.charset = charset;
        }
    }

    public final String getCharset() {
        return this.charset;
    }

    public final boolean hasCharset() {
        return this.charset != null;
    }

    public final void setText(String text) {
        // An unsupported charset drops through to ISO-8859-1 instead of failing.
        if (this.charset != null) {
            try {
                this.data = text.getBytes(this.charset);
                return;
            } catch (Exception e) {
            }
        }

        try {
            this.data = text.getBytes("ISO-8859-1");
        } catch (Exception e) {
            this.data = text.getBytes();
        }
    }

    public final void setData(byte[] data) {
        this.data = data;
        // New bytes clear the charset, so setCharset must follow setData, not precede it.
        this.charset = null;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getLength() {
        return this.data != null ? this.data.length : 0;
    }

    public final String toString() {
        if (this.data == null) {
            return null;
        }

        // Decoding mirrors setText, so text stored without a charset round-trips through
        // ISO-8859-1.
        if (this.charset == null) {
            try {
                return new String(this.data, "ISO-8859-1");
            } catch (Exception e) {
            }

            return new String(this.data);
        }

        try {
            return new String(this.data, this.charset);
        } catch (Exception e) {
        }

        try {
            return new String(this.data, "ISO-8859-1");
        } catch (Exception e) {
        }

        return new String(this.data);
    }
}
