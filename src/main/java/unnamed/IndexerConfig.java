/*
 * Holds a host window and a preference map; indexerEnabled is fixed at construction by whether
 * prefs contains an "indexer" key, whatever its value.
 */
package unnamed;

public class IndexerConfig {
    public SplashWindow host;	
    public PropertyMap prefs;
    public boolean indexerEnabled;
    public String status = null;
    
    public IndexerConfig (SplashWindow host, 
            PropertyMap prefs) {
        this.host = host;
        this.prefs = prefs;
        this.indexerEnabled = prefs.containsKey ("indexer"); 	
    }
}
