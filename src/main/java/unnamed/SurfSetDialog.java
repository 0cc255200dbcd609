/*
 * Dialog for picking, adding, renaming and deleting surf sets from a shared list model, and for
 * editing the selected set through a tree of FilterNode categories. current is the set being
 * edited. selectIndex takes it from the model and revertChanges loads it into every panel.
 * onContentChanged recomputes dirty by comparing panel values against it, and applyChanges writes
 * the panel values back. While panels reload, detailReady is false, so actionPerformed and
 * onContentChanged ignore the events the reload fires.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SurfSetDialog extends BaseDialog implements ActionListener, KeyListener {
  public SurfSetDialog(JFrame jframe, SurfSetListModel surfsetlistmodel) {
    super(jframe);
    dirty = false;
    defaults = new SurfSet();
    model = surfsetlistmodel;
    // Components must exist before texts are set and a set is selected.
    initComponents();
    updateTexts();
    selectIndex(surfsetlistmodel.getSelectedIndex());
    super.positionDialog(30);
    super.selectNodeById(0);
    splitPane.setDividerLocation(0.25);
    tree.grabFocus();
    setVisible(true);
    splitPane.setDividerLocation(0.2);
  }

  public final void initComponents() {
    super.initComponents();
    label = new JLabel();
    // The combo box is built on the set list model, so it reads and changes that model's
    // selection.
    comboBox = new JComboBox(model);
    comboBox.setMaximumRowCount(20);
    comboBox.addActionListener(this);
    comboBox.addKeyListener(this);
    addButton = new JButton();
    addButton.addActionListener(this);
    renameButton = new JButton();
    renameButton.addActionListener(this);
    deleteButton = new JButton();
    deleteButton.addActionListener(this);
    // Puts a shadow border on the scroll pane around the tree; if the tree is not inside a
    // viewport and pane, the exception is swallowed and the default border stays.
    try {
      ((JComponent) ((JViewport) tree.getParent()).getParent()).setBorder(new ShadowBorder());
    } catch (Exception exception) {
      // unused
    }
    header.setTopLine(!Platform.isMac);
    // Columns 5, 7 and 9 hold the three buttons, grouped to one width of at most 70dlu, and column
    // 3 gives the combo box the spare space.
    FormLayout formlayout = new FormLayout("10dlu, p, p:grow, 10dlu, min(p;70dlu), 10dlu, p, 10dlu, p, 10dlu", "2dlu, p, 2dlu");
    formlayout.setColumnGroups(new int[][]{{5, 7, 9}});
    formlayout.setRowGroups(new int[][]{{2}});
    Container container = new JPanel(formlayout);
    CellConstraints cellconstraints = new CellConstraints();
    container.add(label, cellconstraints.xy(2, 2));
    container.add(comboBox, cellconstraints.xy(3, 2));
    container.add(addButton, cellconstraints.xy(5, 2));
    container.add(renameButton, cellconstraints.xy(7, 2));
    container.add(deleteButton, cellconstraints.xy(9, 2));
    getContentPane().add(container, "North");
    // setButtonsEnabled touches these controls only in the plus edition, so in the standard
    // edition they stay off.
    if (LicenseManager.standardEdition) {
      super.setEnabledSafely(comboBox, false);
      super.setEnabledSafely(addButton, false);
      super.setEnabledSafely(renameButton, false);
      super.setEnabledSafely(deleteButton, false);
    }
  }

  public final void actionPerformed(ActionEvent actionevent) {
    // Events are dropped while panels are being reloaded.
    if (detailReady) {
      Object obj = actionevent.getSource();
      if (comboBox == obj) {
        // Only events whose modifiers are non-zero reload the set chosen in the model; other combo
        // events are ignored.
        if (actionevent.getModifiers() > 0)
          selectIndex(model.getSelectedIndex());
      } else if (okButton == obj) {
        if (dirty)
          applyChanges();
        persistSettings();
      } else if (addButton == obj) {
        JTextComponent nameField = new JTextField(new AlphanumericDocument(), current.name, 10);
        Object message[] = {UiResources.getString(567), nameField};
        String options[] = {UiResources.getString(570), UiResources.getString(547)};
        JOptionPane pane;
        (pane = new JOptionPane()).setMessage(message);
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.YES_NO_OPTION);
        pane.setOptions(options);
        pane.setInitialValue(options[0]);
        pane.createDialog(this, UiResources.getString(568)).setVisible(true);
        // getValue returns the chosen option object itself, so identity with options[0] means the
        // add button was pressed; closing the dialog adds nothing.
        if (options[0] == pane.getValue()) {
          current = model.addSurfSet(current, nameField.getText());
          // Unapplied panel edits go into the newly added set, not into the set that was current
          // before.
          if (dirty)
            applyToPanels(current);
          persistSettings();
          // Reselecting by name reloads the panels from the new set and clears dirty.
          selectIndex(model.indexOfName(current.toString()));
        }
      } else if (renameButton == obj) {
        JOptionPane pane = new JOptionPane();
        String oldName = current.name;
        JTextComponent nameField = new JTextField(new AlphanumericDocument(), oldName, 10);
        Object message[] = {UiResources.getString(563), nameField};
        String options[] = {UiResources.getString(566), UiResources.getString(547)};
        pane.setMessage(message);
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.YES_NO_OPTION);
        pane.setOptions(options);
        pane.setInitialValue(options[0]);
        pane.createDialog(this, UiResources.getString(564)).show();
        String newName;
        // The rename goes ahead only when it is confirmed with a non-blank trimmed name that
        // differs from the old one.
        if (options[0] == pane.getValue() && (newName = nameField.getText().trim()).length() > 0 && !oldName.equals(newName)) {
          // Removes the entry at selectedIndex so the set can be added again under the new name.
          model.removeAt(selectedIndex);
          current = model.addSurfSet(current, newName);
          // the set is stored again under its new name
          new File(BaseDialog.config.installDir, (new StringBuffer(40)).append("config/surfSet/").append(oldName).append(".surfSet").toString()).delete();
          new SurfSetStore().saveSurfSet(current);
          selectIndex(model.indexOfName(current.toString()));
        }
      } else if (deleteButton == obj) {
        String options[] = {UiResources.getString(562), UiResources.getString(547)};
        if (0 == JOptionPane.showOptionDialog(this, UiResources.getFormatted(559, current.name), UiResources.getString(560), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])) {
          File file = new File(BaseDialog.config.installDir, (new StringBuffer(40)).append("config/surfSet/").append(current.name).append(".surfSet").toString());
          // The list entry is removed only if the file was actually deleted; otherwise nothing
          // changes.
          if (file.delete()) {
            model.removeAt(selectedIndex);
            // Reselecting the same index shows the set that moved into that slot; with three sets,
            // deleting index 2 leaves two, and selectIndex falls back to 0.
            selectIndex(selectedIndex);
          }
        }
      } else {
        super.actionPerformed(actionevent);
      }
    }
  }

  public final TreeNode createRootNode() {
    // Children of this root are cast to FilterNode by onContentChanged, applyToPanels and
    // revertChanges, and to CategoryNode by applyChanges.
    return new CategoryNode(this, this);
  }

  public final void onContentChanged() {
    if (detailReady) {
      dirty = false;
      // Every category is asked, without stopping at the first change. FilterNode.isChanged writes
      // the panel values into defaults before comparing them with current.
      Enumeration<?> enumeration = ((TreeNode)tree.getModel().getRoot()).children();
      while (enumeration.hasMoreElements())
        if (((FilterNode) enumeration.nextElement()).isChanged(defaults))
          dirty = true;
      setButtonsEnabled(dirty);
    }
  }

  public final String getTitlePrefix() {
    return "surfSet.html#";
  }

  private final void applyToPanels(SurfSet surfset) {
    Enumeration<?> enumeration = ((TreeNode)tree.getModel().getRoot()).children();
    while (enumeration.hasMoreElements())
      ((FilterNode) enumeration.nextElement()).applyTo(surfset);
  }

  public final void revertChanges() {
    // Turned off so that the document and action events fired by loading values are ignored.
    detailReady = false;
    Enumeration<?> enumeration = ((TreeNode)tree.getModel().getRoot()).children();
    while (enumeration.hasMoreElements())
      ((FilterNode) enumeration.nextElement()).loadFrom(current);
    setButtonsEnabled(false);
    detailReady = true;
  }

  /**
   * Commits the panel values into current and tells the main frame about them.
   */
  public final void applyChanges() {
    applyToPanels(current);
    Enumeration<?> enumeration = ((TreeNode)tree.getModel().getRoot()).children();
    // Clears every category's changed mark once its values are in current.
    while (enumeration.hasMoreElements())
      ((CategoryNode) enumeration.nextElement()).setChanged(false);
    dirty = false;
    setButtonsEnabled(dirty);
    ((MainFrame2) getParent()).onSettingsChanged(current);
  }

  private final void persistSettings() {
    // current is saved first, and the cache directories are saved only if the node with id 3 has
    // built its panel.
    new SurfSetStore().saveSurfSet(current);
    CacheArchivePanel cachearchivepanel;
    if ((cachearchivepanel = (CacheArchivePanel) super.findNodeById(3)).isValid()) {
      BaseDialog.config.cacheDirs = cachearchivepanel.getFiles();
      BaseDialog.config.persist();
      (new CacheArchiveSettings()).save();
    }
  }

  private final void selectIndex(int i) {
    // Out-of-range indexes, such as -1 when nothing is selected or the old size after a deletion,
    // fall back to 0.
    selectedIndex = i < 0 || i >= model.getSize() ? 0 : i;
    current = (SurfSet) model.getElementAt(selectedIndex);
    comboBox.setSelectedItem(current);
    // Loading the panels from the new current discards any unapplied edits.
    revertChanges();
    dirty = false;
    setButtonsEnabled(dirty);
  }

  public final void setButtonsEnabled(boolean flag) {
    if (LicenseManager.plusEdition) {
      // In the plus edition, pending edits lock the combo box and rename button, so the set cannot
      // be switched or renamed before applying, and delete is allowed only while more than one set
      // exists.
      super.setEnabledSafely(comboBox, !flag);
      super.setEnabledSafely(renameButton, !flag);
      super.setEnabledSafely(deleteButton, model.getSize() > 1);
    }
    super.setButtonsEnabled(flag);
  }

  public final void updateTexts() {
    this.setTitle(UiResources.getString(545));
    super.setTextAndTooltip(label, 572, 571);
    super.setTextAndTooltip(addButton, 570, 569);
    super.setTextAndTooltip(renameButton, 566, 565);
    super.setTextAndTooltip(deleteButton, 562, 561);
    super.setTextAndTooltip(helpButton, 558, 557);
    super.setTextAndTooltip(okButton, 554, 553);
    super.setTextAndTooltip(cancelButton, 552, 551);
    super.setTextAndTooltip(nextButton, 549, 548);
    super.setTextAndTooltip(closeButton, 547, 546);
    TreePath treepath;
    ConfigNode confignode;
    if ((treepath = tree.getSelectionPath()) != null && (confignode = (ConfigNode) treepath.getLastPathComponent()) != null)
      header.setText(confignode.toString());
    // Repaints so the tree labels pick up the new texts.
    tree.repaint();
  }

  public final void closeDialog() {
    super.closeDialog();
    ((MainFrame2) getParent()).stopSurfing();
  }

  public final void keyPressed(KeyEvent keyevent) {
  }

  public final void keyReleased(KeyEvent keyevent) {
  }

  public final void keyTyped(KeyEvent keyevent) {
    // Any typed key reloads the model's selected set into the panels.
    selectIndex(model.getSelectedIndex());
  }

  /**
   * Scratch set that the panels write their values into during onContentChanged, before comparing
   * them with current.
   */
  public SurfSet defaults;

  public int selectedIndex;

  public SurfSet current;

  /**
   * True while panel values differ from current; it drives setButtonsEnabled.
   */
  public boolean dirty;

  public JLabel label;

  public SurfSetListModel model;

  public JComboBox comboBox;

  public JButton addButton;

  public JButton renameButton;

  public JButton deleteButton;

}
