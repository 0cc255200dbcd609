/*
 * Holds shared UI resources and helpers in static fields. Most border and icon getters build their
 * object on first call and cache it, so later calls return that instance; getNoneBorder,
 * getPlainBorder and getGripIcon build a new one every call. Text is looked up in strings by
 * message index and locale column, and lookups without a locale take the column from
 * bundle.getLanguageIndex(), so bundle must be set first. loadTable reads such a two-column table
 * from a header-checked gzip stream; the rest covers comparison, logging, GIF frame reading, byte
 * joining and MIME matching.
 */
package unnamed;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;

public class UiResources {
    public static Border tooltipBorder;
    public static Border frameBorder;
    public static Border dialogBorder;
    public static Border panelBorder;
    public static Border popupBorder;
    public static Border splitBorder;
    public static Border menuBorder;
    public static Border marginBorder;
    public static Border gripBorder;
    public static Border focusBorder;
    public static Border toolBarBorder;
    public static Border scrollBorder;
    public static Border tabBorder;
    public static Border buttonBorder;
    
    public static Icon arrowUpIcon;
    public static Icon arrowLeftIcon;
    public static Icon arrowRightIcon;
    public static CheckIcon checkIcon;
    public static TreeIcon treeIcon;
    
    /**
     * Indexed [message][locale]; getString yields "" whenever this lookup throws.
     */
    public static String[][] strings;
    public static Settings bundle;

	// returns true if both strings differ
    public final boolean differs(String str1, String str2) {
        // Null-tolerant inequality: two nulls are equal, null against non-null differs, otherwise
        // String.equals decides.
        if (str1 != null) {
            if (!str1.equals(str2)) {
            	return true;
            }
        } else if (str2 != null) {
            if (!str2.equals(str1)) {
            	return true;
            }
        }
        return false;
    }

    // returns true if both arrays differ
    public final boolean arraysDiffer(Object[] a1, Object[] a2) {
        // A null array counts as equal to an empty one, so (null, new Object[0]) gives false. Two
        // non-null arrays differ on length or on the first unequal pair found scanning from the
        // end; a1's elements must be non-null since equals is called on them.
        if (a1 != null && a2 != null) {
            int i;
            if ((i = a1.length) == a2.length) {
            	// iterate each element backwards
                while (i-- > 0) {
                	// if not equal, return differ
                    if (!a1[i].equals(a2[i])) {
	                		return true;
                    }
                }
	        } else {
	        	return true;
	        }
        } else if (a1 != null) {
            if (a1.length != 0) {
            	return true;
            }
        } else if (a2 != null) {
            if (a2.length != 0) {
            	return true;
            }
        }
	    return false;
	}

    // returns true if both primitive arrays differ
    public final boolean arraysDiffer(int[] a1, int[] a2) {
        // Same rules as the Object[] version, comparing ints with !=.
        if (a1 != null && a2 != null) {
            int i;
            if ((i = a1.length) == a2.length) {
                while (i-- > 0) {
                    if (a1[i] != a2[i]) {
	                		return true;
                	}
            }
	        } else {
	        	return true;
	        }
        } else if (a1 != null) {
            if (a1.length != 0) {
            	return true;
            }
        } else if (a2 != null) {
            if (a2.length != 0) {
            	return true;
            }
        }
        
	    return false;
    }
	
    public static Border getButtonBorder() {
        if( buttonBorder == null) {
            // The outer border draws the styling while BasicBorders.MarginBorder inside supplies
            // insets from the component's margin; the UIResource wrapper marks it as a
            // look-and-feel default.
            buttonBorder = new BorderUIResource.CompoundBorderUIResource(new ButtonBorder(null), new BasicBorders.MarginBorder());
        }
        return buttonBorder;
    }

    public static Border getTabBorder()	{
        if( tabBorder == null) {
            tabBorder = new BorderUIResource.CompoundBorderUIResource(new TabBorder(null), new BasicBorders.MarginBorder());
        }
        return tabBorder;
    }

    public static Border getScrollBorder() {
        if( scrollBorder == null) {
            scrollBorder = new BorderUIResource.CompoundBorderUIResource(new ScrollBorder(null), new BasicBorders.MarginBorder());
        }
        return scrollBorder;
    }

    public static Border getToolBarBorder() {
    	if( toolBarBorder == null) {
    		toolBarBorder = new BorderUIResource.CompoundBorderUIResource(new ToolBarBorder(null), new BasicBorders.MarginBorder());
        }
    	return toolBarBorder;
    }
    
