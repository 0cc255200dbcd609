/*
 * Holds the inner text of a comment found by the parser and renders it either as a fixed empty
 * comment marker or as an escaped, colored listing line for display.
 */
package unnamed;

import java.util.StringTokenizer;

public class CommentNode implements Markup {
  public String text;

  public CommentNode(String str) {
    text = str;
  }

  public final int getType() {
    return 4;
  }

  public final boolean isType(int type) {
    return 4 == type;
  }

  public final void appendRaw(StringBuffer buf) {
    // Raw output writes only the empty marker; the stored text is not included.
    buf.append("<!-- -->");
  }

  public final void appendHtml(StringBuffer buf) {
    buf.append("&lt;!--<font color='#055'>");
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
    buf.append("</font>--&gt;\n");
  }

  public final String toString() {
    return null;
  }
}
