/*
 * Panel that paints a flat grey or a white-to-grey gradient background and, when asked, a rotated
 * watermark text across it. With fillViewport false and a viewport as parent, its preferred width
 * follows the viewport and its height is kept at least at the minimum size when the viewport is
 * shorter.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;

public class WatermarkPanel extends JPanel {

    public static final Color backgroundColor = new Color(204, 204, 204);
    public boolean fillViewport;
    /**
     * The font name is used as given; Java falls back to a default font when no font of that name
     * is installed.
     */
    public Font watermarkFont = new Font("Hevetica", Font.BOLD, 40);
    public boolean showWatermark;

    public WatermarkPanel(boolean fillViewport, boolean watermark) {
        this.fillViewport = fillViewport;
        // Inverted: the watermark is shown when the second argument is false, and callers pass
        // isAvailable(), so only unavailable nodes get it.
        this.showWatermark = !watermark;
        this.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
    }

    public final Dimension getPreferredSize() {
        Dimension prefSize = super.getPreferredSize();
        if (fillViewport == false) {
            Container parent = getParent();
            if (parent instanceof JViewport) {
                JViewport viewport = (JViewport) parent;
                int w = viewport.getWidth();
                int h = prefSize.height;
                int parentHeight = viewport.getHeight();
                // The height stays the preferred height unless a laid-out viewport is shorter than
                // the minimum height. With a preferred height of 500 and a minimum of 350, a
                // 200-pixel viewport gives 350 and a 400-pixel one gives 500; a height of 0 means
                // the viewport is not laid out yet.
                Dimension minSize = SwingUtil.getMinimumSize(this);
                if (minSize != null) {
                    // Viewport höhe relevant
                    if (parentHeight != 0 && parentHeight < minSize.height) {
                        h = minSize.height;
                    }
                }
                return new Dimension(w, h);
            }
        }
        return prefSize;
    }

    public final void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (SelectionUtil.useGradient(this)) {
            // The gradient runs diagonally from white at the top-left corner to the background
            // grey at the bottom-right.
            g2.setPaint(new GradientPaint(0, 0, Color.white, w, h, backgroundColor));
        } else {
            g2.setColor(backgroundColor);
        }
        g2.fillRect(0, 0, w, h);

        if (showWatermark) {
            g2.setColor(Color.LIGHT_GRAY.brighter());
            g2.setFont(watermarkFont);

            final int neg = 100;
            // The anchor is 100 pixels left of centre at a fixed y of 300; a 600-pixel-wide panel
            // gives x = 200.
            int x = (w >> 1) - neg;
            int y = 300;

            AffineTransform af = g2.getTransform();

            // Rotates by -45 degrees about the anchor, so the text rises toward the right.
            g2.transform(AffineTransform.getRotateInstance(-Math.PI / 4, x, y));
            g2.drawString("Only Professional", x, y);

            // Restores the saved transform so borders and children painted later are not rotated.
            g2.setTransform(af);
        }

    }

}
