/*
 * Normalises text typed into a FilteredDocument.
 */
package unnamed;

public class UrlPathFilter extends FilteredDocument {

  // lower-cases ASCII letters and turns both slash kinds into '/'
  public final String filter(String s) {
    if (s != null) {
      int i = s.length();
      StringBuffer stringbuffer = new StringBuffer(i);
      for (int j = 0; j < i; j++) {
        char c;
        // Backslashes become '/', so both separators end up the same.
        if ((c = s.charAt(j)) == '/' || c == '\\')
          stringbuffer.append('/');
        else if (c <= 'Z' && c >= 'A')
          stringbuffer.append((char) (c + 32));
        else
          stringbuffer.append(c);
      }
      // For example, "A\\b/C" gives "a/b/c", while null or an empty string returns null.
      if (stringbuffer.length() > 0)
        return stringbuffer.toString();
    }
    return null;
  }
}
