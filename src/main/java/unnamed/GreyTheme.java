package unnamed;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Metal Look and Feel theme with a grey colour scheme.
 *
 */
public class GreyTheme extends MetalThemeBase
{
    /**
     * primary3 is also the primary control shadow. primary1 also serves as secondary 1 and both
     * menu backgrounds, so changing one colour changes several.
     */
    public static final ColorUIResource primary3 = new ColorUIResource(197, 197, 221);
    public static final ColorUIResource secondary3 = new ColorUIResource(204, 204, 204);

    /**
     * The color used to indicate the focus of a UI object.
     */
	public static final ColorUIResource focusColor = new ColorUIResource(49, 106, 196);

	/**
     * An accent colour.
     */
	public static final ColorUIResource accentColor = new ColorUIResource(33, 161, 33);

    /**
     * Color to represent <i>mostly</i> a black colour.
     */
    public static final ColorUIResource darkColor = new ColorUIResource(64, 64, 64);

    /**
     * The primary colour which has a slightly dark grey colour.
     */
    public static final ColorUIResource primary1 = new ColorUIResource(128, 128, 128);

    /**
     * The primary colour which has a slightly light grey colour.
     */
    public static final ColorUIResource primary2 = new ColorUIResource(150, 150, 150);

    /**
     * Gets the name of this theme.
     */
    public final String getName() {
        return "MM3";
    }

    /**
     * The darker primary colour.
     */
    public final ColorUIResource getPrimary1() {
        return primary1;
    }

    /**
     * The light primary colour.
     */
    public final ColorUIResource getPrimary2() {
        return primary2;
    }

    /**
     * The lightest primary colour.
     */
    public final ColorUIResource getPrimary3() {
        return primary3;
    }

    /**
     * The primary control shadow colour, the same as primary 3.
     */
    public final ColorUIResource getPrimaryControlShadow() {
        return getPrimary3();
    }

    /**
     * The darker secondary colour, the same as primary 1.
     */
    public final ColorUIResource getSecondary1() {
        return getPrimary1();
    }

    /**
     * The lighter secondary colour, the same as primary 2.
     */
    public final ColorUIResource getSecondary2() {
        return getPrimary2();
    }

    /**
     * The lightest secondary colour.
     */
    public final ColorUIResource getSecondary3() {
        return secondary3;
    }

    /**
     * The control font, in the current theme's font size.
     */
    public final Font getControlFont()
    {
        // Built anew on every call, at the font size of the theme ThemeUtil reports as current,
        // which need not be this one.
        return createFont(ThemeUtil.getCurrentTheme().getFontSize());
    }

    /**
     * Creates a Verdana font with the specified size, or returns the base
     * control font when the default font is to be used.
     */
    public final Font createFont(int size)
    {
        Font font;

        // The default font ignores size, so every size request returns the same base control font.
        if(SelectionUtil.useDefaultFont)
            return super.getControlFont();

        if((font = new Font("Verdana", Font.PLAIN, size)) != null)
            return font;

        return new Font("Dialog", Font.PLAIN, size);
    }

    /**
     * Gets the sub-text font.
     */
    public final FontUIResource getSubTextFont()
    {
        // Built once at size 10 and cached; a later change to SelectionUtil.useDefaultFont does
        // not affect it.
        if(subTextFont == null)
            subTextFont = new FontUIResource(createFont(10));
        return subTextFont;
    }

    /**
     * The system text font.
     */
    public final FontUIResource getSystemTextFont() {
        // System and user text both use the base font, so the Verdana choice in createFont does
        // not apply to them.
        return super.getBaseFont();
    }

    /**
     * The user text font.
     */
    public final FontUIResource getUserTextFont() {
        return super.getBaseFont();
    }

    /**
     * The dark grey colour.
     */
    public final ColorUIResource getDarkColor() {
        return darkColor;
    }

    /**
     * Gets the focus colour.
     */
    public final ColorUIResource getFocusColor() {
        return focusColor;
    }

    /**
     * Gets the accent colour.
     */
    public final ColorUIResource getAccentColor() {
        return accentColor;
    }

    /**
     * The text colour of the menu.
     */
    public final ColorUIResource getMenuTextColor() {
        return black;
    }

    /**
     * The disabled menu text colour.
     */
    public final ColorUIResource getMenuDisabledTextColor() {
        return black;
    }

    /**
     * The background colour of the menu.
     */
    public final ColorUIResource getMenuBackgroundColor() {
        return getPrimary1();
    }

    /**
     * The foreground colour of the selected menu.
     */
    public final ColorUIResource getMenuSelectedForeground() {
        return black;
    }

    /**
     * The background colour of the selected menu.
     */
    public final ColorUIResource getMenuSelectedBackground() {
        return getPrimary1();
    }

    /**
     * Adds the scroll bar entries of this theme to the UI defaults table.
     * @param table a UIDefaults table
     */
    public final void addCustomEntriesToTable(UIDefaults table)
    {
        // Runs first so the two entries below replace whatever the base theme put there.
        super.addCustomEntriesToTable(table);
        // clears the maximum bumps width and sets the thumb highlight colour
        Object replaceObjects[] = new Object[] {
                        "ScrollBar.maxBumpsWidth", null,
                        "ScrollBar.thumbHighlight", getPrimaryControlHighlight() };
        // putDefaults takes alternating keys and values. The null value removes
        // ScrollBar.maxBumpsWidth from the table rather than storing null.
        table.putDefaults(replaceObjects);
    }
}
