/*
 * Base for the leaf nodes of the settings tree, each of which owns a page of controls. It keeps
 * the parent CategoryNode and a changed flag, and it answers the TreeNode queries as a childless
 * leaf. Its helpers create radio buttons, check boxes and labels and set localized text. The text
 * helpers grey a disabled component by wrapping its text in an HTML font colour, so they have that
 * effect only when called after the component's enabled state is set.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

public abstract class ControlNode extends ConfigNode {

  // Public Data
  
  public boolean changed;
  public final CategoryNode parent;
  
  public ControlNode(CategoryNode parent) {
    this.parent = parent;
    changed = false;
  }

  
  // Public Methods
  
  public final boolean isChanged() {
    return changed;
  }

  public final void setChanged(boolean changed) {
    this.changed = changed;
  }

  /**
   * Fills the array from the end, so buttons[0] is created last. All buttons share one
   * ButtonGroup, so at most one can be selected; a count of 0 gives an empty array.
   */
  public final JRadioButton[] createRadioButtons(int count) {
    JRadioButton[] buttons = new JRadioButton[count];
    ButtonGroup group = new ButtonGroup();
    while (count-- > 0) {
      JRadioButton button;
      (button = new JRadioButton()).setOpaque(false);
      group.add(button);
      buttons[count] = button;
    }
    return buttons;
  }

  public final JCheckBox createCheckBox(ActionListener listener) {
    JCheckBox box;
    (box = new JCheckBox()).addActionListener(listener);
    box.setOpaque(false);
    return box;
  }

  public final JLabel createLabel(int key) {
    // Appends a colon to the resource text, so a text "Name" becomes "Name:".
    return new JLabel(new StringBuffer().append(UiResources.getString(key)).append(':').toString());
  }

  public final void setLabelText(JLabel label, int key) {
    label.setText(localizeDisabled(label, key));
  }

  public final void setLabelTextWithTip(JLabel label, int key, int tipKey) {
    setLabelText(label, key);
    label.setToolTipText(UiResources.getString(tipKey));
  }

  public final void setButtonText(AbstractButton button, int key) {
    button.setText(localizeDisabled(button, key));
  }

  public final void setButtonTextWithTip(AbstractButton button, int key, int tipKey) {
    setButtonText(button, key);
    button.setToolTipText(UiResources.getString(tipKey));
  }

  public final void setFieldText(JTextComponent component, int key) {
    setFieldTextValue(component, UiResources.getString(key));
  }

  public final void setFieldTextValue(JTextComponent component, String text) {
    // disabled components show their text greyed out
    if (!component.isEnabled()) {
      // A leading <html> is stripped so that the grey prefix does not produce a second tag. Plain
      // text gets the same prefix and so also becomes HTML.
      if (text.startsWith("<html>")) {
        text = text.substring(6);
      }
      text = new StringBuffer(500).append("<html><font color=\"#969696\">").append(text).toString();
    }
    component.setText(text);
  }

  /**
   * Unlike setFieldTextValue, this greys only text that already starts with <html>; plain text
   * comes back unchanged even when the component is disabled.
   */
  private final String localizeDisabled(JComponent component, int key) {
    String text = UiResources.getString(key);
    if (!component.isEnabled() && text.startsWith("<html>")) {
      text = new StringBuffer(100).append("<html><font color=\"#969696\">").
        append(text.substring(6)).toString();
    }
    return text;
  }

  // Index of the last selected button, or 0 when none is selected
  public final int getSelectedIndex(AbstractButton[] buttons) {
    // Scans from the last button back. With three unselected buttons, index goes 3→2→1→0, buttons
    // 2, 1 and 0 are checked, and the next test on 0 returns 0. An empty array also returns 0.
    int index = buttons.length;
    do {
      if (index-- <= 0) {
        return 0;
      }
    } while (!buttons[index].isSelected());
    return index;
  }

  public String getName() {
    return null;
  }

  public final TreeNode getParent() {
    return parent;
  }

  public final boolean isLeaf() {
    return true;
  }

  public final boolean getAllowsChildren() {
    return false;
  }

  public final Enumeration children() {
    return null;
  }

  public final int getChildCount() {
    return 0;
  }

  public final TreeNode getChildAt(int index) {
    return null;
  }

  /**
   * A leaf has no children, so every node gets -1.
   */
  public final int getIndex(TreeNode node) {
    return -1;
  }
}