    public static Border getFocusBorder() {
    	if( focusBorder == null) {
    		focusBorder = new FocusBorder(null);
    	}
    	return focusBorder;
    }

    public static Border getNoneBorder() {
        // Not cached: each call returns a new instance.
        return new NoneBorder(null);
    }

    public static Border getGripBorder() {
    	if( gripBorder == null) {
    		gripBorder = new GripBorder(null);
        }
    	return gripBorder;
    }
    
    public static Border getMarginBorder() {
    	if( marginBorder == null) {
    		marginBorder = new BorderUIResource(new BasicBorders.MarginBorder());
        }
    	return marginBorder;
    }
    
    public static Border getMenuBorder() {
    	if( menuBorder == null) {
    		menuBorder = new BorderUIResource.CompoundBorderUIResource(new MenuBorder(null), new BasicBorders.MarginBorder());
        }
    	return menuBorder;
    }

    public static Border getSplitBorder() {
    	if( splitBorder == null) {
    		splitBorder = new BorderUIResource.CompoundBorderUIResource(new InsetBorder(null), new BasicBorders.MarginBorder());
        }
    	return splitBorder;
    }
    
    public static Border getPlainBorder() {
    	// Not cached: each call returns a new instance.
    	return new PlainBorder(null);
    }
    
    public static Border getPopupBorder() {
    	if( popupBorder == null) {
    		popupBorder = new PopupBorder(null);
        }
    	return popupBorder;
    }
    
    public static Border getPanelBorder() {
    	if( panelBorder == null) {
    		panelBorder = new BorderUIResource.CompoundBorderUIResource(new PanelBorder(null), new BasicBorders.MarginBorder());
        }
    	return panelBorder;
    }
    
    public static Border getFrameBorder() {
    	if( frameBorder == null) {
    		// Unlike most getters here, frame and dialog borders use a plain CompoundBorder, so
    		// they carry no UIResource mark.
    		frameBorder = new CompoundBorder( new FrameBorder(null), new BasicBorders.MarginBorder());
        }
    	return frameBorder;
    }

    public static Border getDialogBorder() {
    	if( dialogBorder == null) {
    		dialogBorder = new CompoundBorder( new DialogBorder(null), new BasicBorders.MarginBorder());
        }
    	return dialogBorder;
    }
    
    public static Border getTooltipBorder() {
    	if( tooltipBorder == null) {
    		tooltipBorder = new BorderUIResource.CompoundBorderUIResource(new TooltipBorder(null), new BasicBorders.MarginBorder());
        }
    	return tooltipBorder;
    }
    
    public static void paintArrow( Graphics g, final int x, final int y) {
    	// Draws in the graphics' current color; the shape stays within pixels 3 to 9 of (x, y) on
    	// both axes.
    	drawArrow( g,x,y);
    }

    public static Icon getGripIcon()	{
        return new GripIcon( null);
    }
    
    public static Icon getArrowRightIcon() {
    	if( arrowRightIcon == null) {
    		arrowRightIcon = new ArrowRightIcon( null);
        }
    	return arrowRightIcon;
    }

    public static Icon getArrowLeftIcon() {
    	if( arrowLeftIcon == null) {
    		arrowLeftIcon = new ArrowLeftIcon( null);
        }
    	return arrowLeftIcon;
    }

    public static Icon getArrowUpIcon()	{
    	if( arrowUpIcon == null) {
    		arrowUpIcon = new ArrowUpIcon( null);
        }
    	return arrowUpIcon;
    }

    private static void drawArrow( Graphics g, final int x, final int y) {
    	// The origin moves to (x, y) so the fixed coordinates below apply, and moves back
    	// afterwards so the caller's translation is restored.
    	g.translate( x, y);
    	
    	g.drawLine( 3, 5, 3, 5);
    	// A dot and a 2-by-2 block form the short stroke, then three parallel lines from (4..5,
    	// 8..9) up to (9, 3..5) form the long stroke of a check mark.
    	g.fillRect( 3, 6, 2, 2);
    	g.drawLine( 4, 8, 9, 3);
    	g.drawLine( 5, 8, 9, 4);
    	g.drawLine( 5, 9, 9, 5);
        
    	g.translate( -x, -y);
    }
    
    public static Icon getTreeIcon() {
    	if( treeIcon == null) {
    		treeIcon = new TreeIcon( null);
        }
    	return treeIcon;
    }

