package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's one settings object: the user preferences of Settings plus the state that
 * start-up and the windows share.
 */
public class Config extends Settings
{
    /**
     * The single instance, created when the class loads.
     */
    public static final Config INSTANCE=new Config();

    /* ------------------------------------------------------------ */
    public File installDir;
    /** The surf set in use; the proxy reads it for each request. */
    public SurfSet activeSurfSet;
    // Start-up state: folders under installDir, the surf sets and the cache archive folders.
    public File configDir,cacheDir;
    public File[] cacheDirs;
    public boolean caseSensitiveDirs;
    public SurfSetListModel surfSets=new SurfSetListModel();
    /** The cache archive folders by name (the search's "archiv" parameter), filled at start-up. */
    public Map archives=new LinkedHashMap();
    /** Which log panes the main window shows now (set by its layout). */
    public boolean anyPaneShown,firstPaneShown,secondPaneShown,thirdPaneShown;
    /** The program's version, shown in the tray icon's tooltip. */
    public String versionText="2005/500";

    /* ------------------------------------------------------------ */
    public final void prepareSettings()
    {
        // The cache folder must exist before the proxy stores the first page.
        cacheDir.mkdirs();
        // persist runs first, so folders the surf sets use get an archive number too. It also
        // turns a null cacheDirs into an array before the loop.
        persist();
        // Keys are positions counted from 1: cacheDirs[0] is "1" and cacheDirs[1] is "2". A
        // repeated call overwrites the same keys.
        for(int i=0;i<cacheDirs.length;i++) archives.put(Integer.toString(i+1),cacheDirs[i]);
    } // prepareSettings

    /* ------------------------------------------------------------ */
    public final void finishSettings()
    {
        // The language read for this run (options, command line) becomes the program's locale.
        setLanguage(languageIndex);
    } // finishSettings

    /* ------------------------------------------------------------ */
    /** The cache archive folders some surf set uses; they cannot be removed from the list. */
    public final File[] getCacheFiles()
    {
        List<File> files=new ArrayList<File>();
        for(int i=0;i<surfSets.getSize();i++)
        {
            File[] dirs=((SurfSet)surfSets.getElementAt(i)).dirs;
            // A surf set with null dirs adds nothing. A folder used by several sets is listed
            // once, in first-seen order, compared by File.equals on its path.
            for(int j=0;dirs!=null && j<dirs.length;j++)
                if(!files.contains(dirs[j])) files.add(dirs[j]);
        }
        return files.toArray(new File[files.size()]);
    } // getCacheFiles

    /* ------------------------------------------------------------ */
    /** Adds the folders the surf sets use to cacheDirs, so the archive list keeps all of them. */
    public final void persist()
    {
        // Existing entries keep their positions and new ones are appended, so the archive numbers
        // of earlier folders do not shift.
        List<File> files=new ArrayList<File>(Arrays.asList(cacheDirs!=null ? cacheDirs : new File[0]));
        File[] used=getCacheFiles();
        for(int i=0;i<used.length;i++)
            if(!files.contains(used[i])) files.add(used[i]);
        cacheDirs=files.toArray(new File[files.size()]);
    } // persist

    /* ------------------------------------------------------------ */
    /** The year of the copyright notice under the built-in pages. */
    public final void appendCopyrightYear(StringBuffer sb)
    {
        sb.append("2005");
    } // appendCopyrightYear
} // Config
