/*
 * Checks a remote update list and downloads an update archive over HTTP, sending each request
 * through the given surf set. checkUpdate clears the shared static updateConfig, fills it from the
 * list and then probes the archive to record its length. downloadUpdate later writes the archive
 * into the install directory. Every request is built by openRequest, which adds fixed headers and
 * a user agent that can carry a counter.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class UpdateChecker2
{
    public static final Config APP_CONFIG = Config.INSTANCE;
    public SurfSet surfSet;
    /**
     * Shared by every instance and filled by checkUpdate with the list's pairs, plus the date,
     * version, length and download entries set below.
     */
    public static PropertyMap updateConfig = new PropertyMap( 0 );

    public UpdateChecker2( SurfSet surfSet )
    {
        this.surfSet = surfSet;
    }

    public final boolean checkUpdate( long l )
        throws Exception
    {
        updateConfig.clear();
        // Stays 1 when the header line is missing or unreadable, and in that case download is
        // never set.
        int i = 1;
        try {
            String s = downloadUpdateList( l );
            StringTokenizer stringtokenizer = new StringTokenizer( s, "\n\r" );
            String s1 = stringtokenizer.nextToken().trim();
            // A list is parsed only when its first line starts with the expected header. The
            // number after that line's last space becomes i, and each later line that is not empty
            // and does not start with '#' goes to parsePair with '=' as the separator.
            if( s1.startsWith( "MM3-WebAssistant Update" ) ) {
                i = Integer.parseInt( s1.substring( s1.lastIndexOf( ' ' ) + 1 ) );
                while( stringtokenizer.hasMoreTokens() ) {
                    String s2 = stringtokenizer.nextToken().trim();
                    if( s2.length() > 0 && s2.charAt( 0 ) != '#' )
                        updateConfig.parsePair( s2, '=' );
                }
            }
        }
        catch( Exception exception) { }
        String s3 = updateConfig.getString( "date" );
        if( s3 == null || s3.trim().length() == 0 )
            throw new Exception( (String) null );
        long l1 = LicenseInfo.DATE_FORMAT.parse( s3.trim() )
                                         .getTime();
        // Without a version entry, one is built as year/week*10+weekday. Weeks start on Monday
        // with at least four days in the first week, and weekdays run from Monday as 0 to Sunday
        // as 6, so a Wednesday in week 5 gives year/52.
        if( updateConfig.getRaw( "version" ) == null ) {
            Calendar gregoriancalendar = new GregorianCalendar( Locale.ENGLISH );
            gregoriancalendar.setLenient( true );
            gregoriancalendar.setFirstDayOfWeek( Calendar.MONDAY );
            gregoriancalendar.setMinimalDaysInFirstWeek( 4 );
            gregoriancalendar.setTimeInMillis( l1 );
            int year = gregoriancalendar.get( Calendar.YEAR );
            int week = gregoriancalendar.get( Calendar.WEEK_OF_YEAR );
            int weekday = 0;
            switch( gregoriancalendar.get( Calendar.DAY_OF_WEEK ) )
            {
            case Calendar.SUNDAY:
                weekday = 6;
                break;

            case Calendar.MONDAY:
                weekday = 0;
                break;

            case Calendar.TUESDAY:
                weekday = 1;
                break;

            case Calendar.WEDNESDAY:
                weekday = 2;
                break;

            case Calendar.THURSDAY:
                weekday = 3;
                break;

            case Calendar.FRIDAY:
                weekday = 4;
                break;

            case Calendar.SATURDAY:
                weekday = 5;
                break;
            }
            updateConfig.put( "version", (new StringBuffer()).append( year )
                                                             .append( '/' )
                                                             .append( week * 10 + weekday )
                                                             .toString() );
        }
        // The date must be later than this fixed limit; only then is it stored back as a long and
        // the archive probed. A true result needs a successful probe, and download is set only
        // when the list's number is above 1.
        if( 1134342000375L < l1 ) {
            updateConfig.putLong( "date", l1 );
            if( probeDownload() )
            {
                if( 1 < i )
                {
                    updateConfig.put( "download", Boolean.TRUE );
                }
                return true;
            }
        }
        return false;
    }

    private final String downloadUpdateList( long l )
        throws Exception
    {
        HttpConnection httpconnection = openRequest( 1, "update2.txt", l );
        prepare();
        String s = httpconnection.export().toString();
        httpconnection.clear();
        return s;
    }

    private final boolean probeDownload()
        throws Exception
    {
        HttpConnection httpconnection = openRequest( 3, (new StringBuffer( 25 )).append( APP_CONFIG.getLanguageCode() )
                                                                                .append( "/MM3-WebAssistantUpdate.zip" )
                                                                                .toString(), -1L );
        // Only the secondary response is read, and the length is kept only for status 200 with a
        // positive content length.
        HttpResponse httpresponse = httpconnection.secondary;
        httpconnection.clear();
        if( httpresponse.hasStatusCode( 200 ) ) {
            int i = httpresponse.getContentLength();
            if( i > 0 ) {
                updateConfig.putInt( "length", i );
                return true;
            }
        }
        return false;
    }

    public final void downloadUpdate()
        throws Exception
    {
        HttpConnection httpconnection = openRequest( 1, (new StringBuffer( 25 )).append( APP_CONFIG.getLanguageCode() )
                                                                               .append( "/MM3-WebAssistantUpdate.zip" )
                                                                               .toString(), -1L );
        if( httpconnection.secondary.hasStatusCode( 200 ) ) {
            // The old update jar under lib is deleted before writing. If writing fails, the
            // partial file is deleted and the method falls through to the exception below.
            File file = new File( APP_CONFIG.installDir, "lib/MM3-WebAssistantUpdate.jar" );
            file.delete();
            try {
                OutputStream outputstream = new FileOutputStream( file );
                httpconnection.export( outputstream );
                outputstream.flush();
                outputstream.close();
                httpconnection.clear();
                return;
            }
            catch( Exception exception) {
                file.delete();
            }
        }
        try {
            httpconnection.clear();
        }
        catch( Exception exception1) { }
        throw new Exception( "broken Download" );
    }

    private final HttpConnection openRequest( int i, String s, long l )
        throws Exception
    {
        prepare();
        // The URL is a fixed base followed by LicenseManager.edition, "/update/" and the requested
        // file name.
        HttpRequest httprequest = new HttpRequest( i, new Resource( (new StringBuffer( 100 )).append( "http://www.vendor.example/WebAssistant/" )
                                                                                             .append( LicenseManager.edition )
                                                                                             .append( "/update/" )
                                                                                             .append( s )
                                                                                             .toString() ), 0 );
        httprequest.addEntry( "host", "www.vendor.example" );
        httprequest.addEntry( "accept", "*/*" );
        httprequest.addEntry( "accept-language", APP_CONFIG.getLanguageCode() );
        httprequest.addEntry( "accept-charset", "ISO-8859-1" );
        httprequest.addConnection( "close" );
        StringBuffer stringbuffer = new StringBuffer( 150 );
        stringbuffer.append( AssistantRequestHandler.userAgent );
        // With a counter, the user agent gains a code and the counter. A counter of 0 sends '0';
        // otherwise '4' is sent when autoUpdateMode is non-zero and '1' when it is 0, so a counter
        // of 3 with mode 0 appends "1: 3: ".
        if( l != -1L ) {
            stringbuffer.append( l == 0L
                                 ? '0'
                                 : APP_CONFIG.autoUpdateMode != 0
                                   ? '4'
                                   : '1' )
                        .append( ": " )
                        .append( l )
                        .append( ": " );
        }
        httprequest.addEntry( "user-agent", stringbuffer.toString() );
        HttpConnection httpconnection = new HttpConnection( 0 );
        httpconnection.execute( httprequest, surfSet );
        return httpconnection;
    }

    /**
     * Empty hook, called before each request is built and again before the list is read.
     */
    public void prepare() {}
}
