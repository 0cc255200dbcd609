/*
 * Maps a SurfSet to and from a versioned properties file in config/surfSet/ under the install
 * directory. loadSurfSet and saveSurfSet pass that directory, a header text and format version 2
 * to the inherited loadVersioned and saveVersioned. readEntries and writeEntries hold the
 * key-by-key mapping between the PropertyMap or output buffer and the SurfSet fields. readEntries
 * assigns a field only when its key is present, so missing keys keep the SurfSet's own defaults.
 * It also converts older entries: legacy domain, subdomain, directory and file keys become a
 * registered URL filter, and version 1 session entries become a registered session filter saved
 * through FilterPersistence.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Persistiert einen SurfSet als Properties-Datei.<br>
 */
public class SurfSetStore extends ConfigBase {

    /** die globalen Programmpfade. */
    public final static Config appPaths = Config.INSTANCE;


    /**
     * The directory is resolved against installDir of the global settings when the store is
     * created.
     */
    public File surfSetDir =
        new File(appPaths.installDir, "config/surfSet/");


    /**
     * Lädt einen SurfSet von der Festplatte.
     *
     * @param name Name des SurfSets.
     *
     * @return geladener SurfSet.
     */
    public final SurfSet loadSurfSet(final String name) {
        // A fresh SurfSet supplies the value of every field whose key the file lacks, because
        // readEntries never touches those fields.
        SurfSet result = new SurfSet();
        // The name is passed without the ".surfSet" suffix that saveSurfSet appends; the header
        // text and version 2 are the same ones saveSurfSet writes.
        this.loadVersioned(this.surfSetDir, name, "MM3-WebAssistant SurfSet ", 2, result);
        return result;
    }


