/*
 * Holds the body of a script or style element as the parser found it, written back verbatim or as
 * a colored listing line with '<' and '>' escaped so a browser shows them as text.
 */
package unnamed;

import java.util.StringTokenizer;

public class RawTextNode implements Markup {
  public String text;

  public RawTextNode(String str) {
    text = str;
  }

  public final int getType() {
    return 5;
  }

  public final boolean isType(int type) {
    return 5 == type;
  }

  public final void appendRaw(StringBuffer buf) {
    buf.append(text);
  }

  public final void appendHtml(StringBuffer buf) {
    buf.append("<font color='#f40'>");
    for (StringTokenizer st = new StringTokenizer(text, "<>", true);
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
    buf.append("</font>\n");
  }

  public final String toString() {
    return text;
  }
}
