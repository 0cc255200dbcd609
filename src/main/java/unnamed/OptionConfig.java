/*
 * Moves option values between a versioned option file in the config folder and a Settings object.
 * loadOptions reads the current file at version 6 and, if that fails, looks for an older data
 * file, saving the settings in the new format and deleting the old one. readEntries copies each
 * key present into Settings, accepting older key spellings, and for option files older than
 * version 5 also builds netConfig from network keys. writeEntries groups keys under '#' section
 * lines and writes many of them only when the matching LicenseManager edition flag is set.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Arrays such as LANGUAGES are reachable unqualified through LanguageInfo, and Defaults names
 * through ConfigBase.
 */
public class OptionConfig
        extends ConfigBase implements LanguageInfo {

    /**
     * Shared Config instance whose installDir anchors both the config folder and the default cache
     * folder.
     */
    public static final Config environment = Config.INSTANCE;

    /**
     * Folder holding the option files, set in the constructor to config/ under the install
     * directory.
     */
    public File configDir;
	
    /**
     * Null until readEntries meets an option file whose version is 0 to 4; buildNetConfig then
     * replaces it with a new SurfSet.
     */
    public SurfSet netConfig;

    public OptionConfig() {
        this.configDir = new File(environment.installDir, "config/");
    }

    /**
     * Returns the header version of whichever file was read, or -1 if neither could be read.
     */
    public final int loadOptions(Settings settings) {
        int version = super.loadVersioned(this.configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, settings);
        // The older file is read with null options, so readEntries returns at once and only its
        // header counts; when it is found, the current settings are saved as a version 6 option
        // file and the old file is deleted.
        if (version == -1 && (version = super.loadVersioned(this.configDir, "MM3-WebAssistant.dat", "MM3-WebAssistant Dat", 5, null)) != -1) {
            saveOptions(settings);
            File oldFile = new File(this.configDir, "MM3-WebAssistant.dat");
            oldFile.delete();
        }
        return version;
    }

    /**
     * Reads options from any path without expecting a header line; the first line goes to the
     * parser like the rest, and fileVersion keeps whatever loadVersioned last set, which decides
     * whether buildNetConfig runs. Read errors are ignored.
     */
    public final void loadFile(String filePath, Settings settings) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "ISO-8859-1"));
            super.readFrom(reader, settings);
            reader.close();
        } catch (Exception e) {
        }
    }

    /**
     * Always writes header version 6 under the current option file name, whatever version was
     * read.
     */
    public final void saveOptions(Settings settings) {
        super.saveVersioned(this.configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, settings);
    }

    /**
     * Every key is guarded by containsKey, so a key missing from the file leaves the Settings
     * field unchanged instead of resetting it; the default passed to each getter only matters when
     * the key is present.
     */
    public final void readEntries(PropertyMap entries, Object buffer) {
        if (buffer != null) {
            Settings settings = (Settings) buffer;

            if (entries.containsKey("language")) {
                // The file stores the language name; parseIndexChoice turns it into its index in
                // LANGUAGES, and an unknown name selects index 0.
                settings.setLanguage(super.parseIndexChoice(entries.getString("language"), LanguageInfo.LANGUAGES, 0));
            }
            if (entries.containsKey("isClientServerFrame")) {
                settings.clientServerFrame = entries.getBoolean("isClientServerFrame", false);
            }
            if (entries.containsKey("isDisplayStatistic")) {
                settings.displayStatistic = entries.getBoolean("isDisplayStatistic", false);
            }
            if (entries.containsKey("isDisplayProtocol")) {
                settings.displayProtocol = entries.getBoolean("isDisplayProtocol", false);
            }
            if (entries.containsKey("isProtocolBrowser")) {
                settings.protocolBrowser = entries.getBoolean("isProtocolBrowser", true);
            }
            if (entries.containsKey("isProtocolFrett")) {
                settings.protocolFrett = entries.getBoolean("isProtocolFrett", false);
            }
            // isProtocolError wins when both spellings exist; isProtocolErr is read only as a
            // fallback.
            if (entries.containsKey("isProtocolError")) {
                settings.protocolError = entries.getBoolean("isProtocolError", true);
            } else if (entries.containsKey("isProtocolErr")) {
                settings.protocolError = entries.getBoolean("isProtocolErr", true);
            }
            // Tray and iconify entries are ignored unless trayAvailable is already set when this
            // runs.
            if (settings.trayAvailable) {
                if (entries.containsKey("isTrayIcon")) {
                    settings.trayIcon = entries.getBoolean("isTrayIcon", LanguageInfo.TRAY_ICON_DEFAULT);
                }
                if (entries.containsKey("isIconified")) {
                    settings.iconified = entries.getBoolean("isIconified", false);
                }
            }
            if (entries.containsKey("isJavaScript")) {
                settings.javaScript = entries.getBoolean("isJavaScript", false);
            }
            if (entries.containsKey("fontSize")) {
                // Only sizes listed in FONT_SIZES are accepted; any other number or text gives 12.
                settings.fontSize = super.parseIntChoice(entries.getString("fontSize"), LanguageInfo.FONT_SIZES, 12);
            }
            if (entries.containsKey("isIeSidebare")) {
                settings.ieSidebar = entries.getBoolean("isIeSidebare", false);
            }
            if (entries.containsKey("ieSidebarURL")) {
                settings.ieSidebarUrl = entries.getStringOr("ieSidebarURL", "http://ie.search.msn.com/de/srchasst/srchasst.htm");
            }
            if (entries.containsKey("lsDomainAllCount")) {
                settings.lsDomainAllCount = entries.getPositiveIntOr("lsDomainAllCount", 100);
            }
            if (entries.containsKey("isLsDomainHtml")) {
                settings.lsDomainHtml = entries.getBoolean("isLsDomainHtml", true);
            }
            if (entries.containsKey("lsDomainCompactCount")) {
                settings.lsDomainCompactCount = entries.getPositiveIntOr("lsDomainCompactCount", 200);
            }
            if (entries.containsKey("lsDomainFilterCount")) {
                settings.lsDomainFilterCount = entries.getPositiveIntOr("lsDomainFilterCount", 500);
            }
            if (entries.containsKey("lsDomainFilter")) {
                settings.lsDomainFilter = entries.getStringOr("lsDomainFilter", "a");
            }
            if (entries.containsKey("lsDirCount")) {
                settings.lsDirCount = entries.getPositiveIntOr("lsDirCount", 50);
            }
            if (entries.containsKey("isLsDirHtml")) {
                settings.lsDirHtml = entries.getBoolean("isLsDirHtml", true);
            }
            if (entries.containsKey("searchHit")) {
                // Same rule as fontSize: a count not in SEARCH_HIT_COUNTS becomes 10.
                settings.searchHit = super.parseIntChoice(entries.getString("searchHit"), LanguageInfo.SEARCH_HIT_COUNTS, 10);
            }
            if (entries.containsKey("searchSelectStyle")) {
                settings.highlightStyle = entries.getStringOr("searchSelectStyle", "background-color:#ffff00;font-weight:normal;");
            }
            if (entries.containsKey("host")) {
                settings.proxyHost = entries.getStringOr("host", "127.0.0.1");
            }
            // portPlain takes precedence over the key port; both fill proxyPort.
            if (entries.containsKey("portPlain")) {
                settings.proxyPort = entries.getPositiveIntOr("portPlain", 8080);
            } else if (entries.containsKey("port")) {
                settings.proxyPort = entries.getPositiveIntOr("port", 8080);
            }
            // portSSL is stored in listenPort, and writeEntries writes listenPort back under the
            // same key.
            if (entries.containsKey("portSSL")) {
                settings.listenPort = entries.getPositiveIntOr("portSSL", 8888);
            }
            if (entries.containsKey("isMirrorProtocol")) {
                settings.mirrorProtocol = entries.getBoolean("isMirrorProtocol", true);
            }
            if (entries.containsKey("mirrorFileName")) {
                // Stored as a name from MIRROR_FILE_NAME_MODES; an unknown name selects mode 1.
                settings.mirrorFileNameMode = super.parseIndexChoice(entries.getString("mirrorFileName"), LanguageInfo.MIRROR_FILE_NAME_MODES, 1);
            }
            if (entries.containsKey("isAutoUpdate")) {
                settings.autoUpdate = entries.getBoolean("isAutoUpdate", true);
            }
            if (entries.containsKey("autoUpdate")) {
                settings.autoUpdateMode = super.parseIndexChoice(entries.getString("autoUpdate"), LanguageInfo.AUTO_UPDATE_MODES, 0);
            }
            if (entries.containsKey("isHistoryOnline")) {
                settings.historyOnline = entries.getBoolean("isHistoryOnline", false);
            }
            if (entries.containsKey("isHistoryOffline")) {
                settings.historyOffline = entries.getBoolean("isHistoryOffline", false);
            }
            if (entries.containsKey("isHistoryOfflineFormPost")) {
                settings.historyOfflineFormPost = entries.getBoolean("isHistoryOfflineFormPost", false);
            }
            if (entries.containsKey("isHistoryOfflineFormGet")) {
                settings.historyOfflineFormGet = entries.getBoolean("isHistoryOfflineFormGet", false);
            }
            if (entries.containsKey("isHistoryFileNotFound")) {
                settings.historyFileNotFound = entries.getBoolean("isHistoryFileNotFound", false);
            }
            if (entries.containsKey("access")) {
                settings.accessMode = super.parseIndexChoice(entries.getString("access"), LanguageInfo.ACCESS_MODES, 0);
            }
            // Expects four dot-separated numbers; each missing or non-numeric part becomes -1 and
            // also resets accessMode to 0. For "10.0.x", the result is {10, 0, -1, -1}.
            if (entries.containsKey("accessIpFrom")) {
                // Parts after the fourth are ignored, so "1.2.3.4.5" gives {1, 2, 3, 4}; an empty
                // value makes all four parts -1.
                StringTokenizer st = new StringTokenizer(entries.getStringOr("accessIpFrom", ""), ".");
                // A new array replaces any earlier one, so parts from a previous value never mix
                // with the new ones.
                settings.accessIpFrom = new int[4];
                for (int i = 0; i < 4; i++) {
                    try {
                        settings.accessIpFrom[i] = Integer.parseInt(st.nextToken());
                    } catch (Exception e) {
                        settings.accessMode = 0;
                        settings.accessIpFrom[i] = -1;
                    }
                }
            }
            // Parsed the same way as accessIpFrom, and a bad part here also resets accessMode to
            // 0.
            if (entries.containsKey("accessIpTo")) {
                StringTokenizer st = new StringTokenizer(entries.getStringOr("accessIpTo", ""), ".");
                settings.accessIpTo = new int[4];
                for (int i = 0; i < 4; i++) {
                    try {
                        settings.accessIpTo[i] = Integer.parseInt(st.nextToken());
                    } catch (Exception e) {
                        settings.accessMode = 0;
                        settings.accessIpTo[i] = -1;
                    }
                }
            }
            // Renames browserPath to browserProgram inside the entries map itself; if both keys
            // exist, browserPath is left in place and unused.
            if (!entries.containsKey("browserProgram") && entries.containsKey("browserPath")) {
                entries.put("browserProgram", entries.getRaw("browserPath"));
                entries.remove("browserPath");
            }
            // When Platform.isMac is set, the stored browser program is never applied.
            if (!Platform.isMac && entries.containsKey("browserProgram")) {
                settings.browserProgram = entries.getStringOr("browserProgram", "");
            }
            if (entries.containsKey("isBrowserStart")) {
                settings.browserStart = entries.getBoolean("isBrowserStart", false);
            }
            if (entries.containsKey("startPage")) {
                settings.startPage = entries.getStringOr("startPage", "http://ls");
            }
            // x and y go through getIntOr, while w and h go through getPositiveIntOr, each with
            // its own default.
            if (entries.containsKey("x")) {
                settings.windowX = entries.getIntOr("x", 0);
            }
            if (entries.containsKey("y")) {
                settings.windowY = entries.getIntOr("y", 0);
            }
            if (entries.containsKey("w")) {
                settings.windowWidth = entries.getPositiveIntOr("w", 70);
            }
            if (entries.containsKey("h")) {
                settings.windowHeight = entries.getPositiveIntOr("h", 10);
            }
            // fileVersion is set by loadVersioned before this method runs; -1, from a header
            // without a readable number, skips the network keys, as do versions 5 and later.
            if (super.fileVersion >= 0 && super.fileVersion < 5) {
                this.buildNetConfig(entries);
            }
        }
    }

    /**
     * The three edition flags are read once; a key skipped here is absent from the saved file, so
     * on the next load readEntries leaves that Settings field as it already was.
     */
    public final void writeEntries(StringBuffer writer, Object buffer) {
        if (buffer != null) {
            Settings settings = (Settings) buffer;
            boolean enterprise = LicenseManager.enterpriseEdition;
            boolean plus = LicenseManager.plusEdition;
            boolean pro = LicenseManager.proEdition;
            // Section names are written as '#' comment lines; appendEntry skips null or blank
            // strings, so an empty host, browser program or start page is not saved.
            writer.append("\r\n").append('#').append("general").append("\r\n");
            if (pro) {
                writer.append('#').append("protocol").append("\r\n");
                super.appendBoolean(writer, "isDisplayStatistic", settings.displayStatistic);
                super.appendBoolean(writer, "isClientServerFrame", settings.clientServerFrame);
                super.appendBoolean(writer, "isDisplayProtocol", settings.displayProtocol);
                super.appendBoolean(writer, "isProtocolBrowser", settings.protocolBrowser);
                super.appendBoolean(writer, "isProtocolFrett", settings.protocolFrett);
                super.appendBoolean(writer, "isProtocolError", settings.protocolError);
            }
            if (plus) {
                writer.append("\r\n").append('#').append("URL history").append("\r\n");
                super.appendBoolean(writer, "isHistoryOnline", settings.historyOnline);
                super.appendBoolean(writer, "isHistoryFileNotFound", settings.historyFileNotFound);
                super.appendBoolean(writer, "isHistoryOffline", settings.historyOffline);
                super.appendBoolean(writer, "isHistoryOfflineFormPost", settings.historyOfflineFormPost);
                super.appendBoolean(writer, "isHistoryOfflineFormGet", settings.historyOfflineFormGet);
            }
            writer.append("\r\n").append('#').append("proxy").append("\r\n");
            if (plus) {
                super.appendEntry(writer, "host", settings.proxyHost);
            }
            // portPlain is written in every edition, while host and portSSL need the plus flag.
            super.appendLong(writer, "portPlain", settings.proxyPort);
            if (plus) {
                super.appendLong(writer, "portSSL", settings.listenPort);
            }
            writer.append("\r\n").append('#').append("access").append("\r\n");
            // appendChoice writes entry 0 for an index outside the array, so an invalid accessMode
            // is saved as the first access mode.
            super.appendChoice(writer, "access", settings.accessMode, LanguageInfo.ACCESS_MODES);
            if (plus) {
                int[] from = settings.accessIpFrom;
                if (from != null) {
                    // Writes the four parts joined by dots, the same form readEntries splits;
                    // parts held as -1 are written as -1.
                    super.appendEntry(writer, "accessIpFrom", new StringBuffer().append(from[0]).append('.').append(from[1]).append('.').append(from[2]).append('.').append(from[3]).toString());
                }
                int[] to = settings.accessIpTo;
                if (to != null) {
                    super.appendEntry(writer, "accessIpTo", new StringBuffer().append(to[0]).append('.').append(to[1]).append('.').append(to[2]).append('.').append(to[3]).toString());
                }
            }
            writer.append("\r\n").append('#').append("browser").append("\r\n");
            super.appendEntry(writer, "browserProgram", settings.browserProgram);
            super.appendBoolean(writer, "isBrowserStart", settings.browserStart);
            super.appendEntry(writer, "startPage", settings.startPage);
            writer.append("\r\n").append('#').append("language").append("\r\n");
            // Saved as the language name from LANGUAGES, which readEntries maps back to its index;
            // an index outside the array writes the first name.
            super.appendChoice(writer, "language", settings.getLanguageIndex(), LANGUAGES);
            writer.append("\r\n").append("\r\n");
            // The tray keys are written in every edition and under no section line of their own.
            super.appendBoolean(writer, "isTrayIcon", settings.trayIcon);
            super.appendBoolean(writer, "isIconified", settings.iconified);
            writer.append("\r\n").append('#').append("Navigation (comand ls)").append("\r\n").append('#').append("domain").append("\r\n");
            super.appendLong(writer, "lsDomainAllCount", settings.lsDomainAllCount);
            if (plus) {
                super.appendBoolean(writer, "isLsDomainHtml", settings.lsDomainHtml);
            }
            super.appendLong(writer, "lsDomainCompactCount", settings.lsDomainCompactCount);
            writer.append("\r\n");
            super.appendLong(writer, "lsDomainFilterCount", settings.lsDomainFilterCount);
            super.appendEntry(writer, "lsDomainFilter", settings.lsDomainFilter);
            if (plus) {
                writer.append("\r\n").append('#').append("directory").append("\r\n");
                super.appendLong(writer, "lsDirCount", settings.lsDirCount);
                super.appendBoolean(writer, "isLsDirHtml", settings.lsDirHtml);
                writer.append("\r\n").append('#').append("sidebar").append("\r\n");
                super.appendBoolean(writer, "isIeSidebare", settings.ieSidebar);
                super.appendEntry(writer, "ieSidebarURL", settings.ieSidebarUrl);
            }
            writer.append("\r\n").append('#').append("javaScript & Font").append("\r\n");
            super.appendBoolean(writer, "isJavaScript", settings.javaScript);
            // Written as the number itself; readEntries accepts it back only if it is listed in
            // FONT_SIZES.
            super.appendLong(writer, "fontSize", settings.fontSize);
            if (enterprise) {
                writer.append("\r\n").append('#').append("search").append("\r\n");
                // Search settings are saved only in the enterprise edition; the count is written
                // as a number and read back through SEARCH_HIT_COUNTS.
                super.appendLong(writer, "searchHit", settings.searchHit);
                super.appendEntry(writer, "searchSelectStyle", settings.highlightStyle);
            }
            writer.append("\r\n").append('#').append("update").append("\r\n");
            // The update section line is written in every edition, but its keys only with the plus
            // flag.
            if (plus) {
                super.appendBoolean(writer, "isAutoUpdate", settings.autoUpdate);
                super.appendChoice(writer, "autoUpdate", settings.autoUpdateMode, LanguageInfo.AUTO_UPDATE_MODES);
            }
            if (plus) {
                writer.append("\r\n").append('#').append("mirror").append("\r\n");
                super.appendBoolean(writer, "isMirrorProtocol", settings.mirrorProtocol);
                super.appendChoice(writer, "mirrorFileName", settings.mirrorFileNameMode, LanguageInfo.MIRROR_FILE_NAME_MODES);
            }
            writer.append("\r\n");
            // Window bounds come last, with no section line, and are written in every edition.
            super.appendLong(writer, "x", settings.windowX);
            super.appendLong(writer, "y", settings.windowY);
            super.appendLong(writer, "w", settings.windowWidth);
            super.appendLong(writer, "h", settings.windowHeight);
        }
    }

    public final String toString() {
        return "";
    }

    /**
     * Reads the network settings that option files before version 5 still hold.
     */
    private final void buildNetConfig(PropertyMap srcEntries) {
        // Each call replaces netConfig with a fresh SurfSet; unlike readEntries, these keys are
        // read whether or not they are present, so the getter defaults fill in anything missing.
        SurfSet cfg = this.netConfig = new SurfSet();

        cfg.enabled = srcEntries.getBoolean("isOnline", true);
        // Reload times are stored as names from RELOAD_TIME_NAMES and turned into the long at the
        // same index in RELOAD_TIMES; an unknown or missing name gives 0.
        cfg.htmlReloadTime = super.parseLongChoice(srcEntries.getString("htmlReloadTime"), Defaults.RELOAD_TIME_NAMES, Defaults.RELOAD_TIMES, 0L);
        cfg.gifReloadTime = super.parseLongChoice(srcEntries.getString("gifReloadTime"), Defaults.RELOAD_TIME_NAMES, Defaults.RELOAD_TIMES, 0L);
        cfg.proxyHttp = srcEntries.getBoolean("isProxyHttp", false);
        cfg.proxyHttpHost = srcEntries.getStringOr("proxyHttpHost", "");
        cfg.httpPort = srcEntries.getPositiveIntOr("proxyHttpPort", 80);
        cfg.userAgentChange = srcEntries.getBoolean("isUserAgentAdd", true);
        // The manual agent text is trimmed and a single space is put in front: "Foo " becomes "
        // Foo".
        cfg.userAgent = new StringBuffer(20).append(' ').append(srcEntries.getStringOr("userAgentManual", Defaults.DEFAULT_USER_AGENT).trim()).toString();
        // The value under isCookFromServer is copied into isCookieFromServer only when the latter
        // is missing, which changes the entries map passed in.
        super.copyKeyIfMissing(srcEntries, "isCookieFromServer", "isCookFromServer");
        super.copyKeyIfMissing(srcEntries, "isCookieFromServer", "isCookFromServer");
        cfg.cookieFromServer = srcEntries.getBoolean("isCookieFromServer", true);
        cfg.cookieToServer = srcEntries.getBoolean("isCookieToServer", true);
        cfg.proxyHttps = srcEntries.getBoolean("isProxyHttps", false);
        cfg.proxyHttpsHost = srcEntries.getStringOr("proxyHttpsHost", "");
        cfg.proxyHttpsPort = srcEntries.getPositiveIntOr("proxyHttpsPort", 443);
        cfg.proxyFtp = srcEntries.getBoolean("isProxyFtp", false);
        cfg.proxyFtpHost = srcEntries.getStringOr("proxyFtpHost", "");
        cfg.proxyFtpPort = srcEntries.getPositiveIntOr("proxyFtpPort", 21);
        // The stored name is turned into its index in FTP_PASSWORD_MODES; an unknown name gives 0.
        cfg.ftpPassword = super.parseIndexChoice(srcEntries.getString("ftpPassword"), FTP_PASSWORD_MODES, 0);
        cfg.ftpPasswordManual = srcEntries.getStringOr("ftpPasswordManual", "");
		
        // parseIndexChoice can only return 0, 1 or 2 here, with 1 for a missing or unknown value:
        // no clears both flags, offline sets only linkOffline, and online sets both.
        switch (super.parseIndexChoice(srcEntries.getString("localLink"), new String[]{"no", "offline", "online"}, 1)) {
            case 0:
                cfg.linkOffline = false;
                cfg.linkOnline = false;
                break;
            case 1:
                cfg.linkOffline = true;
                cfg.linkOnline = false;
                break;
            case 2:
                cfg.linkOffline = true;
                cfg.linkOnline = true;
                break;
            default:
                break;
        }
        cfg.colorMode = super.parseIndexChoice(srcEntries.getString("localLinkMark"), Defaults.LOCAL_LINK_MARKS, 0);
        cfg.highlightStyle = srcEntries.getStringOr("localLinkManual", "background-color:#99cc66;text-decoration:underline;cursor:crosshair;");
        // Only the exact text yes turns changeText on; a missing key or any other value leaves it
        // false.
        cfg.changeText = "yes".equals(srcEntries.getString("changeText"));
        cfg.changeTextMode = super.parseIndexChoice(srcEntries.getString("changeTextMark"), Defaults.CHANGE_TEXT_MARKS, 0);
        cfg.changeTextStyle = srcEntries.getStringOr("changeTextManual", "");
        cfg.frettDepth = super.parseIndexChoice(srcEntries.getString("frettDepth"), Defaults.FRETT_DEPTH_NAMES, 0);
        cfg.frettFollow = super.parseIndexChoice(srcEntries.getString("frettFollow"), Defaults.FRETT_FOLLOW_MODES, 0);
        cfg.frettLinkAll = srcEntries.getBoolean("isFrettLinkAll", false);
        cfg.frettLinkImg = srcEntries.getBoolean("isFrettLinkImg", false);
        cfg.frettLinkPdf = srcEntries.getBoolean("isFrettLinkPdf", false);
        cfg.frettLinkZip = srcEntries.getBoolean("isFrettLinkZip", false);
        cfg.store = srcEntries.getBoolean("isStore", true);
        // cacheActiv is the other spelling accepted for the cache folder list, copied over only
        // when cacheActive is missing.
        super.copyKeyIfMissing(srcEntries, "cacheActive", "cacheActiv");

        // If cacheActive is absent, splitList returns null, which is taken as an empty list.
        String[] dirs = splitList(srcEntries.getString("cacheActive"));
        int count = dirs == null ? 0 : dirs.length;
        cfg.dirs = new File[count];
        for (int i = 0; i < count; i++) {
            String dir = dirs[i];
            // A "." entry stands for the cache folder under the install directory, built with a
            // trailing separator; every other entry is used as a path exactly as written.
            cfg.dirs[i] = ".".equals(dir)
                    ? new File(environment.installDir, new StringBuffer(6).append("cache").append(File.separatorChar).toString())
                    : new File(dir);
        }
        cfg.gzip = srcEntries.getBoolean("isZip", false);
        // Called only after dirs is filled, so it works on the folders just read.
        cfg.prepareDirs();
    }

    /**
     * Splits a list whose entries each end with ';'; ";;" stands for a literal ';'.
     */
    private final String[] splitList(String src) {
        // Returns null rather than an empty array when there is no text; an empty string gives an
        // empty array.
        if (src == null) {
            return null;
        }
		int len = src.length();
		List list = new ArrayList();
		boolean isSplit = false;
		char c;
        StringBuffer buffer = new StringBuffer();
		// Text after the last terminating ';' is never added: "a;b" gives {"a"}, while ";;;" gives
		// {";"} because the first two characters form a literal ';' and the third ends the entry.
		for (int i = 0; i < len; i++) {
			if ((c = src.charAt(i)) == ';') {
				// A ';' followed by another ';' is taken as a literal ';'; a single ';' ends the
				// entry and the next character starts the following one.
				if (i < len-1) {
					if (src.charAt(i+1) == ';') {
						i++;
						buffer.append(';');
					} else {
						isSplit = true;
					}
				} else {
					isSplit = true;
				}
				if (isSplit) {
					isSplit = false;
					list.add(buffer.toString());
					buffer = new StringBuffer();
				}
			} else {
				buffer.append(c);
			}
		}
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
    }
}