    /**
     * Speichert einen SurfSet auf der Festplatte.
     *
     * @param surfSet der zu speichernde SurfSet
     */
    public final void saveSurfSet(final SurfSet surfSet) {
        // The file name is the SurfSet's own name plus ".surfSet", for example "Home" gives
        // "Home.surfSet".
        this.saveVersioned(this.surfSetDir, new StringBuffer(20).append(surfSet.name).append(".surfSet").toString(), "MM3-WebAssistant SurfSet ", 2, surfSet);
    }
    
    
    /**
     * Liest die Properties aus und setzt sie in den SurfSet.
     *
     * @param properties die Properties
     * @param object Zielobjekt
     */
    public final void readEntries(final PropertyMap properties, final Object object) {
        // A null target is ignored entirely, so neither prepareDirs nor saveState runs.
        if (object != null) {
            SurfSet surfSet = (SurfSet) object;
    
            // Verbindung.
            if (properties.containsKey("isOnline")) {
                surfSet.enabled = properties.getBoolean("isOnline", true);
            }
            if (properties.containsKey("htmlReloadTime")) {
                // writeEntries writes this key through appendLongChoice with the same
                // RELOAD_TIME_VALUES and RELOAD_TIME_NAMES tables, so both tables must stay
                // aligned for a value to survive a save and reload.
                surfSet.htmlReloadTime = this.parseLongChoice(properties.getString("htmlReloadTime"), Defaults.RELOAD_TIME_NAMES, Defaults.RELOAD_TIME_VALUES, 0L);
            }
            if (properties.containsKey("gifReloadTime")) {
                surfSet.gifReloadTime = this.parseLongChoice(properties.getString("gifReloadTime"), Defaults.RELOAD_TIME_NAMES, Defaults.RELOAD_TIME_VALUES, 0L);
            }
            
            // Datenarchiv.
            if (properties.containsKey("isStore")) {
                surfSet.store = properties.getBoolean("isStore", true);
            }
            // isGZip takes precedence, and the older isZip key is read only when isGZip is absent;
            // writeEntries writes only isGZip, so isZip disappears after the next save.
            if (properties.containsKey("isGZip")) {
                surfSet.gzip = properties.getBoolean("isGZip", false);
            } else if (properties.containsKey("isZip")) {
                surfSet.gzip = properties.getBoolean("isZip", false);
            }
            if (properties.containsKey("cacheActive")) {
                // The raw value becomes an array with one directory per entry, and dirs is
                // replaced as a whole rather than merged with earlier entries.
                String[] entries = this.toStringArray(properties.getRaw("cacheActive"));
                int count = entries.length;
                surfSet.dirs = new File[count];
                for (int i=0; i < count; i++) {
                    String entry = entries[i];
                    // The entry "." stands for the cache folder under installDir, e.g.
                    // installDir/cache/. Any other entry is taken as a path as written. An empty
                    // list gives a zero-length dirs array.
                    surfSet.dirs[i] = (".".equals(entry) ? 
                                       new File(appPaths.installDir, new StringBuffer(6).append("cache").append(File.separatorChar).toString()) :
                                       new File(entry));
                }
            }
    
            // Link markieren.
            if (properties.containsKey("isLocalLinkOffline")) {
                surfSet.linkOffline = properties.getBoolean("isLocalLinkOffline", true);
            }
            if (properties.containsKey("isLocalLinkOnline")) {
                surfSet.linkOnline = properties.getBoolean("isLocalLinkOnline", true);
            }
            if (properties.containsKey("localLinkMark")) {
                surfSet.colorMode = this.parseIndexChoice(properties.getString("localLinkMark"), Defaults.LINK_MARK_NAMES, 0);
            }
            if (properties.containsKey("localLinkManual")) {
                String entry = properties.getString("localLinkManual");
                int length;
                // A non-blank style is trimmed and given a closing semicolon if it lacks one, for
                // example "color:red" becomes "color:red;" while "color:red;" stays as it is.
                if (entry != null && (length = (entry = entry.trim()).length()) > 0) {
                    if (entry.lastIndexOf(';') != length - 1) entry = new StringBuffer(length + 1).append(entry).append(';').toString();
                } else {
                    // A null or blank value falls back to this fixed highlight style instead of
                    // leaving an empty style.
                    entry = "background-color:#99cc66;text-decoration:underline;cursor:crosshair;";
                }
                surfSet.highlightStyle = entry;
            }
            
            // Inhaltsunterschiede.
            if (properties.containsKey("isChangeText")) {
                surfSet.changeText = properties.getBoolean("isChangeText", true);
            }
            if (properties.containsKey("changeTextMark")) {
                surfSet.changeTextMode = this.parseIndexChoice(properties.getString("changeTextMark"), Defaults.CHANGE_TEXT_MARK_NAMES, 0);
            }
            // Unlike localLinkManual, this style is stored as read, with no trimming, semicolon or
            // fallback style.
            if (properties.containsKey("changeTextManual")) {
                surfSet.changeTextStyle = properties.getStringOr("changeTextManual", "");
            }
    
            // Frettchen.
            if (properties.containsKey("frettDepth")) {
                surfSet.frettDepth = this.parseIndexChoice(properties.getString("frettDepth"), Defaults.FRETT_DEPTH_NAMES, 0);
            }
            if (properties.containsKey("frettFollow")) {
                surfSet.frettFollow = this.parseIndexChoice(properties.getString("frettFollow"), Defaults.FRETT_FOLLOW_NAMES, 0);
            }
            if (properties.containsKey("isFrettLinkAll")) {
                surfSet.frettLinkAll = properties.getBoolean("isFrettLinkAll", false);
            }
            if (properties.containsKey("isFrettLinkPdf")) {
                surfSet.frettLinkPdf = properties.getBoolean("isFrettLinkPdf", false);
            }
            if (properties.containsKey("isFrettLinkImg")) {
                surfSet.frettLinkImg = properties.getBoolean("isFrettLinkImg", false);
            }
            if (properties.containsKey("isFrettLinkZip")) {
                surfSet.frettLinkZip = properties.getBoolean("isFrettLinkZip", false);
            }
    
            // Filter.
            if (properties.containsKey("urlFilter")) {
                // When urlFilter exists, the file already holds filter names, which are sorted
                // before loadFilters runs; isFilter is passed with false as its default.
                surfSet.filterNames = this.toStringArray(properties.getRaw("urlFilter"));
                Arrays.sort(surfSet.filterNames);
                surfSet.loadFilters(properties.getBoolean("isFilter", false));
            } else {
                // Without urlFilter the legacy filter keys are converted instead, which may
                // register a new rule set and save it as a filter file.
                this.readDomainFilters(properties, surfSet);
            }
            // fileVersion is an inherited field; version 1 files keep raw domain and parameter
            // lists under sessionFilter, while later versions keep sorted filter names there.
            if (fileVersion == 1) {
                this.readSessionFilters(properties, surfSet);
            } else if (properties.containsKey("sessionFilter")) {
                // The names are sorted before loadSessions, in the same way as filterNames above.
                surfSet.sessionNames = this.toStringArray(properties.getRaw("sessionFilter"));
                Arrays.sort(surfSet.sessionNames);
                surfSet.loadSessions(properties.getBoolean("isSession", true));
            }
    
            // HTTP.
            if (properties.containsKey("isProxyHttp")) {
                surfSet.proxyHttp = properties.getBoolean("isProxyHttp", false);
            }
            if (properties.containsKey("proxyHttpHost")) {
                surfSet.proxyHttpHost = properties.getStringOr("proxyHttpHost", "");
            }
            if (properties.containsKey("proxyHttpPort")) {
                // The key proxyHttpPort fills the field httpPort, with 80 as the default; the
                // HTTPS and FTP ports below use 443 and 21.
                surfSet.httpPort = properties.getPositiveIntOr("proxyHttpPort", 80);
            }
            if (properties.containsKey("isRefererOnlyInDomain")) {
                surfSet.refererOnlyInDomain = properties.getBoolean("isRefererOnlyInDomain", false);
            }
            // isUserAgentAdd is an older alias read only when isUserAgentChange is absent;
            // writeEntries writes only isUserAgentChange.
            if (properties.containsKey("isUserAgentChange")) {
                surfSet.userAgentChange = properties.getBoolean("isUserAgentChange", true);
            } else if (properties.containsKey("isUserAgentAdd")) { 
                surfSet.userAgentChange = properties.getBoolean("isUserAgentAdd", true);
            }
            if (properties.containsKey("userAgentMode")) {
                surfSet.userAgentMode = this.parseIndexChoice(properties.getString("userAgentMode"), Defaults.USER_AGENT_MODE_NAMES, 0);
            }
            if (properties.containsKey("userAgentManual")) {
                // userAgentMode is read before this block, so the mode check below sees the mode
                // from the file when the file has one.
                surfSet.userAgent = properties.getStringOr("userAgentManual", Defaults.DEFAULT_USER_AGENT).trim();
                // In mode 0 a single leading space is prepended, for example "Foo/1.0" becomes "
                // Foo/1.0"; the trim before it stops spaces from piling up over repeated save and
                // load cycles.
                if (surfSet.userAgentMode == 0) surfSet.userAgent = new StringBuffer(20).append(' ').append(surfSet.userAgent).toString();
            }
            if (properties.containsKey("isCookieFromServer")) {
                surfSet.cookieFromServer = properties.getBoolean("isCookieFromServer", true);
            }
            if (properties.containsKey("isCookieToServer")) {
                surfSet.cookieToServer = properties.getBoolean("isCookieToServer", true);
            }
            if (properties.containsKey("isHttps")) {
                surfSet.https = properties.getBoolean("isHttps", true);
            }
    
            // HTTPS.
            if (properties.containsKey("isProxyHttps")) {
                surfSet.proxyHttps = properties.getBoolean("isProxyHttps", false);
            }
            if (properties.containsKey("proxyHttpsHost")) {
                surfSet.proxyHttpsHost = properties.getStringOr("proxyHttpsHost", "");
            }
            if (properties.containsKey("proxyHttpsPort")) {
                surfSet.proxyHttpsPort = properties.getPositiveIntOr("proxyHttpsPort", 443);
            }
    
            // FTP.
            if (properties.containsKey("isProxyFtp")) {
                surfSet.proxyFtp = properties.getBoolean("isProxyFtp", false);
            }
            if (properties.containsKey("proxyFtpHost")) {
                surfSet.proxyFtpHost = properties.getStringOr("proxyFtpHost", "");
            }
            if (properties.containsKey("proxyFtpPort")) {
                surfSet.proxyFtpPort = properties.getPositiveIntOr("proxyFtpPort", 21);
            }
            if (properties.containsKey("ftpPassword")) {
                surfSet.ftpPassword = this.parseIndexChoice(properties.getString("ftpPassword"), Defaults.FTP_PASSWORD_NAMES, 0);
            }
            if (properties.containsKey("ftpPasswordManual")) {
                surfSet.ftpPasswordManual = properties.getStringOr("ftpPasswordManual", "");
            }
    
            // Runs after every field has been set, so prepareDirs works on the directories and
            // flags from the file, and saveState then records the loaded values.
            surfSet.prepareDirs();
            surfSet.saveState();
        }
    }
    
    
    /**
     * Umsetzen alter Filtereinträge in die neue Konfiguration.
     */
    private final void readDomainFilters(final PropertyMap properties, final SurfSet surfSet) {
        // Collects one FilterEntry pattern for each name in the four legacy keys; each loop runs
        // from the last name to the first, so the names of a key end up in reverse order.
        List rules = new ArrayList();
        RuleSet ruleSet;
        List list;
        
        // Domainfilter.
        if (properties.containsKey("filterDomain")) {
            String[] names = this.toStringArray(properties.getRaw("filterDomain"));
            // A domain name such as "example" becomes the pattern "*.example.*".
            for (int i = names.length; --i >= 0; ) rules.add(new FilterEntry(new StringBuffer().append("*.").append(names[i]).append(".*").toString()));
        }
        if (properties.containsKey("filterSubDomain")) {
            String[] names = this.toStringArray(properties.getRaw("filterSubDomain"));
            for (int i = names.length; --i >=0; ) rules.add(new FilterEntry(new StringBuffer().append(names[i]).append(".*.*").toString()));
        }
        if (properties.containsKey("filterDir")) {
            String[] names = this.toStringArray(properties.getRaw("filterDir"));
            for (int i = names.length; --i >= 0; ) rules.add(new FilterEntry(new StringBuffer().append("*.*.*/*").append(names[i]).append("*/").toString()));
        }
        if (properties.containsKey("filterFile")) {
            String[] names = this.toStringArray(properties.getRaw("filterFile"));
            for (int i = names.length; --i >= 0; ) rules.add(new FilterEntry(new StringBuffer().append("*.*.*/*/").append(names[i]).toString()));
        }

        // die Regeln können angemeldet werden.
        if (rules.size() > 0 && (list = (ruleSet = RuleSet.DEFAULT).removeRedundant(rules, true)).size() > 0) {
            // Reached only if at least one rule is left after removeRedundant on RuleSet.DEFAULT;
            // otherwise filterNames and the loaded filters stay untouched.
            String name = surfSet.name;
            // If the SurfSet name is already taken, "[1]" is appended once, for example "Home"
            // becomes "Home[1]"; the new name is not checked again.
            if (ruleSet.getRules(name) != null) name = new StringBuffer().append(name).append("[1]").toString(); 
            ruleSet.register(name, list);
            (new ConfigBase(0)).saveFilter(name, list);
            // The converted filter replaces any earlier names, so the SurfSet uses just this one
            // filter.
            surfSet.filterNames = new String[] { name };
            surfSet.loadFilters(properties.getBoolean("isFilter", false));
        }
    }


