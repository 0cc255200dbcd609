/*
 * Keeps a process-wide list of cookies. Set-Cookie values are parsed against the host and path of
 * the resource that sent them, and each result is either merged into the entry with the same
 * domain and path or added as a new entry. getCookieHeader later joins the pairs of every entry
 * that matches a request. All state lives in the cookies list, and flush runs after each batch of
 * headers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieJar
{

    public CookieJar()
    {
        cookies = new ArrayList(100);
    }

    public final void storeCookies(Resource resource, Collection collection)
    {
        // Every field in the collection is treated as a Set-Cookie value; fields whose value is
        // null are skipped.
        for(HeaderField headerfield : (Collection<HeaderField>)collection)
        {
            Object value;
            if((value = headerfield.getValue()) != null)
            {
                parseSetCookie(resource, value.toString());
            }
        }

        flush();
    }

    /**
     * Parses "a=b; domain=x; path=/p"; expires, max-age and samesite are ignored, domain and path
     * narrow scope only when valid, other pairs become attributes.
     */
    private void parseSetCookie(Resource resource, String header)
    {
        // Scope starts as the request's own host and path, and domain and path attributes can only
        // replace it.
        String domain = resource.getHost();
        String path = resource.getPath();
        Map attributes = new HashMap();
        int pos = 0;
        int equalsIndex;
        // Text without '=', such as "Secure" or "HttpOnly", is dropped.
        while((equalsIndex = header.indexOf('=', pos)) != -1)
        {
            // A ';' before the next '=' ends a flag, so parsing resumes after it; in "a=b; Secure;
            // c=d" this step skips " Secure".
            int flagEnd = header.indexOf(';', pos);
            if(flagEnd != -1 && flagEnd < equalsIndex)
            {
                pos = flagEnd + 1;
                continue;
            }
            String name = header.substring(pos, equalsIndex).trim();
            int valueStart = equalsIndex + 1;
            int semicolonIndex;
            String rawValue;
            if((semicolonIndex = header.indexOf(';', valueStart)) != -1)
            {
                rawValue = header.substring(valueStart, semicolonIndex);
                pos = semicolonIndex + 1;
            } else
            {
                rawValue = header.substring(valueStart);
                pos = header.length();
            }
            String value = rawValue.trim();
            String key = name.toLowerCase();
            if(!"expires".equals(key) && !"max-age".equals(key) && !"samesite".equals(key))
            {
                if("domain".equals(key))
                {
                    if(isDomainOfHost(domain, value))
                    {
                        domain = value.toLowerCase();
                    }
                    continue;
                }
                if("path".equals(key))
                {
                    // Only a prefix of the request path is accepted: from /a/b, Path=/a is kept
                    // and Path=/c is ignored.
                    if(path.startsWith(value))
                    {
                        path = value;
                    }
                    continue;
                }
                // The name keeps its original case here, although the attribute keys above were
                // matched in lower case.
                attributes.put(name, value);
            }
        }
        // only a header with exactly one name=value pair is stored
        if(attributes.size() == 1)
        {
            // Linear scan by exact domain and path. On a match the new pair is merged with putAll,
            // replacing any value under the same name.
            for(Object o : cookies)
            {
                CookieEntry cookieentry = (CookieEntry)o;
                if(cookieentry.isSameKey(domain, path))
                {
                    cookieentry.putAttributes(attributes);
                    return;
                }
            }

            cookies.add(new CookieEntry(domain, path, attributes));
        }
    }

    // The host must equal the domain or lie below it; a domain other than the
    // host itself needs an embedded dot.
    private static boolean isDomainOfHost(String host, String value)
    {
        // One leading dot is stripped and the rest is lower-cased, and a value that is empty after
        // that is refused.
        String d = (value.startsWith(".") ? value.substring(1) : value).toLowerCase();
        if(d.length() == 0)
        {
            return false;
        }
        String h = host.toLowerCase();
        if(h.equals(d))
        {
            return true;
        }
        int dot = d.indexOf('.');
        return dot > 0 && dot < d.length() - 1 && h.endsWith("." + d);
    }

    public final String getCookieHeader(Resource resource)
    {
        String host = resource.getHost();
        String path = resource.getPath();
        StringBuffer stringbuffer = new StringBuffer(50);
        // Every matching entry adds its pairs; with no match the result is "", otherwise it ends
        // in "; ".
        for(Object o : cookies)
        {
            CookieEntry cookieentry = (CookieEntry)o;
            if(cookieentry.matchesRequest(host, path))
            {
                cookieentry.appendAttributes(stringbuffer);
            }
        }

        return stringbuffer.toString();
    }

    public final void flush()
    {
    }

    /**
     * Single shared instance, created when the class loads.
     */
    public static final CookieJar INSTANCE = new CookieJar();
    public List cookies;

}
