package unnamed;

/*
 * HtmlPageParser
 */
public class HtmlPageParser implements TagConstants {
    // ------------ Accessible Properties ------------

    public String charset;
    public String title;
    public String description;
    public String text;

    // ------------ Helper Fields ------------

    public HtmlEntities normalizer = new HtmlEntities(0);
    public boolean collectMeta;

    // ---------------------
    // Constructors
    // ---------------------

    public HtmlPageParser(boolean collectMeta) {
        this.collectMeta = collectMeta;
    }

    public HtmlPageParser() {
        this(false);
    }

    // ---------------------
    // public accessor methods
    // ---------------------

    /**
     * Returns the page title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Returns the meta tag description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns a cleaned up text string from the html page
     */
    public final String getText() {
        return text;
    }

    /**
     * Parses the html text and returns a cleaned up string
     */
    public final String extractText(String text) throws Exception {
        title = description = this.text = charset = null;
        parseHtml(text);
        return this.text;
    }

    // ----------------------------
    // parse methods
    // ----------------------------

    private final void parseHtml(String html) throws Exception {
        final int length = html.length();
        StringBuffer buf = new StringBuffer(length);

        // State constants to find/parse the page title
        // Find the title
        final int FIND_TITLE = 0;
        // Title Text start (trimmed)
        final int TITLE_START = 1;
        // Title Text done
        final int TITLE_DONE = 2;
        int state = FIND_TITLE;

        int pos = 0;
        char ch;

        // Last alt or title attribute text, not repeated by the following text
        String tagText = null;

        // Each pass first collects a run of text up to the next '<', then handles the tag that
        // follows; pos always points just past the '<' when tag handling starts.
        mainLoop: while (pos < length) {
            // Collect the text part which is visible on the html page
            if (pos >= length || (ch = html.charAt(pos)) == '<') {
                pos++;
            } else {
                // Skip leading spaces
                boolean isStart = false;
                int start = pos;
                int end = pos;
                // The loop also consumes the '<' that ends the run, so after it pos points at the
                // first character of the tag name.
                while (pos < length && (ch = html.charAt(pos++)) != '<') {
                    if (!isStart && ch > ' ') {
                        isStart = true;
                        // start becomes the offset of the first non-space character; end keeps
                        // counting every character, so the substring keeps the trailing spaces,
                        // and cleanText removes them.
                        start = end;
                    }
                    end++;
                }
                if (isStart && start < end) {
                    String text = cleanText(html.substring(start, end));

                    // Probably the title text (trimmed)?
                    if (state == TITLE_START) {
                        title = text;
                        state = TITLE_DONE;
                        if (title != null && collectMeta) {
                            buf.append(title).append(' ');
                        }
                    } else if (text != null) {
                        // An alt or title attribute text is appended right away; if the text that
                        // follows is exactly the same it is dropped once, so a tooltip that
                        // repeats the link text is not doubled.
                        if (tagText != null) {
                            // Do not add the text if it is the same as the last alt or title text
                            if (!text.equals(tagText)) {
                                buf.append(text).append(' ');
                            }
                            tagText = null;
                        } else {
                            buf.append(text).append(' ');
                        }
                    }
                }
            }

            // Reached the end of the text?
            if (pos >= length) break mainLoop;

            //
            // Get the current tag name
            //
            if ((ch = html.charAt(pos++)) == '/') {
                // Just skip all unneeded end tags
                while (pos < length && (ch = html.charAt(pos++)) > ' ' && ch != '>')
                    continue;

                // Any end tag closes the title state, so an empty title element never takes the
                // text of a later element as the title.
                if (state == TITLE_START) {
                    state = TITLE_DONE;
                }
                // The end tag name stopped at a space, so the rest of the end tag is skipped up to
                // '>'.
                if (ch <= ' ') {
                    while (pos < length && html.charAt(pos++) != '>')
                        continue;
                }
                continue;
            }
            // Skip processing instructions
            if (pos < length && ch == '?') {
                // Apply naive search for '?>'
                int index = html.indexOf("?>", pos + 1);
                // Skips to just past the "?>" terminator; if there is none, the fallback below
                // drops text up to the next '?' and then the next '>'.
                if (index != -1) {
                    pos = index + 2;
                    continue;
                }
                // Simply skip the whole text
                while (pos < length && html.charAt(pos++) != '?') continue;
                while (pos < length && html.charAt(pos++) != '>') continue;
                continue;
            }
            // Skip comments and document type declarations
            if (pos < length && ch == '!') {
                char next = html.charAt(pos);
                // A "<!--" comment is skipped to just past "-->", and an unterminated comment ends
                // the parse. The pos + 4 check requires room for at least a minimal comment before
                // the search.
                if (pos + 4 < length && next == '-' && html.charAt(pos + 1) == '-') {
                    int index = html.indexOf("-->", pos + 2);
                    if (index != -1) {
                        pos = index + 3;  // Skip the comment end
                        continue;
                    }
                    pos = length;
                    continue;
                }
                // A short or malformed "<!-" form skips its dashes and then everything up to the
                // next '>'.
                if (next == '-') {
                    while ((pos < length) && (html.charAt(pos++) == '-')) continue;
                    while ((pos < length) && (html.charAt(pos++) != '>')) continue;
                    continue;
                }
                // Simply skip the text up to the '>' right bracket of the doc type tag
                while (pos < length && html.charAt(pos++) != '>') continue;
                continue;
            }

            // Just collect the '<' character like the browser does...
            if (ch == '<') {
                // Step back so the '<' starts the next tag
                buf.append("< ");
                // A second '<' is written as literal text, and pos steps back so that this '<' is
                // read as the start of the next tag.
                pos--;
                continue;
            }

            // The tag name starts at the character just read; the do-while counts it before any
            // further character is read.
            int start = pos - 1;
            int end = start;

            do {
                end++;
            } while (pos < length && (ch = html.charAt(pos++)) > ' ' && ch != '/' && ch != '>' && ch != '<');
            HtmlTag tag = new HtmlTag(html.substring(start, end));

            // Make sure the whole tag is parsed
            if (ch <= ' ') {
                while (pos < length && (ch = html.charAt(pos++)) <= ' ') continue;
            }
            // Get all tag attributes and their values
            while (pos < length && ch != '/' && ch != '>' && ch != '<') {
                // ch already holds the attribute's first character, so the name starts at pos - 1.
                int start1 = pos - 1;
                int end1 = start1;

                // Find the attribute name
                do {
                    end1++;
                } while (pos < length && (ch = html.charAt(pos++)) > ' ' && ch != '=' && ch != '/' && ch != '>');
                String attr = html.substring(start1, end1);

                // Skip to equal char
                if (ch <= ' ') {
                    while (pos < length && (ch = html.charAt(pos++)) <= ' ') continue;
                }
                // A name with no '=' is stored with a null value; ch already holds the character
                // after it, so the loop goes on from there.
                if (ch != '=') {
                    // Attribute without value found in the html tag
                    tag.addAttribute(attr, null);
                    continue;
                }

                // Skip to leading value quote
                while (pos < length && (ch = html.charAt(pos++)) <= ' ') continue;

                if (ch == '>') {
                    // Attribute without value found in the html tag
                    tag.addAttribute(attr, null);
                    continue;
                }
                // For a quoted value, start1 is just past the opening quote and end1 counts up to
                // the closing quote. A missing closing quote takes the value to the end of the
                // input.
                start1 = end1 = pos;
                if (ch == '\'' || ch == '"') {
                    // Collect the attribute value
                    char delim = ch;  // value delimiter found in the html tag
                    while (pos < length && (ch = html.charAt(pos++)) != delim) {
                        end1++;
                    }
                    // Skip the spaces after the trailing quote
                    while (pos < length && (ch = html.charAt(pos++)) <= ' ') continue;
                } else {
                    // An unquoted value starts at the character already read, so start1 steps back
                    // by one to include it.
                    start1--;
                    while (pos < length && (ch = html.charAt(pos++)) > ' ' && ch != '>') {
                        end1++;
                    }
                    if (ch <= ' ') {
                        // Skip the spaces after the value
                        while (pos < length && (ch = html.charAt(pos++)) <= ' ') continue;
                    }
                }
                // Register the attribute name with its corresponding value
                tag.addAttribute(attr, html.substring(start1, end1));
            }
            boolean startTag = true;
            // A '/' inside the tag, as in "<br/>", marks the tag as not a start tag. This matters
            // below, so that a self-closed script-like tag does not skip the page content.
            if (ch == '/') {
                startTag = false;
                // Skip to end of tag
                while (pos < length && html.charAt(pos++) != '>') continue;
            } else if (ch == '<') {
                // Start of new html tag found...
                pos--;
            }
            String text;
            // Find the alternative image text
            if (tag.isType2(2) && (text = cleanText(tag.getAttributeValue("alt"))) != null) {
                tagText = text;
                buf.append(tagText).append(' ');
                continue;
            }

            //
            // Now, collect the visible text of this tag
            //
            if (tag.isType2(4)) {
                // If no charset parameter has been specified and we have found one in the
                // meta header collect the charset parameter to improve text decoding later
                if (charset == null && tag.hasAttributeValue("http-equiv", "content-type")) {
                    int index;
                    // Reads the charset from a content value shaped like "text/html; charset=X".
                    // The '=' search starts past the length of ";charset", and everything after
                    // the '=' is normalized.
                    if ((text = tag.getAttributeValue("content")) != null &&
                            (index = text.indexOf(';')) != -1 &&
                            (index = text.indexOf('=', index + ";".length() + "charset".length())) != -1) {
                        charset = normalizeCharset(text.substring(index + 1));
                    }
                    // The content-type meta tag is consumed entirely, even when no charset could
                    // be taken from it.
                    continue;
                }
                text = tag.getAttributeValue("name");

                if (text != null) {
                    if ("description".equals(text)) {
                        // Collect the HTML description
                        description = cleanText(tag.getAttributeValue("content"));
                        // Falls back to a "value" attribute when "content" is missing or holds no
                        // text after cleaning.
                        if (description == null) {
                            description = cleanText(tag.getAttributeValue("value"));
                        }
                        if (description != null && collectMeta) {
                            buf.append(description).append(' ');
                        }
                    } else if (collectMeta && "keywords".equals(text)) {
                        // Collect the keywords as well
                        text = cleanText(tag.getAttributeValue("content"));
                        if (text == null) {
                            text = cleanText(tag.getAttributeValue("value"));
                        }
                        if (text != null) {
                            buf.append(text).append(' ');
                        }
                    }
                }
                continue;
            }
            // Find the page title
            if (state == FIND_TITLE && tag.isType2(9)) {
                // TITLE tag found with content: Collect the text...
                state = TITLE_START;
                continue;
            }

            // Skip the content of these tags up to their end tag
            // Is only processed for the start tag
            if (startTag && (tag.isType2(11) || tag.isType2(10))) {
                text = tag.getTagName().toLowerCase();
                while (true) {
                    if (pos >= length || html.charAt(pos++) == '<') {
                        if (pos == length) {
                            break mainLoop;
                        }
                        int index;
                        // Only a '>' within 12 characters of the "</" counts as the end tag. Its
                        // name is compared case-insensitively as a prefix. Then pos steps back
                        // onto the '<', so the main loop handles that end tag.
                        if (html.charAt(pos) == '/' && (index = html.indexOf('>', pos)) != -1 && index <= pos + 8 + 4) {
                            if (html.substring(pos + 1, index).toLowerCase().trim().startsWith(text)) {
                                pos--;
                                continue mainLoop;
                            }
                        }
                    }
                }
            }
            // Let's see if we have found a title attribute...
            if ((text = cleanText(tag.getAttributeValue("title"))) != null) {
                tagText = text;
                buf.append(tagText).append(' ');
            }
        }
        // Is the whole text without the HTML tags
        if (buf.length() > 0) {
            this.text = buf.toString();
            if (shouldTrim()) {
                this.text = this.text.trim();
                if (this.text.length() == 0) {
                    // Text made only of spaces becomes null rather than an empty string.
                    this.text = null;
                }
            }
        }
    }

