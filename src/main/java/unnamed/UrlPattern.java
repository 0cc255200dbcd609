/*
 * Parses a wildcard URL pattern of the form host/path/file.ext into separate parts, each stored as
 * a string plus a match mode, and then uses those parts to test resources, paths and file names,
 * to compare two patterns, and to rebuild pattern text. The constructor splits the text at its
 * first and last '/' and passes the pieces to setHost, setPath and setFileName; each normalizes
 * its piece, turns a leading or trailing '*' into mode bits and stores the result through a
 * private setter. setHost cuts the host text from the right into the last label, the label before
 * it and the rest, and keeps them in scheme, port and host; text made only of digits, dots and '*'
 * is kept in port instead, with hostMode and schemeMode set to -1. matchesUri, matchesPath and
 * matchesFileName test concrete values, isSubsetOf compares two patterns part by part, and the
 * build methods turn the stored parts back into text.
 */
package unnamed;

public abstract class UrlPattern implements Cloneable {
    public String scheme = null, host = null, port = null;
    public String path = null, fileName = null, extension = null;
    /**
     * Every part starts at MODE_ALL, so a pattern built from null matches anything; the value -1
     * in hostMode and schemeMode marks an IP-like pattern, and isSubsetOf, matchesUri and
     * buildHostPattern check for it.
     */
    public int hostMode = MODE_ALL, portMode = MODE_ALL, schemeMode = MODE_ALL,
        pathMode = MODE_ALL, fileNameMode = MODE_ALL, extensionMode = MODE_ALL;
    // Wildcard modes: 0 exact, 1 anything, 2 leading '*', 4 trailing '*', 6 both
    private static final int MODE_ALL = 1,
                             MODE_FRONT = 2,
                             MODE_BACK = 4,
                             MODE_MIDDLE = 6;

    /**
     * Example: for "a.b.c/docs/x/i.htm", host is "a.b.c", the path is "/docs/x" and the file name
     * is "i.htm"; text with no '/' sets only the host.
     */
    public UrlPattern(String pattern) {
        if (pattern == null) return; // every part keeps matching anything

        int index = pattern.indexOf('/');
        if (index == -1) {
            this.setHost(pattern);
        } else {
            this.setHost(pattern.substring(0, index));

            String s1 = pattern.substring(index);
            index = s1.lastIndexOf('/');
            // The only slash left is the leading one, so the path is root and anything after that
            // slash is the file name.
            if (index == 0) {
                this.setPath("/");
                if (s1.length() == 1) return;
                s1 = s1.substring(1);
            } else {
                this.setPath(s1.substring(0, index));
                // A pattern ending in '/' has no file-name part, so the file name and extension
                // keep matching anything.
                if (s1.length() - 1 == index) return;
                s1 = s1.substring(index + 1);
            }
            this.setFileName(s1);
        }
    }

