/*
 * Search category of the settings tree. It holds two leaf pages in a fixed order,
 * ChoiceOptionPanel first and HighlightStylePanel second.
 */
package unnamed;

public class SearchPage extends NavigationNode {

  // Public Constructors
  
  public SearchPage(BaseDialog dialog) {
    super(dialog);
    children = new ControlNode[2];
    children[0] = new ChoiceOptionPanel(this);
    children[1] = new HighlightStylePanel(this);
  }

  
  // Public Methods
  
  public final String getTitle2() {
    // getTitle2 formats resource 260 with two arguments: the search documentation URL with #index
    // appended, and the plain URL.
    String url = ConfigNode.settings.docUrl("search.html");
    String[] args = {
      new StringBuffer(100).append(url).append("#index").toString(), url
    };
    return UiResources.getFormatted(260, args);
  }

  public final String getName() {
    return "search";
  }

  public final int getTitleKey() {
    return 262;
  }

  public final int getDescriptionKey() {
    return 261;
  }

  public final int getTitleId() {
    return -1;
  }
}