    /**
     * Umsetzen alter Filter-Session-Einträge in die neue Konfiguration.
     */
    private final void readSessionFilters(final PropertyMap properties, final SurfSet surfSet) {
        // Converted session rules go into SessionParamFilter.INSTANCE; sessionFilterName stays
        // null unless at least one rule is produced.
        RuleSet ruleSet = SessionParamFilter.INSTANCE;
        String sessionFilterName = null;
        
        if (properties.containsKey("sessionFilter")) {
            List rules = new ArrayList();
            List parts;
            // In version 1 files each sessionFilter entry is one domain followed by its session
            // parameter names.
            String[] entries = this.toStringArray(properties.getRaw("sessionFilter"));
            String entry;
            int count;

            for (int i = entries.length; --i >= 0; ) {
                // parts is rebuilt for each entry, so tokens never carry over from one entry to
                // the next.
                parts = new ArrayList();
                // erstes Token ist die Domain, die übrigen sind Session-Parameter.
                StringTokenizer st = new StringTokenizer(entries[i], " ,\t", false);
                while (st.hasMoreTokens()) {
                    // Tokens are split on space, comma or tab, lowercased, and kept only if
                    // non-empty and not already present, so "Sid, SID" gives a single "sid".
                    if ((entry = st.nextToken().trim().toLowerCase()).length() > 0 && !parts.contains(entry)) parts.add(entry);
                }
                // Entries with fewer than two distinct tokens give no rule. For "example.com
                // sid,jsessionid" count is 3, so the loop adds "*.example.com.*" with
                // "*jsessionid*" first and then "*sid*", each with type 3.
                if ((count = parts.size()) >= 2) {
                    while (count-- > 1) {
                        rules.add(new UrlRule(new StringBuffer().append("*.").append(parts.get(0)).append(".*").toString(), 
                                              3,
                                              new StringBuffer().append("*").append(parts.get(count)).append("*").toString()));
                    }
                }
            }
            // The naming, registering and saving follow the same "[1]" suffix rule as
            // readDomainFilters, but the file is written by FilterPersistence into the session
            // directory.
            if (!rules.isEmpty()) {
                sessionFilterName = surfSet.name;
                if (ruleSet.getRules(sessionFilterName) != null) sessionFilterName = new StringBuffer().append(sessionFilterName).append("[1]").toString();
                ruleSet.register(sessionFilterName, rules);
                (new FilterPersistence()).saveFilter(sessionFilterName, rules);
            }
        }
        // "session" is always part of the list, plus the converted filter if one was registered,
        // and the sort keeps the same order that later versions store.
        surfSet.sessionNames = (sessionFilterName == null ? new String[] { "session" } : new String[] { "session", sessionFilterName });
        Arrays.sort(surfSet.sessionNames);
        // isSession has true as its default here, in the same way as the newer sessionFilter
        // branch.
        surfSet.loadSessions(properties.getBoolean("isSession", true));    
    }