    /**
     * Normalizes the text and fills host, port and scheme through setComponents; text that
     * normalizes to null, or is "*", clears all three.
     */
    public final void setHost(String pattern) {
        String s1 = normalizeHost(pattern);

        if (s1 == null || "*".equals(s1)) {
            setComponents(MODE_ALL, null, MODE_ALL, null, MODE_ALL, null); return;
        }

        int len = s1.length();
        boolean ip;
        if (len == 1) {
            // a single character is never taken for an IP
            char ch = s1.charAt(0);
            // A lone digit is extended with ".*" and is parsed as a hostname, not as an IP.
            if (ch >= '0' && ch <= '9') s1 += ".*";
            ip = false;
        } else {
            ip = looksLikeIp(s1);
        }

        StringBuffer buf = new StringBuffer(len).append(s1);

        if (ip) {
            // IP, strip the wildcards at either end
            int mode = 0;
            // Example: "10.1.*" loses its trailing '*' and gets MODE_BACK, so port becomes "10.1."
            // and later matches any address that starts with it.
            if (buf.charAt(len - 1) == '*') {
                buf.deleteCharAt(len - 1); mode = MODE_BACK;
            }
            if (0 < buf.length() && buf.charAt(0) == '*') {
                buf.deleteCharAt(0); mode |= MODE_FRONT;
            }
            s1 = buf.substring(0);
            if (s1.length() == 0) {
                s1 = null;
                mode = MODE_ALL;
            }
            // Passing -1 for both the host and scheme modes, with null strings, sends
            // setComponents into its IP branch, which cleans the address held in port.
            setComponents(-1, null, mode, s1, -1, null);
        } else {
            // Hostname, taken apart from the right
            int i2, i3 = 0;

            // Example: "a*.ab.co*" gives scheme "co" in MODE_BACK, port "ab" in mode 0 and host
            // "a" in MODE_BACK; at each level a '*' at the end of the remaining text or at the
            // start of the cut label sets that label's mode.
            if (buf.charAt(len - 1) == '*') {
                buf.deleteCharAt(len - 1);
                i3 |= MODE_BACK;
            }
            int i4 = buf.lastIndexOf(".");
            i2 = (i4 == -1) ? 0 : i4 + 1;

            // The bounds check covers text that ends in '.': with "ab.*", once the trailing '*' is
            // dropped the last label is empty, so scheme stays MODE_ALL and "ab" moves on to port.
            if (i2 < buf.length() && buf.charAt(i2) == '*') {
                buf.deleteCharAt(i2); i3 |= MODE_FRONT;
            }
            String s2 = buf.substring(i2);
            if (s2.length() == 0) {
                s2 = null;
                i3 = MODE_ALL;
            }

            // i2 is 0 when there is no dot and 1 when the only dot is the first character, so the
            // single label is all there is; "com" constrains scheme alone.
            if (i2 <= 1) { // TLD
                setComponents(MODE_ALL, null, MODE_ALL, null, i3, s2);
                return;
            }

            // Cuts off the last label together with its dot, so the next label can be cut the same
            // way.
            buf.delete(i2 - 1, buf.length());
            int i1;
            if ((i1 = buf.length()) == 0 || "*".equals(buf)) {
                setComponents(MODE_ALL, null, MODE_ALL, null, i3, s2);
                return;
            }

            // The second pass works on the new end of the buffer and produces the label stored in
            // port, along with its mode.
            i4 = 0;
            if (buf.charAt(i1 - 1) == '*') {
                buf.deleteCharAt(i1 - 1);
                i4 |= MODE_BACK;
            }
            int i5 = buf.lastIndexOf(".");
            i2 = i5 == -1 ? 0 : i5 + 1;
            if (i2 < buf.length() && buf.charAt(i2) == '*') {
                buf.deleteCharAt(i2);
                i4 |= MODE_FRONT;
            }
            String s3 = buf.substring(i2);
            if (s3.length() == 0) {
                s3 = null;
                i4 = MODE_ALL;
            }

            // As in the first pass, no dot, or only a leading dot, means nothing is left for host.
            if (i2 <= 1) { // SLD
                setComponents(MODE_ALL, null, i4, s3, i3, s2);
                return;
            }

            buf.delete(i2 - 1, buf.length());
            // Example: for "*.ab.com" only "*" remains here, so host stays unconstrained while
            // port is "ab" and scheme is "com".
            if ((i1 = buf.length()) == 0 || "*".equals(buf.toString())) {
                setComponents(MODE_ALL, null, i4, s3, i3, s2);
                return;
            }

            // What remains may hold several labels; a ".*" suffix or a "*." prefix is removed
            // whole, so "x.*.ab.com" leaves host "x" in mode 0.
            if (buf.toString().endsWith(".*")) {
                buf.deleteCharAt(i1 - 1);
                buf.deleteCharAt(i1 - 2);
            }

            if (buf.toString().startsWith("*.")) {
                buf.deleteCharAt(0);
                buf.deleteCharAt(0);
            }

            i5 = buf.length();
            int i6 = 0;
            // The ".*"/"*." removal, or removing a trailing '*', may leave the buffer empty.
            if (0 < i5 && buf.charAt(i5 - 1) == '*') {
                buf.deleteCharAt(i5 - 1);
                i6 |= MODE_BACK;
            }
            if (0 < buf.length() && buf.charAt(0) == '*') {
                buf.deleteCharAt(0);
                i6 |= MODE_FRONT;
            }
            String s4 = buf.toString();
            if (s4.length() == 0) {
                s4 = null;
                i6 = MODE_ALL;
            }
            // host keeps its inner dots, so "a.b.ab.com" stores host "a.b".
            setComponents(i6, s4, i4, s3, i3, s2);

        } // End of hostname
    }

