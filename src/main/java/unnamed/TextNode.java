/*
 * Holds a run of text between tags and writes it unchanged in both raw and display output, with no
 * escaping.
 */
package unnamed;

public class TextNode implements Markup {
  public String text;

  public TextNode(String str) {
    text = str;
  }

  public final int getType() {
    return 3;
  }

  public final boolean isType(int type) {
    return 3 == type;
  }

  public final void appendRaw(StringBuffer buf) {
    buf.append(text);
  }

  public final void appendHtml(StringBuffer buf) {
    buf.append(text);
  }

  public final String toString() {
    return text;
  }
}
