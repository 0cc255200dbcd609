/*
 * Static log sink for the whole program. Text goes into a styled Swing text pane once createPanel
 * has built it and is also written to the optional writer; standard output or error are used only
 * when neither exists. Each log method formats its text and calls appendText with a type code that
 * picks colour and font size. All state is static, so there is one pane per process, and
 * textLength marks where the logged text ends and the next insert goes.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogWriter
{
	/* ------------------------------------------------------------ */
	public static final Color okColor=new Color(0x1f,0xb5,0x3b);
	/**
	 * Null until createPanel runs; while it is null, appendText skips the pane entirely.
	 */
	public static JTextPane textPane=null;
	/**
	 * Shared attributes for every insert; appendText rewrites colour and size only when the type
	 * changes, and setMonospaced changes the family.
	 */
	public static MutableAttributeSet attributes;
	public static Document document;
	/**
	 * When set, every appended text is also written here, whether or not the pane exists; write
	 * failures are swallowed and nothing here flushes it.
	 */
	public static BufferedWriter writer=null;
	/**
	 * Starts at 0, matching the black 12-point attributes set in createPanel, so a first type-0
	 * append needs no style change.
	 */
	public static int lastType=0;
	/**
	 * Tracks the end of the logged text so inserts go before the blank lines added in createPanel,
	 * which stay at the end.
	 */
	public static int textLength=0;
	
	/* ------------------------------------------------------------ */
	public static void trimDocument()
	{
		// clear text field
		if (textPane!=null)
		{
			// Removes only the logged span from offset 0 to textLength, keeping the trailing blank
			// lines; if the removal throws, textLength stays as it was.
			try
			{
				document.remove(0,textLength);
				textLength=0;
			}
			catch (Exception ex)
			{
			}
		}
	} // trimDocument
	
	/* ------------------------------------------------------------ */
	public static void scrollToTop()
	{
		// move caret to start
		if (textPane!=null)
		{
			textPane.grabFocus();
			textPane.setCaretPosition(0);
		}
	} // scrollToTop

	/* ------------------------------------------------------------ */
	public static void logInfo(String str)
	{
		// Type 3 shows as blue 12-point text; a null str is appended as the word null by
		// StringBuffer.
		appendText(0x3,new StringBuffer(100).append
		 (str).append('\n').toString());
	} // logInfo

	/* ------------------------------------------------------------ */
	public static void logError(Object obj)
	{
		// A leading newline and a trailing blank line set the error apart from the text around it.
		appendText(0x1,new StringBuffer(100).append(
		 '\n').append((obj==null)?"null":
		 obj.toString()).append("\n\n").toString());
	} // logError

	/* ------------------------------------------------------------ */
	public static void logErrorWithCause(String infoStr,Throwable th)
	{
		String errStr=null;
		
		if (th!=null)
		{
			errStr=th.getMessage();
			
			// Class.toString gives e.g. "class java.io.IOException"; ix1 points just past the last
			// dot, ix2 at the "Exception" suffix, so the kept name is "IO" and the message becomes
			// "IO: <message>".
			String exStr=th.getClass().toString();
			int ix1=exStr.lastIndexOf('.')+1;
			if (ix1>0)
			{
				int ix2=exStr.lastIndexOf("Exception");
				// Without an Exception suffix the Error suffix is tried, so "class
				// java.lang.OutOfMemoryError" gives "OutOfMemory"; if neither is found ix2 stays
				// -1 and the message is used bare.
				if (ix2==-1)
				{
					ix2=exStr.lastIndexOf("Error");
				}
				// Also skips a class named just Exception, where ix1 equals ix2, so no empty
				// prefix appears.
				if (ix1<ix2)
				{
					// A throwable with no message gives e.g. "IO: null".
					errStr=new StringBuffer(100).append
					 (exStr.substring(ix1,ix2)).append(
					 ": ").append(errStr).toString();
				}
			}
		}

		if (infoStr==null) 
		{
			appendText(0x1,((errStr==null)?"\nnull\n\n":new StringBuffer
			 (100).append('\n').append(errStr).append("\n\n").toString()));
		}
		else
		{
			// With context the output reads "\ninfo:\nIO: message\n\n"; without a throwable only
			// the info line and a blank line are written.
			StringBuffer sb=new StringBuffer(100).append('\n').append(infoStr);
			if (errStr==null)
			{
				sb.append("\n\n");
			}
			else
			{
				sb.append(":\n").append(errStr).append("\n\n");
			}
			
			appendText(0x1,sb.toString());
		}
	} // logErrorWithCause
	
	/* ------------------------------------------------------------ */
	public static JComponent createPanel(boolean editable)
	{
		// Built once; later calls return the same pane and ignore the editable argument.
		if (textPane==null)
		{
			// create text pane
			textPane=new JTextPane();
			textPane.setBorder(BorderFactory.createEmptyBorder());
			textPane.setEditable(editable);
			attributes=new SimpleAttributeSet();
			StyleConstants.setFontSize(attributes,12);
			StyleConstants.setForeground(attributes,Color.black);
			lastType=0;
			
			textPane.setCharacterAttributes(attributes,true);
			// Five newlines serve as padding at the end; logged text is always inserted at
			// textLength, in front of them. Text logged before the pane exists never advances
			// textLength.
			textPane.setText("\n\n\n\n\n");
			document=textPane.getDocument();
		}

		return textPane;
	} // createPanel

	/* ------------------------------------------------------------ */
	public static void setMonospaced(boolean ms)
	{
		// Requires createPanel to have run, since attributes is created there; the new family
		// applies to inserts made after this call.
		StyleConstants.setFontFamily(attributes,ms?"Monospaced":"Dialog");
	} // setMonospaced

	/* ------------------------------------------------------------ */
	public static void appendText(int type,String text)
	{
		// check text field
		if (textPane!=null)
		{
			// check type
			if (lastType!=type)
			{
				// Types 1 and 6 are red, 0 and 5 black, 3 and 7 blue, all at 12 points; 2 is
				// okColor at 15 points and 8 the same at 12; 4 is magenta at 15 and 9 at 12. Any
				// other code keeps the previous style but still becomes lastType.
				switch (type)
				{
				case 1:
				case 6:
					// error
					StyleConstants.setFontSize(attributes,12);
					StyleConstants.setForeground(attributes,Color.red);
					break;
				case 0:
				case 5:
					// normal text
					StyleConstants.setFontSize(attributes,12);
					StyleConstants.setForeground(attributes,Color.black);
					break;
				case 3:
				case 7:
					// normal info
					StyleConstants.setFontSize(attributes,12);
					StyleConstants.setForeground(attributes,Color.blue);
					break;
				case 2:
					// ok info
					StyleConstants.setFontSize(attributes,15);
					StyleConstants.setForeground(attributes,okColor);
					break;
				case 8:
					// small ok info
					StyleConstants.setFontSize(attributes,12);
					StyleConstants.setForeground(attributes,okColor);
					break;
				case 4:
					// special ok
					StyleConstants.setFontSize(attributes,15);
					StyleConstants.setForeground(attributes,Color.magenta);
					break;
				case 9:
					// small special ok
					StyleConstants.setFontSize(attributes,12);
					StyleConstants.setForeground(attributes,Color.magenta);
					break;
				}
			
				textPane.setCharacterAttributes(attributes,true);
				lastType=type;
			}
			
			try
			{
				// check text length
				if (textLength>320000)
				{
					// Beyond 320000 characters all logged text is removed, not just the oldest
					// part, so the pane starts empty before this insert.
					trimDocument();
				}
				
				// The caret is moved to the end of the logged text afterwards, which keeps the
				// newest line in view.
				document.insertString(textLength,text,attributes);
				textLength+=text.length();
				
				// scroll to end
				textPane.setCaretPosition(textLength);
			}
			catch (Exception ex)
			{
			}
		}
	
		// check file logging
		if (writer!=null)
		{
			try
			{
				// Only type 1 gets the prefix; type 6, also red on screen, is written unmarked.
				if (type==1)
				{
					writer.write("ERR: ");
				}
				writer.write(text);
			}
			catch (Exception ex)
			{
			}
		}
		else if (textPane==null)
		{
			// Only type 1 goes to standard error; every other type, including 6, goes to standard
			// output.
			if (type==1)
			{
				// error case
				System.err.print(text);
			}
			else
			{
				System.out.print(text);
			}
		}
	} // appendText

	/* ------------------------------------------------------------ */
	public static void logPlain(Object obj)
	{
		// Unlike logLine no newline is added, so consecutive calls continue the same line.
		appendText(0x0,(obj == null)? "null":obj.toString());
	} // logPlain

	/* ------------------------------------------------------------ */
	public static void logLine(Object obj)
	{
		appendText(0x0,(obj==null)?"null\n":new StringBuffer(100).append
		 (obj).append('\n').toString());
	} // logLine

	/* ------------------------------------------------------------ */
	public static void logSuccess(String str)
	{
		// Type 2 shows as larger 15-point text in okColor.
		appendText(0x2,new StringBuffer(100).append
		 (str).append('\n').toString());
	} // logSuccess
} // LogWriter
