/*
 * Parses FTP directory listing lines into FileEntry objects, either as bare names, Unix style or
 * DOS style. parseListing splits the text into lines, and each line goes through parseEntry to one
 * of the style parsers. Each style parser splits the line with splitTokens and tries its own field
 * layout first. If that fails it tries the other layout as a fallback. On the returned entry,
 * index is set to -2 when a field could not be parsed, 0 for a directory and -1 for some special
 * kinds, and comment holds the date text.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Parses Unix and DOS style entries of FTP directory listings.
 */
public class ListingParser {
    /**
     * Date and time as the DOS layout writes it in its first two tokens, such as "01-15-04
     * 09:30AM".
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd-yy hh:mma", Locale.ENGLISH);

    /**
     * This and the next four formats cover the Unix date in tokens 5 to 7, either with a year or
     * with a time, and with a two-digit or a one-digit day.
     */
    public static final SimpleDateFormat dateFormatYear = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);

    public static final SimpleDateFormat dateFormatYearDay = new SimpleDateFormat("MMM d yyyy", Locale.ENGLISH);

    public static final SimpleDateFormat dateFormatTime = new SimpleDateFormat("MMM dd HH:mm", Locale.ENGLISH);

    public static final SimpleDateFormat dateFormatTimeDay = new SimpleDateFormat("MMM d HH:mm", Locale.ENGLISH);

    /** Parser for month, day and time. */
    public static final SimpleDateFormat dateFormatTimeShort = new SimpleDateFormat("MMM d H:m", Locale.ENGLISH);

    static {
        // With lenient parsing, out-of-range fields roll over instead of failing; the format-back
        // comparison in parseUnixFields and parseDosFields then rejects such dates.
        ListingParser.dateTimeFormat.setLenient(true);
        ListingParser.dateFormatYear.setLenient(true);
        ListingParser.dateFormatYearDay.setLenient(true);
        ListingParser.dateFormatTime.setLenient(true);
        ListingParser.dateFormatTimeDay.setLenient(true);
        ListingParser.dateFormatTimeShort.setLenient(true);
    }

    /**
     * Parses one listing line in the specified format.
     *
     * @param format Listing format.
     * @param line File or directory description.
     * @return The file or directory from the listing.
     */
    public final FileEntry parseEntry(int format, String line) {
        // Any format other than 1, 2 or 3 yields null, and parseListing skips that line.
        switch (format) {
            case 1: {
                return new FileEntry(line);
            }
            case 2: {
                return this.parseUnixEntry(line);
            }
            case 3: {
                return this.parseDosEntry(line);
            }
        }
        return null;
    }

    /**
     * Parses all lines in the data and returns them in a sorted array.
     *
     * @param format Listing format.
     * @param data Complete listing.
     * @return Array of parsed file and directory describing instances.
     */
    public final FileEntry[] parseListing(int format, String data) {
        List<FileEntry> list = new ArrayList<FileEntry>();
        // CR and LF are both delimiters, so CRLF line ends and blank lines produce no tokens.
        StringTokenizer tokenizer = new StringTokenizer(data, "\n\r");
        while (tokenizer.hasMoreTokens()) {
            FileEntry entry;
            // Lines that parse to null, such as blank-only lines, "." and "..", or unknown type
            // characters, are dropped. Entries marked with index -2 are kept.
            if ((entry = this.parseEntry(format, tokenizer.nextToken())) == null) continue;
            list.add(entry);
        }
        FileEntry[] items = new FileEntry[list.size()];
        list.toArray(items);
        // The sort uses FileEntry's own ordering, so FileEntry must be comparable or this throws.
        Arrays.sort(items);
        return items;
    }

    /**
     * Parses a file/directory listing entry like Unix.
     *
     * @param line One file or directory string.
     * @return Parsed file or directory.
     */
    private final FileEntry parseUnixEntry(String line) {
        String[] tokens = this.splitTokens(line);
        if (tokens == null) {
            return null;
        }
        FileEntry unixEntry = this.parseUnixFields(tokens);
        // The DOS result replaces the Unix one only if it parsed fully (index 0 or more).
        // Otherwise the Unix result is returned even when it is null or marked -2.
        if (unixEntry == null || unixEntry.index == -2) {
            FileEntry dosEntry = this.parseDosFields(tokens);
            if (dosEntry != null && dosEntry.index >= 0) {
                return dosEntry;
            }
        }
        return unixEntry;
    }

    /**
     * Expects the Unix layout: type and permissions in token 0, size in token 4, date in tokens 5
     * to 7, and the name from token 8 on. Missing tokens throw inside the try blocks and mark the
     * entry -2.
     */
    private final FileEntry parseUnixFields(String[] tokens) {
        int index;
        try {
            index = Integer.parseInt(tokens[4]);
        }
        catch (Exception e) {
            index = -2;
        }
        String dateTime = null;
        try {
            dateTime = new StringBuffer().append(tokens[5]).append(' ').append(tokens[6]).append(' ').append(tokens[7]).toString();
            // The date is accepted only if one of the five formats parses it and formats it back
            // to the identical text. For example, "Mar 15 10:30" matches dateFormatTime, but "Feb
            // 30 2004" formats back as "Mar 01 2004" and fails every format.
            if (!dateTime.equals(ListingParser.dateFormatYear.format(ListingParser.dateFormatYear.parse(dateTime))) && !dateTime.equals(ListingParser.dateFormatYearDay.format(ListingParser.dateFormatYearDay.parse(dateTime))) && !dateTime.equals(ListingParser.dateFormatTime.format(ListingParser.dateFormatTime.parse(dateTime))) && !dateTime.equals(ListingParser.dateFormatTimeDay.format(ListingParser.dateFormatTimeDay.parse(dateTime))) && !dateTime.equals(ListingParser.dateFormatTimeShort.format(ListingParser.dateFormatTimeShort.parse(dateTime)))) {
                index = -2;
                dateTime = null;
            }
        }
        catch (Exception e) {
            index = -2;
            dateTime = null;
        }
        FileEntry entry;
        // The first character of the permission string picks the entry type. tokens[0] is never
        // empty because splitTokens collapses runs of white space.
        switch (tokens[0].charAt(0)) {
            case 'd': {
                String value = this.joinFrom(8, tokens);
                if (".".equals(value) || "..".equals(value)) {
                    return null;
                }
                entry = new FileEntry(value);
                entry.selected = true;
                // Directories always get index 0 here, whatever the size and date checks set
                // above.
                index = 0;
                break;
            }
            case '-': {
                entry = new FileEntry(this.joinFrom(8, tokens));
                break;
            }
            case 's': {
                index = -1;
                entry = new FileEntry(this.joinFrom(8, tokens));
                break;
            }
            case 'l': {
                // For a link, the tokens before "->" form the name and the tokens after it form
                // the value. Without "->", linkPos ends at tokens.length and the value is empty.
                int linkPos = 8;
                while (linkPos < tokens.length && !tokens[linkPos].equals("->")) {
                    ++linkPos;
                }
                StringBuffer name = new StringBuffer();
                for (int i2 = 8; i2 < linkPos; ++i2) {
                    name.append(tokens[i2]).append(' ');
                }
                entry = new NameValuePair(name.toString(), this.joinFrom(linkPos + 1, tokens));
                entry.index = -1;
                break;
            }
            default: {
                return null;
            }
        }
        // This assignment overrides any index set inside the switch cases.
        entry.index = index;
        entry.comment = dateTime;
        return entry;
    }

    private final String joinFrom(int start, String[] tokens) {
        StringBuffer buf = new StringBuffer();
        for (int i = start; i < tokens.length; ++i) {
            buf.append(tokens[i]).append(' ');
        }
        // The trim removes the trailing space added after the last token. If start is past the
        // end, the result is empty.
        return buf.toString().trim();
    }

    /**
     * Parses a file/directory listing entry like DOS.
     *
     * @param line One file or directory string.
     * @return Parsed file or directory.
     */
    private final FileEntry parseDosEntry(String line) {
        String[] tokens = this.splitTokens(line);
        if (tokens == null) {
            return null;
        }
        FileEntry dosEntry = this.parseDosFields(tokens);
        if (dosEntry == null || dosEntry.index == -2) {
            FileEntry unixEntry = this.parseUnixFields(tokens);
            if (unixEntry != null && unixEntry.index >= 0) {
                return unixEntry;
            }
        }
        return dosEntry;
    }

    /**
     * Expects the DOS layout: date and time in tokens 0 and 1, then "<DIR>" or a size as the
     * second-last token, and the name as the last token. An entry is always returned, with index
     * -2 and a null comment when parsing fails.
     */
    private final FileEntry parseDosFields(String[] tokens) {
        int i;
        // Only the last token becomes the name.
        FileEntry entry = new FileEntry(tokens[tokens.length - 1]);
        try {
            entry.comment = new StringBuffer().append(tokens[0]).append(' ').append(tokens[1]).toString();
            if (!entry.comment.equals(ListingParser.dateTimeFormat.format(ListingParser.dateTimeFormat.parse(entry.comment)))) {
                entry.index = -2;
                entry.comment = null;
            } else if ("<DIR>".equals(tokens[i = tokens.length - 2])) {
                entry.selected = true;
                entry.index = 0;
            } else {
                try {
                    entry.index = Integer.parseInt(tokens[i]);
                }
                catch (Exception e) {
                    entry.index = -2;
                    entry.comment = null;
                }
            }
        }
        catch (Exception e) {
            // A one-token line fails here, because tokens[1] is out of bounds.
            entry.index = -2;
            entry.comment = null;
        }
        return entry;
    }

    /**
     * Splits a string at white space characters. A run of white space counts
     * as one separator; leading and trailing white space is dropped.
     */
    private final String[] splitTokens(String s) {
        int len = s.length();
        StringBuffer t = new StringBuffer(len);
        boolean lastWasText = false;
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            // Every character with code 32 or lower counts as white space, including control
            // characters. Leading white space is skipped because lastWasText starts false.
            if (c <= 32) {
                if (!lastWasText) continue;
                t.append(' ');
                lastWasText = false;
                continue;
            }
            t.append(c);
            lastWasText = true;
        }
        len = t.length();
        if (len == 0) {
            return null;
        }
        // A run of trailing white space has become a single space, so one deletion removes it. For
        // example, "  -rw  a \t" becomes "-rw a".
        if (t.charAt(len - 1) == ' ') {
            t.deleteCharAt(--len);
        }
        if (len == 0) {
            return null;
        }
        String str = t.toString();
        List<String> vc = new ArrayList<String>(11);
        int start = 0;
        int end = 0;
        // The string now has exactly one space between tokens, so splitting at each space gives no
        // empty tokens.
        while ((end = str.indexOf(32, start)) != -1) {
            vc.add(str.substring(start, end));
            start = end + 1;
        }
        if (start < len) {
            vc.add(str.substring(start));
        }
        int count = vc.size();
        if (count < 1) {
            return null;
        }
        String[] ret = new String[count];
        vc.toArray(ret);
        return ret;
    }
}
