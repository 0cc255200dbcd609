/*
 * Paints cells of a filter rule table with one reused component: getTableCellRendererComponent
 * records the row's rule, the background and the column, and paint draws that column's part of the
 * rule. Each part is drawn left to right from x 0, advancing an x offset by the width of each
 * string drawn. Literal text uses textColor and wildcard stars use wildcardColor. In each mode
 * field, bit 2 adds a leading star and bit 4 a trailing one, and a null host, port, scheme, file
 * name or extension is drawn as a single star.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a filter rule's attributes, while highlighting the wildcard character('*').
 */
public class FilterRuleRenderer extends JComponent implements TableCellRenderer {
	/** UI font. */
	public Font font = new Font("Verdana", Font.PLAIN, 14);
	/** The component's one and only size. */
	public Dimension preferredSize = null;

	/**
	 * Replaced by the Graphics metrics at the start of each paint method, after paint has set
	 * font, so widths match the drawn text.
	 */
	public FontMetrics fontMetrics = getToolkit().getFontMetrics(font);
	
	/** A cached rule with values to display. */
	public UrlPattern rule;
	/** The background color depending on table cell state indicated by isSelected. */
	public Color background;
	/** The column to paint. */
	public int column;
	// Styles
	public final static Color wildcardColor = MainFrame2.greenColor;
	/**
	 * nameColor draws the delimiter and the separator in column 4.
	 */
	public final static Color nameColor = MainFrame2.slateColor;
	public final static Color textColor = Color.BLACK;

	/** Locks the row height to a single integer value. */
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/** Locks the row height to a single integer value. */
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	 * Locks the component to a fixed size.
	 * 
	 * @return a 500 x 16 pixels dimension.
	 */
	public final Dimension getPreferredSize() {
		// The size is created on first use and reused, and minimum and maximum return the same
		// object, so the component always asks for exactly 500 by 16.
		if (preferredSize == null) {
			preferredSize = new Dimension(500, 16);
		}
		return preferredSize;
	}

	public final Component getTableCellRendererComponent(JTable view, Object value, boolean isSelected, boolean isFocused, int row, int col) {
		// The cell value is ignored: the whole rule is read from the model, which must implement
		// ListTableModel and hold UrlPattern rows.
		this.rule = (UrlPattern) ((ListTableModel) view.getModel()).getRow(row);
		// The background follows the table's selection state; the focus flag is not used.
		this.background = isSelected ? view.getSelectionBackground() : view.getBackground();;
		this.column = col;
		
		return this;
	}

	/**
	 * Paints a (partial) filter rule starting from the left edge of the view, using a single
	 * UI font face. Furthermore, character groups are painted according to their
	 * significance( dynamic vs. static part).
	 */
	public final void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(font);

