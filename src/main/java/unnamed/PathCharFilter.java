/*
 * Normalises text typed into a FilteredDocument.
 */
package unnamed;

public class PathCharFilter extends FilteredDocument {

  // lower-cases ASCII letters and drops both slash kinds
  public final String filter(String s) {
    if (s != null) {
      int i = s.length();
      StringBuffer stringbuffer = new StringBuffer(i);
      for (int j = 0; j < i; j++) {
        char c;
        if ((c = s.charAt(j)) != '/' && c != '\\') {
          // Adding 32 turns ASCII 'A'..'Z' into 'a'..'z'.
          if (c <= 'Z' && c >= 'A')
            stringbuffer.append((char) (c + 32));
          else
            stringbuffer.append(c);
        }
      }
      // For example, "A/b\\C" gives "abc", while null or "//" leaves nothing and returns null.
      if (stringbuffer.length() > 0)
        return stringbuffer.toString();
    }
    return null;
  }
}
