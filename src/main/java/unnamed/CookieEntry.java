/*
 * Holds one stored cookie: the domain and path it was set for, and a map of its name=value pairs.
 * CookieJar creates and merges these entries, tests them against a request's host and path, and
 * writes their pairs into a Cookie header.
 */
package unnamed;

import java.util.Map;

public class CookieEntry
{

    public CookieEntry(String domain, String path, Map attributes)
    {
        this.domain = domain;
        this.path = path;
        this.attributes = attributes;
    }

    public final boolean matchesRequest(String host, String requestPath)
    {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        if((host.equals(d) || host.endsWith("." + d)) && requestPath.startsWith(path))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Exact, case-sensitive comparison with no dot stripping, so ".example.com" and "example.com"
     * are separate keys.
     */
    public final boolean isSameKey(String otherDomain, String otherPath)
    {
        if(domain.equals(otherDomain) && path.equals(otherPath))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void putAttributes(Map map)
    {
        attributes.putAll(map);
    }

    public final void appendAttributes(StringBuffer stringbuffer)
    {
        // Each entry is written as its toString plus "; ", giving "id=7; " for a HashMap entry, so
        // the output always ends with that suffix.
        for(Object entry : attributes.entrySet())
        {
            stringbuffer.append(entry).append("; ");
        }

    }

    public final String toString()
    {
        return null;
    }

    public String domain;
    public String path;
    public Map attributes;
}
