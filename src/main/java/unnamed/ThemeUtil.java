package unnamed;

import java.awt.Color;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The theme in use and the border colours taken from it.
 */
public class ThemeUtil
{
    public static MetalThemeBase currentTheme;

    /**
     * The program's theme Metal paints with, or a GreyTheme while Metal runs another one.
     */
    public static MetalThemeBase getCurrentTheme() {
        // Metal's own theme wins whenever it is one of the program's, so the border colours follow
        // a theme switch.
        MetalTheme theme = MetalLookAndFeel.getCurrentTheme();
        if(theme instanceof MetalThemeBase)
            return (MetalThemeBase)theme;
        // Built on the first call that finds Metal running another theme, then kept; later such
        // calls return this same instance.
        if(currentTheme == null)
            currentTheme = new GreyTheme();
        return currentTheme;
    }

    public static Color getBorderLightColor() {
        return getCurrentTheme().getControlHighlight();
    }

    public static Color getBorderDarkColor() {
        return getCurrentTheme().getControlDarkShadow();
    }

    public static Color getBorderShadowColor() {
        return getCurrentTheme().getControlShadow();
    }
}
