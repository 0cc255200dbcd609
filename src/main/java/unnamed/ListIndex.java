/*
 * Builds the sets of included and excluded keys from list files in one directory and answers
 * whether an entry is blocked at the current level. reload reads every file matched by
 * NegativeFileFilter into includedSet, then every file matched by PositiveFileFilter into
 * excludedSet, opening each through openEncoded and turning lines into entries through parseLine
 * and the optional filter. The level is static, so every instance shares it, and reload compares
 * against it. isBlocked and the two text getters read the sets the last reload built.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ListIndex {
    public Collator collator = Collator.getInstance();

    public File directory;
    /**
     * Starts at -1 so that the first index constructed sees a changed level and loads.
     */
    public static int level = -1;
    public HashSet includedSet;
    public HashSet excludedSet;

    public EntryMapper filter = null;

    public ListIndex(File directory) {
        this.directory = directory;

        collator.setStrength(Collator.SECONDARY); // ignore case

        reload(2, null);
    }

    public final void reload(int level, EntryMapper filter) {
        // The filter is compared by identity, so only a different mapper object or a new level
        // triggers a reload; otherwise the existing sets are kept.
        if ((level != ListIndex.level) || (this.filter != filter)) {
            ListIndex.level = level;
            this.filter = filter;
            this.includedSet = new HashSet();
            this.excludedSet = new HashSet();

            // Included must load first, because loadExcluded removes from includedSet any key
            // whose entry in an excluded file has a level at or above the current one.
            loadIncluded();
            loadExcluded();
        }
    }

    private final void loadExcluded() {
        String[] list = directory.list(new PositiveFileFilter(this));
        if ((list == null) || (list.length == 0)) {
            LogWriter.logError(UiResources.getString(33));
        } else {

            LogWriter.logInfo(UiResources.getString(32));
            // Files are read from last to first in listing order; a file that fails is logged with
            // its name and skipped, and the rest still load.
            for (int i = list.length; i-- > 0; ) {
                try {
                    BufferedReader reader = openEncoded(list[i]);
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            ListEntry entry;
                            if ((entry = parseLine(line)) != null) {
                                if (filter != null) {
                                    // Here the filter is applied before the level test, so the
                                    // mapped entry's level decides between the two sets.
                                    entry = filter.map(entry);
                                }

                                // For example, at level 2 an entry of level 1 adds its key to
                                // excludedSet, while one of level 3 drops that key from
                                // includedSet.
                                if (entry.level < level) {
                                    excludedSet.add(entry.key);
                                } else {
                                    if (includedSet.contains(entry.key)) {
                                        includedSet.remove(entry.key);
                                    }
                                }
                            }
                        }
                    } finally {
                        reader.close();
                    }
                    LogWriter.logLine(list[i]);
                } catch (Exception e) {
                    LogWriter.logErrorWithCause(new StringBuffer(200)
                                                    .append(UiResources
                                                                .getString(31))
                                                     .append(list[i])
                                                     .toString(),
                                                   e);
                }
            }
            LogWriter.logPlain("\n");
        }
    }

    private final BufferedReader openEncoded(String fileName) throws Exception {
        File file = new File(directory, fileName);
        BufferedReader reader;
        String line1;

        // the first line of a list file names its encoding
        if ((line1 = (reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))).readLine()) != null) {
            String encoding = line1.trim();
            if ("ISO-8859-1".equals(encoding)) {
                // Returned past the first line, so callers read only entries.
                return reader;
            } else {
                reader.close();
                // An unknown encoding name makes this constructor throw, which the caller logs as
                // a failed file.
                reader =
                    new BufferedReader(new InputStreamReader(new FileInputStream(file),
                                                             encoding));
                line1 = reader.readLine();
                // The header must decode to the same name under its own encoding, otherwise the
                // file is rejected.
                if ((line1 != null) && encoding.equals(line1.trim())) {
                    return reader;
                }
            }
        }

        reader.close();
        throw new Exception("unknow encoding");
    }

    private final void loadIncluded() {
        String[] list = directory.list(new NegativeFileFilter(this));
        if ((list == null) || (list.length == 0)) {
            LogWriter.logError(UiResources.getString(35));
        } else {

            LogWriter.logInfo(UiResources.getString(34));
            for (int i = list.length; i-- > 0; ) {
                try {
                    BufferedReader reader = openEncoded(list[i]);
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            ListEntry entry;
                            if (((entry = parseLine(line)) != null) &&
                                (entry.level >= level)) {
                                if (filter != null) {
                                    entry = filter.map(entry);
                                }
                                includedSet.add(entry.key);
                            }
                        }
                    } finally {
                        reader.close();
                    }

                    LogWriter.logLine(list[i]);
                } catch (Exception e) {
                    LogWriter.logErrorWithCause(new StringBuffer(200)
                                                    .append(UiResources
                                                                .getString(31))
                                                     .append(list[i])
                                                     .toString(),
                                                   e);
                }
            }
            LogWriter.logPlain("\n");
        }
    }

    /**
     * @param entry - a line of a list file.
     * @return null, if the line is a comment or empty; else the parsed ListEntry.
     */
    private final ListEntry parseLine(String entry) {
        if ((entry == null) ||
            ((entry = entry.trim()).length() <= 0) ||
            (entry.charAt(0) == '#')) {
            return null;
        }
        return new EntryParser(entry).parse();
    }

    /**
     * Returns whether the given entry is blocked. Entries below the current level are blocked only if excluded,
     * all others unless they are included.
     * @param entry - the entry to check.
     * @return true if the entry is blocked, false if it is null or allowed.
     */
    public final boolean isBlocked(ListEntry entry) {
        if (entry == null) {
            return false;
        }

        // For example, at level 2 an entry of level 1 is blocked only if its key is in
        // excludedSet; an entry of level 2 is blocked unless its key is in includedSet.
        if (entry.level < level) {
            return excludedSet.contains(entry.key);
        } else {
            if (!includedSet.contains(entry.key)) {
                return true;
            } else {
                return false;
            }
        }

    }

    public final String getIncludedText() {
        return toSortedText(includedSet);
    }

    public final String getExcludedText() {
        return toSortedText(excludedSet);
    }

    private final String toSortedText(Set set) {
        // sort entries
        String[] sortedKeys = new String[set.size()];
        int i = 0;
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            sortedKeys[i++] = (String)it.next();
        }
        Arrays.sort(sortedKeys, collator);
        // append
        StringBuffer sb = new StringBuffer(sortedKeys.length * 10);
        // Each key ends with a newline, the last one too; an empty set gives an empty string.
        for (i = 0; i < sortedKeys.length; i++) {
            sb.append(sortedKeys[i]).append('\n');
        }
        return sb.toString();
    }

}
