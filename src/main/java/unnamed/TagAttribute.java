/*
 * One name and value pair of a tag; a null value stands for an attribute written without '=' and
 * renders as the bare name.
 */
package unnamed;

public class TagAttribute {
  public String name;
  public String value;

  public TagAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public final String getName() {
    return name;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }

  public final boolean hasValue() {
    return (value != null) && (value.trim().length() > 0);
  }

  public final String getValueLower() {
    return (value != null) ? value.toLowerCase() : null;
  }

  public final boolean nameEquals(String n) {
    // Only the stored name is lowercased, so the argument must already be lowercase to match.
    return name.toLowerCase().equals(n);
  }

  public final void appendTo(StringBuffer buf) {
    buf.append(' ').append(name);
    if (value != null) {
      // Picks single quotes when the value contains a double quote, double quotes otherwise.
      int quote = (value.indexOf('"') == -1) ? '"' : '\'';
      buf.append('=').append((char) quote)
         .append(value)
         .append((char) quote);
    }
  }

  public final String toString() {
    return new StringBuffer(50).append(' ').append(name).append(": ").append(value).toString();
  }
}