    public static Icon getCheckIcon() {
    	if( checkIcon == null) {
    		checkIcon = new CheckIcon( null);
        }
    	return checkIcon;
    }
    
    public static final void print( Object o) {
        System.out.println( o);
    }

    public static final void printError( Object prefix, Throwable e) {
        if( prefix != null) {
            System.err.println( prefix.toString());
        }
        
        final StringBuffer sb = new StringBuffer( 100);
        
        // One line per throwable in the cause chain, class name then message; a wrapper with one
        // cause prints two lines and no stack trace is printed. The buffer is reset for each line.
        while( e != null) {
            sb.setLength( 0);
            sb.append( e.getClass().getName()).append( ' ').append( e.getMessage());
            System.err.println( sb.toString());
            e = e.getCause();
        }
    }
	
    public static void readGifFrames( final InputStream is, final byte[][] animation) throws Exception {
        final StringBuffer sb = new StringBuffer();
        
        // Skips the header text. If the stream ends before a '\n', an EOFException is thrown.
        for( int read; (read = is.read()) != '\n';) {
    			if( read < 0) throw new EOFException();
    			sb.append( (char)read);
        }
        
        final byte[] buf = new byte[2];
        
        // Frames fill the array from its last slot to its first. Each record is a 2-byte
        // big-endian length followed by that many body bytes, stored after the rebuilt 6-byte
        // signature: length bytes 0x01, 0x02 give len 258 and a 264-byte array.
        for( int i = animation.length; i-- > 0;) {
        		is.read( buf, 0, buf.length);
        	
        		// length of the current gif without its GIF89a header
            final int len = ((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF);
            
            // build gif
            final byte gif[] = new byte[ 6 + len];

            gif[0] = (byte)'G';
            gif[1] = (byte)'I';
            gif[2] = (byte)'F';
            gif[3] = (byte)'8';
            gif[4] = (byte)'9';
            gif[5] = (byte)'a';

            // read gif
            for( int k = gif.length; k-- > 6;) {
            		// The body is filled back to front, so the first byte read lands in the
            		// array's last slot and the stream must hold each body reversed.
            		gif[k] = (byte)is.read();
            }

            animation[i] = gif;
        }
        
        is.close();
    }
    
    /**
     * The string's bytes come first, then body: ("ab", {1}) gives {'a', 'b', 1}. A null append
     * returns body, or an empty array when both are null; a null body returns just the encoded
     * string.
     */
    public static byte[] appendBytes( final String append, final byte[] body) {
        if( append == null) {
            if( body == null) {
                return new byte[0];
            }
            return body;
        }
        
        byte[] bs;
        
        try {
            bs = append.getBytes( "ISO-8859-1");
        } catch( Exception e) {
            // getBytes with a charset name throws if that charset is unsupported; the platform
            // default is used instead.
            bs = append.getBytes();
        }
        
        if( body == null) {
            return bs;
        }
        
        final int i = bs.length;
        final int j = body.length;
        final byte[] ab = new byte[ i + j];
        
        System.arraycopy( bs, 0, ab, 0, i);
        System.arraycopy( body, 0, ab, i, j);
        
        return ab;
    }
    
    public static void formatInto( final StringBuffer sb, final String message, final String[] parameters) {
    	// a placeholder is a \0 char followed by a char holding the parameter index
        int pos = message.indexOf( 0, 0);
        
        if( pos == -1) {
            sb.append( message);
            return;
        }

        int c = 0;
        // Each pass appends the literal text before a placeholder, then the parameter named by the
        // next char; an index past the parameters is dropped, and continue still runs the loop
        // condition so c moves past it. E.g. "Hi \0\0!" with {"Bo"}: pos=3, index char 0 appends
        // "Bo", then c=5 finds no more placeholders and "!" is appended.
        do {
            sb.append( message.substring( c, pos));
            
            final char idx = message.charAt( pos + 1);
            
            if( idx < 0 || idx >= parameters.length) {
                continue;
            }

            sb.append( parameters[ idx]);
        } while( (pos = message.indexOf( 0, c = pos + 2)) != -1);

        if( c < message.length()) {
            sb.append( message.substring( c));
        }
    }

    public static String getFormatted( final int idx, final int locale, final String[] parameters) {
        final String message = getString( idx, locale);
        // Room for 100 extra chars of parameter text before the buffer has to grow.
        final StringBuffer sb = new StringBuffer( message.length() + 100);
        
        formatInto( sb, message, parameters);
        
        return sb.toString();
    }

    public static void formatInto( final StringBuffer sb, final int idx, final String[] parameters) {
        // The overloads without a locale use bundle's current language index; the single-parameter
        // forms wrap it in a one-element array.
        formatInto( sb, getString( idx, bundle.getLanguageIndex()), parameters);
    }

    public static String getFormatted( final int idx, final String[] parameters) {
        return getFormatted( idx, bundle.getLanguageIndex(), parameters);
    }

    public static void formatInto( final StringBuffer sb, final int idx, final String parameter) {
        formatInto( sb, getString( idx, bundle.getLanguageIndex()), new String[] { parameter});
    }
    
    public static String getFormatted( final int idx, final String parameter) {
        return getFormatted( idx, new String[] { parameter});
    }

    public static String getString( final int idx, final int locale) {
        String message = "";

        // Any exception from the lookup, such as a null table or an index out of range, leaves the
        // result as ""; a null entry in the table is returned as null.
        try {
        	message = strings[idx][locale];
        } catch( Exception e) {
            // do nothing
        }

        return message;
    }

    public static String getString( final int idx) {
        return getString( idx, bundle.getLanguageIndex());
    }

    public static String[][] loadTable( final InputStream is, final String what) throws Exception {
        final StringBuffer sb = new StringBuffer( 30);
        
        // The first line, read byte by byte up to '\n', must start with what or loading fails with
        // an exception; everything after it is gzip data decoded as ISO-8859-1.
        for( int read; (read = is.read()) != '\n';) {
        	 if( read < 0) throw new EOFException();
        	 sb.append( (char)read);
        }

        if( !sb.toString().startsWith( what)) {
            throw new Exception( (String)null);
        }

        final BufferedReader in = new BufferedReader( new InputStreamReader( new GZIPInputStream( is), "ISO-8859-1"));

        // The first decompressed line gives the row count; each row then holds two fields, each
        // ended by a char of value 0xFF.
        final String[][] table = new String[ Integer.parseInt( in.readLine()) ][2];

        // Rows fill from the last index to the first: i is decremented as each row's first field
        // starts, so with a count of 2 the first pair read goes to table[1] and the second to
        // table[0].
        for( int i = table.length; i > 0;) {
        		int read;
            StringBuffer sb2 = new StringBuffer();
                        
            // If the stream ends here, an EOFException is thrown.
            for( --i; (read = in.read()) != 0xFF;) {
            	if( read < 0) throw new EOFException();
            	sb2.append( (char)read);
            }
            table[i][0] = sb2.toString();

            sb2 = new StringBuffer();
            for( read = 0; (read = in.read()) != 0xFF;) {
            	if( read < 0) throw new EOFException();
            	sb2.append( (char)read);
            }
            table[i][1] = sb2.toString();
        }

        in.close();
        is.close();

        return table;
    }

    /**
     * Tests h against fixed signatures in order and returns the first matching MIME type, or null
     * when none matches. The letter literals are lowercase, so h must be lowercased to match them;
     * the png test looks at index 1 only, and a few tests match anywhere in h.
     */
    public static String getMimeType( final String h) {
        if( h.startsWith( "gif8")) {
            return "image/gif";
        } else if( h.indexOf( "png", 1) == 1) {
            return "image/png";
        } else if( h.startsWith( "pk") || h.startsWith( "\037\213\010")) {
            return "application/zip";
        } else if( h.startsWith( "fws")) {
            return "application/futuresplash";
        } else if( h.startsWith( "mscf")) {
            return "application/x-tar";
        } else if( h.startsWith( "\377\370\377") || h.indexOf( "jfif") != -1) {
            return "image/jpeg";
        } else if( h.startsWith( "\352\376\272\276")) {
            return "application/java";
        } else if( h.indexOf( "**ace**") != -1) {
            return "application/zip";
        } else if( h.startsWith( "%pdf-")) {
            return "application/pdf";
        } else if( h.startsWith( "mz")) {
            return "application/octet-stream";
        } else if( h.startsWith( "bm")) {
            return "image/bmp";
        } else if( h.startsWith( "fws") || h.startsWith( "cws")) {
            return "application/x-shockwave-flash";
        } else if( h.startsWith( "riff")) {
            return "audio/wav";
        } else if( h.startsWith( "bzh91")) {
            return "application/x-bzip2";
        } else if( h.startsWith( "mthd")) {
            return "audio/mid";
        } else if( h.startsWith( "rar!\032\007")) {
            return "application/x-rar-compressed";
        } else {
            return null;
        }
    }
}
