package unnamed;

import java.io.File;

/**
 * Maps a URL to its file in the surf set's cache folders, after the URL filters and the session
 * rules of the surf set have been applied.
 */
public class DocumentLoader {

    public Resource resource;
    public File[] dirs;
    public FilterEntry[] filters;
    public UrlRule[] sessions;

    // the filter that refused the URL
    public UrlPattern urlPattern;
    // the cache file, and whether it holds the document
    public File file;
    public boolean found;

    public DocumentLoader(Resource resource, File[] dirs, FilterEntry[] filters, UrlRule[] sessions) {
        this.resource = resource;
        this.dirs = dirs;
        this.filters = filters;
        this.sessions = sessions;
    }

    public final Resource getResource() {
        return resource;
    }

    public final String getHost() {
        return resource.getHost();
    }

    // the file name and query in their cache form, parted by "%3f"
    public final String getPathWithQuery() {
        // A missing file name counts as empty, and "%3f" is always added, so "a b.html" with no
        // query gives "a%20b.html%3f" and with query "x=1" gives "a%20b.html%3fx=1".
        String name = resource.getFileName();
        StringBuffer sb = new StringBuffer( 100 );
        encode( sb, name == null ? "" : name );
        sb.append( "%3f" );
        if (resource.getQuery() != null) encode( sb, resource.getQuery() );
        return sb.toString();
    }

    // the program's own pages, answered by AssistantRequestHandler: the built-in pages and the
    // search pages, whose links and form name the search host
    public final boolean isInternal() {
        String host = resource.getHost();
        if (host == null) return false;
        String vendor = Config.INSTANCE.getVendorDomain();
        // The leading dot in each suffix test keeps hosts like "xvendor.example" out, while the
        // bare domain and its subdomains match.
        return host.equals( "vendor.example" ) || host.endsWith( ".vendor.example" )
                || host.equals( vendor ) || host.endsWith( "." + vendor )
                || host.equals( "searchtool.example" ) || host.endsWith( ".searchtool.example" );
    }

    public final void reset() {
        urlPattern = null;
        file = null;
        found = false;
    }

    public final void reload() {
        reset();
        open();
    }

    /**
     * True when a URL filter of the surf set matches the URL.
     */
    public final boolean isFiltered() {
        // The first matching filter wins and is kept in urlPattern; with no filters nothing is
        // filtered.
        if (filters != null)
            for (int i = 0; i < filters.length; i++) {
                FilterEntry f = filters[i];
                if (f.matchesUri( resource ) && f.matchesPath( resource.getDirectory() )
                        && f.matchesFileName( resource.getFileName() )) {
                    urlPattern = f;
                    return true;
                }
            }
        return false;
    }

    public final String getFilterName() {
        // Gives "null" when no filter has matched since the last reset.
        return String.valueOf( urlPattern );
    }

    /**
     * Remove the session parameters named by the session rules from the URL (query, path
     * parameters and folders) and look up its cache file.
     */
    public final void open() {
        // Rules run in array order, each on the URL as the rules before it left it; a rule whose
        // URI does not match is skipped.
        if (sessions != null)
            for (int i = 0; i < sessions.length; i++) {
                UrlRule rule = sessions[i];
                if (!rule.matchesUri( resource )) continue;
                String query = resource.getQuery();
                switch (rule.getType()) {
                    case 0:
                    case 1:
                    case 2:
                        // Query rules leave a URL without a query unchanged.
                        if (query != null) resource.setQuery( rule.removeMatchingTokens( query ) );
                        break;
                    case 3:
                    case 4:
                        // path and file rules rewrite the folders; the file name stays
                        String dir = resource.getDirectory(), name = resource.getRawPath().substring( dir.length() );
                        // The directory is a prefix of the raw path, so the file name is what
                        // follows it and is added back after the rewrite.
                        resource.setPath( (rule.getType() == 3 ? rule.replaceDomain( dir ) : rule.rewriteUrl( dir )) + name );
                        break;
                    case 5:
                        resource.setPath( rule.removeMatchingKeepPrefix( resource.getRawPath() ) );
                        break;
                }
            }

        // Clears the previous lookup, so with no cache folders file stays null and found false.
        file = null;
        found = false;
        if (dirs == null || dirs.length == 0) return;

        String name = getFileName();
        // Folders are searched in order, and the first one holding a regular file wins.
        for (int i = 0; i < dirs.length; i++) {
            File f = new File( dirs[i], name );
            if (f.isFile()) {
                file = f;
                found = true;
                return;
            }
        }
        // If no folder holds it, file names its place in the first folder, where a fresh copy
        // would go.
        file = new File( dirs[0], name );
    }

