/*
 * Keeps a 64 by 64 tile of diagonal dots in three colours, drawn over a background, with a
 * matching image and size for callers to reuse. The constructor stores the settings, builds the
 * image through createImage and only then fills it in paintPattern, which needs tileImage to
 * exist. Callers can use matches to test whether an existing tile already fits a configuration and
 * colour set before building a new one.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

public final class CheckerboardPattern
{
    public transient Image tileImage;
    public Color color1, color2, background;
    public GraphicsConfiguration configuration;

    /**
     * Shared by every instance and returned as is by getSize. Image creation and painting use the
     * literal 64, not this field.
     */
    public static Dimension tileSize = new Dimension(64, 64);

    public CheckerboardPattern(GraphicsConfiguration configuration, Color color1,
                               Color color2, Color background)
    {
        this.configuration = configuration;
        this.color1 = color1;
        this.color2 = color2;
        this.background = background;

        createImage();
        paintPattern();
    }

    public final boolean matches(GraphicsConfiguration configuration, Color color1,
                                 Color color2, Color background)
    {
        // A null configuration matches only a null argument. Otherwise the configurations must be
        // equal.
        if(this.configuration != null)
        {
            if(!this.configuration.equals(configuration))
                return false;
        }
        else if(configuration != null)
            return false;

        if(this.color1.equals(color1) && this.color2.equals(color2) &&
        this.background.equals(background))
            return true;
        else
            return false;
    }

    public final Image getImage() {
        return tileImage;
    }

    public final Dimension getSize() {
        return tileSize;
    }

    private final void paintPattern()
    {
        int i, j;
        Graphics g;

        g = tileImage.getGraphics();

        // get the graphics.  fill in the backgroud
        g.setColor(background);
        // Everything not dotted below keeps the background colour.
        g.fillRect(0, 0, 64, 64);

        // draw foreground fill
        g.setColor(color1);
        // In each 4 by 4 block the diagonal alternates: color1 at offsets 0 and 2, color2 at 1 and
        // 3. For the block at (4, 8), color1 goes to (4, 8) and (6, 10), and color2 to (5, 9) and
        // (7, 11).
        for(i = 0; i < 64; i += 4)
            for(j = 0; j < 64; j += 4)
                g.drawLine(i, j, i, j);

        for(i = 0; i < 64; i += 4)
            for(j = 0; j < 64; j += 4)
                g.drawLine(i + 2, j + 2, i + 2, j + 2);

        // draw highlight
        g.setColor(color2);

        for(i = 0; i < 64; i += 4)
            for(j = 0; j < 64; j += 4)
                g.drawLine(i + 1, j + 1, i + 1, j + 1);

        for(i = 0; i < 64; i += 4)
            for(j = 0; j < 64; j += 4)
                g.drawLine(i + 3, j + 3, i + 3, j + 3);

        // Releases the Graphics taken from the image.
        g.dispose();
    }

    private final void createImage()
    {
        int[] rgbValues;
        IndexColorModel model;

        if(configuration != null)
            tileImage = configuration.createCompatibleImage(64, 64);
        else
        {
            // indexed colour model holding the three colours
            rgbValues = new int[] {background.getRGB(), color1.getRGB(), color2.getRGB()};
            // Eight-bit indices over three entries: 0 is background, 1 is color1 and 2 is color2.
            // A transparent index of -1 means no entry is transparent, and transfer type 0 is
            // DataBuffer.TYPE_BYTE.
            model = new IndexColorModel(8, 3, rgbValues, 0, false, -1, 0);

            tileImage = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_INDEXED, model);
        }
    }
}
