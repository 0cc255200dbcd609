package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Models an HTTP response as a status code, the inherited headers and version, and the content
 * type and charset taken from or written to the content-type header. The status-line constructor
 * reads the version and code from text. parseContentType must run before getContentType,
 * getCharset or the content-type tests reflect a received header. The response is rendered as wire
 * bytes, a cache record, escaped HTML and plain text, with getReasonPhrase supplying the text
 * after the code.
 */
public class HttpResponse extends HttpMessageHeaders {

    public int statusCode;
    /**
     * Lowercased media type without parameters, or null when absent or not yet parsed.
     */
    public String contentType;
    public String charset;
    /**
     * When true, toCacheBytes records gzip encoding and the content length.
     */
    public boolean gzipped;

    /**
     * English day and month names plus a zone name, the layout used by HTTP date headers; lenient
     * parsing is switched on in the static block.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    static {
        DATE_FORMAT.setLenient(true);
    }

    public HttpResponse(int version, int code) {
        this.version = version;
        this.setStatusCode(code);
    }

    /**
     * Parses "VERSION CODE [reason]". The text before the first space is the version, and the code
     * runs to the next space or the end of the line; e.g. "HTTP/1.1 404 Not Found" gives 404. A
     * line without a space throws, and a non-numeric code throws NumberFormatException.
     */
    public HttpResponse(String statusLine) throws Exception {

        int position;
        if ((position = statusLine.indexOf(' ')) == -1) {
            throw new Exception((String) null);
        }
        super.setVersion(statusLine.substring(0, position));
        position++;
        int end;
        String code = ((end = statusLine.indexOf(' ', position)) == -1) ?
            statusLine.substring(position) :
            statusLine.substring(position, end);
        try {
            this.statusCode = Integer.parseInt(code);
        }
        catch (Exception e) {
            throw e;
        }
    }


