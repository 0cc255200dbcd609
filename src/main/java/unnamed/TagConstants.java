package unnamed;

/**
 * Tag-name codes from HtmlTag.setTagName for elements that never take a closing tag.
 */
public interface TagConstants {
  // link, img, frame, input, meta, area, base, br, hr, param, comment, col
  static final int[] voidTypes = new int[] {1, 2, 3, 6, 4, 7, 8, 18, 19, 20, 21, 22};
}
