/*
 * Moves option objects to and from line-based key=value text files that start with a versioned
 * header line. The append helpers build the body, dropping blank values and ending each line with
 * CRLF, and the parse helpers map stored strings back to indices or values from fixed option
 * arrays. loadVersioned reads the header into fileVersion, hands the rest to readEntries through
 * an IniReader, and rewrites the file through saveVersioned and writeEntries when its version is
 * older than requested. Subclasses override readEntries and writeEntries; the base versions handle
 * a list of FilterEntry objects stored under repeated url keys.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Ancestor for all classes that read and write INI files.
 */
public class ConfigBase implements Defaults {

    /**
     * Resolved once, when the class is initialized, from the install directory of Config.INSTANCE.
     */
    public static final File filterDir = new File(Config.INSTANCE.installDir, "config/filter/url/");

    /**
     * Header version of the file last opened by loadVersioned, or -1 when none was read;
     * subclasses consult it inside readEntries, so it is set before the entries are parsed.
     */
    public int fileVersion;

    public ConfigBase() {
    }

    /**
     * Null, empty or whitespace-only values write nothing, so unset options are left out of the
     * file rather than stored blank; other values are trimmed.
     */
    public final void appendEntry(StringBuffer dst, String key, String value) {
        String v;
        if (value != null && (v = value.trim()).length() > 0) {
            dst.append(key).append('=').append(v).append("\r\n");
        }
    }

    public final void appendBoolean(StringBuffer dst, String key, boolean state) {
        this.appendEntry(dst, key, state ? "yes" : "no");
    }

    public final void appendLong(StringBuffer dst, String key, long value) {
        this.appendEntry(dst, key, Long.toString(value));
    }

    /**
     * An index outside the array falls back to the first name: index 5 with three names writes
     * values[0].
     */
    public final void appendChoice(StringBuffer dst, String key, int index, String[] values) {
        this.appendEntry(dst, key, values[index >= 0 && index < values.length ? index : 0]);
    }

    /**
     * Scans options from the end and writes the name at the matching position, so options and
     * values must line up index by index.
     */
    public final void appendLongChoice(StringBuffer dst, String key, long value, long[] options, String[] values) {
        int index = options.length;
        while (index-- > 0 && value != options[index]);
        this.appendEntry(dst, key, values[index]);
    }

