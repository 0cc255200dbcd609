/*
 * Models an HTTP request as a method code, a resource and the inherited headers and version.
 * parseRequest splits a request line into method, target and version and wraps the target as the
 * resource, which also carries any body. The same state is rendered four ways: wire bytes with
 * CRLF line ends, a cache record, escaped HTML and a text form. setMethod maps names to codes 1 to
 * 4, or 0 for others, and methodName maps codes back to names.
 */
package unnamed;

public class HttpRequest extends HttpMessageHeaders {
    // the method
    public int method;
    // the url
    public Resource url;
    // whether the request line carries the full url
    public boolean absoluteUrl;

    /**
     * Starts as GET with a path-only request line; url stays null until parseRequest or setter
     * code assigns it.
     */
    public HttpRequest() {
        this.method     = 1;
        this.absoluteUrl = false;
    }

    public HttpRequest(int m, Resource r, int version) {
        this.method = m;
        this.url = r;
        this.version = version;
    }

    // initialize the resource

    public final Resource parseRequest(String requestLine) throws Exception {
        // The resource is built from the target text and is also returned to the caller.
        this.url = new Resource(this.parseRequestLine(requestLine));
        return this.url;
    }

    /**
     * The method is the text before the first space, and the version is the text after the last
     * space. For example "GET /a b HTTP/1.1" gives method 1, target "/a b" and version "HTTP/1.1".
     * With only one space the version is set to 0 and the target runs to the end of the line. A
     * line with no space throws.
     */
    public String parseRequestLine(String requestLine) throws Exception {
        int spaceIndex;
        // parse method
        if ((spaceIndex = requestLine.indexOf(' ')) == -1) {
            throw new Exception((String) null);
        }
        // set method
        this.setMethod(requestLine.substring(0, spaceIndex));

        // position of the last space in the line
        int lastSpaceIndex = requestLine.lastIndexOf(' ');

        // check if it's a HTTP 0.9 request
        if (spaceIndex == lastSpaceIndex) { // only one space => HTTP 0.9 without version
            this.version = 0;
            // write path
            return requestLine.substring(spaceIndex + 1);
        } else { // write http version
            super.setVersion(requestLine.substring(lastSpaceIndex + 1));
            // write path
            return requestLine.substring(spaceIndex + 1, lastSpaceIndex);
        }
    }

    // url handling

    /**
     * Retrieves {@link #url}
     * @return a resource
     */
    public final Resource getUrl() {
        return this.url;
    }

    // method handling

    private final void setMethod(String method) {
        // Matching ignores case; names other than the four listed get code 0.
        String lcValue = method.toLowerCase();
        if ("get".equals(lcValue)) {
            this.method = 1;
        } else {
            if ("post".equals(lcValue)) {
                this.method = 2;
            } else {
                if ("head".equals(lcValue)) {
                    this.method = 3;
                } else {
                    if ("connect".equals(lcValue)) {
                        this.method = 4;
                    } else {
                        this.method = 0;
                    }
                }
            }
        }
    }

    public final int getMethod() {
        return this.method;
    }

    /**
     * Each name carries a trailing space so the target can be appended directly; any code other
     * than 2, 3 or 4 renders as GET.
     */
    private final String methodName() {
        switch (this.method) {
            case 2:
                return "POST ";
            case 3:
                return "HEAD ";
            case 4:
                return "CONNECT ";
        }
        return "GET ";
    }

    public final boolean isMethod(int testAgainst) {
        return (this.method == testAgainst) ? true : false;
    }

    // request line
    public final String getRequestLine() {
        // Always uses the resource's full text, whatever absoluteUrl says.
        return new StringBuffer(100).
                append(this.methodName()).
                append(this.url).
                append(' ').
                append(super.getVersion()).
                toString();
    }

    // content handling

    public final void setBody(byte[] body, boolean addLength) {
        // The body is stored on the resource, so url must already be set; with addLength,
        // content-length is set from the array length.
        this.url.setContent(body);
        if (addLength) {
            super.setContentLength(body.length);
        }
    }