    /**
     * Cleans and stores the three host-derived parts together. The IP branch runs only for the
     * exact argument shape that setHost passes for IP-like text. Otherwise host keeps digits,
     * lowercase letters, '.' and '-'; port keeps the same set without '.'; scheme keeps letters
     * only. Uppercase letters are lowercased in all three. A part left empty, or already in
     * MODE_ALL, becomes null with MODE_ALL.
     */
    private final void setComponents(int hostMode, String host,
                                   int portMode, String port,
                                   int schemeMode, String scheme) {
        if (host == null && hostMode == -1 && scheme == null && schemeMode == -1) {
            if (port != null) {
                int len = port.length();
                StringBuffer buf = new StringBuffer(len);
                // The dot flag drops a '.' that would follow another kept '.', and every character
                // other than a digit or '.' is removed, so "1..2" and "1.*.2" both become "1.2".
                boolean dot = false;
                char ch;
                for (int i = 0; i < len; i++) {
                    if ((ch = port.charAt(i)) <= '9' && ch >= '0') {
                        buf.append(ch);
                        dot = false;
                    } else if (ch == '.' && !dot) {
                        buf.append('.');
                        dot = true;
                    }
                }
                if (buf.length() == 0) {
                    port = null;
                    portMode = MODE_ALL;
                } else {
                    port = buf.toString();
                }
            }

            // An IP pattern with no usable address resets all six fields to null and MODE_ALL,
            // which also drops the -1 marks, so the pattern no longer constrains the host.
            if (port == null || portMode == MODE_ALL) {
                hostMode = MODE_ALL;
                host = null;
                portMode = MODE_ALL;
                port = null;
                schemeMode = MODE_ALL;
                scheme = null;
            }
        } else {
            if (host != null) {
                int len = host.length();
                StringBuffer buf = new StringBuffer(len);
                char ch;
                for (int i = 0; i < len; i++) {
                    if ((ch = host.charAt(i)) <= '9' && ch >= '0' ||
                        (ch >= 'a' && ch <= 'z') ||
                        ch == '.' || ch == '-') {
                        buf.append(ch);
                    } else if (ch >= 'A' && ch <= 'Z') {
                        buf.append((char) (ch + ('a' - 'A')));
                    }
                }
                if (buf.length() == 0) {
                    host = null;
                    hostMode = MODE_ALL;
                } else {
                    host = buf.toString();
                }
            }
            if (host == null || hostMode == MODE_ALL) {
                hostMode = MODE_ALL;
                host = null;
            }

            if (port != null) {
                int len = port.length();
                StringBuffer buf = new StringBuffer(len);
                char ch;
                for (int i = 0; i < len; i++) {
                    if ((ch = port.charAt(i)) <= '9' && ch >= '0' || (ch >= 'a' && ch <= 'z') || ch == '-') {
                        buf.append(ch);
                    } else if (ch >= 'A' && ch <= 'Z') {
                        buf.append((char) (ch + ('a' - 'A')));
                    }
                }
                int l;
                // Leading hyphens are trimmed unless MODE_FRONT is set, and trailing ones unless
                // MODE_BACK is set, so a hyphen beside a wildcard is kept; "-ab-" in mode 0
                // becomes "ab".
                if (portMode == 0 || (portMode & MODE_FRONT) == 0) {
                    l = buf.length();
                    // The bound l stops the loop once every character has been deleted, so
                    // charAt(0) is never called on an empty buffer.
                    for (int i = 0; i < l && buf.charAt(0) == '-'; i++) {
                        buf.deleteCharAt(0);
                    }
                }
                if (portMode == 0 || (portMode & MODE_BACK) == 0) {
                    for (l = buf.length(); l-- > 0 && buf.charAt(l) == '-'; ) {
                        buf.deleteCharAt(l);
                    }
                }
                if (buf.length() == 0) {
                    port = null;
                    portMode = MODE_ALL;
                } else {
                    port = buf.toString();
                }
            }
            if (port == null || portMode == MODE_ALL) {
                port = null;
                portMode = MODE_ALL;
            }

            if (scheme != null) {
                int len = scheme.length();
                StringBuffer buf = new StringBuffer(len);
                char ch;
                for (int i = 0; i < len; i++) {
                    // Digits and every other non-letter are dropped, so "com1" is stored as "com".
                    if ((ch = scheme.charAt(i)) >= 'a' && ch <= 'z') {
                        buf.append(ch);
                    } else if (ch >= 'A' && ch <= 'Z') {
                        buf.append((char) (ch + ('a' - 'A')));
                    }
                }
                if (buf.length() == 0) {
                    scheme = null;
                    schemeMode = MODE_ALL;
                } else {
                    scheme = buf.toString();
                }
            }
            if (scheme == null || schemeMode == MODE_ALL) {
                scheme = null;
                schemeMode = MODE_ALL;
            }
        }

        this.hostMode = hostMode;
        this.host = host;
        this.portMode = portMode;
        this.port = port;
        this.schemeMode = schemeMode;
        this.scheme = scheme;
    }

