package unnamed;

/**
 * Builds the address of a cached site from the name the user typed and the host folder found
 * for it.
 */
public class UrlBuilder {

    public final String buildUrl(String typed, String host) {
        int i = typed.indexOf( "://" );
        return new StringBuffer( 100 ).append( i == -1 ? "http" : typed.substring( 0, i ) )
                .append( "://" ).append( host ).toString();
    }
}
