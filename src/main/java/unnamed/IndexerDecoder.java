/*
 * Sets up the HTML parser for indexing: text is not trimmed, and cleanText unescapes entities
 * through the inherited normalizer, then removes every char 173 (for example "ab", char 173, "cd"
 * becomes "abcd"); null stays null.
 */
package unnamed;

public class IndexerDecoder extends HtmlPageParser {
	public IndexerDecoder() {
		super(true);
	}
	
	public final boolean shouldTrim() {
		return false;
	}
	
	public final String cleanText(String s) {
		if (s==null) return null;

		s = normalizer.unescape(s);
        
		// remove soft hyphens
		int start, pos =0;
		if ((pos = s.indexOf((char)173))!=-1) {
		    StringBuffer sb = new StringBuffer(s.length());	
		    start = 0;
		    do {
		        sb.append(s.substring(start, pos));
		        start = pos+1;
		    } while ((pos = s.indexOf((char)173, start))!=-1);
		    
		    s = sb.append(s.substring(start)).toString();
		}
		
		return s;
	}
}
