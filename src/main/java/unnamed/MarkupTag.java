package unnamed;

import java.util.StringTokenizer;

public class MarkupTag implements Markup {

    public String text;

    /**
     * Creates a new markup tag.
     * @param text the text.
     */
    public MarkupTag(String text) {
        this.text = text;
    }

    /**
     * Returns the type of this markup.
     * @return 6, the tag type.
     */
    public final int getType() {
        return 6;
    }

    /**
     * Returns whether or not the specified type matches the type of this markup.
     * @return true if the specified type matches the type of this markup.
     */
    public final boolean isType(int type) {
        return 6 == type;
    }

    /**
     * Appends the raw markup to the specified buffer.
     * @param raw the buffer.
     */
    public final void appendRaw(StringBuffer raw) {
        raw.append('<').append(text).append('>');
    }

    /**
     * Appends the formatted markup when in HTML view mode to the specified buffer.
     * @param html the buffer.
     */
    public final void appendHtml(StringBuffer html) {
        // The whole tag is rendered as escaped, coloured text. Only '<' and '>' are escaped; '&'
        // and quotes pass through as they are.
        html.append("&lt;<font color='#55f'>");
        StringTokenizer tokenizer = new StringTokenizer(text, "<>", true);
        String token;
        while (tokenizer.hasMoreElements()) {
            if ("<".equals((token = tokenizer.nextToken()))) {
                html.append("&lt;");
            } else if (">".equals(token)) {
                html.append("&gt;");
            } else {
                html.append(token);
            }
        }
        html.append("</font>&gt;\n");
    }

    /**
     * Returns the raw markup as a string for model view mode.
     * @return null, indicating to ignore this markup when in model view mode.
     */
    public final String toString() {
        // Returns null rather than text, so callers of toString must handle null.
        return null;
    }

}
