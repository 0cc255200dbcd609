/*
 * Tokenizes an HTML string in one left-to-right pass with a single cursor, appending Markup nodes
 * to a reused list: text runs, end tags, processing instructions and declarations, comments, start
 * tags with parsed attributes, and script or style bodies as raw text. Pre and textarea switch on
 * a mode where '<' stays text until the matching end tag. The first meta content-type tag fills
 * charset, which parse never clears. toHtml replays the node array from the last parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HtmlParser implements TagConstants {
  public List nodes = new ArrayList(1000);
  public Markup[] nodeArray;
  public String charset;
  public int length;

  public final Markup[] parse(String html) throws Exception {
    nodes.clear();
    int index0 = 0;
    length = html.length();
    int j = 0;
    // non-zero while inside a pre or textarea element
    int inRawText = 0;
    String raw_endTag = null;
    int raw_endTagLength = 0;
    for (; j < length;) {

      char c;

      // Starts a text run when the cursor is not on '<', or when in raw-text mode and the
      // characters after '<' differ from the saved end tag; inside pre, "<b>" is compared with
      // "/pre" and stays text.
      if (j < length && (html.charAt(j) != '<' || (inRawText != 0 && j + raw_endTagLength < length && !raw_endTag.equals(html.substring(j + 1, j + raw_endTagLength + 1).toLowerCase())))) {
        int index1 = j;
        index0 = index1;
        // The condition post-increments j, so when it stops on a '<' the cursor already sits one
        // past it, while index1 marks the end of the text.
        while (j < length && (html.charAt(j++) != '<' || (inRawText != 0 && j + raw_endTagLength < length && !raw_endTag.equals(html.substring(j, j + raw_endTagLength).toLowerCase())))) {
          index1++;
        }
        nodes.add(new TextNode(html.substring(index0, index1)));
      } else {
        j++;
      }

      if (j >= length) {
        break;
      }

      // c is the first character after '<' and j now points past it.
      if ((c = html.charAt(j++)) == '/') { // end tag

        int index1 = j;
        index0 = index1;
        while (j < length && ((c = html.charAt(j++)) > ' ' && c != '>')) {
          index1++;
        }
        HtmlElement elem = new HtmlElement(html.substring(index0, index1));
        inRawText = 0;
        nodes.add(elem);
        if (c <= ' ') {
          while (j < length && html.charAt(j++) != '>') {
          }
        }

      } else if (j < length && c == '?') { /* processing instruction */

        // The kept text runs from '?' to the '?' before '>', without the angle brackets: "<?xml
        // v?>" gives "?xml v?".
        int p = html.indexOf("?>", j + 1);
        StringBuffer buf = new StringBuffer(100);
        if (p != -1) {
          buf.append(html.substring(j - 1, p + 1));
          j = p + 2;
        } else {
          buf.append(c);
          while (j < length && (c = html.charAt(j++)) != '?') {
            buf.append(c);
          }
          buf.append(c);
          while (j < length && html.charAt(j++) != '>') {
          }
        }
        nodes.add(new MarkupTag(buf.toString()));

      } else if (j < length && c == '!') { /* comment */

        char n = html.charAt(j);
        // Comment text is taken after "<!--" up to the first "-->", else "->", else '>', else to
        // the end of input.
        if (j + 4 < length && n == '-' && html.charAt(j + 1) == '-') {
          int p;
          if ((p = html.indexOf("-->", j + 2)) != -1) {
            nodes.add(new CommentNode(html.substring(j + 2, p)));
            j = p + 3;
          } else if ((p = html.indexOf("->", j + 2)) != -1) {
            nodes.add(new CommentNode(html.substring(j + 2, p)));
            j = p + 2;
          } else if ((p = html.indexOf('>', j + 2)) != -1) {
            nodes.add(new CommentNode(html.substring(j + 2, p)));
            j = p + 1;
          } else {
            nodes.add(new CommentNode(html.substring(j + 2)));
            j = length;
          }

        } else if (n == '-') { // bad comment
          while (j < length && html.charAt(j++) == '-') {
          }
          int index1 = j;
          index0 = index1;
          while (j < length && html.charAt(j++) != '>') {
            index1++;
          }
          nodes.add(new CommentNode(html.substring(index0, index1)));
        } else { // <!DOCTYPE> and similar declarations
          // Kept without brackets, so "<!DOCTYPE html>" becomes "!DOCTYPE html".
          StringBuffer buf = new StringBuffer(100).append('!');
          while (j < length && ((c = html.charAt(j++)) != '>')) {
            buf.append(c);
          }
          nodes.add(new MarkupTag(buf.toString()));
        }

      } else if (c == '<') { // no consume
        nodes.add(new TextNode("<"));
        // Stepping back lets the second '<' open a new tag on the next pass.
        j--;

      } else { // tag-body

        // The name starts at the character already read into c, so the do-while counts it before
        // reading on; it stops at whitespace, '/', '>' or '<'.
        int index1 = (index0 = (j - 1));
        do {
          index1++;
        }
        while (j < length && (c = html.charAt(j++)) > ' ' && c != '/' && c != '>' && c != '<');
        HtmlTag tag = new HtmlTag(html.substring(index0, index1));
        nodes.add(tag);
        // pre or textarea
        if ((tag.isType2(16)) || (tag.isType2(17))) {
          inRawText = 1;
          raw_endTag = new StringBuffer().append('/').append(tag.getTagName().toLowerCase()).toString();
          raw_endTagLength = raw_endTag.length();
        }
        if (c <= ' ') {
          while (j < length && ((c = html.charAt(j++)) <= ' ')) {
          }
        }
        // Each pass reads one attribute; the loop ends on '/', '>', '<' or end of input, with c
        // holding that stop character.
        while (j < length && (c != '/' && c != '>' && c != '<')) {
          int index2;
          index1 = (index2 = (j - 1)); /* attr-name */
          do {
            index1++;
          }
          while (j < length && (c = html.charAt(j++)) > ' ' && c != '=' && c != '/' && c != '>');
          String name = html.substring(index2, index1);
          if (c <= ' ') {
            while (j < length && ((c = html.charAt(j++)) <= ' ')) {
            }
          }
          if (c == '=') { /* attr-val */
            while (j < length && ((c = html.charAt(j++)) <= ' ')) {
            }
            if (c == '>') {
              tag.addAttribute(name, null);
            } else {
              int index;
              // A quoted value starts after the quote, so quotes are dropped; the unquoted branch
              // steps index1 back to include c, already consumed.
              index = (index1 = j);
              if (c == '\'' || c == '"') { /* quote=0x22|0x27 */
                char quote = c;
                while (j < length && ((c = html.charAt(j++)) != quote)) {
                  index++;
                }
                while (j < length && ((c = html.charAt(j++)) <= ' ')) {
                }
              } else {
                index1--;
                while (j < length && (c = html.charAt(j++)) > ' ' && c != '>') {
                  index++;
                }
                if (c <= ' ') {
                  while (j < length && ((c = html.charAt(j++)) <= ' ')) {
                  }
                }
              }
              tag.addAttribute(name, html.substring(index1, index));
            }
          } else {
            tag.addAttribute(name, null); /* boolean attribute */
          }
        }
        boolean isOpenTag;
        // A '/' outside a quoted value marks the tag self-closing and skips to '>'.
        if (c == '/') {
          tag.setSelfClosing(true);
          isOpenTag = false;
          while (j < length && (html.charAt(j++) != '>')) {
          }
        } else {
          isOpenTag = true; // START TAG
          if (c == '<') {
            j--;
          }
        }
        // meta
        if (tag.isType2(4)) {
          if (charset == null && tag.hasAttributeValue("http-equiv", "content-type")) {
            String value = tag.getAttributeValue("content");
            if (value != null) {
              int p;
              // Skips the seven letters after ';' before finding '='; for "text/html;
              // charset=UTF-8" ';' is at 9, the search starts at 17, finds '=' at 18 and takes
              // "UTF-8", normalized to "utf-8".
              if ((p = value.indexOf(';')) != -1 && (p = value.indexOf('=', p + 1 + 7)) != -1) {
                charset = value.substring(p + 1);
                normalizeCharset();
              }
            }
          }
        } else if (isOpenTag && (tag.isType2(11) || tag.isType2(10))) { // script or style
          // The body runs up to a "</" whose '>' lies within 12 characters and whose name starts
          // with this tag's name; j moves back onto that '<' so the end tag is parsed next, and an
          // empty body adds no node.
          index1 = (index0 = j);
          String tagLower = tag.getTagName().toLowerCase();
          while (true) {
            if (j < length && html.charAt(j++) != '<') {
              index1++;
              continue;
            }
            if (j == length) {
              break;
            }
            if (html.charAt(j) == '/') { // SCRIPT end tag
              int p;
              if ((p = html.indexOf('>', j)) != -1 && p <= j + 12 &&
                  html.substring(j + 1, p).toLowerCase().trim().startsWith(tagLower)) {
                j--;
                break;
              }
            }
            index1++;
          }
          if (index0 < index1) {
            nodes.add(new RawTextNode(html.substring(index0, index1)));
          }
        }

      } // TAG

    } // for
    nodeArray = new Markup[nodes.size()];
    nodes.toArray(nodeArray);
    return nodeArray;
  }

  public final void normalizeCharset() {
    // Keeps lowercase letters, digits and '-', lowercases A-Z by adding 32 (the code of a space),
    // turns '_' into '-' and drops the rest; "ISO_8859-1" becomes "iso-8859-1".
    StringBuffer buf = new StringBuffer(charset.length());
    for (int i = 0, j = charset.length(); i < j; i++) {
      char c;
      if ((c = charset.charAt(i)) >= 'a' && c <= 'z' || (c <= '9' && c >= '0') || c == '-') {
        buf.append(c);
      } else if (c >= 'A' && c <= 'Z') {
        buf.append((char)(c + ' '));
      } else if (c == '_') {
        buf.append('-');
      }
    }
    charset = buf.toString();
    // An empty result clears charset; names containing the Latin-1 or 1252 code page numbers
    // collapse to one fixed spelling.
    if (charset.length() == 0) {
      charset = null;
    } else if (charset.indexOf("8859-1") != -1 || charset.indexOf("8559-1") != -1) {
      charset = "iso-8859-1";
    } else if (charset.indexOf("1252") != -1) {
      charset = "windows-1252";
    }
  }

  public String toHtml() {
    if (nodeArray == null) {
      return "";
    }
    int length0 = nodeArray.length;
    // Capacity is the last parsed input length plus two per node.
    StringBuffer buf = new StringBuffer(length + length0 + length0);
    for (int i = 0; i < length0; i++) {
      nodeArray[i].appendRaw(buf);
    }
    return buf.toString();
  }

  public final String toString() {
    return null;
  }

}
