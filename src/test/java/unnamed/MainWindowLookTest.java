package unnamed;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.junit.Test;

/**
 * The look and feel Launcher installs off the Mac, and every border and icon of UiResources
 * painted once into an image.
 */
public class MainWindowLookTest {

    @Test
    public void lookAndFeelInstallsAndItsBordersAndIconsPaint() throws Exception {
        Launcher launcher = new Launcher();
        launcher.cfg = Config.INSTANCE;
        Method setup = Launcher.class.getDeclaredMethod("setupLookAndFeel");
        setup.setAccessible(true);
        setup.invoke(launcher);
        assertTrue(UIManager.getLookAndFeel() instanceof AppLookAndFeel);
        assertTrue(MetalThemeBase.class.isInstance(javax.swing.plaf.metal.MetalLookAndFeel.getCurrentTheme()));
        assertSame(UiResources.getButtonBorder(), UIManager.getBorder("Button.border"));
        assertSame(UiResources.getTreeIcon(), UIManager.getIcon("Tree.expandedIcon"));
        assertEquals("Verdana", UIManager.getFont("Button.font").getName());

        // a selected check menu item suits every border and icon (buttons, menu items, boxes)
        JCheckBoxMenuItem item = new JCheckBoxMenuItem("item", true);
        item.setSize(40, 20);
        for (Method getter : UiResources.class.getMethods()) {
            String name = getter.getName();
            if (getter.getParameterCount() != 0 || !name.startsWith("get") || !(name.endsWith("Border") || name.endsWith("Icon")))
                continue;
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            Object painter = getter.invoke(null);
            if (painter instanceof Border)
                ((Border)painter).paintBorder(item, g, 0, 0, 40, 20);
            else
                ((Icon)painter).paintIcon(item, g, 2, 2);
            g.dispose();
            boolean painted = false;
            for (int x = 0; x < 40 && !painted; x++)
                for (int y = 0; y < 20 && !painted; y++)
                    painted = image.getRGB(x, y) != 0;
            assertEquals(name, !name.equals("getNoneBorder") && !name.equals("getMarginBorder"), painted);
        }
    }
}
