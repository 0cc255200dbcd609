/*
 * Paints the panel as usual, then draws a resize grip of short diagonals in the bottom-right
 * corner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ResizeGripPanel extends JPanel
{
	/* ------------------------------------------------------------ */
	public ResizeGripPanel(LayoutManager mgr)
	{
		super(mgr);
	} // ResizeGripPanel

	/* ------------------------------------------------------------ */
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// get size
		int wd=getWidth();
		int ht=getHeight();
		
		// render resize border
		g.setColor(Color.WHITE);
		// Each line runs from (wd-n, ht) to (wd, ht-n), a 45-degree diagonal n pixels in from the
		// corner; white at 13, 9 and 5 next to dark pairs at 12-11, 8-7 and 4-3 gives the grip its
		// ridged look.
		g.drawLine(wd-13,ht,wd,ht-13);
		g.drawLine(wd-9,ht,wd,ht-9);
		g.drawLine(wd-5,ht,wd,ht-5);
		g.setColor(Color.DARK_GRAY);
		g.drawLine(wd-12,ht,wd,ht-12);
		g.drawLine(wd-11,ht,wd,ht-11);
		g.drawLine(wd-8,ht,wd,ht-8);
		g.drawLine(wd-7,ht,wd,ht-7);
		g.drawLine(wd-4,ht,wd,ht-4);
		g.drawLine(wd-3,ht,wd,ht-3);
	} // paintComponent
} // ResizeGripPanel
