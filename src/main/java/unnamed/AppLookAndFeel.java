/*
 * Metal look and feel with its own theme. The constructor installs GreyTheme as Metal's current
 * theme. initComponentDefaults lets Metal fill the defaults table first, then replaces the border
 * and icon entries with those from UiResources.
 */
package unnamed;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The program's look and feel off the Mac: Metal in the GreyTheme, with the borders and icons
 * of UiResources.
 */
public class AppLookAndFeel extends MetalLookAndFeel
{
    public AppLookAndFeel() {
        // The call is static, so it sets the theme for every Metal look and feel in the program,
        // not just this instance. Making it in the constructor puts the theme in force before
        // UIManager asks this look and feel for its defaults.
        MetalLookAndFeel.setCurrentTheme(new GreyTheme());
    }

    public String getName() {
        return "Grey";
    }

    /**
     * The ID and the name are the same string, "Grey".
     */
    public String getID() {
        return "Grey";
    }

    public String getDescription() {
        return "Metal look and feel in a grey theme";
    }

    protected void initComponentDefaults(UIDefaults table) {
        // Metal's values go in first, so the entries below replace only the keys they name and
        // every other key keeps Metal's value.
        super.initComponentDefaults(table);
        // Keys and values alternate, as putDefaults expects: each even index is a UIDefaults key
        // and the next element is its value. Adding a key without a value would shift every later
        // pair.
        Object[] defaults = {
            "Button.border", UiResources.getButtonBorder(),
            "ToggleButton.border", UiResources.getTooltipBorder(),
            "RadioButton.border", UiResources.getDialogBorder(),
            "CheckBox.border", UiResources.getMarginBorder(),
            "CheckBox.icon", UiResources.getCheckIcon(),
            "CheckBoxMenuItem.checkIcon", UiResources.getCheckIcon(),
            "Menu.border", UiResources.getMenuBorder(),
            "MenuItem.border", UiResources.getMenuBorder(),
            "CheckBoxMenuItem.border", UiResources.getMenuBorder(),
            "RadioButtonMenuItem.border", UiResources.getMenuBorder(),
            "Menu.arrowIcon", UiResources.getArrowRightIcon(),
            "MenuBar.border", UiResources.getNoneBorder(),
            "PopupMenu.border", UiResources.getPopupBorder(),
            "ScrollPane.border", UiResources.getScrollBorder(),
            "Table.scrollPaneBorder", UiResources.getScrollBorder(),
            "SplitPane.border", UiResources.getSplitBorder(),
            "SplitPaneDivider.border", UiResources.getGripBorder(),
            "TableHeader.cellBorder", UiResources.getTabBorder(),
            "Table.ascendingSortIcon", UiResources.getArrowUpIcon(),
            "TextField.border", UiResources.getPlainBorder(),
            "PasswordField.border", UiResources.getPlainBorder(),
            "FormattedTextField.border", UiResources.getPlainBorder(),
            "ToolBar.border", UiResources.getToolBarBorder(),
            "List.focusCellHighlightBorder", UiResources.getFocusBorder(),
            "Table.focusCellHighlightBorder", UiResources.getFocusBorder(),
            "TitledBorder.border", UiResources.getPanelBorder(),
            "InternalFrame.border", UiResources.getFrameBorder(),
            "Tree.collapsedIcon", UiResources.getArrowRightIcon(),
            "Tree.expandedIcon", UiResources.getTreeIcon(),
        };
        // putDefaults overwrites any entry Metal already stored under the same key.
        table.putDefaults(defaults);
    }
}
