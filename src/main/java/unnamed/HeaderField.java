package unnamed;

/**
 * Holds one header name with an untyped value and renders it as "name: value". With a null value
 * the string accessors return null, while appendTo and toString write the text "null".
 */
public class HeaderField {
    public String name;
    public Object value;

    public HeaderField(String headerName, Object headerValue) {
        this.name = headerName;
        this.value = headerValue;
    }

    public final void setValue(Object theValue) {
        this.value = theValue;
    }

    public final Object getValue() {
        return this.value;
    }

    public final String getValueString() {
        return (this.value != null) ? this.value.toString() : null;
    }

    public final String getValueLowerCase() {
        return ((this.value != null) ? this.value.toString().toLowerCase() : null);
    }

    /**
     * Comparison is exact and case-sensitive, so the name must be passed in the case it was stored
     * in.
     */
    public final boolean nameEquals(String nameToTest) {
        return this.name.equals(nameToTest);
    }

    // Appends the header field in the form "name: value" followed by CRLF
    public final void appendTo(StringBuffer header) {
        header.append(this.name).
                append(": ").
                append(this.value).
                append("\r\n");
    }

    public final String toString() {
        return new StringBuffer(50).append(this.name).append(": ").append(this.value).toString();
    }
}
