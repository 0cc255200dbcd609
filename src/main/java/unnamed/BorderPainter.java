package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The line work the borders share: 3D edges in the theme's light and dark colours. Each method
 * paints the area x, y, w, h (paintDisabled takes the rectangle's last pixel offsets, as
 * drawRect does) and leaves the colour of g as it was.
 */
public class BorderPainter
{
    /** A one-pixel ring in the dark colour. */
    public static void paintOuterLine(Graphics g, int x, int y, int w, int h) {
        paintRing(g, x, y, w, h, ThemeUtil.getBorderDarkColor());
    }

    /** A one-pixel ring in the light colour. */
    public static void paintInnerLine(Graphics g, int x, int y, int w, int h) {
        paintRing(g, x, y, w, h, ThemeUtil.getBorderLightColor());
    }

    private static void paintRing(Graphics g, int x, int y, int w, int h, Color color) {
        Color old = g.getColor();
        g.setColor(color);
        // drawRect covers w pixels when given w - 1, so w 10 paints columns x to x+9.
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(old);
    }

    /** Sunken outer edge: shadow on top and left, light on bottom and right. */
    public static void paintOuter(Graphics g, int x, int y, int w, int h) {
        paintEdges(g, x, y, w, h, ThemeUtil.getBorderShadowColor(), ThemeUtil.getBorderLightColor());
    }

    /** Sunken inner edge: dark on top and left, shadow on bottom and right. */
    public static void paintInner(Graphics g, int x, int y, int w, int h) {
        paintEdges(g, x, y, w, h, ThemeUtil.getBorderDarkColor(), ThemeUtil.getBorderShadowColor());
    }

    /** Raised edge: light on top and left, dark on bottom and right. */
    public static void paintRaised(Graphics g, int x, int y, int w, int h) {
        paintEdges(g, x, y, w, h, ThemeUtil.getBorderLightColor(), ThemeUtil.getBorderDarkColor());
    }

    /** Pressed edge: dark on top and left, light on bottom and right. */
    public static void paintPressed(Graphics g, int x, int y, int w, int h) {
        paintEdges(g, x, y, w, h, ThemeUtil.getBorderDarkColor(), ThemeUtil.getBorderLightColor());
    }

    /** A flat ring in the shadow colour. */
    public static void paintDisabled(Graphics g, int x, int y, int w, int h) {
        Color old = g.getColor();
        g.setColor(ThemeUtil.getBorderShadowColor());
        // There is no "- 1" here because callers already pass last-pixel offsets; ButtonBorder
        // passes w - 1 and h - 1.
        g.drawRect(x, y, w, h);
        g.setColor(old);
    }

    /**
     * A button at rest: a dark ring with a light inner edge; a focused one has the ring in the
     * theme's focus colour.
     */
    public static void paintDefault(Graphics g, int x, int y, int w, int h, boolean focused) {
        paintOuterLine(g, x, y, w, h);
        if(focused) {
            Color old = g.getColor();
            g.setColor(ThemeUtil.getCurrentTheme().getFocusColor());
            // The focus ring is drawn over the same pixels as the dark ring above, replacing it.
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(old);
        }
        // The edges sit one pixel inside the ring on each side, so a 10 by 10 button gets 8 by 8
        // edges.
        paintEdges(g, x + 1, y + 1, w - 2, h - 2, ThemeUtil.getBorderLightColor(), ThemeUtil.getBorderShadowColor());
    }

    /** The default button: the resting look with a second dark ring inside. */
    public static void paintDefaultButton(Graphics g, int x, int y, int w, int h, boolean focused) {
        paintDefault(g, x, y, w, h, focused);
        // Drawn after paintDefault on the same rectangle as its inner edges, this ring paints over
        // those pixels.
        paintOuterLine(g, x + 1, y + 1, w - 2, h - 2);
    }

    /** The default button pressed: the outer ring and the pressed edge inside it. */
    public static void paintDefaultPressed(Graphics g, int x, int y, int w, int h) {
        paintOuterLine(g, x, y, w, h);
        // The pressed edge starts one pixel in so it does not cover the outer ring.
        paintPressed(g, x + 1, y + 1, w - 2, h - 2);
    }

    private static void paintEdges(Graphics g, int x, int y, int w, int h, Color topLeft, Color bottomRight) {
        Color old = g.getColor();
        g.setColor(topLeft);
        // The top and left lines stop one pixel short, so the bottom-right colour owns the
        // top-right and bottom-left corners. With w 4, the top line runs x to x+2 and the right
        // line sits at x+3.
        g.drawLine(x, y, x + w - 2, y);
        g.drawLine(x, y, x, y + h - 2);
        g.setColor(bottomRight);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.setColor(old);
    }
}
