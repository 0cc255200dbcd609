/*
 * Fills the whole panel background in one of two ways, chosen by SelectionUtil.useGradient for
 * this panel: a diagonal gradient from white at the top-left corner to light grey at the
 * bottom-right, or flat light grey.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GradientPanel2 extends JPanel
{
	/* ------------------------------------------------------------ */
	public GradientPanel2() {}
	public GradientPanel2(LayoutManager mgr) { super(mgr); }

	/* ------------------------------------------------------------ */
	public final void paintComponent(Graphics grx)
	{
		// get size
		int wd=getWidth();
		int ht=getHeight();
		
		// start gradient filling
		Graphics2D g=(Graphics2D)grx;
		if (SelectionUtil.useGradient(this))
		{
			g.setPaint(new GradientPaint(0,0,Color.white,wd,ht,
			 new Color(0xcc,0xcc,0xcc)));
		}
		else
		{
			// The flat fill uses the same grey as the gradient's end colour, so both modes finish
			// on the same shade.
			g.setColor(new Color(0xcc,0xcc,0xcc));
		}

		// fill background
		g.fillRect(0,0,wd,ht);
	} //paintComponent
} // GradientPanel2