    /**
     * Parses the specified resource text body to get the title and description
     * if available and collects the html text.
     */
    public final boolean parseResource(TextBody res) throws Exception {
        // Fields are cleared first, so values from an earlier resource never leak into this
        // result.
        title = description = text = null;
        charset = res.getCharset();

        // Try to decode the specified content type charset
        if (charset != null) {
            try {
                String html;
                try {
                    html = new String(res.getData(), charset);
                } catch (final Exception exc) {
                    // Try to normalize the charset name
                    charset = normalizeCharset(charset);
                    html = charset != null ? new String(res.getData(), charset) : null;
                }
                if (html != null) {
                    parseHtml(html);
                    return true;
                }
            } catch (final Exception exc) {
                // Reset the charset attribute and use the default approach
                charset = null;
            }
        }
        // Lookup for a character set if it has not been specified
        parseHtml(res.toString());

        // charset may now have been set by a meta tag during the first parse. For these
        // single-byte charsets the first parse is kept; otherwise the bytes are decoded again with
        // that charset and parsed a second time.
        if (charset != null) {
            if ("iso-8859-1".equals(charset) || "us-ascii".equals(charset) || "windows-1252".equals(charset)) {
                return true;
            }
            String html;
            try {
                if (((html = new String(res.getData(), charset)) != null && html.length() > 0)) {
                    parseHtml(html);
                    return true;
                }
            } catch (final Exception exc) {
                // The found charset cannot be used
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the lowercase character set code
     */
    private final String normalizeCharset(String text) {
        final int length = text.length();
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char ch;
            if ((ch = text.charAt(i)) >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || ch == '-') {
                buf.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                buf.append((char) ('a' + (ch - 'A')));
            } else if (ch == '_') {
                buf.append('-');
            }
        }
        if ((text = buf.toString()).length() > 0) {
            // Both spellings of the 8859-1 digits map to "iso-8859-1".
            if (text.indexOf("8859-1") != -1 || text.indexOf("8559-1") != -1) {
                text = "iso-8859-1";
            } else if (text.indexOf("1252") != -1) {
                text = "windows-1252";
            }
        } else {
            text = null;
        }
        return text;
    }

    public final String toString() {
        return null;
    }

    // ------------ Protected Helper methods ------------

    /**
     * Returns the unescaped text without trailing spaces and soft hyphens.
     * Any consecutive white space is reduced to one space.
     * Returns null if no text is left.
     */
    public String cleanText(String text) {
        if (text == null) return null;
        int length = (text = normalizer.unescape(text)).length();
        // If just one white space is found mark it to be applied when appending the next character
        boolean whiteSpace = false;
        StringBuffer buf = new StringBuffer(length);
        char ch;
        for (int index = 0; index < length; ++index) {
            // Soft hyphens (U+00AD) are removed without leaving a gap. Control characters, spaces
            // and no-break spaces (160) are treated as white space.
            if ((ch = text.charAt(index)) == '\u00ad') continue;
            if (ch <= ' ' || ch == (char) 160) {
                whiteSpace = true;
            } else {
                // A run of white space becomes a single space only when more text follows it, so
                // trailing white space is dropped (leading white space still gives one space).
                if (whiteSpace) {
                    whiteSpace = false;
                    buf.append(' ');
                }
                buf.append(ch);
            }
        }
        if (buf.length() > 0) {
            return buf.toString();
        }
        return null;
    }

    // ------------ Accessible Methods ------------

    /**
     * Returns true if the parsed text should be trimmed
     */
    public boolean shouldTrim() {
        return true;
    }
}
