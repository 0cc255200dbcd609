/*
 * Parses a fetched page body into the inherited node array under a chosen character set, then
 * walks those nodes to collect outgoing URLs, hash text blocks, or rewrite the body with
 * highlights and styles. parse or indexText must run first, because detectEncoding fills
 * nodeArray, which every other method walks. extractLinks resolves URLs against base and shares
 * visitedUrls with addLink, addMetaRefresh and scanScriptLinks, so each normalized key is listed
 * once, in document order. indexText stores text hashes that isUnindexedText later checks to
 * decide which text is wrapped as changed. The rendering methods write their result back into
 * content through setText.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HtmlPage extends HtmlParser {
    /**
     * Unescapes URLs in createLink and title text in setTitleFrom.
     */
    public HtmlEntities decoder;
    public TextBody content;
    public Resource request;
    public Reporter logger;
    public String logPrefix;
    /**
     * Null until extractLinks runs; parse sets it back to null, so extractLinks collects again for
     * each new page.
     */
    public List links;
    public List linksAndIncludes;
    public List includes;
    /**
     * Starts as the request URL in extractLinks and may be replaced by a base tag; every relative
     * URL in addLink, addMetaRefresh and scanScriptLinks resolves against it.
     */
    public URL base;
    public String title;
    // hashes of the indexed text blocks
    public int[] textHashes;
    /**
     * Number of valid entries at the front of textHashes; the array is usually larger, so loops
     * must stop here, not at textHashes.length.
     */
    public int hashCount;
    public SurfSet settings;

    /**
     * logPrefix is built only when a logger is given; addLink reads it only under the same
     * non-null check, so it is never appended while unset.
     */
    public HtmlPage(Reporter logger) {
        super();
        base = null;
        decoder = new HtmlEntities(0);
        this.logger = logger;
        if (logger != null) {
            logPrefix = new StringBuffer(100)
                    .append(logger.connectionName).append('/').append(logger.requestCount)
                    .append(UiResources.getString(673)).toString();
        }
    }

    /**
     * Links, includes and title are reset so that extractLinks and getTitle recompute them for
     * this content instead of returning the previous page's results.
     */
    public final boolean parse(TextBody content, Resource request, SurfSet settings) throws Exception {
        this.content = content;
        this.request = request;
        this.settings = settings;
        links = null;
        linksAndIncludes = null;
        includes = null;
        title = null;

        try {
            return detectEncoding();
        } catch (Exception ex) {
            // A failed parse leaves nodeArray null, which renderSummary reports as an empty page;
            // the exception still reaches the caller.
            nodeArray = null;
            throw ex;
        }
    }

    /**
     * parses the content with the HTTP response encoding, the page's own encoding or ISO-8859-1
     */
    private final boolean detectEncoding() throws Exception {
        String data;
        // A charset taken from the body (for example from the response headers) is tried first;
        // normalizeCharset runs before any comparison or decode uses it.
        charset = content.getCharset();
        if (charset != null) {
            super.normalizeCharset();
        }

        // parse the document using the HTTP response encoding
        if (charset != null) {
            // A null result from Charsets.decode means the bytes could not be decoded with this
            // charset, so the code falls through to the default-encoding parse, just as it does
            // when that parse throws.
            if ((data = Charsets.decode(content.getData(), charset)) != null) {
                try {
                    super.parse(data);
                    content.setCharset(charset);
                    return true;
                } catch (Exception ex) {
                    // parse again using the default encoding
                }
            }
            // Cleared on both fall-through routes, so charset is null before the parse below, and
            // any non-null value afterwards can only have been set by super.parse from the page
            // itself.
            charset = null;
            content.setCharset(null);
        }

        // parse using the default character encoding, then check the page's encoding
        data = content.toString();
        super.parse(data);
        // Reached only when the page declared its own charset during the default parse; the three
        // names listed next are the ones this code treats as already covered by that parse.
        if (charset != null) {
            // only re-parse if the page's encoding is different
            if (charset.equals("iso-8859-1") || charset.equals("us-ascii") || charset.equals("windows-1252")) {
                // we already parsed with this
                content.setCharset(charset);
                return true;
            }

            // see if Java can re-cast the page
            if ((data = Charsets.decode(content.getData(), charset)) != null) {
                try {
                    super.parse(data);
                    content.setCharset(charset);
                    return true;
                } catch (Exception ex) {
                    // regard exception as parse/sanity error
                    return false;
                }
            }

            // Decoding with the page's charset failed; nodeArray keeps the default-encoding parse,
            // but false tells the caller the encoding was not settled.
            return false;
        }

        // assume ISO-8859-1 unless a MIME type is recognized
        try {
            // With no charset anywhere, the lower-cased text is passed to getMimeType: a null
            // result means no MIME type was recognized, so the page is taken as ISO-8859-1 text
            // and accepted; a recognized type returns false.
            if (UiResources.getMimeType(data.toLowerCase()) == null) {
                content.setCharset("ISO-8859-1");
                return true;
            }
            return false;
        } catch (Exception ex) {
            // regard exception as parse/sanity error
            return false;
        }
    }

    /**
     * looks for:
     * 	window.location.href = ALLOWABLE_CHARS ;
     * 	a_dom_object.src = ALLOWABLE_CHARS ;
     *
     * only checks for URLs that follow an assignment.
     * use ' or " for the URL delimiters.
     * if not URL delimiters found the expression will be rejected.
     * href URLs are added as links, src URLs as includes.
     */
    private final void scanScriptLinks(String script) {
        boolean inScriptHrefSet = false;
        boolean inScriptImgSet = false;
        int setPos = 0;
        char ch;

        do {
            // take whichever assignment comes first
            int hrefPos = script.indexOf("location.href", setPos);
            int srcPos = script.indexOf(".src", setPos);
            if (hrefPos != -1 && (srcPos == -1 || hrefPos < srcPos)) {
                // 13 is the length of "location.href", so scanning resumes just past the name;
                // likewise 4 for ".src" below.
                setPos = hrefPos + 13;
                inScriptHrefSet = true;
                inScriptImgSet = false;
            } else if (srcPos != -1) {
                setPos = srcPos + 4;
                inScriptHrefSet = false;
                inScriptImgSet = true;
            } else {
                return;
            }

            // Skips blanks and control characters (anything at or below a space). Example "img.src
            // = 'x.gif';": srcPos is 3, setPos starts at 7, and this loop stops on '=' at 8.
            ch = ' ';
            while (setPos < script.length()) {
                ch = script.charAt(setPos++);
                if (ch > ' ') {
                    break;
                }
            }
            if (ch != '=') {
                // continue in a do-while jumps to the length test, and the next indexOf starts
                // from setPos, which is already past this match, so the same occurrence is never
                // found again.
                continue;
            }

            ch = ' ';
            while (setPos < script.length()) {
                ch = script.charAt(setPos++);
                if (ch > ' ') {
                    break;
                }
            }
            // In the example the quote is at 10, so linkStart is 11; the inner loop stops just
            // past the closing quote at 16, leaving linkEnd at 17 and the URL as substring(11,
            // 16), "x.gif".
            if (ch == '"' || ch == '\'') {
                int linkStart = setPos;
                int linkEnd = setPos;
                while (linkEnd < script.length()) {
                    if (script.charAt(linkEnd++) == ch) {
                        break;
                    }
                }
                // The assignment must end in ';' after optional blanks; with an unterminated quote
                // stmtEnd is already the script length, ch stays the quote character and the match
                // is skipped.
                int stmtEnd = linkEnd;
                while (stmtEnd < script.length()) {
                    ch = script.charAt(stmtEnd++);
                    if (ch > ' ') {
                        break;
                    }
                }
                if (ch != ';') {
                    // setPos still points just inside the opening quote, so the next search starts
                    // within this string literal.
                    continue;
                }

                try {
                    String incl;
                    URL url = new URL(base, script.substring(linkStart, linkEnd - 1));
                    String protocol = url.getProtocol();
                    if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
                        DocumentLoader link;
                        link = createLink(url.toString());
                        // Only isFiltered decides here; settings.filtersEnabled is not consulted
                        // and no attribute is removed or reported.
                        if (link.isFiltered() == false) {
                            link.normalize();
                            link.trimQuery();
                            incl = link.getKey();
                            if (visitedUrls.contains(incl) == false) {
                                visitedUrls.add(incl);
                                if (inScriptHrefSet == true) {
                                    links.add(link);
                                } else if (inScriptImgSet == true) {
                                    includes.add(link);
                                }
                            }
                        }
                    }
                    // Jumps past the ';' only after a successful resolve; on an exception setPos
                    // stays inside the literal and scanning continues from there.
                    setPos = stmtEnd;
                } catch (Exception ex) {
                    continue; //ignore it
                }
            }
        } while (setPos < script.length());
    }

    /**
     * hashes the text nodes of the page.
     */
    public final boolean indexText(TextBody file) {
        // Reparses the given body with the same charset selection as parse, replacing nodeArray,
        // and keeps one hash per text node that has visible characters.
        boolean isHashed = true;

        try {
            content = file;
            if (detectEncoding()) {
                // Sized to one more than half the node count, for example 9 nodes give 5 slots; if
                // more hashes arrived, the store would throw, and the catch below clears the
                // hashes.
                int[] tmp = new int[(1 + (nodeArray.length >> 1))];
                Markup node;
                String str;
                int j, hash, i = 0;
                // Nodes are walked backwards, so the hashes are stored in reverse order.
                // isUnindexedText scans them all, so the order does not matter.
                for (j = nodeArray.length; j-- > 0;) {
                    node = nodeArray[j];
                    // text node
                    if (node.isType(3)) {
                        str = node.toString();
                        hash = hashText(str);
                        if (hash != 0) {
                            tmp[i++] = hash;
                        }
                    }
                }
                textHashes = tmp;
                // i counts only the stored non-zero hashes, so the tail of tmp beyond hashCount is
                // unused.
                hashCount = i;
            } else {
                isHashed = false;
            }

        } catch (Exception ex) {
            isHashed = false;
        }

        if (isHashed == false) {
            // On any failure the hashes are cleared, so isUnindexedText compares against nothing
            // rather than against hashes from an earlier page.
            textHashes = null;
            hashCount = 0;
        }
        return isHashed;
    }

    /**
     * returns 0 for text without visible characters
     */
    private final int hashText(String text) {
        // Walks the text backwards and keeps only characters above a space, so the hash covers the
        // reversed visible characters: " Hi there " hashes "erehtiH", and changes in spacing alone
        // keep the hash.
        int j = text.length();
        StringBuffer buf = new StringBuffer(j);
        char c;

        while (j-- > 0) {
            c = text.charAt(j);
            if (c > ' ') {
                buf.append(c);
            }
        }
        if (buf.length() > 0) {
            return buf.toString().hashCode();
        }

        // Zero is the marker for text with nothing visible, which indexText skips and
        // isUnindexedText treats as already indexed.
        return 0;
    }

    /**
     * true if the text has visible characters and its hash is not among the indexed ones
     */
    private final boolean isUnindexedText(String str) {
        int hash = hashText(str);
        if (hash == 0) {
            return false;
        }

        // When no hashes are held, hashCount is 0, so a null textHashes is never read and every
        // visible text counts as unindexed.
        int j = hashCount;
        while (j-- > 0) {
            if (textHashes[j] == hash) {
                return false;
            }
        }

        return true;
    }

    /**
     * Flags the tag as self-closing when its type2 appears in TagConstants.voidTypes;
     * renderSummary uses the flag to keep such tags from becoming the current parent.
     */
    private final void markSelfClosing(HtmlTag tag) {
        int j = TagConstants.voidTypes.length, type = tag.getType2();
        while (j-- > 0) {
            if (type == TagConstants.voidTypes[j]) {
                tag.setSelfClosing(true);
                break;
            }
        }
    }
    /**
     * Holds normalized, query-trimmed link keys shared by all three collectors, so a URL seen
     * first as an include is not added again as a link, and the other way round.
     */
    public Set visitedUrls;

    public final void extractLinks() {
        if (links == null) {
            int j = nodeArray.length;
            // Initial capacity of roughly one link per thirty nodes, for example 600 nodes give
            // 20; the lists grow as needed.
            int capacity = j / 3 / 10;

            links = new ArrayList<>(capacity);
            linksAndIncludes = new ArrayList<>(capacity);
            includes = new ArrayList<>(capacity);
            visitedUrls = new HashSet<>();

            Markup node;
            HtmlTag tag;
            String urlStr;
            int type;
            try {
                // The lists are already created, so when the request URL does not parse, the
                // method leaves them empty and non-null, and later calls do not retry.
                base = new URL(request.getUrl());
            } catch (Exception ex) {
                return;
            }

            for (int i = 0; i < j; i++) {
                node = nodeArray[i];
                // Each node has its own try, so a cast or URL failure skips only that node and the
                // walk goes on.
                try {
                    switch (node.getType()) {
                        case 1:
                            tag = (HtmlTag) node;
                            if ((type = tag.getType2()) != -1) {
                                if (8 == type) {
                                    // a base tag changes how the following URLs resolve
                                    if ((urlStr = tag.getAttributeValue("href")) != null) {
                                        try {
                                            base = new URL(base, urlStr);
                                        } catch (Exception ex) {
                                            // keep the previous base
                                        }
                                    }
                                    // on to the next node
                                    break;
                                }
                                // Tag types 15 and 7 are read as href links (state 0); the other
                                // types pick their attribute and list below, and type 5's action
                                // URL is only marked as seen (state -1).
                                if (15 != type && 7 != type) {
                                    if (3 == type || 12 == type || 13 == type) {
                                        addLink(tag, "src", 2);
                                    } else if (5 == type) {
                                        addLink(tag, "action", -1);
                                    } else if (2 == type || 11 == type || 14 == type || 6 == type) {
                                        addLink(tag, "src", 1);
                                    } else if (1 == type) {
                                        addLink(tag, "href", 1);
                                    } else if (4 == type) {
                                        addMetaRefresh(tag);
                                    }
                                } else {
                                    addLink(tag, "href", 0);
                                }
                            }

                            break;

                        case 5:
                            // script node
                            scanScriptLinks(node.toString());
                            break;

                        default:
                            break;
                    }
                } catch (Exception ex) {
                    //view next node
                    continue;
                }
            }
        }
    }

    /**
     * Adds new links to the appropriate list.
     * 
     * Filtered links are removed from the tag and reported.
     *
     * @param tag the Tag whose attribute to scan
     * @param attrKey the HTML key whose value you're interested in looking at
     * @param includeState 0=link, 1=include, 2=link and include, any other value only marks the URL as seen
     */
    private final void addLink(HtmlTag tag, String attrKey, int includeState) {
        // includeState picks the list: 0 for links, 1 for includes, 2 for linksAndIncludes; -1 or
        // any other value only records the key in visitedUrls.
        String urlStr = tag.getAttributeValue(attrKey);
        if (urlStr == null) {
            return;
        }
        urlStr = urlStr.trim();
        if (urlStr.length() == 0) {
            return;
        }

        try {
            URL url = new URL(base, urlStr);
            String protocol = url.getProtocol();
            // Only http, https and ftp URLs are kept; mailto, javascript and any other scheme drop
            // out silently.
            if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
                DocumentLoader link = createLink(url.toString());
                // A filtered link is dropped only when filters are enabled; with filters off it is
                // normalized and listed like any other, even if isFiltered is true.
                if (settings.filtersEnabled && link.isFiltered()) {
                    // Removing the attribute also affects later output, because the rendering
                    // methods write the tag's raw form.
                    tag.removeAttribute(attrKey);
                    if (logger != null) {
                        StringBuffer msg = new StringBuffer(100).append(logPrefix).append(link.getResource()).append(" > ").append(link.getFilterName());
                        logger.report(msg);
                    }
                    return;
                } else {
                    link.normalize();
                    link.trimQuery();
                    urlStr = link.getKey();
                    if (visitedUrls.contains(urlStr) == false) {
                        visitedUrls.add(urlStr);
                        switch (includeState) {
                            case 0:
                                links.add(link);
                                // In routing mode the tag's ended flag follows isFile, which the
                                // styling methods later check through isEnded before they add
                                // colorStyle.
                                if (settings.routing) {
                                    tag.setEnded(link.isFile());
                                }
                                break;
                            case 1:
                                includes.add(link);
                                break;
                            case 2:
                                linksAndIncludes.add(link);
                                break;
                            default:
                                break;
                        }
                    } else if (settings.routing && includeState == 0) {
                        tag.setEnded(link.isFile());
                    }
                }
            }
        } catch (Exception ex) {
            // Malformed URLs and failures from createLink drop the link without a report.
            return;
        }
    }

    /**
     * finds meta refresh tags and their URLs
     */
    private final void addMetaRefresh(HtmlTag tag) {
        String str, url;
        try {
            // < META HTTP-EQUIV="REFRESH"
            // CONTENT="1;URL=example.html">
            if ((str = tag.getAttributeValue("http-equiv")) != null && "refresh".equals(str.toLowerCase())) {
                if ((str = tag.getAttributeValue("content")) != null) {
                    int j;
                    // Needs a ';' followed by an '=' at least four characters later. For
                    // "1;URL=example.html", ';' is at 1, '=' is found at 5, the text between is
                    // "URL", and the URL is "example.html".
                    if ((j = str.indexOf(';')) != -1 && (j = str.indexOf('=', j + 4)) != -1) {
                        // The key between ';' and '=' is trimmed and lower-cased, so "1; url=x"
                        // also matches: ';' at 1, '=' at 6, key " url".
                        if ("url".equals(str.substring(str.indexOf(';') + 1, j).trim().toLowerCase())) {
                            url = str.substring(j + 1);
                            URL u = new URL(base, url);
                            String protocol = u.getProtocol();
                            if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
                                DocumentLoader link = createLink(u.toString());
                                // As in scanScriptLinks, only isFiltered decides here, and a
                                // refresh target always goes to the links list with no ended flag
                                // set.
                                if (link.isFiltered() == false) {
                                    link.normalize();
                                    link.trimQuery();
                                    url = link.getKey();
                                    if (visitedUrls.contains(url) == false) {
                                        visitedUrls.add(url);
                                        links.add(link);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * unescapes the URL and builds a link with the user's directories, filters and sessions.
     */
    private final DocumentLoader createLink(String url) throws Exception {
        // The URL is HTML-unescaped before the Resource is built, and the loader takes the user's
        // directories, filters and sessions from settings.
        DocumentLoader link = new DocumentLoader(
                new Resource(decoder.unescape(url)),
                settings.dirs,
                settings.filters,
                settings.sessions);
        // Opened before it is returned; every caller then calls isFiltered, normalize, trimQuery
        // and getKey on it.
        link.open();
        return link;
    }

    /**
     * Retrieves the Links parsed from the HTML page.
     *
     * @return A List of the links found in the link tags of this HTML page.
     */
    public final List getLinks() {
        // Null before extractLinks runs; the field itself is returned, so callers share the list
        // that extractLinks fills.
        return links;
    }

    /**
     * Retrieves the combined Links and Includes parsed from the HTML page.
     *
     * @return A List of the links found in the tags that are both links and includes.
     */
    public final List getLinksAndIncludes() {
        return linksAndIncludes;
    }

    /**
     * Retrieves the Includes parsed from the HTML page.
     *
     * @return A List of the links found in the include tags of this HTML page.
     */
    public final List getIncludes() {
        return includes;
    }

    /**
     * extracts the page title from the first 100 nodes
     */
    public final String getTitle() {
        // An empty string is cached when no title is found, so later calls do not scan again until
        // parse or applyStyles sets title back to null.
        if (title == null) {
            title = "";
            int len = nodeArray.length, i;
            if (len > 100) {
                len = 100;
            }
            for (i = 0; i < len; i++) {
                // The title is the node right after the first type-9 tag within the first 100
                // nodes; setTitleFrom accepts it only when that node is text.
                if (nodeArray[i].isType(1) && ((HtmlTag) nodeArray[i]).isType2(9)) {
                    if (i + 1 < nodeArray.length) {
                        setTitleFrom(nodeArray[i + 1]);
                    }
                    break;
                }
            }
        }
        return title;
    }

    private final void setTitleFrom(Markup node) {
        if (node.isType(3)) {
            title = decoder.unescape(node.toString());

            // collapse whitespace runs into single spaces
            int len = title.length(), i;
            char ch;
            StringBuffer sb = new StringBuffer(len);
            // Despite its name, the flag is true right after a visible character, so leading
            // whitespace is dropped and a trailing run leaves one space: "  My\n\tPage  " becomes
            // "My Page ".
            boolean isWSPrev = false;
            for (i = 0; i < len; i++) {
                ch = title.charAt(i);
                if (ch > 32) {
                    sb.append(ch);
                    isWSPrev = true;
                } else if (isWSPrev == true) {
                    sb.append(' ');
                    isWSPrev = false;
                }
            }
            title = sb.toString();
        } else {
            title = "";
        }
    }

    /*
     * stores the generated HTML in the content
     */
    public final String toHtml() {
        // The serialized tree replaces the content text as well as being returned.
        String str = super.toHtml();
        content.setText(str);
        return str;
    }

    /**
     * marks up text blocks whose hash is not among the indexed ones (changed text)
     */
    public final void writeHighlighted() {
        Markup node;
        int j = nodeArray.length;
        // Capacity is one and a half times the inherited length, for example 1000 gives 1500,
        // leaving room for the inserted markup.
        StringBuffer sb = new StringBuffer(length + (length >> 1));
        String str;
        boolean isInTag = false, isHTitle = false, isHTitled = false;

        for (int i = 0; i < j; i++) {
            node = nodeArray[i];
            switch (node.getType()) {
                case 1:
                    HtmlTag t = (HtmlTag) node;
                    // Only the first type-9 tag sets the title; isHTitled then stays set until the
                    // next text node, whatever lies between, and isHTitle blocks any later title
                    // tags.
                    if (isHTitled == false && isHTitle == false && t.isType2(9)) {
                        isHTitled = true;
                        if (i + 1 < j) {
                            setTitleFrom(nodeArray[i + 1]);
                        }
                    } else if (t.isType2(17)) {
                        // Text between a type-17 tag and its kind-17 end element is written plain
                        // and never wrapped as changed.
                        isInTag = true;
                    }
                    t.appendRaw(sb);
                    break;

                case 2:
                    // </~>
                    if (((HtmlElement) node).isKind(17)) {
                        isInTag = false;
                    }
                    node.appendRaw(sb);
                    break;

                case 3:
                    if (isHTitled == true) {
                        isHTitled = false;
                        isHTitle = true;
                        // The title text is copied raw and never checked against the hashes, so it
                        // is never wrapped.
                        node.appendRaw(sb);
                        break;
                    }

                    str = node.toString();
                    if (isInTag == false) {
                        // Text is wrapped only when isUnindexedText is true, that is when it has
                        // visible characters and its hash is not among the indexed ones.
                        if (isUnindexedText(str)) {
                            sb.append(settings.changeTextOpenTag).append(str).append("</span>");
                            break;
                        }
                    }
                    sb.append(str);
                    break;

                default:
                    node.appendRaw(sb);
                    break;
            }
        }
        content.setText(sb.toString());
    }

    /**
     * marks up all indexed markup elements (links, imgs, etc)
     */
    public final void applyStyles() {
        Markup node;
        int j = nodeArray.length;
        StringBuffer sb = new StringBuffer(length + (length >> 1));
        TagAttribute attr;
        String str;

        // Reset so that the first type-9 tag that is not ended re-derives the title; setTitleFrom
        // always sets a non-null value, so later title tags are ignored.
        title = null;

        for (int i = 0; i < j; i++) {
            node = nodeArray[i];
            if (node.isType(1)) {
                HtmlTag t = (HtmlTag) node;
                if (t.isEnded()) {
                    // check for an existing style attribute
                    if ((attr = t.findAttribute("style")) == null) {
                        // Ended tags get settings.colorStyle; an existing style is kept and
                        // extended, so "color:red" becomes "color:red;" followed by colorStyle.
                        t.addAttribute("style", settings.colorStyle);
                    } else {
                        str = attr.getValue();
                        attr.setValue(str == null
                                ? settings.colorStyle
                                : new StringBuffer(100).append(str).append(';').append(settings.colorStyle).toString());
                    }
                } else if (title == null && t.isType2(9) && i + 1 < j) {
                    setTitleFrom(nodeArray[i + 1]);
                }
            }
            node.appendRaw(sb);
        }
        content.setText(sb.toString());
    }

    /**
     * marks up text not among the indexed blocks and styles all indexed markup elements (links, imgs, etc)
     */
    public final void writeStyled() {
        Markup node;
        int j = nodeArray.length;
        StringBuffer sb = new StringBuffer(length + (length >> 1));
        String str;
        boolean isInTag = false, isHTitle = false, isHTitled = false;
        TagAttribute attr;

        for (int i = 0; i < j; i++) {
            node = nodeArray[i];
            switch (node.getType()) {
                case 1:
                    HtmlTag t = (HtmlTag) node;
                    // In the else-if chain an ended tag is only styled, so an ended tag never
                    // starts the title or the type-17 region.
                    if (t.isEnded() == true) {
                        if ((attr = t.findAttribute("style")) == null) {
                            t.addAttribute("style", settings.colorStyle);
                        } else {
                            str = attr.getValue();
                            attr.setValue(str == null
                                    ? settings.colorStyle
                                    : new StringBuffer(100).append(str).append(';').append(settings.colorStyle).toString());
                        }
                    } else if (isHTitled == false && isHTitle == false && t.isType2(9)) {
                        isHTitled = true;
                        if (i + 1 < j) {
                            setTitleFrom(nodeArray[i + 1]);
                        }
                    } else if (t.isType2(17)) {
                        isInTag = true;
                    }
                    t.appendRaw(sb);
                    break;

                case 2:
                    // </~>
                    if (isInTag == true && ((HtmlElement) node).isKind(17)) {
                        isInTag = false;
                    }
                    node.appendRaw(sb);
                    break;

                case 3:
                    str = node.toString();
                    // The text after the first title tag is written as-is and marks the title as
                    // done.
                    if (isHTitled == true) {
                        isHTitled = false;
                        isHTitle = true;
                        sb.append(str);
                        break;
                    }

                    if (isInTag == false) {
                        if (isUnindexedText(str)) {
                            sb.append(settings.changeTextOpenTag).append(str).append("</span>");
                            break;
                        }
                    }
                    sb.append(str);
                    break;

                default:
                    node.appendRaw(sb);
                    break;
            }
        }
        content.setText(sb.toString());
    }

    /**
     * writes out the HTML bracketed as terms and styled with indexing data
     */
    public final void highlightTerms(boolean isStyleEnds, String[] terms) {
        Markup node;
        int j = nodeArray.length;
        StringBuffer sb = new StringBuffer(length + (length >> 1));
        // frontTag wraps a match in a bold element using Config.INSTANCE.highlightStyle; its
        // length and the end tag's length shift the offsets of later inserts.
        String str, frontTag = new StringBuffer(25).append("<b style='").append(Config.INSTANCE.highlightStyle).append("'>").toString(), endTag = "</b>";
        int emFront = frontTag.length(), emBack = endTag.length();
        title = null;
        boolean isInTag = false, isHTitle = false, isHTitled = false;
        int[] m;
        TagAttribute attr;

        // loop through all markups and terms
        for (int i = 0; i < j; i++) {
            node = nodeArray[i];
            switch (node.getType()) {
                case 1:
                    HtmlTag t = (HtmlTag) node;
                    // With isStyleEnds false, ended tags are treated like any other tag for the
                    // type-17 and title checks.
                    if (isStyleEnds == true && t.isEnded() == true) {
                        if ((attr = t.findAttribute("style")) == null) {
                            t.addAttribute("style", settings.colorStyle);
                        } else {
                            str = attr.getValue();
                            attr.setValue(str == null
                                    ? settings.colorStyle
                                    : new StringBuffer(100).append(str).append(';').append(settings.colorStyle).toString());
                        }
                    } else {
                        if (t.isType2(17)) {
                            isInTag = true;
                        } else if (isHTitled == false && isHTitle == false && t.isType2(9)) {
                            isHTitled = true;
                            if (i + 1 < j) {
                                setTitleFrom(nodeArray[i + 1]);
                            }
                        }
                    }
                    t.appendRaw(sb);
                    break;

                case 2:
                    if (((HtmlElement) node).isKind(17)) {
                        isInTag = false;
                    }
                    node.appendRaw(sb);
                    break;

                case 3:
                    if (isHTitled == true) {
                        isHTitled = false;
                        isHTitle = true;
                        node.appendRaw(sb);
                        break;
                    }
                    str = node.toString();
                    if (isInTag == true) {
                        // don't apply highlights to the text of links
                        sb.append(str);
                        break;
                    }

                    // Matching runs on the lower-cased text while the original case is kept in the
                    // output, so only terms given in lower case can match.
                    String p = str.toLowerCase();
                    if ((m = findNextTerm(terms, p, 0)) == null) {
                        sb.append(str);
                        break;
                    }

                    // apply the highlights
                    int k = 0;
                    StringBuffer sub = new StringBuffer(str);
                    do {
                        sub.insert(k + m[0], frontTag);
                        sub.insert(k + emFront + m[1], endTag);
                        k += emBack + emFront;
                    } while ((m = findNextTerm(terms, p, m[1])) != null);
                    sb.append(sub);
                    break;

                default:
                    node.appendRaw(sb);
                    break;
            }
        }
        content.setText(sb.toString());
    }

    /**
     * returns the start and end of the earliest term found from the start position, or null
     */
    private final int[] findNextTerm(String[] terms, String p, int start) {
        int found = -1;
        // Starting pos at the text length means a term must begin before the end. Walking the
        // terms from last to first with a strict less-than means a tie keeps the later term: with
        // terms "ab" and "abc" in "abcd", [0,3] is returned.
        int pos = p.length();
        int j = terms.length, k;

        while (j-- > 0) {
            if (0 <= (k = p.indexOf(terms[j], start)) && k < pos) {
                found = j;
                pos = k;
            }
        }

        // see if none were found
        if (found == -1) {
            return null;
        }
        return new int[]{pos, pos + terms[found].length()};
    }

    /**
     * renders the links, includes and the tag tree of the page
     */
    public final void renderSummary() {
        // nodeArray is null after a failed parse, so nothing below is walked.
        if (nodeArray == null) {
            content.setText("empty HTML page");
            return;
        }

        StringBuffer sb = new StringBuffer(length);

        // links...
        if (links != null && !links.isEmpty()) {
            sb.append("<h1>Links</h1><pre>");
            for (Object o : links) {
                sb.append(o).append('\n');
            }
            sb.append("</pre>");
        }

        // links and includes...
        if (linksAndIncludes != null && !linksAndIncludes.isEmpty()) {
            sb.append("<h1>Links and Includes</h1><pre>");
            for (Object o : linksAndIncludes) {
                sb.append(o).append('\n');
            }
            sb.append("</pre>");
        }

        // includes...
        if (includes != null && !includes.isEmpty()) {
            sb.append("<h1>Includes</h1><pre>");
            for (Object o : includes) {
                sb.append(o).append('\n');
            }
            sb.append("</pre>");
        }

        // tags...
        sb.append("<h1>Tags</h1><pre><p>");
        // A placeholder root with no parent; each start tag that is not self-closing becomes the
        // current tag, and each end element moves back up to its parent.
        HtmlTag tag = new HtmlTag("");
        tag.setParent(null);
        Markup node;
        HtmlTag t;
        HtmlElement s;
        int j = nodeArray.length;

        for (int i = 0; i < j; i++) {
            node = nodeArray[i];
            switch (node.getType()) {
                case 1:
                    t = (HtmlTag) node;
                    t.setParent(tag);
                    markSelfClosing(t);
                    if (t.isSelfClosing() == false) {
                        tag = t;
                    }
                    t.appendHtml(sb);
                    break;

                case 2:
                    s = (HtmlElement) node;
                    sb.append(tag.getParentPath());
                    s.appendHtml(sb);

                    // The current tag is the root placeholder, so this end element has nothing
                    // open to close; a separator line marks it and the pop is skipped.
                    if (tag.getParent() == null) {
                        sb.append("\n<font color='#f00'>#ERROR -----------------------------</font>\n");
                        break;
                    }

                    String str1 = tag.getTagName(), str2;
                    // A name mismatch is only marked; the current tag is still popped, so the rest
                    // of the tree is drawn relative to the shifted nesting.
                    if (!(str2 = s.getName()).equalsIgnoreCase(str1)) {
                        sb.append("<font color='#f00'>#ERROR expected: </font><font color='#000'>").append(str1).append("</font><font color='#f00'> found: </font><font color='#000'>").append(str2).append("</font><font color='#f00'>  -----------------------------</font>\n\n");
                    }
                    tag = tag.getParent();
                    break;

                case 3:
                    // Blank text nodes are left out of the summary; other text is trimmed and
                    // printed under its parent path.
                    str1 = node.toString().trim();
                    if (str1.length() > 0) {
                        sb.append(tag.getParentPath()).append(' ').append(str1).append('\n');
                    }
                    break;

                case 4:
                    // Node types 4, 5 and 6 are printed alike, each with the current parent path
                    // before it.
                    sb.append(tag.getParentPath()).append(' ');
                    node.appendHtml(sb);
                    break;

                case 5:
                    sb.append(tag.getParentPath()).append(' ');
                    node.appendHtml(sb);
                    break;

                case 6:
                    sb.append(tag.getParentPath()).append(' ');
                    node.appendHtml(sb);
                    break;

                default:
                    break;
            }
        }

        sb.append("</p></pre>");
        // The summary replaces the page body in content, like the other rendering methods.
        content.setText(sb.toString());
    }
}