    /**
     * Trims the text and drops a trailing ':' suffix when it is empty or parses as an int, so
     * "ab.com:8080" and "ab.com:" both give "ab.com". If a ':' still remains, or failing that a
     * '/', only the tail from the last one onward is kept. The result then goes through
     * WordCharFilter. Null or blank text gives null.
     */
    private final String normalizeHost(String pattern) {
        if (pattern != null && (pattern = pattern.trim()).length() != 0) {
            int i1 = pattern.lastIndexOf(':');
            if (i1 != -1) {
                if (i1 == pattern.length() - 1) {
                    pattern = pattern.substring(0, i1);
                } else {
                    // A tail that does not parse as an int leaves the ':' in place, and the step
                    // below then acts on it.
                    try {
                        Integer.parseInt(pattern.substring(i1 + 1));
                        pattern = pattern.substring(0, i1);
                    } catch (Exception ex) {
                    }
                }
            }
            i1 = pattern.lastIndexOf(':');
            if (i1 != -1) {
                pattern = pattern.substring(i1);
            } else {
                i1 = pattern.lastIndexOf('/');
                if (i1 != -1) {
                    pattern = pattern.substring(i1);
                }
            }

            return new WordCharFilter().filter(pattern);
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the text holds nothing but digits, '.' and '*' and contains at least
     * one digit, so "10.*" is treated as IP-like and "*.*" is not.
     */
    private final boolean looksLikeIp(String str) {
        boolean hasDigit = false;
        for (int i = str.length(); i-- > 0; ) {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9') {
                hasDigit = true;
            } else if (ch != '.' && ch != '*') {
                return false;
            }
        }
        return hasDigit;
    }

    public final void setPath(String pattern) {
        String path = normalizePathSlashes(pattern);
        if (path == null || path.equals("/*/")) {
            setPathPattern(MODE_ALL, null);
            return;
        }
        if ("/".equals(path)) {
            setPathPattern(0, null);
            return;
        }

        int len = path.length();
        StringBuffer buf = new StringBuffer(len).append(path);
        int mode = 0;
        if (buf.charAt(len - 2) == '*') {
            buf.delete(len - 2, len);
            mode = MODE_BACK;
        }
        if (buf.charAt(1) == '*') {
            buf.delete(0, 2);
            mode |= MODE_FRONT;
        }
        path = buf.toString();
        if (!"".equals(path) && !"/".equals(path)) {
            setPathPattern(mode, path);
        } else {
            setPathPattern(MODE_ALL, null);
        }
    }

    /**
     * Blank input is stored as null while the given mode is kept, which is how root-only (mode 0,
     * null path) is represented; any other input is stored in encodeForMatch form.
     */
    private final void setPathPattern(int pathMode, String pathSegment) {
        String segment;
        if (pathSegment == null || (segment = pathSegment.trim()).length() == 0) {
            pathSegment = null;
        } else {
            pathSegment = encodeForMatch(segment, true);
        }

        this.pathMode = pathMode;
        this.path = pathSegment;
    }

    /**
     * Collapses every run of slashes and backslashes into a single '/', then adds a leading and a
     * trailing '/' when missing, so "docs//a" gives "/docs/a/".
     */
    private final String normalizePathSlashes(String path) {
        String p2;
        if (path == null || (p2 = path.trim()).length() == 0) {
            return null;
        }
        int len = p2.length();
        StringBuffer buf = new StringBuffer(len);
        char ch;
        boolean appendSlash = true;
        for (int i = 0; i < len; i++) {
            if ((ch = p2.charAt(i)) == '/' || ch == '\\') {
                if (appendSlash) {
                    buf.append('/');
                    appendSlash = false;
                }
            } else {
                buf.append(ch);
                appendSlash = true;
            }
        }
        if (buf.charAt(0) != '/') buf.insert(0, '/');
        if (buf.charAt(buf.length() - 1) != '/') buf.append('/');

        return buf.toString();
    }

    /**
     * Splits at the last '.' into name and extension; each side takes MODE_BACK or MODE_FRONT from
     * a '*' at its end or start, and "*" or an empty side means MODE_ALL. Example: "index.htm*"
     * gives name "index" in mode 0 and extension "htm" in MODE_BACK. With no dot the extension is
     * unconstrained; with a leading dot, as in ".cfg", the name is.
     */
    public final void setFileName(String f) {
        String str = stripSeparators(f);
        if (str == null || "*.*".equals(str)) {
            setFileNameParts(MODE_ALL, null, MODE_ALL, null);
            return;
        }

        int dot = str.lastIndexOf('.');
        int extMode = 0;
        String ext;
        if (dot == -1) {
            ext = null;
            extMode = MODE_ALL;
        } else {
            StringBuffer buf = new StringBuffer(str.substring(dot + 1).trim());
            int len = buf.length();

            if (len == 0 || buf.toString().equals("*")) {
                extMode = MODE_ALL;
                ext = null;
            } else {
                if (buf.charAt(len - 1) == '*') {
                    buf.deleteCharAt(len - 1);
                    extMode = MODE_BACK;
                }
                // For "**" both stars are removed and an empty string remains; setFileNameParts
                // then turns it into MODE_ALL.
                if (buf.charAt(0) == '*') {
                    buf.deleteCharAt(0);
                    extMode |= MODE_FRONT;
                }
                ext = buf.toString();
            }
        }

        int nameMode = 0;
        String name;
        if (dot == 0) {
            nameMode = MODE_ALL;
            name = null;
        } else {
            StringBuffer buf2 = new StringBuffer(dot == -1 ? str : str.substring(0, dot).trim());
            int len = buf2.length();

            if (len == 0 || buf2.toString().equals("*")) {
                nameMode = MODE_ALL;
                name = null;
            } else {
                if (buf2.charAt(len - 1) == '*') {
                    buf2.deleteCharAt(len - 1);
                    nameMode = MODE_BACK;
                }
                if (buf2.charAt(0) == '*') {
                    buf2.deleteCharAt(0);
                    nameMode |= MODE_FRONT;
                }
                name = buf2.toString();
            }
        }

        setFileNameParts(nameMode, name, extMode, ext);
    }

    /**
     * A null or blank name or extension is always stored as null with MODE_ALL, so a null part
     * never carries any other mode.
     */
    private final void setFileNameParts(int fileNameMode, String name, int extensionMode, String ext) {
        if (name == null) {
            fileNameMode = MODE_ALL;
            name = null;
        } else if ((name = name.trim()).length() == 0) {
            fileNameMode = MODE_ALL;
            name = null;
        }

        this.fileNameMode = fileNameMode;
        this.fileName = name;

        if (ext == null) {
            extensionMode = MODE_ALL;
            ext = null;
        } else if ((ext = ext.trim()).length() == 0) {
            extensionMode = MODE_ALL;
            ext = null;
        }

        this.extensionMode = extensionMode;
        this.extension = ext;
    }

    /**
     * Maps each character below 256 through ConversionTable.CHAR_MAP and drops characters at 256
     * or above. A slash or backslash becomes '/' when encodeSeperator is true and is dropped
     * otherwise. The whole result is then lowercased.
     */
    public final String encodeForMatch(String str, boolean encodeSeperator) {
        char ch;
        int len = str.length();

        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            if ((ch = str.charAt(i)) < 256) {
                if (ch == '/' || ch == '\\') {
                    if (encodeSeperator)
                        buf.append('/');
                } else {
                    buf.append(ConversionTable.CHAR_MAP[ch]);
                }
            }
        }

        return buf.toString().toLowerCase();
    }

