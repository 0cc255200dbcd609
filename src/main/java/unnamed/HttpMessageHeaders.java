/*
 * Holds an ordered list of HTTP header fields and a protocol version for a message. Names are
 * lower-cased when added through addHeader or parseHeaderLine. Most lookups scan from the end, so
 * the last field with a name wins. setHeader collapses duplicates into a single field, while
 * addEntry appends freely. Content-length and connection have typed helpers, and subclasses render
 * the headers as HTML.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class HttpMessageHeaders {
    /**
     * Raw list of HeaderField entries in arrival order; null values are never added.
     */
    public List headers = new ArrayList();
    // 0 = HTTP/1.0, 1 = HTTP/1.1, 2 = HTTP/0.9
    public int version = 0;

    public final void parseHeaderLine(String line) {
        try {
            // Without a separator colon_pos is -1, and substring(0, -1) later throws, so the line
            // is dropped by the catch.
            int colon_pos = line.indexOf(58);
            int val_pos = colon_pos;
            // skip the separator and leading whitespace of the value
            while (line.charAt(++val_pos) <= 32)
                ;
            // The name is not trimmed, so "Host : x" yields the name "host ". A value of nothing
            // but whitespace runs charAt past the end, and the whole line is silently dropped.
            this.addHeader(line.substring(0, colon_pos), line.substring(val_pos));
        } catch (Exception e) {
        }
    }

    public abstract void appendAsHtml(StringBuffer arg1);

    public final void addHeader(String name, String value) {
        this.addEntry(name.toLowerCase(), value);
    }

    public final void addEntry(String name, Object value) {
        if (value != null) {
            // A null value is ignored, which is why setHeader routes null to removeHeader instead.
            this.headers.add(new HeaderField(name, value));
        }
    }

    public final void setHeader(String name, Object value) {
        if (value == null) {
            this.removeHeader(name);
        } else {
            int i = this.headers.size();

            while (i-- > 0) {
                HeaderField head = (HeaderField) this.headers.get(i);
                // The last matching field keeps its position and takes the new value. The inner
                // loop then deletes every earlier duplicate, and going downward keeps the
                // remaining indices valid. E.g. [a=1, b=2, a=3] set a=9 gives [b=2, a=9].
                if (head.nameEquals(name)) {
                    head.setValue(value);

                    while (i-- > 0) {
                        // remove duplicate fields
                        if (((HeaderField) this.headers.get(i))
                                .nameEquals(name)) {
                            this.headers.remove(i);
                        }
                    }

                    return;
                }
            }

            this.addEntry(name, value);
        }
    }

    /**
     * Returns the last entry with the given name, or null if there is none.
     */
    public final HeaderField findEntry(String name) {
        int i = this.headers.size();

        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals(name)) {
                return entry;
            }
        }

        return null;
    }

    public final String getHeaderValue(String name) {
        HeaderField entry = this.findEntry(name);
        return entry == null ? null : entry.getValueString();
    }

    public final String getHeaderString(String name) {
        HeaderField entry = this.findEntry(name);
        return entry == null ? null : entry.getValueLowerCase();
    }

    public final boolean hasHeader(String name) {
        int i = this.headers.size();
        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals(name)) {
                return true;
            }
        }

        return false;
    }

    public final boolean headerEquals(String name, String value) {
        // The stored value is lower-cased, so value must be lowercase to match; a missing header
        // gives false.
        return value.equals(this.getHeaderString(name));
    }

    public final Collection getEntries(String name) {
        int last = this.headers.size();
        List ret = new ArrayList(last);

        // Unlike the single-field lookups, this keeps first-to-last order.
        for (int i = 0; i < last; ++i) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals(name)) {
                ret.add(entry);
            }
        }

        return ret;
    }

    public final boolean removeHeader(String name) {
        boolean ok = false;
        int i = this.headers.size();

        // Walking backward lets remove(i) shift only entries that were already visited.
        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);
            if (entry.nameEquals(name)) {
                this.headers.remove(i);
                ok = true;
            }
        }

        return ok;
    }

    public final void setVersion(String version) {
        version = version.toLowerCase();
        if ("http/1.1".equals(version)) {
            this.version = 1;
        } else if ("http/1.0".equals(version)) {
            this.version = 0;
        } else if ("http/0.9".equals(version)) {
            this.version = 2;
        } else {
            // Unknown version strings fall back to HTTP/1.0; a null argument throws.
            this.version = 0;
        }
    }

    public final String getVersion() {
        switch (this.version) {
            case 1:
                return "HTTP/1.1";

            case 2:
                return "HTTP/0.9";

            default:
                return "HTTP/1.0";
        }
    }

    public final void addContentLength(int length) {
        this.addEntry("content-length",
                new Integer(length));
    }

    public final void setContentLength(int length) {
        this.setHeader("content-length",
                new Integer(length));
    }

    public final int getContentLength() {
        int i = this.headers.size();

        // The last content-length field wins. A textual value is parsed once and the Integer is
        // stored back into the field. One that does not parse is removed, and the search continues
        // with earlier fields. E.g. ["5", "x"] removes "x" and returns 5.
        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals("content-length")) {
                Object len = entry.getValue();
                if (len instanceof Integer) {
                    return ((Integer) len).intValue();
                }

                try {
                    len = new Integer(len.toString());
                    entry.setValue(len);
                    return ((Integer) len).intValue();
                } catch (Exception e) {
                    this.headers.remove(i);
                }
            }
        }

        return -1;
    }

    public final void addConnection(String connect) {
        this.addEntry("connection", connect);
    }

    public final void setConnection(String connect) {
        this.setHeader("connection", connect);
    }

    public final String getConnection() {
        int i = this.headers.size();

        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals("connection")) {
                String ptr = entry.getValueLowerCase();
                // Only the last connection field counts. Any value containing keep-alive, such as
                // "Keep-Alive, Upgrade", maps to keep-alive; anything else, or no field at all,
                // maps to close.
                if (ptr != null
                        && ptr.indexOf("keep-alive", 0) != -1) {
                    return "keep-alive";
                }

                return "close";
            }
        }

        return "close";
    }

    /**
     * Same rule as getConnection, returned as a boolean; the protocol version is not considered.
     */
    public final boolean isKeepAlive() {
        int i = this.headers.size();

        while (i-- > 0) {
            HeaderField entry = (HeaderField) this.headers.get(i);

            if (entry.nameEquals("connection")) {
                String ptr = entry.getValueLowerCase();
                if (ptr != null
                        && ptr.indexOf("keep-alive", 0) != -1) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    public final byte[] toBytes(StringBuffer buffer) {
        int i = buffer.length();
        byte[] ret = new byte[i];
        int pos = 0;

        // the characters are written in reverse order
        while (i-- > 0) {
            // Each char is cast to byte, keeping only its low eight bits.
            ret[pos++] = (byte) buffer.charAt(i);
        }

        return ret;
    }
}