    public final void useAbsoluteUrl() {
        this.absoluteUrl = true;
    }

    /**
     * Builds a cache record from a fixed marker line, the method and full resource, and a
     * content-length line when there is a body, all with LF line ends. With a body, header text
     * and body are reversed byte by byte in assemble; without one, the header text goes through
     * the inherited toBytes.
     */
    public final byte[] toCacheBytes() {
        StringBuffer headers = new StringBuffer(200).
                append(">--ofni.tnatsissAbeW///*2").
                append('\n').
                append(this.methodName()).
                append(this.url).
                append('\n');

        byte[] requestContent;
        if ((requestContent = this.url.getContent()) != null) {
            headers.
                    append("content-length:").
                    append(requestContent.length).
                    append("\n\n");
            // write the body
            return this.assemble(headers, requestContent);
        } else {
            headers.append('\n');
            return super.toBytes(headers);
        }
    }

    // body and header bytes, both in reverse order
    private final byte[] assemble(StringBuffer b, byte[] body) {

        // The result holds the body last-to-first, then the header chars last-to-first; e.g.
        // header "ab" and body {1, 2} give {2, 1, 'b', 'a'}. Each char is narrowed to its low
        // byte.
        int headerLength = b.length();
        int bodyLength = body.length;
        byte[] result = new byte[headerLength + bodyLength];
        // append content
        int i = 0;
        while (bodyLength-- > 0) {
            result[i++] = body[bodyLength];
        }
        while (headerLength-- > 0) {
            result[i++] = (byte) b.charAt(headerLength);
        }
        return result;
    }

    /**
     * Writes the request line, each header in stored order, a blank CRLF line, then the resource's
     * body bytes through UiResources.appendBytes.
     */
    public final byte[] toWireBytes() {
        StringBuffer sb = new StringBuffer(1000).
                append(this.methodName()).
                append(this.absoluteUrl ? this.url.toString() : this.url.getPath()).
                append(' ').
                append(super.getVersion()).
                append("\r\n");
        int max = super.headers.size();
        // write the other headers:
        for (int i = 0; i < max; i++) {
            HeaderField entry = (HeaderField) super.headers.get(i);
            entry.appendTo(sb);
        }
        // finish header section
        sb.append("\r\n");
        // write the body
        return UiResources.appendBytes(sb.toString(), this.url.getContent());
    }

    /**
     * Escapes the request line, each header and any body, ending each line with <br /> and adding
     * an extra <br /> after the headers. Body bytes become text with the platform default charset.
     */
    public final void appendAsHtml(StringBuffer payload) {
        // write request line
        payload.append(this.methodName());
        appendHtml(payload, this.url);
        payload.append(' ');
        appendHtml(payload, super.getVersion());
        payload.append("<br />");
        // write the headers:
        int max = super.headers.size();
        for (int i = 0; i < max; i++) {
            appendHtml(payload, super.headers.get(i));
            payload.append("<br />");
        }
        // finish header section
        payload.append("<br />");
        // write payload
        if (this.url.hasContent()) {
            appendHtml(payload, new String(this.url.getContent()));
            payload.append("<br />");
        }
    }

    /**
     * Replaces the five HTML-special characters with entities; String.valueOf turns null into the
     * text "null".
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
     * Same layout as toWireBytes, but the request line ends in LF and there is no blank line
     * before the body; headers still end in CRLF through appendTo. Any body is decoded with the
     * default charset and framed by newlines.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer(1000).
                append(this.methodName()).append(this.absoluteUrl ? this.url.toString() : this.url.getPath()).
                append(' ').append(super.getVersion()).append('\n');

        int max = super.headers.size();
        // write the other headers:
        for (int i = 0; i < max; i++) {
            HeaderField entry = (HeaderField) super.headers.get(i);
            entry.appendTo(sb);
        }

        // append the body if present
        if (this.url.hasContent()) {
            sb.
                    append('\n').
                    append(new String(this.url.getContent())).
                    append('\n');
        }
        return sb.toString();
    }
}