    /**
     * Trims the text and removes every slash and backslash; blank input gives null.
     */
    private final String stripSeparators(String str) {
        if (str == null || (str = str.trim()).length() == 0) return null;

        int len = str.length();
        StringBuffer buf = new StringBuffer(len);
        char ch;
        for (int i = 0; i < len; i++) {
            if ((ch = str.charAt(i)) != '/' && ch != '\\')
                buf.append(ch);
        }

        return buf.toString();
    }

    /**
     * Returns true when each part of aToTest is equal to, or narrower than, the matching part of
     * this pattern. Example: a part "ab*" in MODE_BACK holds an exact "abc" but not "*abc". An
     * IP-like pattern here holds only an IP-like aToTest, and then only the address parts are
     * compared before the path and file name.
     */
    public final boolean isSubsetOf(UrlPattern aToTest) {
        if (this.hostMode == -1) {
            // test IP only (-1)
            if (aToTest.hostMode != -1) return false;
            if (!matchesPart(this.portMode, this.port, aToTest.portMode, aToTest.port)) return false;
        } else {
            if (!matchesPart(this.schemeMode, this.scheme, aToTest.schemeMode, aToTest.scheme)) return false;
            if (!matchesPart(this.portMode, this.port, aToTest.portMode, aToTest.port)) return false;
            if (!matchesPart(this.hostMode, this.host, aToTest.hostMode, aToTest.host)) return false;
        }

        if (!comparePathPatterns(this.pathMode, this.path, aToTest.pathMode, aToTest.path)) return false;
        if (!matchesPart(this.fileNameMode, this.fileName, aToTest.fileNameMode, aToTest.fileName)) return false;

        return matchesPart(this.extensionMode, this.extension, aToTest.extensionMode, aToTest.extension);
    }

