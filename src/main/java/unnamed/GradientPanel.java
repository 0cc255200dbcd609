/*
 * Paints the panel with a diagonal gradient from white at the top-left to BG_COLOR at the
 * bottom-right when SelectionUtil.useGradient allows it, otherwise with flat BG_COLOR. A ribbed
 * gripper is then drawn over the bottom-right corner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GradientPanel extends JPanel {
	public static final Color BG_COLOR = new Color( 204,204,204);

	public GradientPanel() {
		new Font( "Hevetica", Font.BOLD, 40);
		this.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 15));
	}
	
	public final void paintComponent( final Graphics g) {
		final int width = this.getWidth();
		final int height = this.getHeight();
		final Graphics2D g2d = (Graphics2D)g;

		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if( SelectionUtil.useGradient( this)) {
			final GradientPaint gp = new GradientPaint( 0, 0, Color.white, width, height, BG_COLOR);
			g2d.setPaint( gp);
		} else {
			g2d.setColor( BG_COLOR);
		}

		g2d.fillRect( 0, 0, width, height);

		/* draw ribbed gripper */
		g.setColor( Color.WHITE);
		// Each line runs at 45 degrees from the bottom edge to the right edge; white lines at
		// offsets 13, 9 and 5 sit just outside dark gray pairs at 12-11, 8-7 and 4-3, giving three
		// ridges.
		g.drawLine( width - 13, height, width, height - 13);
		g.drawLine( width - 9, height, width, height - 9);
		g.drawLine( width - 5, height, width, height - 5);

		g.setColor( Color.DARK_GRAY);
		g.drawLine( width - 12, height, width, height - 12);
		g.drawLine( width - 11, height, width, height - 11);
		g.drawLine( width - 8, height, width, height - 8);
		g.drawLine( width - 7, height, width, height - 7);
		g.drawLine( width - 4, height, width, height - 4);
		g.drawLine( width - 3, height, width, height - 3);
	}
	
}
