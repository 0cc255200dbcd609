/*
 * Holds one named profile of browsing, caching, proxy, link-marking and filtering options. The
 * constructor sets the defaults and then derives minReloadTime, routing, colorStyle and
 * changeTextOpenTag through init. After any change to the fields these depend on, the matching
 * update method or prepareDirs must be called again, because nothing here recomputes them on its
 * own. Filter and session rules are copied into arrays by name from RuleSet.DEFAULT and
 * SessionParamFilter.INSTANCE, and equality, hashing and display all use the name.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SurfSet
implements Defaults, Cloneable
{
    public String name;
    public boolean enabled;
    public boolean wasEnabled;
    public long savedLength;
    public long savedOffset;
    public long htmlReloadTime;
    public long gifReloadTime;
    public long minReloadTime;
    public boolean markLinks;
    public String marker;
    public int httpPort;
    public boolean proxyHttp;
    public String proxyHttpHost;
    public boolean online;
    public int frettDepth;
    public String userAgent;
    public boolean https;
    public boolean cookieToServer;
    public boolean cookieFromServer;
    public boolean proxyHttps;
    public String proxyHttpsHost;
    public int proxyHttpsPort;
    public boolean proxyFtp;
    public String proxyFtpHost;
    public int proxyFtpPort;
    public int ftpPassword;
    public String ftpPasswordManual;
    public int localLinkMark;
    public int changeTextMark;
    public boolean frettLinkAll;
    public boolean frettLinkImg;
    public boolean frettLinkPdf;
    public boolean frettLinkZip;
    public boolean linkOffline;
    public boolean linkOnline;
    public int colorMode;
    public String highlightStyle;
    public boolean routing;
    /**
     * Derived by updateColorStyle; changeTextOpenTag is derived the same way by updateOpenTag.
     */
    public String colorStyle;
    public boolean useLinkStyle;
    public int changeTextMode;
    public String changeTextStyle;
    public String changeTextOpenTag;
    public boolean useColorStyle;
    public File dirs[];
    public boolean ignoreErrors;
    public boolean disabled;
    public boolean filtersEnabled;
    public String filterNames[];
    public FilterEntry filters[];
    public boolean sessionsEnabled;
    public String sessionNames[];
    public UrlRule sessions[];
    public boolean store;
    public boolean gzip;
    public boolean changeText;
    public int frettFollow;
    public boolean refererOnlyInDomain;
    public int userAgentMode;
    public boolean userAgentChange;
    /** The cache archive page's plus-edition option; no surf set file key holds it. */
    public boolean secondaryEnabled;

    public SurfSet()
    {
        this( "Surf Set" );
    }

    public SurfSet( String s )
    {
        enabled = true;
        htmlReloadTime = 0L;
        gifReloadTime = 0L;
        markLinks = false;
        marker = "";
        httpPort = 80;
        proxyHttp = false;
        proxyHttpHost = "";
        store = true;
        changeText = true;
        userAgentChange = true;
        online = true;
        frettDepth = 0;
        // The stored agent is a space followed by DEFAULT_USER_AGENT; the capacity 17 is only the
        // buffer's starting size.
        userAgent = (new StringBuffer( 17 )).append( ' ' )
                                            .append( Defaults.DEFAULT_USER_AGENT )
                                            .toString();
        https = true;
        cookieToServer = true;
        cookieFromServer = true;
        proxyHttps = false;
        proxyHttpsHost = "";
        proxyHttpsPort = 443;
        proxyFtp = false;
        proxyFtpHost = "";
        proxyFtpPort = 21;
        ftpPassword = 0;
        ftpPasswordManual = "";
        localLinkMark = 0;
        changeTextMark = 0;
        frettLinkAll = false;
        frettLinkImg = false;
        frettLinkPdf = false;
        frettLinkZip = false;
        linkOffline = true;
        linkOnline = true;
        colorMode = 0;
        highlightStyle = "background-color:#99cc66;text-decoration:underline;cursor:crosshair;";
        useLinkStyle = true;
        changeTextMode = 0;
        changeTextStyle = "background-color:#99ccee;";
        useColorStyle = true;
        ignoreErrors = false;
        disabled = false;
        name = s;
        // init runs last, after every field it reads has been given its default.
        init();
    }

    public final void setName( String s )
    {
        name = s;
    }

    public final void updateRouting()
    {
        // When enabled is false linkOffline decides, and when it is true linkOnline decides; both
        // default to true, so routing starts out true.
        routing = (!enabled) && linkOffline || (enabled) && linkOnline;
    }

    public final void updateColorStyle()
    {
        colorStyle = colorMode == 0
                     ? "color:#1fb53b;cursor:crosshair;"
                     : highlightStyle;
    }

    public final void updateOpenTag()
    {
        // With changeTextMode 0 the tag is <span style="background-color:#99ccee;">, and any other
        // mode puts changeTextStyle between the quotes.
        changeTextOpenTag = (new StringBuffer( 50 )).append( "<span style=\"" )
                                                  .append( changeTextMode == 0
                                                           ? "background-color:#99ccee;"
                                                           : changeTextStyle )
                                                  .append( "\">" )
                                                  .toString();
    }

    public final void updateMinReloadTime()
    {
        // For example, 0 and 3600000 give 0, so with the default reload times of 0 the minimum is
        // 0.
        minReloadTime = htmlReloadTime < gifReloadTime
                    ? htmlReloadTime
                    : gifReloadTime;
    }

    public final void normalizeDirs()
    {
        if( dirs != null )
        {
            // Entries must be non-null, which prepareDirs ensures by calling withoutNulls first;
            // an entry whose path string is empty would make charAt throw.
            for( int i = dirs.length; --i >= 0; )
            {
                String s = dirs[i].toString();
                char c;
                // The entry is rebuilt from its string plus File.separatorChar only when the last
                // character is not a slash, a backslash or the platform separator.
                if( ((c = s.charAt( s.length() - 1 )) != '/') && c != '\\' && c != File.separatorChar )
                    dirs[i] = new File( (new StringBuffer( s.length() + 1 )).append( s )
                                                                            .append( File.separatorChar )
                                                                            .toString() );
            }
        }
    }

    public final void prepareDirs()
    {
        // withoutNulls must run before normalizeDirs, which calls toString on every entry. The
        // derived fields are then recomputed in the same order as in init.
        dirs = withoutNulls( dirs );
        normalizeDirs();
        updateMinReloadTime();
        updateRouting();
        updateColorStyle();
        updateOpenTag();
    }

    /**
     * Returns a new array of the non-null entries in their order, or null when the input is null
     * or holds only nulls: {a, null, b} gives {a, b}, and {null} gives null.
     */
    private final File[] withoutNulls( File afile[] )
    {
        if( afile != null )
        {
            List list = new ArrayList( afile.length );
        for( int i = 0; i < afile.length; i++ )
            if( afile[i] != null )
                list.add( afile[i] );

            if( list.isEmpty() )
                afile = null;
            else
                list.toArray( afile = new File[list.size()] );
        }
        return afile;
    }

    private final void init()
    {
        updateMinReloadTime();
        updateRouting();
        updateColorStyle();
        updateOpenTag();
    }

    public final void loadFilters( boolean enable )
    {
        filtersEnabled = enable;
        if( enable )
        {
            List list;
            int i;
            if( ((list = RuleSet.DEFAULT.collectRules( filterNames, false )) == null) || ((i = list.size()) == 0) )
                filters = null;
            else
            {
                filters = new FilterEntry[i];
                // Copies from the last index down, so the array keeps the list's order; filters
                // stays null when filtering is disabled or no rules were collected.
                while( --i >= 0 )
                    filters[i] = (FilterEntry)list.get( i );

            }
        } else
        {
            filters = null;
        }
    }

    public final void loadSessions( boolean enable )
    {
        sessionsEnabled = enable;
        if( enable )
        {
            List list;
            int i;
            if( ((list = SessionParamFilter.INSTANCE.collectRules( sessionNames, false )) == null) || ((i = list.size()) == 0) )
            {
                // Unlike loadFilters, an empty result gives an empty array, not null, so a null
                // sessions array still means sessions are disabled.
                sessions = new UrlRule[0];
            } else
            {
                sessions = new UrlRule[i];
                while( --i >= 0 )
                    sessions[i] = (UrlRule)list.get( i );

            }
        } else
        {
            sessions = null;
        }
    }

    /**
     * Acts only outside the plus edition, and zeroes the reload times only when the pro edition is
     * also absent. It reloads the shared RuleSet.DEFAULT and SessionParamFilter.INSTANCE and names
     * the filters "default" while leaving them disabled. Because the one-element session name
     * array has a non-zero length, sessions end up enabled.
     */
    public final void resetDefaults()
    {
        boolean flag = LicenseManager.plusEdition;
        boolean flag1 = LicenseManager.proEdition;
        if( !flag )
        {
            if( !flag1 )
                htmlReloadTime = gifReloadTime = 0L;
            cookieFromServer = false;
            colorMode = 0;
            updateColorStyle();
            ignoreErrors = false;
            RuleSet.DEFAULT.loadDefaults( true );
            filterNames = new String[] {
                "default"
            };
            loadFilters( false );
            SessionParamFilter.INSTANCE.loadDefaults( true );
            loadSessions( (sessionNames = (new String[] {
                "session"
            } )).length != 0 );
        }
    }

    public final void saveState()
    {
        // Copies enabled and the two reload times into wasEnabled, savedLength and savedOffset.
        wasEnabled = enabled;
        savedLength = htmlReloadTime;
        savedOffset = gifReloadTime;
    }

    public final Object clone()
    {
        Object obj;
        try {
            // Object.clone copies each field as is, so the copy shares the dirs, filter and
            // session arrays with this set; if cloning throws, a new default set named "Surf Set"
            // is returned instead.
            obj = super.clone();
        }
        catch( Exception exception) {
            obj = new SurfSet();
        }
        return obj;
    }

    public final int hashCode()
    {
        return name.hashCode();
    }

    public final boolean equals( Object obj )
    {
        // Compares the name with the other object's toString, case-sensitively, so a String or
        // another SurfSet with the same name counts as equal; hashCode uses the same name.
        return (obj != null) && name.equals( obj.toString() );
    }

    public final String toString()
    {
        return name;
    }
}
