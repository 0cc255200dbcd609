package unnamed;

/**
 * Made once when HtmlTag is loaded. The tag codes themselves are set by HtmlTag.setTagName.
 */
public class HtmlTagTable {
}