    /**
     * A path version of matchesPart, needed because stored paths keep any slash that a wildcard
     * did not consume: exact paths keep both ends, MODE_FRONT keeps the trailing '/' and MODE_BACK
     * keeps the leading one. When the modes are equal, the strings must be equal too, including
     * both null for root.
     */
    private final boolean comparePathPatterns(int toTestMode, String toTest, int matchMode, String toMatch) {
        if (toTestMode == MODE_ALL) return true;

        if (toTestMode == matchMode) {
            if ((toTest == null && toMatch == null)
                || (toMatch != null && toMatch.equals(toTest)))
                return true;
            return false;
        }

        if (toMatch == null) return false;

        if (toTestMode == MODE_FRONT && matchMode == 0) {
            if (toMatch.substring(1).endsWith(toTest))
                return true;

        } else if (toTestMode == MODE_BACK && matchMode == 0) {
            if (toMatch.substring(0, toMatch.length() - 1).startsWith(toTest))
                return true;

        } else if (toTestMode == MODE_MIDDLE) {
            // Removes the slashes that the other path's stored form still carries before the
            // contains test; a MODE_MIDDLE path has none, so it is used as stored.
            switch (matchMode) {
                case 0: toMatch = toMatch.substring(1, toMatch.length() - 1); break;
                case MODE_FRONT: toMatch = toMatch.substring(0, toMatch.length() - 1); break;
                case MODE_BACK: toMatch = toMatch.substring(1); break;
            }
            if (toMatch.indexOf(toTest) != -1) return true;
        }

        return false;
    }

    /**
     * Tests whether the part (aOtherType, aOtherString) is covered by (aToTestType, aToTest).
     * MODE_ALL covers everything. A MODE_FRONT suffix covers exact or MODE_FRONT strings that end
     * with it, and MODE_BACK does the same with prefixes. MODE_MIDDLE covers any non-ALL string
     * containing it. Mode 0 covers only the equal exact string. A null other string is covered
     * only by MODE_ALL.
     */
    public final boolean matchesPart(int aToTestType, String aToTest, int aOtherType, String aOtherString) {
        if (aToTestType == MODE_ALL)
            return true;
        if (aOtherString == null)
            return false;

        switch (aToTestType) {
            case MODE_FRONT:
                if (aOtherType != MODE_FRONT && aOtherType != 0)
                    return false;
                if (!aOtherString.endsWith(aToTest))
                    return false;
                break;
            case MODE_MIDDLE:
                if (aOtherType != MODE_FRONT && aOtherType != MODE_BACK && aOtherType != 0 && aOtherType != MODE_MIDDLE)
                    return false;
                if (aOtherString.indexOf(aToTest) == -1)
                    return false;
                break;
            case MODE_BACK:
                if (aOtherType != MODE_BACK && aOtherType != 0)
                    return false;
                if (!aOtherString.startsWith(aToTest))
                    return false;
                break;
            case 0:
                if (aOtherType != 0 || !aOtherString.equals(aToTest))
                    return false;
                break;
            default:
                return false;
        }
        return true;
    }

    public final boolean matchesUri(Resource aResource) {
        String name = aResource.getHost();
        int tld = name.lastIndexOf('.'), sld = name.lastIndexOf('.', tld - 1);
        if (this.hostMode == -1) /* -1 == ip only */ {
            return matchesSegment(this.portMode, this.port, name);
        }

        if (!matchesSegment(this.schemeMode, this.scheme, name.substring(tld + 1)))
            return false;
        if (!matchesSegment(this.portMode, this.port, aResource.getHostName()))
            return false;

        return matchesHost(this.hostMode, this.host, sld < 1 ? null : name.substring(0, sld));
    }

