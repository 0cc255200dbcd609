/*
 * Abstract base for the nodes of the settings tree. It implements Swing's TreeNode so the nodes
 * can back a tree, and it shares the single Config instance as settings. Title, description and
 * toString text come from the resource keys that subclasses return. Subclasses supply the tree
 * structure, build and the text refresh, and createHelpPane makes the read-only HTML panes used
 * for help and notices.
 */
package unnamed;

import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.TreeNode;

public abstract class ConfigNode implements TreeNode {

  // Public Data
  
  public static final Config settings = Config.INSTANCE;
  public JPanel panel;
  public JTextPane helpPane;

  
  // Public Methods
  
  public boolean hasId(int index) {
    return false;
  }

  public boolean isAvailable() {
    return true;
  }

  public abstract boolean isValid();

  public abstract void build();

  public abstract JComponent createComponent();

  public abstract void setChanged(boolean changed);

  /**
   * When plain is true this uses an ordinary JTextPane; otherwise it uses a FittingTextPane, whose
   * width follows the enclosing viewport. top and bottom become empty border insets in pixels.
   */
  public final JTextPane createHelpPane(boolean plain, int top, int bottom) {
    JTextPane pane;
    (pane = plain ? new JTextPane() : new FittingTextPane(this)).setOpaque(false);
    pane.setContentType("text/html");
    pane.setBorder(BorderFactory.createEmptyBorder(top, 0, bottom, 0));
    pane.setEditable(false);
    // Any failure while loading the base stylesheet is caught, so the pane is still returned and
    // shows its HTML with default styles.
    try {
      ((HTMLEditorKit)pane.getEditorKit()).getStyleSheet().loadRules
        (new StringReader(HtmlPages.baseStylesheet()), null);
    } catch (Exception e) {
    }
    pane.addHyperlinkListener(new LinkHandler(this));
    return pane;
  }

  public abstract String getName();

  public String translate(String key) {
    return null;
  }

  public abstract void refreshText();

  public abstract int getTitleKey();

  public String getTitle() {
    return UiResources.getString(getTitleKey());
  }

  public abstract int getDescriptionKey();

  public String getDescription() {
    return UiResources.getString(getDescriptionKey());
  }

  /**
   * A tree renderer that calls toString therefore shows the localized title.
   */
  public String toString() {
    return getTitle();
  }

  public abstract int getIndex(TreeNode node);

  public abstract TreeNode getChildAt(int index);

  public abstract TreeNode getParent();

  public abstract Enumeration children();

  public abstract boolean isLeaf();

  public abstract boolean getAllowsChildren();

  public abstract int getChildCount();
}
