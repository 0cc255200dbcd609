/*
 * Paints a 20×20 status icon: one of four images loaded once in the constructor, chosen by the
 * current traffic level, with the count from CrawlerBase.waiting drawn over it in 9-point black
 * text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CounterIcon implements Icon {
  public static final Formatter TRAFFIC = Formatter.INSTANCE;

  public Image imageNone;
  public Image imageLow;
  public Image imageMedium;
  public Image imageHigh;
  public Font font = new Font("Arial", Font.PLAIN , 9);
  
  public CounterIcon() {
    imageNone = ((ImageIcon)Resources.getImageIcon(38)).getImage();
    imageLow = ((ImageIcon)Resources.getImageIcon(39)).getImage();
    imageMedium = ((ImageIcon)Resources.getImageIcon(40)).getImage();
    imageHigh = ((ImageIcon)Resources.getImageIcon(41)).getImage();
  }
  
  public final int getIconHeight() {
    return 20;
  }
  
  public final int getIconWidth() {
    return 20;
  }
  
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    int level = TRAFFIC.getLevel();
    // Level 0 gives imageNone, 1 to 10 imageLow, 11 to 100 imageMedium and anything above 100
    // imageHigh; negative levels also fall to imageLow.
    Image image = (level == 0) ? imageNone : 
      (level < 11)  ? imageLow :
        (level < 101) ? imageMedium : imageHigh;
    g.drawImage(image, x, y, c);
    g.setFont(font);
    g.setColor(Color.black);
    int number = CrawlerBase.waiting.get();
    // Single-digit counts start further right so they sit inside the icon: 7 is drawn at x+15 and
    // 42 at x+11, both on baseline y+19.
    g.drawString(Integer.toString(number), x + ((number < 10) ? 15 : 11), y + 19);
  }
}
