/*
 * Prints a listing of command-line commands and option defaults, one row per entry. Each row is
 * name, tab, space, value, tab, space, description, and is handed to UiResources.print. The
 * helpers turn a default into the value column: a boolean becomes "[yes] no" or "yes [no]", a
 * single value is wrapped in brackets, and a choice list shows every option with the chosen one
 * bracketed. printDefaults walks the options section by section, and each heading row starts with
 * CRLF so a blank line comes before it.
 */
package unnamed;

public class ConfigPrinter
implements LanguageInfo, Defaults
{
    /**
     * Prints a name with empty value and description columns; it serves both section headings and
     * options whose default is empty, which then show no brackets.
     */
    private static final void printLine( String s ) {
        printRowNoDesc( s, "" );
    }

    /**
     * Brackets the label whose matching entry in selectable equals choice, so labels needs at
     * least as many entries as selectable. For selectable {0, 60}, labels {"a", "b"} and choice 0
     * the column is "[a] b "; a choice that matches no value brackets nothing.
     */
    private static final void printSelectedLong( String s, long[] selectable, long choice, String[] labels ) {
        StringBuffer stringbuffer = new StringBuffer( 100 );
        for( int i = 0; i < selectable.length; i++ ) {
            if( selectable[i] == choice ) {
                stringbuffer.append( '[' )
                            .append( labels[i] )
                            .append( "] " );
            } else {
                stringbuffer.append( labels[i] )
                            .append( ' ' );
            }
        }

        printRowNoDesc( s, stringbuffer.toString() );
    }

    /**
     * Here choice is an index into labels, not a value: labels {"x", "y"} with choice 1 gives "x
     * [y] ", and an index outside the array brackets nothing.
     */
    private static final void printSelectedString( String s, String[] labels, int choice ) {
        StringBuffer stringbuffer = new StringBuffer( 100 );
        for( int i = 0; i < labels.length; i++ ) {
            if( i == choice ) {
                stringbuffer.append( '[' )
                            .append( labels[i] )
                            .append( "] " );
            } else {
                stringbuffer.append( labels[i] )
                            .append( ' ' );
            }
        }

        printRowNoDesc( s, stringbuffer.toString() );
    }

    private static final void printInt( String s, int i ) {
        printValue( s, Integer.toString( i ) );
    }

    /**
     * Wraps the value in brackets, so an empty value prints as "[]" rather than as an empty
     * column.
     */
    private static final void printValue( String name, String value ) {
        printRowNoDesc( name, new StringBuffer().append( '[' ).append( value ).append( ']' ).toString() );
    }

    private static final void printBool( String s, boolean flag ) {
        printRowNoDesc( s,
                        flag
                        ? "[yes] no"
                        : "yes [no]"
                      );
    }

    /**
     * Prints the numbers themselves and compares choice with each value, not with an index: {10,
     * 12, 14} with choice 12 gives "10 [12] 14 ", and a value absent from the array brackets
     * nothing.
     */
    private static final void printSelectedInt( String s, int[] selectable, int choice ) {
        StringBuffer stringbuffer = new StringBuffer( 100 );
        for( int i = 0; i < selectable.length; i++ ) {
            if( choice == selectable[i] ) {
                stringbuffer.append( '[' )
                            .append( selectable[i] )
                            .append( "] " );
            } else {
                stringbuffer.append( selectable[i] )
                            .append( ' ' );
            }
        }

        printRowNoDesc( s, stringbuffer.toString() );
    }

    private static final void printRowNoDesc( String name, String value ) {
        printRow( name, value, "" );
    }

    /**
     * The description column is appended even when it is empty, so every row has the same two tab
     * separators.
     */
    private static final void printRow( String name, String value, String description ) {
        StringBuffer stringbuffer = new StringBuffer( 100 );
        stringbuffer.append( name )
                    .append( '\t' )
                    .append( ' ' )
                    .append( value )
                    .append( '\t' )
                    .append( ' ' )
                    .append( description );
        UiResources.print( stringbuffer );
    }

    /**
     * Only the first four rows carry a description. Each default is written here as a literal or
     * taken from a constant of the implemented interfaces, and none is read from SurfSet or
     * Config, so changing a default there does not change this listing.
     */
    public static final void printDefaults() {
        printRow( "help", "", "print this help message" );
        printRow( "version", "", "print product version" );
        printRow( "indexer", "", "creat Index" );
        printRow( "resource", "", "" );
        printLine( "" );

        // surf mode
        printLine( "\r\n#surf mode" );
        printBool( "isOnline", true );
        // Both reload options pass 0 as a value to match in RELOAD_TIMES, not as an index, so the
        // bracketed label is the one paired with the value 0.
        printSelectedLong( "htmlReloadTime", Defaults.RELOAD_TIMES, 0L, Defaults.RELOAD_LABELS );
        printSelectedLong( "gifReloadTime", Defaults.RELOAD_TIMES, 0L, Defaults.RELOAD_LABELS );

        // cache archive
        printLine( "\r\n#cache archive" );
        printBool( "isStore", true );
        printLine( "cacheActive" );
        printLine( "cacheActive" );
        printBool( "isGZip", false );

        // links
        printLine( "\r\n#links" );
        printBool( "isLocalLinkOffline", true );
        printBool( "isLocalLinkOnline", true );
        printSelectedString( "localLinkMark", Defaults.LINK_MARK_LABELS, 0 );
        printLine( "localLinkManual" );

        // difference
        printLine( "\r\n#difference" );
        printBool( "isChangeText", true );
        printSelectedString( "changeTextMark", Defaults.CHANGE_TEXT_LABELS, 0 );
        printLine( "changeTextManual" );

        // frett
        printLine( "\r\n#frett" );
        // 0 is a value here, so the bracketed depth is whichever entry of FRETT_DEPTHS equals 0.
        printSelectedInt( "frettDepth", Defaults.FRETT_DEPTHS, 0 );
        printSelectedString( "frettFollow", Defaults.FRETT_FOLLOW_LABELS, 0 );
        printBool( "isFrettLinkAll", false );
        printBool( "isFrettLinkImg", false );
        printBool( "isFrettLinkPdf", false );
        printBool( "isFrettLinkZip", false );

        // URL filter
        printLine( "\r\n#URL filter" );
        printBool( "isFilter", false );

        // Session filter
        printLine( "\r\n#Session filter" );
        printBool( "isSession", true );

        // HTTP protocol
        printLine( "\r\n#HTTP protocol" );
        printBool( "isProxyHttp", false );
        printLine( "proxyHttpHost" );
        printInt( "proxyHttpPort", 80 );
        printBool( "isRefererOnlyInDomain", false );
        printBool( "isUserAgentChange", true );
        printSelectedString( "userAgentMode", Defaults.USER_AGENT_MODES, 0 );
        // The listing shows the plain DEFAULT_USER_AGENT in brackets, while the agent that SurfSet
        // stores has a leading space.
        printValue( "userAgentManual", Defaults.DEFAULT_USER_AGENT );
        printBool( "isCookieToServer", true );
        printBool( "isCookieFromServer", true );

        // HTTPS protocol
        printLine( "\r\n#HTTPS protocol" );
        printBool( "isHttps", true );
        printBool( "isProxyHttps", false );
        printLine( "proxyHttpsHost" );
        printInt( "proxyHttpsPort", 443 );

        // FTP protocol
        printLine( "\r\n#FTP protocol" );
        printBool( "isProxyFtp", false );
        printLine( "proxyFtpHost" );
        printInt( "proxyFtpPort", 21 );
        printSelectedString( "ftpPassword", Defaults.FTP_PASSWORD_MODES, 0 );
        printLine( "ftpPasswordManual" );

        // general
        printLine( "\r\n#general" );
        printLine( "\r\n#protocol" );
        printBool( "isDisplayStatistic", false );
        printBool( "isDisplayProtocol", false );
        printBool( "isProtocolBrowser", true );
        printBool( "isProtocolFrett", false );
        printBool( "isProtocolError", true );
        printBool( "isClientServerFrame", false );
        // The tray icon default is the only boolean in this listing taken from a constant rather
        // than written as a literal.
        printBool( "isTrayIcon", DEFAULT_TRAY_ICON );
        printBool( "isIconified", false );

        // URL history
        printLine( "\r\n#URL history" );
        printBool( "isHistoryOnline", false );
        printBool( "isHistoryFileNotFound", false );
        printBool( "isHistoryOffline", false );
        printBool( "isHistoryOfflineFormPost", false );
        printBool( "isHistoryOfflineFormGet", false );

        // proxy
        printLine( "\r\n#proxy" );
        printValue( "host", "127.0.0.1" );
        printInt( "portPlain", 8080 );
        printInt( "portSSL", 8888 );

        // access
        printLine( "\r\n#access" );
        // ACCESS_MODES and the other unqualified arrays resolve through the implemented
        // interfaces; index 0 brackets the first entry.
        printSelectedString( "access", ACCESS_MODES, 0 );
        printLine( "accessIpFrom" );
        printLine( "accessIpTo" );

        // browser
        printLine( "\r\n#browser" );
        printValue( "browserProgram", "" );
        printBool( "isBrowserStart", false );
        printValue( "startPage", "http://ls" );

        // language
        printLine( "\r\n#language" );
        printSelectedString( "language", LANGUAGE_NAMES, 0 );

        // Navigation (comand ls)
        printLine( "\r\n#Navigation (comand ls)" );
        printLine( "\r\n#domain" );
        printInt( "lsDomainAllCount", 100 );
        printBool( "isLsDomainHtml", true );
        printInt( "lsDomainCompactCount", 200 );
        printInt( "lsDomainFilterCount", 500 );
        printValue( "lsDomainFilter", "a" );
        printLine( "\r\n#directory" );
        printInt( "lsDirCount", 50 );
        printBool( "isLsDirHtml", true );

        // sidebar
        printLine( "\r\n#sidebar" );
        printBool( "isIeSidebare", false );
        printValue( "ieSidebarURL", "http://ie.search.msn.com/de/srchasst/srchasst.htm" );

        // JavaScript & Font
        printLine( "\r\n#javaScript & Font" );
        printBool( "isJavaScript", false );
        // fontSize and searchHit pass the values 12 and 10 to match against the LanguageInfo
        // arrays, so the entry equal to that value is bracketed.
        printSelectedInt( "fontSize", LanguageInfo.DEFAULT_FONT_SIZE, 12 );

        // search
        printLine( "\r\n#search" );
        printSelectedInt( "searchHit", LanguageInfo.DEFAULT_SEARCH_HIT, 10 );
        printValue( "searchSelectStyle", "background-color:#ffff00;font-weight:normal;" );

        // update
        printLine( "\r\n#update" );
        printBool( "isAutoUpdate", true );
        printSelectedString( "autoUpdate", AUTO_UPDATE_MODES, 0 );

        // mirror
        printLine( "\r\n#mirror" );
        printBool( "isMirrorProtocol", true );
        // mirrorFileName selects index 1, so its second label is bracketed; every other string
        // choice in this listing selects index 0.
        printSelectedString( "mirrorFileName", MIRROR_FILE_NAMES, 1 );
    }
}
