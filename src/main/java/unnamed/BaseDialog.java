/*
 * Base for a settings dialog with a tree of nodes on the left, the selected node's panel in a
 * scroll pane on the right under a header, and a button bar along the bottom. Subclasses supply
 * the root node, the help key prefix and the change, apply and revert callbacks. initComponents
 * must run before any method that touches the tree, header or buttons. A tree selection reaches
 * showNode through SelectionListener2, and text or button listeners built here report edits to
 * onContentChanged.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class BaseDialog extends JDialog implements ActionListener, LanguageInfo {

    /**
     * Shared configuration, used here to turn a help key into a documentation URL and, through
     * TextCopyTask, to open it.
     */
    public static final Config config = Config.INSTANCE;

    public JTree tree;
    public HeaderBar header;
    public JPanel contentPanel;
    public JScrollPane detailScroll;

    public JSplitPane splitPane;
    /**
     * False while showNode is swapping the detail panel and true once the new panel is in place.
     */
    public boolean detailReady = false;

    public JButton helpButton;
    public JButton okButton;
    public JButton cancelButton;
    public JButton nextButton;
    public JButton closeButton;

    /**
     * Both listeners only forward to onContentChanged; nothing in this class attaches them, so
     * subclasses add them to their own controls.
     */
    public ActionListener buttonListener = new UpdateListener(this);
    public DocumentListener documentListener = new DocumentChangeListener(this);

    public static final Color panelColor = new Color(240, 240, 240);
    public static final Color windowColor = new Color(204, 204, 204);

    /**
     * Focus traversal key sets filled by the static block: Tab and Ctrl+Tab go forward, Shift+Tab
     * goes back.
     */
    public static final Set backwardFocusKeys = new HashSet();
    public static final Set forwardFocusKeys = new HashSet();

    static {
        // Tab.
        forwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));

        // Shift+Tab.
        backwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
        // Ctrl+Tab.
        forwardFocusKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));
    }

    public BaseDialog(JFrame owner) {
        super(owner);
        // Closing from the window frame goes through closeDialog, the same path as the close
        // button and Escape.
        addWindowListener(new WindowCloseAdapter(this));
        setBackground(windowColor);
    }

    public abstract TreeNode createRootNode();

    /**
     * Builds the whole dialog: the tree, the split pane with its detail area, the five buttons and
     * their shortcuts, and the button bar; button texts are not set here.
     */
    public void initComponents() {
        header = new HeaderBar();
        tree = new TooltipTree(this, createRootNode());
        tree.setToolTipText("");
        tree.setBorder(null);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRootVisible(false);
        // Wraps the tree's own default renderer, so its icons and colours are reused and only font
        // and text colour vary per node.
        tree.setCellRenderer(new NodeCellRenderer((DefaultTreeCellRenderer) tree.getCellRenderer()));
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        // Starts with the number of top-level nodes and adds each one's child count, so every row
        // of a fully expanded two-level tree is visible; for example 3 categories with 2, 4 and 1
        // children give 3+2+4+1 = 10 rows.
        int rows = root.getChildCount();
        // Goes from the last top-level row to the first, because expanding a row inserts rows
        // below it; going forward would shift the indices of the later top-level rows before they
        // were expanded.
        for (int i = rows; i-- > 0;) {
            // Every child of the root must be a ConfigNode, or this cast throws.
            ConfigNode node = (ConfigNode) root.getChildAt(i);
            rows += node.getChildCount();

            if (node.isAvailable()) {
                tree.expandRow(i);
            }
        }
        tree.setVisibleRowCount(rows);
        TreeSelectionModel selectionModel = tree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        selectionModel.addTreeSelectionListener(new SelectionListener2(this));

        JScrollPane treeScroll = new JScrollPane(tree);
        treeScroll.setBorder(new BottomLineBorder());

        detailScroll = new JScrollPane();
        detailScroll.setBorder(new BottomLineBorder());
        detailScroll.setOpaque(false);
        detailScroll.getViewport().setOpaque(false);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(header, BorderLayout.NORTH);

        // The true argument turns on continuous layout, so the panes are redrawn while the divider
        // is dragged.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treeScroll, contentPanel);
        splitPane.setMinimumSize(new Dimension(100, 100));
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(7);

        ActionListener helpAction = new CopyListener(this);
        helpButton = new JButton();
        helpButton.addActionListener(helpAction);
        helpButton.setOpaque(false);

        okButton = new JButton();
        okButton.addActionListener(this);
        okButton.setOpaque(false);
        // Enter activates okButton through the root pane.
        getRootPane().setDefaultButton(okButton);

        cancelButton = new JButton();
        cancelButton.addActionListener(this);
        cancelButton.setOpaque(false);

        nextButton = new JButton();
        nextButton.addActionListener(this);
        nextButton.setOpaque(false);

        ActionListener closeListener = new CloseListener(this);
        closeButton = new JButton();
        closeButton.addActionListener(closeListener);
        closeButton.setOpaque(false);
        closeButton.setDefaultCapable(true);

        JComponent pane = getRootPane();
        // Registered WHEN_IN_FOCUSED_WINDOW, so Escape closes and F1 or Shift+Meta+Minus opens
        // help no matter which child has focus.
        pane.registerKeyboardAction(closeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        pane.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        pane.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.META_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The buttons sit in the even columns 2 to 10; a growing gap follows the first, 10dlu gaps
        // separate the rest.
        FormLayout layout = new FormLayout("10dlu, min, max(p;20dlu):grow, min, 10dlu, min, 10dlu, min, 10dlu, min, 10dlu", "2px, 3dlu, p, 2dlu");
        CellConstraintsFactory cc = new CellConstraintsFactory();

        // Grouping the five button columns gives every button the same width, the width of the
        // widest.
        layout.setColumnGroups(new int[][] { { 2, 4, 6, 8, 10 } });

        Container buttonBar = new ResizeGripPanel(layout);

        // Row 3 is the "p" row, between the 2px and 3dlu top gaps and the 2dlu bottom gap.
        buttonBar.add(helpButton, cc.cell(2, 3));
        buttonBar.add(okButton, cc.cell(4, 3));
        buttonBar.add(cancelButton, cc.cell(6, 3));
        buttonBar.add(nextButton, cc.cell(8, 3));
        buttonBar.add(closeButton, cc.cell(10, 3));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(splitPane, BorderLayout.CENTER);
        contentPane.add(buttonBar, BorderLayout.SOUTH);

    }

    /**
     * Shows the node's panel in the detail area, built on first use through node.createComponent.
     */
    public final void showNode(ConfigNode node) {
        detailReady = false;

        // Removes everything except the header, which stays in the NORTH slot for every node.
        Component[] comps = contentPanel.getComponents();
        for (int i = comps.length; i-- > 0;) {
            if (comps[i] != header) {
                contentPanel.remove(comps[i]);
            }
        }

        header.setText(node.getTitle());
        JComponent component = node.createComponent();
        detailScroll.setViewportView(component);
        contentPanel.add(detailScroll, BorderLayout.CENTER);
        // Both calls are needed because the children changed after layout; without them the old
        // panel can stay on screen.
        contentPanel.revalidate();
        contentPanel.repaint();
        detailReady = true;
    }

    public void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Packs first to get a preferred height, then sizes the dialog from the screen shape. For a
     * 1920x1080 screen the limits are 1632x918 and the aspect is 1.78, so a packed height of 700
     * gives a width of 700/0.56 = 1250 and y = 540 - 350 = 190.
     */
    public final void positionDialog(int x) {
        pack();

        int screenWidth = 800;
        int screenHeight = 600;
        // Screen size comes from the display mode, falls back to the toolkit screen size, and is
        // 800x600 if both fail.
        try {
            DisplayMode mode = getGraphicsConfiguration().getDevice().getDisplayMode();
            screenWidth = mode.getWidth();
            screenHeight = mode.getHeight();
        } catch (Throwable exc2) {
            try {
                Dimension size = getToolkit().getScreenSize();
                screenWidth = size.width;
                screenHeight = size.height;
            } catch (Throwable exc3) {
                // keep the 800x600 fallback
            }
        }

        int maxWidth = (int) (screenWidth * 0.85D);
        int maxHeight = (int) (screenHeight * 0.85D);

        // The packed width is not used further; the width is derived from the clamped height in
        // the branches below.
        int width = getWidth();
        int height = getHeight();
        if (height > maxHeight) {
            height = maxHeight;
        }

        double aspect = (double) screenWidth / screenHeight;
        // Portrait and near-square screens get narrower dialogs: a 768x1024 screen has an aspect
        // of 0.75, so it takes the height/1.25 branch.
        if (aspect < 0.75D) {
            width = (int) (height / 1.4D);
        } else if (aspect < 0.9D) {
            width = (int) (height / 1.25D);
        } else if (aspect < 1.2D) {
            width = height;
        } else {
            width = (int) (height / 0.56D);
        }
        if (width > maxWidth) {
            width = maxWidth;
        }
        setSize(width, height);

        try {
            int y = (screenHeight >> 1) - (height >> 1);
            if (y < 0) {
                y = 0;
            }
            // If the dialog would run past the right edge, x moves left until it fits, and it is
            // clamped to 0 when the dialog is wider than the screen.
            if (x + width > screenWidth && (x = screenWidth - width) < 0) {
                x = 0;
            }
            setLocation(x, y);
        } catch (Throwable exc) {
            // position stays unchanged
        }
    }

    /**
     * Selects the node with the given id and scrolls to it. The path is built from getParent links
     * and has at most three elements. The id must exist: if it does not, findNodeById returns null
     * and the getParent call throws.
     */
    public final ConfigNode selectNodeById(final int id) {
        ConfigNode node = findNodeById(id);
        TreeNode parent = node.getParent();
        TreePath path = null;
        if (parent == null) {
            // rootNode
            path = new TreePath(node);
        } else {
            TreeNode grandParent = parent.getParent();
            if (grandParent == null) {
                path = new TreePath(new TreeNode[] { parent, node });
            } else {
                path = new TreePath(new TreeNode[] { grandParent, parent, node });
            }
        }
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        return (ConfigNode) path.getLastPathComponent();
    }

    /**
     * Searches only the root's children and their direct children, in child order, and returns the
     * first node whose id matches, or null.
     */
    public final ConfigNode findNodeById(final int id) {
        Enumeration e = ((TreeNode) tree.getModel().getRoot()).children();
        while (e.hasMoreElements()) {
            ConfigNode node = (ConfigNode) e.nextElement();
            if (node.hasId(id)) {
                return node;
            }
            Enumeration e2 = node.children();
            while (e2.hasMoreElements()) {
                ConfigNode node2 = (ConfigNode) e2.nextElement();
                if (node2.hasId(id)) {
                    return node2;
                }
            }
        }
        return null;
    }

    /**
     * Callback method: Executed when a user changes data.
     */
    public abstract void onContentChanged();

    /**
     * Only the next and cancel buttons are toggled. The tree is repainted because its renderer
     * derives fonts and colours from node state.
     */
    public void setButtonsEnabled(boolean enabled) {
        setEnabledSafely(nextButton, enabled);
        setEnabledSafely(cancelButton, enabled);
        tree.repaint();
    }

    /**
     * Only nextButton and cancelButton have branches: next calls revertChanges and cancel calls
     * applyChanges. Other sources, okButton included, fall through.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (nextButton == source) {
            revertChanges();
        } else if (cancelButton == source) {
            applyChanges();
        }
    }

    public abstract void revertChanges();

    public abstract void applyChanges();

    /**
     * Static entry point used by CopyListener to reach the private help method.
     */
    public static void showHelp(BaseDialog dialog) {
        dialog.showHelpForSelection();
    }

    /**
     * Needs a selection, because a null path throws. If the selected node has no name, as a
     * CategoryNode does, the parent's name is used instead. The key is the prefix followed by the
     * name, so a prefix "opt_" and the name "navigation" give "opt_navigation".
     */
    private final void showHelpForSelection() {
        TreePath path = tree.getSelectionPath();
        ConfigNode node = (ConfigNode) path.getLastPathComponent();
        String key = node.getName();
        if (key == null) {
            node = (ConfigNode) path.getParentPath().getLastPathComponent();
            key = node.getName();
        }
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(getTitlePrefix());
        buffer.append(key);
        String docKey = buffer.toString();

        String url = config.docUrl(docKey);

        // Deferred with invokeLater, so the URL is opened after the current event has finished.
        SwingUtilities.invokeLater(new TextCopyTask(this, url));
    }

    /**
     * The two overloads exist because JLabel and AbstractButton share no common type with both
     * setText and setToolTipText.
     */
    public final void setTextAndTooltip(final JLabel comp, final int labelRid, final int tooltipRid) {
        comp.setText(UiResources.getString(labelRid));
        comp.setToolTipText(UiResources.getString(tooltipRid));
    }

    public final void setTextAndTooltip(final AbstractButton comp, final int labelRid, final int tooltipRid) {
        comp.setText(UiResources.getString(labelRid));
        comp.setToolTipText(UiResources.getString(tooltipRid));
    }

    /**
     * Moves focus on before disabling, so focus is not left on a component that can no longer take
     * input.
     */
    public final void setEnabledSafely(final JComponent component, final boolean enabled) {
        if (!enabled && component.hasFocus()) {
            component.transferFocus();
        }
        component.setEnabled(enabled);
    }

    public abstract String getTitlePrefix();

    /**
     * Each line is followed by <br>, the last one included. Empty lines are dropped because
     * StringTokenizer skips empty tokens, no closing tag is added and characters are copied as
     * they are: "a\n\nb" becomes "<html>a<br>b<br>".
     */
    public final String toHtml(String text) {
        StringBuffer buf = new StringBuffer(text.length() + 100);
        buf.append("<html>");
        StringTokenizer st = new StringTokenizer(text, "\n");
        while (st.hasMoreTokens()) {
            buf.append(st.nextToken()).append("<br>");
        }
        return buf.toString();
    }

}