    /**
     * A null path means any path in MODE_ALL and only "/" otherwise. The input is lowercased to
     * match the lowercased stored path and must carry the same slashes, so an exact "/docs/a/"
     * matches only "/docs/a/".
     */
    public final boolean matchesPath(String aToTest) {
        if (this.path == null) {
            if (this.pathMode == MODE_ALL)
                return true;
            return "/".equals(aToTest);
        }

        return matchesSegment(this.pathMode, this.path, aToTest.toLowerCase());
    }

    /**
     * Lowercases the name and splits it at the last '.', so "Index.HTML" is tested as name "index"
     * with extension "html". A missing side, caused by no dot, a leading dot or a trailing dot,
     * passes only if that part of the pattern is MODE_ALL. A null file name needs both parts in
     * MODE_ALL.
     */
    public final boolean matchesFileName(String aToTest) {
        if (aToTest == null) {
            if (this.fileNameMode == MODE_ALL && this.extensionMode == MODE_ALL) {
                return true;
            }
            return false;
        }
        /* aToTest != null */

        int i1;
        String str = null;
        String str2 = aToTest.toLowerCase();

        i1 = str2.lastIndexOf('.');
        if (i1 == -1) {
            str = null;
        } else {
            if ((i1 + 1) == str2.length()) str = null;
            else str = str2.substring(i1 + 1);
            if (i1 == 0) str2 = null;
            else str2 = str2.substring(0, i1);
        }

        if (str2 == null) {
            if (this.fileNameMode != MODE_ALL) {
                return false;
            }
        } else {
            if (!matchesSegment(this.fileNameMode, this.fileName, str2)) {
                return false;
            }
        }

        if (str == null) {
            if (this.extensionMode != MODE_ALL) {
                return false;
            }
        } else {
            if (!matchesSegment(this.extensionMode, this.extension, str)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies one mode to a concrete value: 0 tests equality, MODE_FRONT a suffix, MODE_BACK a
     * prefix and MODE_MIDDLE a substring. Any other mode, such as -1, fails, and a null value
     * passes only MODE_ALL.
     */
    private final boolean matchesSegment(int aToTestLastSegment, String aLastSegment, String aToMatch) {
        if (aToTestLastSegment == MODE_ALL) return true;
        if (aToMatch == null) return false;
        switch (aToTestLastSegment) {
            case 0:
                return aToMatch.equals(aLastSegment);
            case MODE_FRONT:
                return aToMatch.endsWith(aLastSegment);
            case MODE_BACK:
                return aToMatch.startsWith(aLastSegment);
            case MODE_MIDDLE:
                return aToMatch.indexOf(aLastSegment) != -1;
            default:
                return false;
        }
    }

    /**
     * A host pattern containing a dot is compared with the whole string. A single-label pattern is
     * compared with each label of a dotted string and succeeds on the first match, so an exact
     * "mail" holds for "a.mail.b" through its middle label.
     */
    private final boolean matchesHost(int mode, String hostPattern, String str) {
        if (mode == MODE_ALL)
            return true;

        if (str == null)
            return false;

        // hostPattern is non-null here, because setComponents always pairs a null host with
        // MODE_ALL, which returned above.
        if (hostPattern.indexOf('.') != -1) {
            switch (mode) {
                case 0: return str.equals(hostPattern);
                case MODE_FRONT: return str.endsWith(hostPattern);
                case MODE_BACK: return str.startsWith(hostPattern);
                case MODE_MIDDLE: return str.indexOf(hostPattern) != -1;
                default: return false;
            }
        }

        /* the host pattern has no dots (a single label) */

        int intBeginPos;
        if ((intBeginPos = str.indexOf('.')) == -1) {
            // the tested hostname has no '.' either
            switch (mode) {
                case 0: return str.equals(hostPattern);
                case MODE_FRONT: return str.endsWith(hostPattern);
                case MODE_BACK: return str.startsWith(hostPattern);
                case MODE_MIDDLE: return str.indexOf(hostPattern) != -1;
                default: return false;
            }
        }

        // dotted hostname; test each label against the pattern
        int intCurrentPos = 0;
        String str2 = null;
        do {
            str2 = str.substring(intCurrentPos, intBeginPos);
            intCurrentPos = intBeginPos + 1;
            if ("".equals(str2)) continue; // skip empty labels (two dots in a row)

            switch (mode) {
                case 0: if (str2.equals(hostPattern)) return true; break;
                case MODE_FRONT: if (str2.endsWith(hostPattern)) return true; break;
                case MODE_BACK: if (str2.startsWith(hostPattern)) return true; break;
                case MODE_MIDDLE: if (str2.indexOf(hostPattern) != -1) return true; break;
            }

        } while ((intBeginPos = str.indexOf('.', intCurrentPos)) != -1);

        // Now, test remaining string, previously beyond the last dot
        if (intCurrentPos >= str.length()) return false;
        str2 = str.substring(intCurrentPos); // remaining test string
        switch (mode) {
            case 0: return str2.equals(hostPattern);
            case MODE_FRONT: return str2.endsWith(hostPattern);
            case MODE_BACK: return str2.startsWith(hostPattern);
            case MODE_MIDDLE: return str2.indexOf(hostPattern) != -1;
            default: return false;
        }
    }

    public final String buildHostPattern() {
        StringBuffer buf = new StringBuffer();

        if (this.schemeMode != -1) {
            if (this.host == null) {
                buf.append('*');
            } else {
                if ((this.hostMode & MODE_FRONT) > 0) buf.append('*');
                buf.append(this.host);
                if ((this.hostMode & MODE_BACK) > 0) buf.append('*');
            }

            buf.append('.');
        }

        if (this.port == null) {
            buf.append('*');
        } else {
            if ((this.portMode & MODE_FRONT) > 0) buf.append('*');
            buf.append(this.port);
            if ((this.portMode & MODE_BACK) > 0) buf.append('*');
        }

        if (this.schemeMode != -1) {
            buf.append('.');
            if (this.scheme == null) {
                buf.append('*');
            } else {
                if ((this.schemeMode & MODE_FRONT) > 0) buf.append('*');
                buf.append(this.scheme);
                if ((this.schemeMode & MODE_BACK) > 0) buf.append('*');
            }
        }

        return buf.toString();
    }

    public final String buildPathPattern() {
        if (this.path == null) {
            if (this.pathMode == MODE_ALL)
                return "/*/";
            return "/";
        }

        StringBuffer buf = new StringBuffer();
        if ((this.pathMode & MODE_FRONT) > 0)
            buf.append("/*");
        buf.append(this.path);
        if ((this.pathMode & MODE_BACK) > 0)
            buf.append("*/");
        return buf.toString();
    }

    /**
     * Always yields "name.ext" with '*' for an unset side, so name "index" with no extension gives
     * "index.*".
     */
    public final String buildFileNamePattern() {
        StringBuffer buf = new StringBuffer();

        if (this.fileName == null) {
            buf.append('*');
        } else {
            if ((this.fileNameMode & MODE_FRONT) > 0) buf.append('*');
            buf.append(this.fileName);
            if ((this.fileNameMode & MODE_BACK) > 0) buf.append('*');
        }

        buf.append('.');

        if (this.extension == null) {
            buf.append('*');
        } else {
            if ((this.extensionMode & MODE_FRONT) > 0) buf.append('*');
            buf.append(this.extension);
            if ((this.extensionMode & MODE_BACK) > 0) buf.append('*');
        }

        return buf.toString();
    }

    public final String buildPattern() {
        if (!hasConstraints()) {
            return null;
        }
        if (this.path == null && this.pathMode == MODE_ALL && this.fileName == null && this.extension == null) {
            return buildHostPattern();
        }
        StringBuffer buf = new StringBuffer().append(buildHostPattern()).append(buildPathPattern());
        if (this.fileName == null  && this.extension == null) {
            return buf.toString();
        }
        return buf.append(buildFileNamePattern()).toString();
    }

    public abstract boolean isValid();

    /**
     * Root-only, a null path in mode 0, counts as a constraint, because pathMode is not MODE_ALL.
     */
    public final boolean hasConstraints() {
        if (this.host == null && this.port == null && this.scheme == null &&
            this.path == null && this.pathMode == MODE_ALL &&
            this.fileName == null && this.extension == null) return false;
        return true;
    }

    public abstract UrlPattern copyPattern();

    /**
     * Object.clone gives a field-for-field copy; if that call throws, the subclass's copyPattern
     * supplies the copy instead.
     */
    public final Object clone() {
        try {
            return super.clone();
        } catch (Exception ex) {
            return copyPattern();
        }
    }
}