    public final void setStatusCode(int theCode) {
        this.statusCode = theCode;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final boolean hasStatusCode(int compareCode) {
        return (this.statusCode == compareCode) ? true : false;
    }

    /**
     * Each phrase starts with a space so it can follow the code directly; unlisted codes get a
     * fixed fallback phrase.
     */
    public final String getReasonPhrase() {
        switch (this.statusCode) {
            case 200:
                return " ok";
            case 100:
                return " cotinue";
            case 301:
                return " Moved Permanently";
            case 302:
                return " found to location";
            case 303:
                return " see other";
            case 304:
                return " Not Modified";
            case 307:
                return " temporary redirection";
            case 399:
                return " ftp ls";
            case 401:
                return " Unauthorized";
            case 403:
                return " Forbidden";
            case 404:
                return " Not Found";
            case 407:
                return " Proxy Authentication Required";
            case 501:
                return " Not Implemented";
            case 417:
                return " Expectation Failed";
        }
        return " MM3-WebAssistant not implement";
    }


    // header
    // content-type utilities

    public final void parseContentType() {
        int length;
        // Both fields are reset first, so a response without content-type ends with both null.
        this.contentType = (this.charset = null);
        HeaderField entry;
        if ((entry = super.findEntry("content-type")) != null) {
            Object temporaryContentType = entry.getValue();
            // A header that is present but has a null value is removed instead of parsed.
            if (temporaryContentType == null) {
                super.removeHeader("content-type");
            } else {
                this.contentType = temporaryContentType.toString();
                int position;
                // Only a value with a semicolon has parameters; the media type is everything
                // before the first semicolon.
                if ((position = this.contentType.indexOf(';')) != -1) {
                    final String searchPattern = "charset";
                    length = searchPattern.length();
                    char assignment = '=';
                    int valueStart;
                    // The search for '=' starts past the semicolon plus the length of "charset".
                    // For "text/html; charset=UTF-8", ';' is at 9, the search starts at 17, '=' is
                    // found at 18 and charset becomes "UTF-8". With no '=', the text after the
                    // semicolon is used instead.
                    if ((valueStart = this.contentType.indexOf(assignment, position + 1 + length)) == -1) {
                        valueStart = position;
                    }

                    this.charset = this.contentType.substring(valueStart + 1).trim();
                    if (this.charset.length() == 0) {
                        this.charset = null;
                    }
                    this.contentType = this.contentType.substring(0, position);
                }
                // Lowercased after the split so the content-type tests compare against lowercase;
                // the charset keeps its case.
                this.contentType = this.contentType.toLowerCase();
            }
        }
    }

    /**
     * Sets both fields directly and adds a header combining them; a null type adds no header, and
     * the type is not lowercased here.
     */
    public final void setContentType(String mimeType, String charsetName) {
        this.contentType = mimeType;
        this.charset = charsetName;
        if (mimeType != null) {
            super.addEntry("content-type",
                    (charsetName == null) ?
                            mimeType :
                            new StringBuffer(32).append(mimeType).
                                    append("; charset=").append(charsetName).toString()
            );
        }
    }

    public final String getContentType() {
        return this.contentType;
    }

    /**
     * Exact match, so the argument must be lowercase and free of parameters to match a parsed
     * type.
     */
    public final boolean isContentType(String baseContentType) {
        return baseContentType.equals(this.contentType);
    }

    public final boolean startsWithContentType(String contentType) {
        return (this.contentType != null && this.contentType.startsWith(contentType)) ? true : false;
    }

    public final String getCharset() {
        return this.charset;
    }

    // last-modified

    public final void setLastModified(String value) {
        super.addEntry("last-modified", value);
    }

    /**
     * Formats the millisecond time with DATE_FORMAT, stores it as last-modified and returns the
     * text.
     */
    public final String setLastModified(long mostRecent) {
        String newValue = DATE_FORMAT.format(new Date(mostRecent));
        this.setLastModified(newValue);
        return newValue;
    }

    public final String getLastModified() {
        return super.getHeaderValue("last-modified");
    }

    // toString

    public final byte[] toCacheBytes() {
        // Cache record with LF line ends. It holds the status code, then gzip encoding and the
        // length when gzipped and the length is positive, then last-modified and content-type as
        // "name:value". A fixed end marker closes the record before the inherited toBytes converts
        // it.
        String lastModified;
        StringBuffer sb = new StringBuffer(150);
        sb.append(this.statusCode).append('\n');
        int contentLength = 0;
        if (this.gzipped) {
            // gzip encoding and the packed length
            sb.append("content-encoding:gzip\n");
            if ((contentLength = super.getContentLength()) > 0) {
                sb.append("content-length:").append(contentLength).append('\n');
            }
        }
        // write some important headers:
        if ((lastModified = this.getLastModified()) != null) {
            sb.append("last-modified:").append(lastModified).append('\n');
        }
        if (this.contentType != null) {
            sb.append("content-type:").append(this.contentType);
            if (this.charset != null) {
                sb.append("; charset=").append(this.charset);
            }
            sb.append('\n');
        }
        // write end marker
        sb.append("\n*/\n");
        sb.append("--!<");
        return super.toBytes(sb);
    }

    /**
     * Writes the status line with its reason phrase, then each stored header, then a blank line,
     * all CRLF-ended, and writes no body. The text is encoded as ISO-8859-1, or with the platform
     * default if that encoding throws.
     */
    public final byte[] toWireBytes() {
        // write the status line
        StringBuffer sb = new StringBuffer(1000).append(super.getVersion()).
                append(' ').append(this.statusCode).append(this.getReasonPhrase()).
                append("\r\n");

        int max = super.headers.size();
        // write the other headers:
        for (int i = 0; i < max; i++) {
            HeaderField currentHeader = (HeaderField) super.headers.get(i);
            currentHeader.appendTo(sb);
        }
        // finish
        sb.append("\r\n");
        try {
            return sb.toString().getBytes("ISO-8859-1");
        } catch (Exception e) {
            return sb.toString().getBytes();
        }
    }

    /**
     * Appends to sb the response as HTML, lines separated by &lt;br /&gt;
     * @param sb the buffer
     */
    public final void appendAsHtml(StringBuffer sb) {
        // write status line
        appendHtml(sb, super.getVersion());
        // The code and reason phrase come from this class and are appended unescaped; the version
        // and headers go through appendHtml.
        sb.append(' ').append(this.statusCode).
                append(this.getReasonPhrase()).append("<br />");
        int max = super.headers.size();
        // write the headers:
        for (int i = 0; i < max; i++) {
            appendHtml(sb, super.headers.get(i));
            sb.append("<br />");
        }
        // finish header section
        sb.append("<br />");
    }

    /**
     * Replaces the five HTML-special characters with entities; null becomes "null".
     */
    private static void appendHtml(StringBuffer out, Object value) {
        String text = String.valueOf(value);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
    }

    /**
     * Unlike toWireBytes, the status line ends in LF and no blank line follows the headers; each
     * header still ends in CRLF.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer(1000);

        // write status line
        sb.append(super.getVersion()).append(' ').append(this.statusCode).
                append(this.getReasonPhrase()).append('\n');
        int max = super.headers.size();
        // write the headers:
        for (int i = 0; i < max; i++) {
            HeaderField header = (HeaderField) super.headers.get(i);
            header.appendTo(sb);
        }
        return sb.toString();
    }
}