    /**
     * Writes one line per element under the same key; repeated keys like these are what getList
     * gathers in readEntries.
     */
    public final void appendStrings(StringBuffer dst, String key, String[] values) {
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                this.appendEntry(dst, key, values[i]);
            }
        }
    }

    public final void appendFiles(StringBuffer dst, String key, File[] paths) {
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                this.appendEntry(dst, key, paths[i].toString());
            }
        }
    }

    public final void readFrom(BufferedReader reader, Object options) throws Exception {
        this.readEntries(new IniReader().load(reader, false), options);
    }

    /**
     * Accepts the parsed number only if it appears in options: "13" with options 10, 12 and 14
     * returns def, as does text that is not a number.
     */
    public final int parseIntChoice(String s, int[] options, int def) {
        int value = def;
        try {
            if (s != null) {
                value = Integer.parseInt(s);
            }
        } catch (Exception e) {
        }
        int i = options.length;
        while (--i >= 0 && value != options[i]);
        return i >= 0 ? value : def;
    }

    /**
     * Looks s up among the names and returns the long at the same index in options; names are
     * compared exactly and from the end, so with duplicate names the last one wins, and any null
     * argument gives def.
     */
    public final long parseLongChoice(String s, String[] values, long[] options, long def) {
        if (s != null && values != null && options != null) {
            int i = values.length;
            while (--i >= 0 && !s.equals(values[i]));
            return i >= 0 ? options[i] : def;
        }
        return def;
    }

    /**
     * Returns the position of s in options, or def if s is null or not found, so a stored name
     * becomes its index.
     */
    public final int parseIndexChoice(String s, String[] options, int def) {
        if (s != null) {
            int i = options.length;
            while (--i >= 0 && !s.equals(options[i]));
            return i >= 0 ? i : def;
        }
        return def;
    }

    /**
     * A non-empty List becomes an array of its elements, which must all be Strings; a String
     * becomes a one-element array; null, an empty list or any other type gives an empty array.
     */
    public final String[] toStringArray(Object options) {
        if (options != null) {
            if (options instanceof List) {
				List list;
				if (!(list = (List) options).isEmpty()) {
					String[] result = new String[list.size()];
					list.toArray(result);
					return result;
				}
            } else if (options instanceof String) {
				return new String[]{(String) options};
            }
        }
        return new String[0];
    }

    /**
     * A missing file, an empty file or a header without the prefix leaves fileVersion at -1 and
     * reads nothing. The version is the text after the last space of the header.
     */
    public final int loadVersioned(File dir, String fileName, String prefix, int version, Object options) {
        this.fileVersion = -1;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, fileName)), "ISO-8859-1"));
            String header = reader.readLine().trim();
            if (header.startsWith(prefix)) {
                try {
                    this.fileVersion = Integer.parseInt(header.substring(header.lastIndexOf(' ') + 1));
                } catch (Exception ignore) {
                }
                // If the version number does not parse, the entries are still read and the file is
                // rewritten, yet -1 is returned.
                this.readFrom(reader, options);
                reader.close();
                // Upgrades an older file in place by writing it back with the requested version
                // and the options as they stand after reading.
                if (fileVersion < version) {
                    this.saveVersioned(dir, fileName, prefix, version, options);
                }
            }
        } catch (Exception ignore) {
        }
        return fileVersion;
    }

    /**
     * Builds the whole text in memory before touching the disk; errors creating the folder or
     * writing the file are swallowed, so the caller gets no sign of a failed save.
     */
    public final void saveVersioned(File folder, String filename, String headerPrefix, int version, Object options) {
        StringBuffer data = new StringBuffer(1000)
                .append(headerPrefix)
                .append(version)
                .append("\r\n")
                .append('#')
                .append(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH).format(new Date()))
                .append(" - ");
        // The second header line is a '#' comment holding the save time and, when set, the
        // LicenseManager company, followed by the display name in parentheses if it differs.
        if (LicenseManager.company != null) {
            data.append(LicenseManager.company);
            if (!LicenseManager.company.equals(LicenseManager.displayName)) {
                data.append(" (").append(LicenseManager.displayName).append(')');
            }
        }
        data.append(" 2005/500")
                .append("\r\n")
                .append("\r\n");
        this.writeEntries(data, options);
        try {
            folder.mkdirs();
        } catch (Exception ignore) {
        }
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, filename)), "ISO-8859-1");
            writer.write(data.toString());
            writer.flush();
            writer.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Copies a value from one key to another only when the target key is absent, so a value
     * already stored under the target key wins.
     */
    public final void copyKeyIfMissing(PropertyMap src, String testKey, String sourceKey) {
        if (src.getRaw(testKey) == null) {
            src.put(testKey, src.getRaw(sourceKey));
        }
    }

    public void writeEntries(StringBuffer dst, Object cfg) {
        if (cfg != null) {
            Iterator iter = ((List) cfg).iterator();
            while (iter.hasNext()) {
                FilterEntry e = (FilterEntry) iter.next();
                this.appendEntry(dst, "url", e.buildPattern());
            }
        }
    }

    /**
     * Collects every url line into cfg as FilterEntry objects; src must be a ListPropertyMap and
     * cfg a List.
     */
    public void readEntries(PropertyMap src, Object cfg) {
        if (cfg != null) {
            List list = (List) cfg;
            List lines;
            if ((lines = ((ListPropertyMap) src).getList("url")) != null) {
                Iterator iter = lines.iterator();
                while (iter.hasNext()) {
                    list.add(new FilterEntry((String) iter.next()));
                }
            }
        }
    }

    public void saveFilter(String filename, List list) {
        this.saveVersioned(filterDir, new StringBuffer(20).append(filename).append(".filter").toString(), "MM3-WebAssistant Filter-URL ", 1, list);
    }

    /**
     * Unlike saveFilter, the name is used as given, without appending .filter; a missing or
     * unreadable file yields an empty list.
     */
    public List loadFilter(String filename) {
        List list = new ArrayList();
        this.loadVersioned(filterDir, filename, "MM3-WebAssistant Filter-URL ", 1, list);
        return list;
    }

    public ConfigBase(int unused) {
        this();
    }

}
