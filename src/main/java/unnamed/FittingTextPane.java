/*
 * Text pane whose preferred width follows the viewport it sits in rather than its own text, so
 * HTML help wraps to the visible width.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.JViewport;

public class FittingTextPane extends JTextPane {

  // Public Constructors
  
  public FittingTextPane(ConfigNode owner) {
  }

  // Public Methods
  
  public final Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    Component ancestor;
    if ((ancestor = getParent()) != null) {
      // horizontal space left free inside the enclosing viewport
      int margin = 40;
      // Inside a SectionPanel, the viewport is two levels further up and the margin grows to 100.
      // A 600-pixel viewport therefore gives a width of 500 there and 560 otherwise.
      if ((ancestor = ancestor.getParent()) instanceof SectionPanel) {
        ancestor = ancestor.getParent().getParent();
        margin = 100;
      }
      if (ancestor instanceof JViewport) {
        JViewport viewport;
        int width = (viewport = (JViewport)ancestor).getWidth() - margin;
        int height = size.height;
        int viewportHeight = viewport.getHeight();
        Dimension minimum = ui.getMinimumSize(this);
        // The height is raised to the UI minimum only once the viewport has a nonzero height, that
        // is, after it has been laid out.
        if (viewportHeight != 0 && height < minimum.height) {
          height = minimum.height;
        }
        size = new Dimension(width, height);
      }
    }
    return size;
  }
}
