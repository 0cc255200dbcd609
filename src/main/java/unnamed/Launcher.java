/*
 * Starts the application. It loads the UI texts, sets the look and feel, finds the install
 * directory, unpacks default config files, and reads the options, the URL and session filters and
 * the surf sets. It then either finishes startup at once or hands over to a wizard. The startup
 * parameter map is used up step by step: resolveBasePath, loadConfig and loadSurfSets each remove
 * the key they handle ("path", "resource", "surfSet"), so later steps that apply all remaining
 * entries skip those keys. The startup steps work through the cfg field, which only start2 sets.
 */
package unnamed;

import de.mm3.webassistant.gui.MacOSXDock;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Launcher
{

    public Launcher()
    {
    }

    /**
     * Runs startup in a fixed order: texts before anything that shows UI strings, the install
     * directory before any file access, config before filters and surf sets. Any exception after
     * the look and feel is set ends startup with an error message.
     */
    public final void start2(PropertyMap param)
    {
        // The splash progress advances through increment() calls spread over this method and the
        // loaders it calls.
        SplashWindow splashwindow = new SplashWindow(32);
        splashwindow.setVisible(true);
        splashwindow.increment();
        // cfg must be set before loadTexts, which installs it as the UI text bundle.
        cfg = Config.INSTANCE;
        // loadTexts and setupLookAndFeel sit outside the try and catch their own exceptions, so a
        // failure in either still lets startup continue.
        loadTexts(splashwindow);
        setupLookAndFeel();
        try
        {
            resolveBasePath(param);
            splashwindow.increment();
            extractConfigZip();
            checkConfigDirCase();
            splashwindow.increment();
            loadConfig(splashwindow, param);
            loadFilters();
            loadSurfSets(splashwindow, param);
            splashwindow.increment();
            // The summary carries the splash, the parameter map, the indexer switch and a status
            // string, which finishStartup reads back.
            IndexerConfig summaryconfig = new IndexerConfig(splashwindow, param);
            // Two license flags decide whether startup finishes right away. Otherwise a MainWizard
            // is created and given this launcher and the summary.
            if(!LicenseManager.hasFlag(27) && LicenseManager.hasFlag(31))
            {
                finishStartup(summaryconfig);
            } else
            {
                new MainWizard(this, summaryconfig);
                splashwindow.increment();
            }
        }
        catch(Exception exception)
        {
            // The splash is closed before the exception text is shown in an error dialog with no
            // parent window.
            exception.printStackTrace();
            splashwindow.close();
            JOptionPane.showMessageDialog(null, exception.toString(), "MM3-WebAssistant", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads URL filters and then session filters from their config folders. Each file's rules are
     * loaded, reduced by removeRedundant and registered under the file name minus its last seven
     * characters. The built-in defaults are loaded after each folder, even when the folder is
     * missing or empty.
     */
    private void loadFilters()
    {
        File file = new File(cfg.installDir, "config/filter/url/");
        String fileNames[];
        if(file.isDirectory() && (fileNames = file.list(new FilterListFilter(this))) != null)
        {
            ConfigBase configbase = new ConfigBase(0);
            int i = fileNames.length;
            // A countdown loop that walks the file names from last to first.
            do
            {
                if(--i < 0)
                {
                    break;
                }
                String fileName = fileNames[i];
                List rules;
                // A file that yields null or no rules is skipped, and so is one whose reduced list
                // comes back null.
                if((rules = configbase.loadFilter(fileName)) != null && !rules.isEmpty())
                {
                    List reducedRules;
                    if((reducedRules = RuleSet.DEFAULT.removeRedundant(rules, true)) != null)
                    {
                        // drop the file extension
                        RuleSet.DEFAULT.register(fileName.substring(0, fileName.length() - 7), reducedRules);
                    }
                }
            } while(true);
        }
        RuleSet.DEFAULT.loadDefaults(false);
        file = new File(cfg.installDir, "config/filter/session/");
        if(file.isDirectory() && (fileNames = file.list(new FilterFileFilter(this))) != null)
        {
            FilterPersistence diskstore = new FilterPersistence();
            int i = fileNames.length;
            do
            {
                if(--i < 0)
                {
                    break;
                }
                String fileName = fileNames[i];
                List rules;
                // Same steps as the URL filters, but loaded with FilterPersistence and registered
                // in SessionParamFilter.
                if((rules = diskstore.loadFilter(fileName)) != null && !rules.isEmpty())
                {
                    List reducedRules;
                    if((reducedRules = SessionParamFilter.INSTANCE.removeRedundant(rules, true)) != null)
                    {
                        SessionParamFilter.INSTANCE.register(fileName.substring(0, fileName.length() - 7), reducedRules);
                    }
                }
            } while(true);
        }
        SessionParamFilter.INSTANCE.loadDefaults(false);
    }

    /**
     * Unpacks lib/config.zip into config/ under the install directory, but only when that archive
     * exists. Every failure is swallowed, so startup continues with whatever was written.
     */
    private void extractConfigZip()
    {
        File file;
        if(!(file = new File(cfg.installDir, "lib/config.zip")).isFile())
        {
            return;
        }
        try
        {
            ZipFile zipfile = new ZipFile(file);
            File configDir = new File(cfg.installDir, "config/");
            configDir.mkdirs();
            // One 32 KB buffer is reused for every entry.
            byte buffer[] = new byte[32768];
            Enumeration enumeration = zipfile.entries();
            do
            {
                if(!enumeration.hasMoreElements())
                {
                    break;
                }
                ZipEntry zipentry;
                String entryName = (zipentry = (ZipEntry)enumeration.nextElement()).toString();
                if(zipentry.isDirectory())
                {
                    new File(configDir, entryName).mkdirs();
                } else
                {
                    int slashIndex;
                    // For an entry "a/b/c" the folders "a/b/" are created first; an entry with no
                    // '/' leaves slashIndex at -1 and creates no folder.
                    if((slashIndex = entryName.lastIndexOf('/')) != -1)
                    {
                        new File(configDir, entryName.substring(0, slashIndex + 1)).mkdirs();
                    }
                    // The length check skips names that end in '/' and so carry no file name.
                    File target;
                    // existing files are never overwritten
                    if(entryName.length() > slashIndex + 1 && !(target = new File(configDir, entryName)).isFile())
                    {
                        try
                        {
                            InputStream inputstream = zipfile.getInputStream(zipentry);
                            OutputStream outputstream = new FileOutputStream(target);
                            int read;
                            try
                            {
                                // A read error ends the copy, but the streams are still flushed
                                // and closed.
                                while((read = inputstream.read(buffer, 0, 32768)) != -1) 
                                {
                                    outputstream.write(buffer, 0, read);
                                }
                            }
                            catch(Exception exception) { }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                        }
                        catch(Exception exception) { }
                    }
                }
            } while(true);
            zipfile.close();
        }
        catch(Exception exception) { }
    }

    /**
     * Turns on live resizing. On macOS it installs the dock helper and calls removeMenuItems
     * without setting a look and feel. Elsewhere it installs AppLookAndFeel, and only on Windows
     * does it mark the tray as available. Errors are printed and startup goes on.
     */
    private void setupLookAndFeel()
    {
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        try
        {
            if(Platform.isMac)
            {
                try
                {
                    // Throwable is caught because the dock helper may fail to link off a full Mac
                    // runtime; trayAvailable then stays false.
                    MacOSXDock.install();
                    cfg.trayAvailable = true;
                }
                catch(Throwable throwable) { }
                // This runs whether or not the dock helper was installed.
                MacAppHandler.getInstance().removeMenuItems();
            } else
            {
                if(Platform.isWindows)
                {
                    cfg.trayAvailable = true;
                }
                UIManager.setLookAndFeel(new AppLookAndFeel());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Completes startup from the summary built in start2 and relies on cfg, which only start2
     * sets. The summary's status string is the URL to open, if there is one.
     */
    public final void finishStartup(IndexerConfig summaryconfig)
    {
        SplashWindow splashwindow = summaryconfig.host;
        PropertyMap propertyMap = summaryconfig.prefs;
        boolean indexerEnabled = summaryconfig.indexerEnabled;
        String url = summaryconfig.status;
        // A license flag can force automatic updates on; nothing here turns them off.
        if(LicenseManager.hasFlag(8))
        {
            cfg.autoUpdate = true;
        }
        // DNS caching is set before any proxy listener starts.
        setDnsCacheProperties();
        if(LicenseManager.standardEdition)
        {
            // The standard edition keeps one surf set. The one named "Surf Set" is fetched before
            // clear() and used as the template for the only new entry, which is reset to defaults,
            // selected and made active, and then the proxy settings are reset.
            SurfSetListModel surfsetlistmodel = cfg.surfSets;
            SurfSet defaultSurfSet = (SurfSet)surfsetlistmodel.getElementAt(surfsetlistmodel.indexOfName("Surf Set"));
            surfsetlistmodel.clear();
            SurfSet surfset = surfsetlistmodel.addSurfSet(defaultSurfSet, null);
            surfset.resetDefaults();
            surfsetlistmodel.setSelectedItem(surfset);
            cfg.activeSurfSet = surfset;
            cfg.resetProxySettings();
        }
        // Settings are prepared and finished after the edition change above and before the splash
        // closes.
        cfg.prepareSettings();
        cfg.finishSettings();
        splashwindow.close();
        if(indexerEnabled)
        {
            // The advanced edition refuses indexer mode: it shows a message and ends the process.
            if(LicenseManager.advancedEdition)
            {
                JOptionPane.showMessageDialog(null, UiResources.getString(57), UiResources.getString(58), 0);
                System.exit(130);
                return;
            }
            new IndexerFrame(propertyMap);
        } else
        {
            // Order: the main listener, then the optional secondary listener, then the main
            // window, then the start URL.
            startProxy();
            startSecondaryProxy();
            showMainWindow();
            if(LicenseManager.plusEdition)
            {
                HistoryStore.INSTANCE.ensureDirs();
            }
            // With no URL from the summary, a browser start opens the configured start page, or
            // about:blank when none is set. With browser start off and no URL, nothing is opened.
            if(url == null && cfg.browserStart)
            {
                url = cfg.startPage != null ? cfg.startPage : "about:blank";
            }
            if(url != null)
            {
                cfg.openUrl(url);
            }
            if(cfg.autoUpdate)
            {
                (new UpdateThread(cfg.activeSurfSet)).start();
            }
        }
    }

    /**
     * Starts the main listener on cfg.proxyHost:cfg.proxyPort and prints a message with
     * "host:port". Any Throwable is shown in an ErrorDialog with the host and port, and startup
     * continues.
     */
    private void startProxy()
    {
        try
        {
            (new ProxyListener(cfg.proxyHost, cfg.proxyPort)).start();
            UiResources.print(UiResources.getFormatted(654, (new StringBuffer(20)).append(cfg.proxyHost).append(':').append(cfg.proxyPort).toString()));
        }
        catch(Throwable throwable)
        {
            new ErrorDialog(throwable, 655, new String[] {
                "", cfg.proxyHost, Integer.toString(cfg.proxyPort)
            }, true);
        }
    }

    /**
     * Only the enterprise edition starts the second listener, on cfg.listenPort. If it fails, the
     * error is shown and HTTPS is switched off for the active surf set.
     */
    private void startSecondaryProxy()
    {
        if(LicenseManager.enterpriseEdition)
        {
            try
            {
                (new SslListener(cfg.proxyHost, cfg.listenPort)).start();
            }
            catch(Throwable throwable)
            {
                new ErrorDialog(throwable, 650, new String[] {
                    "", cfg.proxyHost, Integer.toString(cfg.listenPort)
                }, false);
                cfg.activeSurfSet.https = false;
            }
        }
    }

    /**
     * Reads the saved options into cfg, then a "resource" file named in the parameters, then any
     * remaining parameters as option entries, applied in that order.
     */
    private void loadConfig(SplashWindow splashwindow, PropertyMap propertymap)
    {
        OptionConfig optionconfig;
        int version = (optionconfig = new OptionConfig()).loadOptions(cfg);
        splashwindow.increment();
        // Options saved with a version below 5 that carry a netConfig have it written out as a
        // surf set.
        if(version < 5 && optionconfig.netConfig != null)
        {
            (new SurfSetStore()).saveSurfSet(optionconfig.netConfig);
        }
        splashwindow.increment();
        String resource;
        if((resource = propertymap.getString("resource")) != null)
        {
            // The key is removed first so that readEntries below does not treat it as an option.
            propertymap.remove("resource");
            optionconfig.loadFile(resource, cfg);
        }
        splashwindow.increment();
        if(!propertymap.isEmpty())
        {
            optionconfig.readEntries(propertymap, cfg);
        }
        splashwindow.increment();
    }

    /**
     * Fills cfg.surfSets from config/surfSet/, picks the active surf set and loads the cache
     * archive settings. It depends on resolveBasePath having set cfg.installDir and cfg.cacheDir.
     */
    private void loadSurfSets(SplashWindow splashwindow, PropertyMap propertymap)
    {
        String fileNames[] = (new File(cfg.installDir, "config/surfSet/")).list(new SurfSetFilter(this));
        SurfSetStore surfsetconfig = new SurfSetStore();
        if(fileNames != null && fileNames.length != 0)
        {
            // Names are added from last to first, each under its file name minus the last eight
            // characters.
            int i = fileNames.length;
            do
            {
                if(--i < 0)
                {
                    break;
                }
                String fileName = fileNames[i];
                SurfSet surfset = surfsetconfig.loadSurfSet(fileName);
                // drop the file extension
                cfg.surfSets.addSurfSet(surfset, fileName.substring(0, fileName.length() - 8));
            } while(true);
        } else
        {
            // With no surf set files one entry is added from null, so the list is never empty at
            // the lookup below; its cache is the install folder's cache/ (cacheActive=.)
            cfg.surfSets.addSurfSet(null, null).dirs = new File[] { cfg.cacheDir };
        }
        int index = -1;
        String name;
        // Choice order: the "surfSet" parameter, then the name saved through SurfSetFile, then the
        // first entry. An error while reading the saved name is ignored.
        if((name = propertymap.getStringOr("surfSet", null)) != null)
        {
            propertymap.remove("surfSet");
            index = cfg.surfSets.indexOfName(name);
        }
        if(index == -1)
        {
            try
            {
                SurfSetFile surfsetfile = new SurfSetFile();
                String savedName = surfsetfile.loadSurfSetName();
                index = cfg.surfSets.indexOfName(savedName);
            }
            catch(Exception exception) { }
        }
        splashwindow.increment();
        // A lookup result of -1 falls back to index 0, the first surf set.
        if(index == -1 || index > cfg.surfSets.getSize())
        {
            index = 0;
        }
        SurfSet selected = (SurfSet)cfg.surfSets.getElementAt(index);
        cfg.surfSets.setSelectedItem(selected);
        // Parameters still left in the map are also applied to the chosen surf set; loadConfig has
        // already applied them to the options.
        if(!propertymap.isEmpty())
        {
            surfsetconfig.readEntries(propertymap, selected);
        }
        cfg.activeSurfSet = selected;
        // The file is renamed only when the new file is absent and the old one exists, so an
        // existing file at the new location wins.
        File archiveFile;
        File oldArchiveFile;
        // move the cache archive list from its old location
        if(!(archiveFile = new File(cfg.installDir, (new StringBuffer(31)).append("config/surfSet/").append("cacheArchive.txt").toString())).isFile() && (oldArchiveFile = new File(cfg.installDir, (new StringBuffer(31)).append("config/").append("cacheArchiv.txt").toString())).isFile())
        {
            oldArchiveFile.renameTo(archiveFile);
        }
        // Loaded after any rename above.
        new CacheArchiveSettings().load();
    }

    private void showMainWindow()
    {
        MainFrame2 mainframe2;
        (mainframe2 = MainFrame2.getInstance()).initComponents();
        mainframe2.rebuildLayout();
        mainframe2.pack();
        // The window starts hidden only when a tray is available, the tray icon is enabled and
        // iconified is set; if any of these is false, it is shown.
        mainframe2.setVisible(!cfg.trayAvailable || !cfg.trayIcon || !cfg.iconified);
        mainframe2.updateProtocolWindow();
    }

    private void setDnsCacheProperties()
    {
        try
        {
            // -1 keeps successful lookups with no expiry and 0 stops failed ones from being
            // cached. Each value is written under both the networkaddress and the sun.net names,
            // and a refused property change is ignored.
            System.setProperty("networkaddress.cache.ttl", "-1");
            System.setProperty("sun.net.inetaddr.ttl", "-1");
            System.setProperty("networkaddress.cache.negative.ttl", "0");
            System.setProperty("sun.net.inetaddr.negative.ttl", "0");
        }
        catch(Exception exception) { }
    }

    // Finds out whether the file system tells "surfSet" from "surfset".
    private void checkConfigDirCase()
    {
        boolean caseSensitive = false;
        try
        {
            File file;
            (file = new File(cfg.installDir, "config/surfSet/")).mkdirs();
            File lowerCaseDir = new File(cfg.installDir, "config/surfset/");
            // If both spellings resolve to the same canonical path, the file system ignores case.
            // Otherwise, when the lower-case folder is missing, it is created and deleted again as
            // a probe. An exception there, or anywhere in the check, leaves the flag false.
            if(caseSensitive = !file.getCanonicalPath().equals(lowerCaseDir.getCanonicalPath()))
            {
                if(!lowerCaseDir.exists())
                {
                    try
                    {
                        if(lowerCaseDir.mkdirs())
                        {
                            try
                            {
                                lowerCaseDir.delete();
                            }
                            catch(Exception exception) { }
                        }
                    }
                    catch(Exception exception)
                    {
                        caseSensitive = false;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            caseSensitive = false;
        }
        cfg.caseSensitiveDirs = caseSensitive;
    }

    // Uses the "path" parameter or else the location of text.dat as install directory.
    private void resolveBasePath(PropertyMap propertyMap)
    {
        String path;
        // An explicit "path" parameter wins and is removed from the map.
        if((path = propertyMap.getString("path")) != null)
        {
            propertyMap.remove("path");
        } else
        {
            URL url;
            if((url = getClass().getResource("/text.dat")) != null)
            {
                path = url.toString();
                // Jar trace: the path "file:/x/lib/app.jar!/text.dat" ends with the 10-character
                // "!/text.dat". It is cut after the last '/' before that point, giving
                // "file:/x/lib/", which is parsed again as a file URL.
                if("jar".equals(url.getProtocol()))
                {
                    int end;
                    int slashIndex;
                    if((path = url.getPath()).endsWith("!/text.dat") && (end = path.length() - 10) > 0 && (slashIndex = path.lastIndexOf('/', end)) > 0)
                    {
                        path = path.substring(0, slashIndex + 1);
                    }
                    try
                    {
                        url = new URL(path);
                    }
                    catch(Exception exception) { }
                }
                // For a file URL the path part is used. "/x/classes/text.dat" loses its last 8
                // characters and becomes "/x/classes/", while a folder such as "/x/lib/" is kept
                // as it is.
                if("file".equals(url.getProtocol()) && (path = url.getPath()).endsWith("text.dat"))
                {
                    path = path.substring(0, path.length() - 8);
                }
            }
        }
        try
        {
            File file = new File(path);
            // Paths taken from URLs may hold escapes such as %20. The decoded form is used only
            // when the raw path does not exist and the decoded one does.
            if(!file.exists())
            {
                String decoded = URLDecoder.decode(path, "UTF-8");
                File decodedFile = new File(decoded);
                if(decodedFile.exists())
                {
                    path = decoded;
                }
            }
        }
        catch(Exception exception) { }
        int length = path.length();
        char c;
        // A missing trailing separator is added, so "/x/lib" becomes "/x/lib/".
        if((c = path.charAt(length - 1)) != '/' && c != '\\' && c != File.separatorChar)
        {
            path = (new StringBuffer(length + 1)).append(path).append(File.separatorChar).toString();
        }
        cfg.installDir = new File(path);
        // cache and config are fixed subfolders of the install directory.
        cfg.cacheDir = new File(cfg.installDir, (new StringBuffer(6)).append("cache").append(File.separatorChar).toString());
        cfg.configDir = new File(cfg.installDir, "config/");
    }

    private void loadTexts(SplashWindow splashwindow)
    {
        try
        {
            // text.dat is read as a string table with a fixed header string. The table and cfg
            // become the global UI text source before Resources is created.
            InputStream inputstream = getClass().getResourceAsStream("/text.dat");
            String texts[][] = UiResources.loadTable(inputstream, "MM3-WebAssistant Text 5");
            UiResources.strings = texts;
            UiResources.bundle = cfg;
            splashwindow.increment();
            new Resources();
            splashwindow.increment();
            // Setting the icon on the splash owner is optional, and a failure is ignored.
            try
            {
                ((Frame)splashwindow.getOwner()).setIconImage(Resources.windowIcon);
            }
            catch(Exception exception) { }
        }
        catch(Exception exception)
        {
            // If the texts cannot be loaded, an English and a German notice asking the user to
            // download the program again are shown in an AboutDialog. The exception is not
            // rethrown, so start2 goes on.
            String messages[] = {
                (new StringBuffer(429)).append("HTML-Pages of the MM3-WebAssistant aren't available.\n").append("Please download the MM3-WebAssistant from the Internet.\n\n").append("http://www.vendor-site.example\n").toString(), (new StringBuffer(400)).append("Die Texte fuer den MM3-WebAssistant sind nicht mehr benutzbar.\n").append("Bitte laden Sie den MM3-WebAssistant erneut vom Internet (Download).\n\n").append("http://www.vendor-site-de.example\n").toString()
            };
            new AboutDialog(130, messages);
        }
    }

    /**
     * Set from Config.INSTANCE at the start of start2 and read by the other startup steps.
     */
    public Config cfg;
}
