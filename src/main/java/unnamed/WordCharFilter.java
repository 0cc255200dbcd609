/*
 * Normalises text typed into a FilteredDocument.
 */
package unnamed;

public class WordCharFilter extends FilteredDocument {

  // keeps digits, lower-case letters and ".-*"; upper-case letters are lowered, the rest dropped
  public final String filter(String s) {
    if (s != null) {
      int i = s.length();
      StringBuffer stringbuffer = new StringBuffer(i);
      for (int j = 0; j < i; j++) {
        char c;
        // Kept characters are tested first; upper-case letters are then lowered by adding 32.
        if ((((c = s.charAt(j)) <= '9' && c >= '0') || (c >= 'a' && c <= 'z') || ".-*".indexOf(c) != -1))
          stringbuffer.append(c);
        else if (c <= 'Z' && c >= 'A')
          stringbuffer.append((char) (c + 32));
      }
      // For example, "Ab_1*" gives "ab1*", while "__" leaves nothing and returns null.
      if (stringbuffer.length() > 0)
        return stringbuffer.toString();
    }
    return null;
  }
}
