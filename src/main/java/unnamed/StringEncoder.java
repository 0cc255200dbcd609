package unnamed;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Turns text into the forms that settings files, URLs and pages need; Charsets.decode reads the
 * escaped form back.
 */
public class StringEncoder
{
    /* ------------------------------------------------------------ */
    /**
     * Writes '%', control characters and characters past ASCII as %XX, or %uXXXX past Latin-1,
     * so that the value stays on one line of a settings file.
     */
    public static String escape(String s)
    {
        StringBuffer sb=new StringBuffer(s.length()+10);
        for (int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            // DEL (0x7f) and above are escaped, and so is '%' itself, so the escaped form reads
            // back without ambiguity.
            if (c<0x20 || c=='%' || c>=0x7f)
            {
                String hex=Integer.toHexString(c).toUpperCase();
                sb.append(c>0xff? "%u":"%");
                // Zero padding to 2 or 4 digits. Examples: '\n' gives "%0A", 0xE9 gives "%E9",
                // 0x100 gives "%u0100".
                for (int n=hex.length();n<(c>0xff? 4:2);n++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    } // escape

    /* ------------------------------------------------------------ */
    public static String urlEncode(String s)
    {
        try
        {
            return URLEncoder.encode(s,"UTF-8");
        }
        catch (Exception e)
        {
            // On failure the text comes back unencoded.
            return s;
        }
    } // urlEncode

    /* ------------------------------------------------------------ */
    /**
     * URL-decodes a file name, query or form body for display; text that is not URL-encoded is
     * given back as it is.
     */
    public static String toDisplayText(String s)
    {
        try
        {
            // Malformed escapes such as "%zz" make decode throw, so that text comes back
            // unchanged. '+' becomes a space.
            return URLDecoder.decode(s,"ISO-8859-1");
        }
        catch (Exception e)
        {
            return s;
        }
    } // toDisplayText

    /* ------------------------------------------------------------ */
    public static String replaceChar(String s,char c,String replacement)
    {
        // Replaces every occurrence, not just the first.
        return s.replace(String.valueOf(c),replacement);
    } // replaceChar
} // StringEncoder
