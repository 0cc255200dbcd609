/*
 * Represents one start tag: its name as written, a numeric kind chosen from the lowercased name, a
 * parent link with an indentation string, and an attribute list created on first add that keeps
 * insertion order and duplicates. Lookups walk the list from the end, so the last attribute with a
 * name wins, and setAttribute collapses duplicates into that last one. The tag renders either back
 * to markup or as an indented, colored, escaped listing line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class HtmlTag implements Markup {
  public String tagName = null;
  /**
   * Kind set by setTagName, such as 16 for pre; -1 when the name is not in its list.
   */
  public int type;
  public List attributes = null;
  public HtmlTag parent = null;
  public boolean selfClosing = false;
  public boolean ended = false;
  public String parentPath = null;

  public HtmlTag(String str) {
    setTagName(str);
  }

  public final void setTagName(String str) {
    tagName = str;
    // Matching ignores case, so "PRE" and "pre" both get 16.
    String tn = str.toLowerCase();
    if ("a".equals(tn)) {
      type = 15;
    } else if ("img".equals(tn)) {
      type = 2;
    } else if ("br".equals(tn)) {
      type = 18;
    } else if ("textarea".equals(tn)) {
      type = 17;
    } else if ("meta".equals(tn)) {
      type = 4;
    } else if ("script".equals(tn)) {
      type = 11;
    } else if ("style".equals(tn)) {
      type = 10;
    } else if ("title".equals(tn)) {
      type = 9;
    } else if ("base".equals(tn)) {
      type = 8;
    } else if ("area".equals(tn)) {
      type = 7;
    } else if ("frame".equals(tn)) {
      type = 3;
    } else if ("iframe".equals(tn)) {
      type = 12;
    } else if ("layer".equals(tn)) {
      type = 13;
    } else if ("form".equals(tn)) {
      type = 5;
    } else if ("embed".equals(tn)) {
      type = 14;
    } else if ("input".equals(tn)) {
      type = 6;
    } else if ("link".equals(tn)) {
      type = 1;
    } else if ("pre".equals(tn)) {
      type = 16;
    } else if ("hr".equals(tn)) {
      type = 19;
    } else if ("param".equals(tn)) {
      type = 20;
    } else if ("!--".equals(tn)) {
      type = 21;
    } else if ("col".equals(tn)) {
      type = 22;
    } else {
      type = -1;
    }
  }

  public final String getTagName() {
    return tagName;
  }

  public final void setParent(HtmlTag t) {
    parent = t;
    // Each level adds one space to its parent's path, so a tag three levels below a root with no
    // parent gets three spaces; appendHtml uses this as indentation.
    parentPath = (parent == null) ? "" : parent.getParentPath() + ' ';
  }

  public final HtmlTag getParent() {
    return parent;
  }

  public final String getParentPath() {
    return parentPath;
  }

  public final TagAttribute addAttribute(String name, String value) {
    if (attributes == null) {
      attributes = new ArrayList();
    }
    TagAttribute ta = new TagAttribute(name, value);
    attributes.add(ta);
    return ta;
  }

  /**
   * Updates the last attribute with the name and removes any earlier ones; [href=a, HREF=b] with
   * setAttribute("href", "c") becomes [HREF=c]. Appends when none match.
   */
  public final void setAttribute(String name, String value) {
    if (attributes != null) {
      for (int i = attributes.size(); i-- > 0; ) {
        TagAttribute ta = (TagAttribute) attributes.get(i);
        if (ta.nameEquals(name)) {
          ta.setValue(value);
          while (i-- > 0) {
            if (((TagAttribute) attributes.get(i)).nameEquals(name)) {
              attributes.remove(i);
            }
          }
          return;
        }
      }
    }
    addAttribute(name, value);
  }

  public final void removeAttribute(String name) {
    if (attributes == null) {
      return;
    }
    // Walks backwards so removing an entry does not shift the indexes still to be checked.
    for (int i = attributes.size(); i-- > 0; ) {
      TagAttribute ta = (TagAttribute) attributes.get(i);
      if (ta.nameEquals(name)) {
        attributes.remove(i);
      }
    }
  }

  /**
   * Returns the last matching attribute, or null if none match or no attribute was ever added.
   */
  public final TagAttribute findAttribute(String name) {
    if (attributes == null) {
      return null;
    }
    for (int i = attributes.size(); i-- > 0; ) {
      TagAttribute ta = (TagAttribute) attributes.get(i);
      if (ta.nameEquals(name)) {
        return ta;
      }
    }
    return null;
  }

  public final String getAttributeValue(String name) {
    if (attributes == null) {
      return null;
    }
    for (int i = attributes.size(); i-- > 0; ) {
      TagAttribute ta = (TagAttribute) attributes.get(i);
      if (ta.nameEquals(name)) {
        return ta.getValue();
      }
    }
    return null;
  }

  /**
   * The expected value is compared with the lowercased stored value, so it must be given in
   * lowercase to match; a null stored value never matches.
   */
  public final boolean hasAttributeValue(String name, String value) {
    if (attributes == null) {
      return false;
    }
    for (int i = attributes.size(); i-- > 0; ) {
      TagAttribute ta = (TagAttribute) attributes.get(i);
      if (ta.nameEquals(name) && value.equals(ta.getValueLower())) {
        return true;
      }
    }
    return false;
  }

  public final void setEnded(boolean b) {
    ended = b;
  }

  public final boolean isEnded() {
    return ended;
  }

  public final void setSelfClosing(boolean b) {
    selfClosing = b;
  }

  public final boolean isSelfClosing() {
    return selfClosing;
  }

  /**
   * Node kind shared by all tags; getType2 gives the name-based kind instead.
   */
  public final int getType() {
    return 1;
  }

  public final boolean isType(int type) {
    return 1 == type;
  }

  public final int getType2() {
    return type;
  }

  public final boolean isType2(int type0) {
    return type == type0;
  }

  public final void appendRaw(StringBuffer buf) {
    buf.append('<').append(tagName);
    if (attributes != null) {
      for (Iterator i = attributes.iterator(); i.hasNext();) {
        TagAttribute ta = (TagAttribute) i.next();
        ta.appendTo(buf);
      }
    }
    // Self-closing tags render as "<br />" with a space before the slash.
    if (selfClosing) {
      buf.append(" /");
    }
    buf.append('>');
  }

  public final String toString() {
    StringBuffer buf = new StringBuffer(100).append("TAG ").append(tagName);
    if (attributes != null) {
      for (Iterator i = attributes.iterator(); i.hasNext();) {
        buf.append(i.next());
      }
    }
    return buf.toString();
  }

  public final void appendHtml(StringBuffer buf) {
    // The parent path indents the line by nesting depth.
    buf.append(parentPath)
      .append("&lt;<font color='#00f'>")
      .append(tagName)
      .append("</font>");
    if (attributes != null) {
      for (Iterator i = attributes.iterator(); i.hasNext();) {
        TagAttribute ta = (TagAttribute) i.next();
        buf.append(" <font color='#f00'>")
           .append(ta.getName())
           .append("</font>");
        String value;
        if ((value = ta.getValue()) != null) {
          // Double quotes are used unless the value contains one, then single quotes; only the
          // value has '<' and '>' escaped.
          int quote = (value.indexOf('"') == -1) ? '"' : '\'';
          buf.append('=')
             .append((char) quote)
             .append("<font color='#090'>");

          for (StringTokenizer st = new StringTokenizer(value, "<>", true);
               st.hasMoreElements();) {
            String tk = st.nextToken();
            if ("<".equals(tk)) {
              buf.append("&lt;");
            } else if (">".equals(tk)) {
              buf.append("&gt;");
            } else {
              buf.append(tk);
            }
          }
          buf.append("</font>")
             .append((char) quote);
        }
      }
    }
    if (selfClosing) {
      buf.append(" /");
    }
    buf.append("&gt;\n");
  }

  static {
    // Creates an HtmlTagTable once, when this class is first loaded.
    new HtmlTagTable();
  }
}
