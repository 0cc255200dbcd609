package unnamed;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Base of the program's Metal themes: one control font at one size for all controls, and the
 * theme's own menu, focus and dark colours handed to Metal under Metal's names.
 */
public abstract class MetalThemeBase extends DefaultMetalTheme
{
    /**
     * Shared by the themes as their black.
     */
    public static final ColorUIResource black = new ColorUIResource(0, 0, 0);

    public int fontSize = 11;
    public FontUIResource baseFont;
    public FontUIResource subTextFont;

    public int getFontSize() {
        return fontSize;
    }

    /**
     * The plain dialog font at the theme's size.
     */
    public FontUIResource getBaseFont() {
        // Made once at the size of the first call, so later changes to fontSize do not affect it.
        if(baseFont == null)
            baseFont = new FontUIResource("Dialog", Font.PLAIN, getFontSize());
        return baseFont;
    }

    public Font getControlFont() {
        return getBaseFont();
    }

    public abstract ColorUIResource getDarkColor();
    public abstract ColorUIResource getMenuTextColor();
    public abstract ColorUIResource getMenuDisabledTextColor();
    public abstract ColorUIResource getMenuBackgroundColor();

    public FontUIResource getControlTextFont() {
        // Each call wraps the control font in a new resource.
        return new FontUIResource(getControlFont());
    }

    /**
     * Menus use the same control font rather than Metal's own.
     */
    public FontUIResource getMenuTextFont() {
        return getControlTextFont();
    }

    /**
     * Window titles use the control font as well.
     */
    public FontUIResource getWindowTitleFont() {
        return getControlTextFont();
    }

    public ColorUIResource getMenuForeground() {
        return getMenuTextColor();
    }

    public ColorUIResource getMenuDisabledForeground() {
        return getMenuDisabledTextColor();
    }

    public ColorUIResource getMenuBackground() {
        return getMenuBackgroundColor();
    }

    /**
     * Metal's dark shadow is the theme's dark colour.
     */
    public ColorUIResource getControlDarkShadow() {
        return getDarkColor();
    }
}
