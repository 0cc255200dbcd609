/*
 * Reads and writes the list of cache directories held in the shared Config. The list is stored in
 * a versioned text file, format version 1, under config/surfSet/ in the install directory. load
 * and save go through ConfigBase, and readEntries and writeEntries move the "cache" entry between
 * a property map and Config.cacheDirs.
 */
package unnamed;

import java.io.File;

public class CacheArchiveSettings
extends ConfigBase
{
    public static final Config APP_CONFIG = Config.INSTANCE;
    public File configDir;

    public CacheArchiveSettings()
    {
        configDir = new File( APP_CONFIG.installDir, "config/surfSet/" );
    }

    public final void load()
    {
        super.loadVersioned( configDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null );
    }

    public final void save()
    {
        super.saveVersioned( configDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null );
    }

    public final void readEntries( PropertyMap propertymap, Object obj )
    {
        // When the key is absent, the existing cacheDirs array is left as it was rather than
        // cleared.
        if( propertymap.containsKey( "cache" ) ) {
            String[] entries = super.toStringArray( propertymap.getRaw( "cache" ) );
            int i = entries.length;
            APP_CONFIG.cacheDirs = new File[i];
            for( int j = 0; j < i; j++ )
                APP_CONFIG.cacheDirs[j] = new File( entries[j] );

        }
    }

    public final void writeEntries( StringBuffer stringbuffer, Object obj )
    {
        super.appendFiles( stringbuffer, "cache", APP_CONFIG.cacheDirs );
    }
}