    /**
     * Schreibt den SurfSet in Properties.
     *
     * @param out Ausgabegerät
     * @param record die zu schreibenden Daten
     */
    public final void writeEntries(final StringBuffer out, final Object record) {
        // A null record writes nothing and does not call saveState.
        if (record != null) {
            // The edition flag decides below whether isFilter and isHttps are written at all; in
            // other editions those keys are left out, and readEntries then uses its defaults or
            // leaves the field as it is.
            boolean plusEdition = LicenseManager.plusEdition;
            SurfSet surfSet = (SurfSet) record;
    
            // The SurfSet name appears only as a "#" line, and readEntries sets no field from it.
            out.append('#').append(surfSet.name).append("\r\n");
            
            out.append("\r\n#surf mode\r\n");
            this.appendBoolean(out, "isOnline", surfSet.enabled);
            // Reload times go through appendLongChoice with values and names in that order, the
            // reverse of the argument order parseLongChoice gets in readEntries.
            this.appendLongChoice(out, "htmlReloadTime", surfSet.htmlReloadTime, Defaults.RELOAD_TIME_VALUES, Defaults.RELOAD_TIME_NAMES);
            this.appendLongChoice(out, "gifReloadTime", surfSet.gifReloadTime, Defaults.RELOAD_TIME_VALUES, Defaults.RELOAD_TIME_NAMES);
            
            // Datenarchiv.
            out.append("\r\n#cache archive\r\n");
            this.appendBoolean(out, "isStore", surfSet.store);
            this.appendBoolean(out, "isGZip", surfSet.gzip);
            this.appendFiles(out, "cacheActive", surfSet.dirs);
    
            // Links
            out.append("\r\n#links\r\n");
            this.appendBoolean(out, "isLocalLinkOffline", surfSet.linkOffline);
            this.appendBoolean(out, "isLocalLinkOnline", surfSet.linkOnline);
            this.appendChoice(out, "localLinkMark", surfSet.colorMode, Defaults.LINK_MARK_NAMES);
            // Whatever readEntries stored is written back, including a closing semicolon it may
            // have added or the fallback style.
            this.appendEntry(out, "localLinkManual", surfSet.highlightStyle);
            
            // Inhaltsunterschiede.
            out.append("\r\n#difference\r\n");
            this.appendBoolean(out, "isChangeText", surfSet.changeText);
            this.appendChoice(out, "changeTextMark", surfSet.changeTextMode, Defaults.CHANGE_TEXT_MARK_NAMES);
            this.appendEntry(out, "changeTextManual", surfSet.changeTextStyle);
    
            // Ressourcen.
            out.append("\r\n#frett\r\n");
            this.appendLong(out, "frettDepth", surfSet.frettDepth);
            this.appendChoice(out, "frettFollow", surfSet.frettFollow, Defaults.FRETT_FOLLOW_NAMES);
            this.appendBoolean(out, "isFrettLinkAll", surfSet.frettLinkAll);
            this.appendBoolean(out, "isFrettLinkPdf", surfSet.frettLinkPdf);
            this.appendBoolean(out, "isFrettLinkImg", surfSet.frettLinkImg);
            this.appendBoolean(out, "isFrettLinkZip", surfSet.frettLinkZip);
    
            // Filter.
            out.append("\r\n#URL filter\r\n");
            // Only in the plus edition; otherwise the file has no isFilter and readEntries passes
            // false to loadFilters.
            if (plusEdition) this.appendBoolean(out, "isFilter", surfSet.filtersEnabled);
            // Filter names are written under urlFilter, which makes readEntries skip the legacy
            // conversion on the next load.
            this.appendStrings(out, "urlFilter", surfSet.filterNames);
            
            // Session-Filter.
            out.append("\r\n");
            out.append("\r\n#Session filter\r\n");
            this.appendBoolean(out, "isSession", surfSet.sessionsEnabled);
            // Names are written under sessionFilter with the current version, so on later loads
            // readEntries reads them as names instead of converting them again.
            this.appendStrings(out, "sessionFilter", surfSet.sessionNames);

            // HTTP
            out.append("\r\n");
            out.append("\r\n#HTTP protocol\r\n");
            this.appendBoolean(out, "isProxyHttp", surfSet.proxyHttp);
            this.appendEntry(out, "proxyHttpHost", surfSet.proxyHttpHost);
            // The field httpPort is stored under the key proxyHttpPort, which is the key
            // readEntries reads it from.
            this.appendLong(out, "proxyHttpPort", surfSet.httpPort);
            out.append("\r\n");
            this.appendBoolean(out, "isRefererOnlyInDomain", surfSet.refererOnlyInDomain);
            out.append("\r\n");
            this.appendBoolean(out, "isUserAgentChange", surfSet.userAgentChange);
            this.appendChoice(out, "userAgentMode", surfSet.userAgentMode, Defaults.USER_AGENT_MODE_NAMES);
            // In mode 0 the value written includes the leading space added on load; the trim in
            // readEntries removes it before it is added again.
            this.appendEntry(out, "userAgentManual", surfSet.userAgent);
            out.append("\r\n");
            this.appendBoolean(out, "isCookieToServer", surfSet.cookieToServer);
            this.appendBoolean(out, "isCookieFromServer", surfSet.cookieFromServer);
    
            // HTTPS
            out.append("\r\n#HTTPS protocol\r\n");
            this.appendBoolean(out, "isProxyHttps", surfSet.proxyHttps);
            this.appendEntry(out, "proxyHttpsHost", surfSet.proxyHttpsHost);
            this.appendLong(out, "proxyHttpsPort", surfSet.proxyHttpsPort);
            out.append("\r\n");
            // Only in the plus edition; when isHttps is absent, readEntries leaves the https field
            // of the new SurfSet unchanged.
            if (plusEdition) this.appendBoolean(out, "isHttps", surfSet.https);
    
            // FTP
            out.append("\r\n#FTP protocol\r\n");
            this.appendBoolean(out, "isProxyFtp", surfSet.proxyFtp);
            this.appendEntry(out, "proxyFtpHost", surfSet.proxyFtpHost);
            this.appendLong(out, "proxyFtpPort", surfSet.proxyFtpPort);
            out.append("\r\n");
            this.appendChoice(out, "ftpPassword", surfSet.ftpPassword, Defaults.FTP_PASSWORD_NAMES);
            this.appendEntry(out, "ftpPasswordManual", surfSet.ftpPasswordManual);
            
            // Called after every key has been written, the same step readEntries ends with.
            surfSet.saveState();
        }
    }
    
}
