/*
 * Paints a 40-pixel-high header strip with an optional top line, a two-pixel bottom edge and a
 * bold caption at (10, 25). SelectionUtil.useGradient chooses between an antialiased gradient fill
 * and a flat gray fill. setText repaints at once, while setTopLine only takes effect on the next
 * paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class HeaderBar extends JComponent {
	public Font font;
	public String text;
	public boolean topLine;

	public HeaderBar() {
		super();
		font = new Font("Hevetica", Font.BOLD, 16);
		topLine = false;
		super.setPreferredSize(new Dimension(200, 40));
	}

	public final void setTopLine(boolean flag) {
		topLine = flag;
	}

	public final void setText(String text) {
		this.text = text;
		repaint();
	}

	// Override
	public final void paintComponent(Graphics g) {
		int width = super.getWidth();

		Graphics2D g2d = (Graphics2D) g;
		if (SelectionUtil.useGradient(this)) {
			g2d.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// g and g2d are the same object, so the paint set on g2d is what the later g.drawLine
			// calls draw with.
			g2d.setPaint(new GradientPaint(
					0.0f, 40.0f, Color.white, width, 0.0f,
					new Color(0xECE9D8)));
			g2d.fillRect(0, 0, width, 40);

			if (topLine) {
				g2d.setPaint(new GradientPaint(
						0.0f, 0.0f, new Color(0x000000), width, 0.0f,
						(new Color(0xECE9D8)).darker()));
				g.drawLine(0, 0, width, 0);
			}

			g2d.setPaint(new GradientPaint(
					0.0f, 0.0f, new Color(0xECE9D8), width, 0.0f,
					(new Color(0xECE9D8)).darker()));
			// The edge rows 38 and 39 assume the 40-pixel preferred height, so a taller component
			// still gets its edge at these rows.
			g.drawLine(0, 38, width, 38);

			g.setColor(Color.white);        // Hervorhebung
			g.drawLine(0, 39, width, 39);
		} else {
			// Simplest Look&Feel
			g.setColor(new Color(0xCCCCCC));
			g.fillRect(0, 0, width, 40);

			if (topLine) {
				g.setColor(Color.black);
				g.drawLine(0, 0, width, 0);
			}

			g.setColor(Color.gray);
			g.drawLine(0, 38, width, 38);

			g.setColor(Color.white);
			g.drawLine(0, 39, width, 39);
		}

		if (text != null) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			g.setFont(font);
			g.setColor(Color.BLACK);
			g.drawString(text, 10, 25);
		}
	}

}