    // host folders, path and query in a form the file system takes: the domain's name, then the
    // rest of the host with its top-level domain, e.g. www.example.com:81 gives example/www.com_81
    // and localhost gives localhost/_ (PathJoiner reads them back)
    private final String getFileName() {
        StringBuffer sb = new StringBuffer( 100 );
        String host = resource.getHost();
        // With one dot, as in "example.com", prev is -1 and the result is "example/com"; with
        // none, both are -1 and the host stands alone.
        int last = host.lastIndexOf( '.' ), prev = host.lastIndexOf( '.', last - 1 );
        if (last == -1) sb.append( host ).append( File.separatorChar );
        else sb.append( host, prev + 1, last ).append( File.separatorChar )
                .append( host, 0, prev + 1 ).append( host, last + 1, host.length() );
        // The '_' marks a port and also fills the second folder level of a dotless host, which
        // PathJoiner relies on.
        if (resource.port != -1 || last == -1) sb.append( '_' );
        if (resource.port != -1) sb.append( resource.port );
        String path = resource.getRawPath();
        encode( sb, path );
        // A path ending in "/" names a folder, and its document is stored there as index.MM3.html.
        if (path.endsWith( "/" )) sb.append( "index.MM3.html" );
        // The query follows "%3f", so the same path with and without a query maps to different
        // files.
        if (resource.getQuery() != null) encode( sb.append( "%3f" ), resource.getQuery() );
        return sb.toString();
    }

    /**
     * '/' becomes the separator, and blanks, control characters and \:*?"<>|% become "%" plus two
     * hex digits. The '%' itself is escaped, so a literal "%3f" in a path becomes "%253f".
     */
    private static void encode(StringBuffer sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt( i );
            if (c == '/' || c > ' ' && "\\:*?\"<>|%".indexOf( c ) == -1)
                sb.append( c == '/' ? File.separatorChar : c );
            else
                sb.append( '%' ).append( Character.forDigit( (c >> 4) & 15, 16 ) )
                        .append( Character.forDigit( c & 15, 16 ) );
        }
    }

    // the URL that stands for the document
    public final String getKey() {
        return resource.toString();
    }

    // the URL, as the page summary lists the links
    public final String toString() {
        return getKey();
    }

    // drop the fragment, which names no other document
    public final void trimQuery() {
        String query = resource.getQuery();
        int i;
        // A fragment in the query is cut off, and a query that starts with '#' is dropped. The
        // path is searched only when the query holds no '#'.
        if (query != null && (i = query.indexOf( '#' )) != -1)
            resource.setQuery( i == 0 ? null : query.substring( 0, i ) );
        else if ((i = resource.getRawPath().indexOf( '#' )) != -1)
            resource.setPath( resource.getRawPath().substring( 0, i ) );
    }

    public final boolean isFile() {
        return found;
    }

    // the default port of the scheme is left out of the key
    public final void normalize() {
        // The port is kept only when it differs from what getPort reports with no port set.
        int port = resource.port;
        resource.port = -1;
        if (resource.getPort() != port) resource.port = port;
    }

    // look the URL up in the cache folders
    public final boolean isLoaded() {
        // open runs the session rules again on the URL as already rewritten.
        open();
        return found;
    }

    // false once a fresh copy from the net replaces the cached one
    public final void finish(boolean found) {
        this.found = found;
    }

    public final File getFile() {
        return file;
    }

    // the file a fresh copy is written to
    public final File getStream() {
        // The file's folders are created first so the caller can open the file for writing.
        if (file != null) file.getParentFile().mkdirs();
        return file;
    }

    public final String getPath() {
        return file == null ? null : file.getPath();
    }

    // the cache folder of the URL's directory
    public final String getBaseDir() {
        if (file == null) return null;
        // The trailing separator lets names be appended directly.
        return file.getParent() + File.separatorChar;
    }

    // a URL without trailing slash that names a cached folder
    public final boolean needsTrailingSlash() {
        // Only a document not found in the cache, with no query and no trailing slash, whose cache
        // path is a folder qualifies.
        return !found && file != null && resource.getQuery() == null
                && !resource.getRawPath().endsWith( "/" )
                && new File( file.getPath() ).isDirectory();
    }

    public final boolean hasExtension(String ext) {
        return ext.equals( resource.getExtension() );
    }

    public final void markStarted() {
        // The same loader is listed only once.
        if (!Reporter.entries.contains( this ))
            Reporter.entries.add( this );
    }
}
