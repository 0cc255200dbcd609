package unnamed;

import java.nio.charset.Charset;
import java.util.StringTokenizer;

/**
 * Converts between bytes and text, and reads the escaped form that StringEncoder.escape writes.
 */
public class Charsets
{
    /* ------------------------------------------------------------ */
    /**
     * Decodes bytes in the named character set; null when Java does not know that set.
     */
    public static String decode(byte[] data,String charset)
    {
        try
        {
            // An unknown, illegal or null charset name makes Charset.forName throw, and that
            // yields null. Null data also yields null.
            return new String(data,Charset.forName(charset));
        }
        catch (Exception e)
        {
            return null;
        }
    } // decode

    /* ------------------------------------------------------------ */
    /**
     * The inverse of StringEncoder.escape: %XX and %uXXXX back to their characters.
     */
    public static String decode(String s)
    {
        // Without a '%' the argument comes back unchanged, null included.
        if (s==null || s.indexOf('%')==-1)
        {
            return s;
        }
        StringBuffer sb=new StringBuffer(s.length());
        for (int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            // len is 4 for %uXXXX, 2 for %XX and 0 for any other character.
            int len=(c!='%')? 0:(i+1<s.length() && s.charAt(i+1)=='u')? 4:2;
            int start=(len==4)? i+2:i+1;
            // A cut-off or non-hex escape is copied as is: "%4" at the end stays "%4", and "%zz"
            // stays "%zz".
            if (len>0 && start+len<=s.length())
            {
                try
                {
                    // "%41" gives 'A', and "%u00e9" gives 'é'.
                    sb.append((char)Integer.parseInt(s.substring(start,start+len),16));
                    // Moves to the last digit; the loop's i++ then lands on the next character.
                    i=start+len-1;
                    continue;
                }
                catch (NumberFormatException e)
                {
                }
            }
            sb.append(c);
        }
        return sb.toString();
    } // decode

    /* ------------------------------------------------------------ */
    public static byte[] encode(String s)
    {
        // Characters above 0xFF cannot be mapped and become '?'.
        return s.getBytes(Charset.forName("ISO-8859-1"));
    } // encode

    /* ------------------------------------------------------------ */
    public static String[] tokenize(String s,String delims)
    {
        // Consecutive delimiters produce no empty tokens, and an empty s gives a zero-length
        // array.
        StringTokenizer st=new StringTokenizer(s,delims);
        String[] tokens=new String[st.countTokens()];
        for (int i=0;i<tokens.length;i++)
        {
            tokens[i]=st.nextToken();
        }
        return tokens;
    } // tokenize
} // Charsets
