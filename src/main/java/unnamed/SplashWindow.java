package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Window;

public class SplashWindow extends Window {
	public static final Color backgroundColor = new Color(153, 0, 0);
	public static final Font titleFont = new Font("Hevetica", Font.PLAIN, 15);
	public int progress;
	public static final Stroke strokeStyle = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
	public float pixelsPerStep;
	public int windowWidth = 130;
	public int textWidth;
	public Image buffer;
	public Graphics2D bufferGraphics;

	/**
	 * maxSteps must not be zero, or the integer division below throws ArithmeticException.
	 */
	public SplashWindow(int maxSteps) {
		super(new Frame("MM3-WebAssistant"));
		// Use fallback width if font metric cannot be measured
		try {
			// The measured string differs from the drawn text, so the width is an approximation.
			textWidth = getFontMetrics(titleFont).stringWidth("WebAssisntat");
		} catch (Exception e) {
			textWidth = 76;
		}
		// Text surrounded by whitespace
		textWidth = 32 + textWidth;
		windowWidth = textWidth + 20;
		// Compute number of pixels per progress increment (integer division)
		pixelsPerStep = textWidth / maxSteps;
		// Compute window size and center window on screen
		setSize(windowWidth, 50);
		Dimension screen = getToolkit().getScreenSize();
		// Centers horizontally and vertically, using half of the fixed 50 pixel height, then
		// clamps to the screen edge.
		int x = (screen.width >> 1) - (windowWidth >> 1);
		int y = (screen.height >> 1) - 25;
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		setLocation(x, y);
	}

	public final void close() {
		dispose();
	}

	public final void increment() {
		// Increment progress bar
		setProgress(progress + 1);
	}

	public final void setProgress(int progress) {
		this.progress = progress;
		repaint();
	}

	// PAINTING //////////////////////////////////////////////////////////////

	public final void update(Graphics g) {
		paint(g);
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);

		// Construct image buffer on first use
		if (buffer == null) {
			// Fill the window with the background color
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, windowWidth, 50);
			// Construct image buffer bearing all static content
			buffer = createImage(windowWidth, 50);
			// createImage can return null before the window is displayable, in which case
			// getGraphics throws here.
			bufferGraphics = (Graphics2D) buffer.getGraphics();
			bufferGraphics.setColor(backgroundColor);
			bufferGraphics.fillRect(0, 0, windowWidth, 50);
			// Draw the logo into the buffer
			bufferGraphics.setColor(Color.white);
			drawLetterM(bufferGraphics, 10, 10);
			drawLetterM(bufferGraphics, 10, 22);
			drawDigitThree(bufferGraphics, 24, 10);
			// Draw the logo text
			bufferGraphics.setFont(titleFont);
			bufferGraphics.drawString("WebAssistant", 42, 31);
			// Set stroke style for line drawings
			bufferGraphics.setStroke(strokeStyle);
		}

		// Draw progress bar onto image buffer
		if (bufferGraphics != null) {
			// Draws from x 10 on row 39; since lines accumulate in the buffer, a smaller progress
			// never shrinks the bar.
			int progressWidth = (int) (progress * pixelsPerStep);
			bufferGraphics.drawLine(10, 39, 10 + progressWidth, 39);
			// Paste the buffer contents to the screen
			graphics.drawImage(buffer, 0, 0, this);
		}
	}

	// Stencil segments //////////////////////////////////////////////////////

	private final void drawDigitThree(Graphics graphics, int x, int y) {
		graphics.drawLine(x + 2, y, x + 8, y);
		graphics.drawLine(x + 2, y + 1, x + 8, y + 1);
		graphics.drawLine(x + 5, y, x + 5, y + 11);
		graphics.drawLine(x + 6, y, x + 6, y + 11);
		graphics.drawLine(x + 7, y, x + 7, y + 21);
		graphics.drawLine(x + 8, y, x + 8, y + 21);
		graphics.drawLine(x, y + 10, x + 8, y + 10);
		graphics.drawLine(x, y + 11, x + 8, y + 11);
		graphics.drawLine(x, y + 20, x + 8, y + 20);
		graphics.drawLine(x, y + 21, x + 8, y + 21);
	}

	/**
	 * Each line advances x by one, alternating long and short strokes into a stencil letter 12
	 * pixels wide.
	 */
	private final void drawLetterM(Graphics graphics, int x, int y) {
		int low, high;
		high = y + 3;
		low = y + 9;
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, high);
		graphics.drawLine(x, y, x++, high);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, high);
		graphics.drawLine(x, y, x++, high);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x++, low);
		graphics.drawLine(x, y, x, low);
	}
}
