/*
 * Encodes one empty 16x16 ARGB image as GIF bytes with ImageIO when the class loads. That one
 * array is then handed out for every image index, for the favicon and for the window icon. icons,
 * imageNames and gifImages are the images array itself, so all of them index one table of 64
 * entries.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The program's image table. No art ships with it: every entry is the same blank 16x16 GIF.
 */
public class Resources
{
    public static final byte[][] images=new byte[64][];
    public static final byte[][] icons=images;
    public static final byte[][] imageNames=images;
    public static final byte[][] gifImages=images;
    public static final byte[] favicon;
    public static final Image appIcon;
    public static final Image windowIcon;

    static
    {
        byte[] blank;
        try
        {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16,16,BufferedImage.TYPE_INT_ARGB),"gif",out);
            blank=out.toByteArray();
        }
        catch (Exception e)
        {
            // If encoding throws, every entry, favicon and appIcon are built from an empty array
            // instead.
            blank=new byte[0];
        }
        for (int i=0;i<images.length;i++)
        {
            images[i]=blank;
        }
        favicon=blank;
        appIcon=Toolkit.getDefaultToolkit().createImage(blank);
        windowIcon=appIcon;
    }

    /* ------------------------------------------------------------ */
    public static Icon getImageIcon(int index)
    {
        // Builds a new ImageIcon on each call; index must lie in 0..63.
        return new ImageIcon(images[index]);
    } // getImageIcon

    /* ------------------------------------------------------------ */
    public static Icon getIcon(int index)
    {
        return getImageIcon(index);
    } // getIcon
} // Resources
