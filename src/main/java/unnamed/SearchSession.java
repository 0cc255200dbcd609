package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The pages of the listing server "http://ls": the sites of the surf set's cache folders and
 * the listing of one cached folder.
 */
public class SearchSession {

    public ConnectionHandler handler;
    // the window links open in
    public String target;
    public final PathJoiner joiner = new PathJoiner();

    public SearchSession(ConnectionHandler handler, String target) {
        this.handler = handler;
        this.target = target;
    }

    // the folder's own index page, if it was stored
    public final String findIndex(String url, String srcDir) {
        return srcDir != null && new File( srcDir, "index.MM3.html" ).isFile() ? url : null;
    }

    public final boolean isIndexed(String srcDir) {
        return srcDir != null
                && new File( srcDir, "mm3tools/www.de/WebAssistant/search" ).isDirectory();
    }

    // the site folder whose name holds the given text
    public final String resolveDomain(String name) {
        String key = name.toLowerCase();
        int i = key.indexOf( "://" );
        if (i != -1) key = key.substring( i + 3 );
        for (Iterator it = collectSet().iterator(); it.hasNext(); ) {
            String host = (String) it.next();
            if (host.equals( key ) || host.indexOf( key ) != -1) return host;
        }
        return null;
    }

    // the site folders of all cache folders of the surf set
    public final Set collectSet() {
        // The TreeSet sorts the names and keeps a site found in several cache folders only once.
        Set names = new TreeSet();
        File[] dirs = handler.settings.dirs;
        if (dirs != null)
            for (int i = 0; i < dirs.length; i++) {
                // A null listing (not a folder, or unreadable) is skipped at each level.
                String[] list = dirs[i].list();
                if (list != null)
                    for (int j = 0; j < list.length; j++) {
                        // Only subfolders of each entry count, and the name joined from the entry
                        // and the subfolder loses its first seven characters.
                        String[] tops = new File( dirs[i], list[j] ).list();
                        if (tops != null)
                            for (int k = 0; k < tops.length; k++)
                                if (new File( dirs[i], list[j] + File.separatorChar + tops[k] ).isDirectory())
                                    names.add( joiner.join( list[j], tops[k] ).substring( 7 ) );
                    }
            }
        return names;
    }

    public final String buildResults(String query, String domain, Set names) {
        StringBuffer sb = HtmlPages.startPage( "ls", "", "mainMenu.html" ).append( "<ul>" );
        String key = query == null ? null : query.toLowerCase();
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            String host = (String) it.next();
            if ((key == null || host.indexOf( key ) != -1) && (domain == null || host.indexOf( domain ) != -1))
                appendLink( sb, "http://" + host.replace( '_', ':' ) + "/ls", host );
        }
        sb.append( "</ul>" );
        HtmlPages.appendFooter( sb );
        return sb.toString();
    }

    public final String buildListing(String query, int index, String srcDir) {
        StringBuffer sb = HtmlPages.startPage( "ls", "", "mainMenu.html" ).append( "<ul>" );
        String[] list = srcDir == null ? null : new File( srcDir ).list();
        if (list != null) {
            Arrays.sort( list );
            String key = query == null ? null : query.toLowerCase();
            int max = handler.defaults.lsDirCount, count = 0;
            for (int i = 0; i < list.length; i++) {
                String name = list[i];
                if (key != null && name.toLowerCase().indexOf( key ) == -1) continue;
                // count numbers the matches from 1, so with index 20 and lsDirCount 10 only
                // matches 21 to 30 are shown. The loop still counts the rest, and if a 31st match
                // exists, a "&gt;&gt;" link opens ls?index=30.
                if (count++ < index || count > index + max) continue;
                boolean dir = new File( srcDir, name ).isDirectory();
                // The stored index page links to the folder itself, and a lowercase "%3f" in a
                // file name becomes '?'. A subfolder links to its own listing.
                String href = "index.MM3.html".equals( name ) ? "./" : name.replace( "%3f", "?" );
                appendLink( sb, dir ? href + "/ls" : href, dir ? name + '/' : name );
            }
            if (count > index + max)
                appendLink( sb, "ls?index=" + (index + max), "&gt;&gt;" );
        }
        sb.append( "</ul>" );
        HtmlPages.appendFooter( sb );
        return sb.toString();
    }

    private final void appendLink(StringBuffer sb, String href, String text) {
        // Only three rewrites happen: ' in the href becomes %27, ' in the target is dropped, and <
        // in the text becomes &lt;.
        sb.append( "<li><a href='" ).append( href.replace( "'", "%27" ) ).append( '\'' );
        if (target != null) sb.append( " target='" ).append( target.replace( "'", "" ) ).append( '\'' );
        sb.append( '>' ).append( text.replace( "<", "&lt;" ) ).append( "</a></li>" );
    }
}