		// Column 3 and any other column get only the background fill.
		switch (this.column) {
			case 0 : {
				paintHostPart(g);
				break;
			}	
			case 1 : {
				paintPathPart(g);
				break;
			}	
			case 2 : {
				paintFileNamePart(g);
				break;
			}	
			case 4 : {
				/* Render the delimiters differently to the clear text case */
				paintNameAndType(g);
				break;
			}
		}
	}
	
	private final void paintHostPart(Graphics g) {
		fontMetrics = g.getFontMetrics();
		int baselineOffset = fontMetrics.getAscent();
		int xOffset = 0;
					
		// With schemeMode -1 only the port is drawn, with no dots; otherwise the order is host,
		// dot, port, dot, scheme. Example: host "www" with hostMode 4, a null port and scheme
		// "http" with schemeMode 0 draw www*.*.http.
		if (this.rule.schemeMode != -1) {
			if (this.rule.host == null) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			} else {
				if ((this.rule.hostMode & 2) > 0) {
					g.setColor(wildcardColor);
					g.drawString("*", xOffset, baselineOffset);
					xOffset += fontMetrics.stringWidth("*");
				}
				g.setColor(textColor);
				g.drawString(this.rule.host, xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth(this.rule.host);
				if ((this.rule.hostMode & 4) > 0) {
					g.setColor(wildcardColor);
					g.drawString("*", xOffset, baselineOffset);
					xOffset += fontMetrics.stringWidth("*");
				}
			}
			g.setColor(textColor);
			g.drawString(".", xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(".");
		}
		if (this.rule.port == null) {
			g.setColor(wildcardColor);
			g.drawString("*", xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth("*");
		} else {
			if ((this.rule.portMode & 2) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			g.setColor(textColor);
			g.drawString(this.rule.port, xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(this.rule.port);
			if ((this.rule.portMode & 4) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
		}
		if (this.rule.schemeMode != -1) {
			g.setColor(textColor);
			g.drawString(".", xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(".");
			if (this.rule.scheme == null) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			} else {
				if ((this.rule.schemeMode & 2) > 0) {
					g.setColor(wildcardColor);
					g.drawString("*", xOffset, baselineOffset);
					xOffset += fontMetrics.stringWidth("*");
				}
				g.setColor(textColor);
				g.drawString(this.rule.scheme, xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth(this.rule.scheme);
				if ((this.rule.schemeMode & 4) > 0) {
					g.setColor(wildcardColor);
					g.drawString("*", xOffset, baselineOffset);
				}
			}
		}
	}
	
	private final void paintPathPart(Graphics g) {
		fontMetrics = g.getFontMetrics();
		int baselineOffset = fontMetrics.getAscent();
		int xOffset = 0;

		// First slash
		if (this.rule.path == null) {
			if (this.rule.pathMode == 1) {
				g.setColor(textColor);
				g.drawString("/", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("/");
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
				g.setColor(textColor);
				g.drawString("/", xOffset, baselineOffset);
			} else {
				g.setColor(textColor);
				g.drawString("/", xOffset, baselineOffset);
			}
		} else {
			if ((this.rule.pathMode & 2) > 0) {
				g.setColor(textColor);
				g.drawString("/", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("/");
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			g.setColor(textColor);
			g.drawString(this.rule.path, xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(this.rule.path);
			if ((this.rule.pathMode & 4) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
				g.setColor(textColor);
				g.drawString("/", xOffset, baselineOffset);
			}
		}
	}
	
	private final void paintFileNamePart(Graphics g) {
		fontMetrics = g.getFontMetrics();
		int baselineOffset = fontMetrics.getAscent();
		int xOffset = 0;
		
		// The file name and extension are joined by a dot, each null part showing as a star: a
		// null name and extension "gif" with extensionMode 0 give *.gif.
		if (this.rule.fileName == null) {
			g.setColor(wildcardColor);
			g.drawString("*", xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth("*");
		} else {
			if ((this.rule.fileNameMode & 2) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			g.setColor(textColor);
			g.drawString(this.rule.fileName, xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(this.rule.fileName);
			if ((this.rule.fileNameMode & 4) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
		}
		g.setColor(textColor);
		g.drawString(".", xOffset, baselineOffset);
		xOffset += fontMetrics.stringWidth(".");
		if (this.rule.extension == null) {
			g.setColor(wildcardColor);
			g.drawString("*", xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth("*");
		} else {
			if ((this.rule.extensionMode & 2) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			g.setColor(textColor);
			g.drawString(this.rule.extension, xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(this.rule.extension);
			if ((this.rule.extensionMode & 4) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
		}
	}
	
	private final void paintNameAndType(Graphics g) {
		// Column 4 rows must be UrlRule objects for this cast to succeed.
		UrlRule rr = (UrlRule) this.rule;
		String name = rr.pattern;
		
		if (name == null) {
			// invalid rule, mark up red
			g.setColor(Color.red);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			return;
		} else {
			fontMetrics = g.getFontMetrics();
			int baselineOffset = fontMetrics.getAscent();
			int xOffset = 0;

			// Types 0, 1, 2 and 5 are framed by the delimiter string before and the separator
			// character after, both in nameColor; other types show only the name and its stars.
			// For type 1, flags 6, name "id" and separator '=', the cell shows the delimiter
			// followed by *id*=.
			switch (rr.getType()) {
				/* Only these rule types show their delimiters. */
				case 0 :
				case 1 :
				case 2 :
				case 5 :
					g.setColor(nameColor);
					g.drawString(rr.delimiter, xOffset, baselineOffset);
					xOffset += fontMetrics.stringWidth(rr.delimiter);
			}
			
			// Preceding wildcard
			if ((rr.flags & 2) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			// Name
			g.setColor(textColor);
			g.drawString(name, xOffset, baselineOffset);
			xOffset += fontMetrics.stringWidth(name);
			// Trailing wildcard
			if ((rr.flags & 4) > 0) {
				g.setColor(wildcardColor);
				g.drawString("*", xOffset, baselineOffset);
				xOffset += fontMetrics.stringWidth("*");
			}
			
			// The same type set as above, so a delimiter is drawn only together with its closing
			// separator.
			switch (rr.getType()) {
				case 0 :
				case 1 :
				case 2 :
				case 5 :
					g.setColor(nameColor);
					g.drawString(Character.toString(rr.separator), xOffset, baselineOffset);
			}
		}
	}
}
