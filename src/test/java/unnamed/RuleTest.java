/*
 * Drives DocumentLoader with URL filter entries and session-parameter rules, then checks whether a
 * URL is filtered, which rule matched, or what key remains once session parameters are stripped.
 * It also checks how RuleSet and SessionParamFilter merge named rule sets and drop redundant
 * rules, how each UrlRule type normalizes and strips text, and how RuleList keeps credentials per
 * host and path. Each loader check goes through load, which must call open before isFiltered,
 * getFilterName or getKey are read.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** URL filter rules, session-parameter rules and the per-path credentials. */
public class RuleTest {
    /**
     * Builds a loader with no cache folders, the given filters and the session list copied into an
     * array; a null list passes null, so no session rule applies. open runs before the return
     * because every caller reads results that open sets.
     */
    static DocumentLoader load(String url, FilterEntry[] filters, List sessions) {
        DocumentLoader loader = new DocumentLoader(new Resource(url), null, filters,
                sessions == null ? null : (UrlRule[]) sessions.toArray(new UrlRule[0]));
        loader.open();
        return loader;
    }

    /**
     * One pattern against one URL with no session rules; true when the loader marks the URL as
     * filtered.
     */
    static boolean filtered(String pattern, String url) {
        return load(url, new FilterEntry[] { new FilterEntry(pattern) }, null).isFiltered();
    }

    @Test
    public void rulesAreAppliedAsDocumentLoaderAppliesThem() {
        // The first entry needs a folder starting with banner, which /x.html lacks, so the loader
        // must report the second entry, ads.*.*, as the rule that matched rather than the first
        // rule in the list.
        DocumentLoader loader = load("http://www.ads.example.com/x.html",
                new FilterEntry[] { new FilterEntry("*.*.*/*/banner*/"), new FilterEntry("ads.*.*") }, null);
        assertTrue(loader.isFiltered());
        assertEquals("ads.*.*", loader.getFilterName());

        // Loads the default session rules, then collects those registered under the name
        // "session"; for the query "?id=1&PHPSESSID=ab&x=2&my_session_key=3" the expected key
        // keeps only "?id=1&x=2", with the '&' separators rejoined around the removed pairs.
        SessionParamFilter.INSTANCE.loadDefaults(true);
        List sessions = SessionParamFilter.INSTANCE.collectRules(new String[] { "session" }, false);
        assertEquals("http://h.example/a.html?id=1&x=2",
                load("http://h.example/a.html?id=1&PHPSESSID=ab&x=2&my_session_key=3", null, sessions).getKey());
        // A path parameter after ';' is removed together with its own ';', and the next parameter
        // ";x=2" stays attached to the file name.
        assertEquals("http://h.example/a.html;x=2",
                load("http://h.example/a.html;jsessionid=1;x=2", null, sessions).getKey());
    }

    @Test
    public void namedRuleSetsAreRegisteredAndReduced() {
        // Both sets are registered under names; collecting "a", "b" and the unknown "none" is
        // expected to give two rules, since the catch-all *.*.* is dropped and ads.example.com is
        // covered by ads.*.*.
        RuleSet filters = new RuleSet();
        filters.register("a", Arrays.asList(new FilterEntry("ads.example.com"), new FilterEntry("*.*.*")));
        filters.register("b", Arrays.asList(new FilterEntry("ads.*.*"), new FilterEntry("*.*.*/*/ads/*/")));
        // the catch-all is dropped, and ads.*.* covers ads.example.com
        assertEquals("[*.*.*/*/ads/*/, ads.*.*]",
                String.valueOf(filters.collectRules(new String[] { "a", "b", "none" }, false)));
        // When no requested name is registered, the result is null rather than an empty list.
        assertNull(filters.collectRules(new String[] { "none" }, false));

        // Types 2 and 5 are mixed; the duplicate "&sid=" goes, and "&sid=" is also covered by
        // "&*id=", so only the wider query rule and the path-parameter rule of type 5 should
        // remain, in that order.
        SessionParamFilter.INSTANCE.register("t", Arrays.asList(new UrlRule(null, 2, "&sid="),
                new UrlRule(null, 2, "&*id="), new UrlRule(null, 2, "&sid="), new UrlRule(null, 5, ";sid=")));
        List rules = SessionParamFilter.INSTANCE.collectRules(new String[] { "t" }, false);
        assertEquals(2, rules.size());
        assertEquals("&*id=", ((UrlRule) rules.get(0)).toRuleString());
        assertEquals(";sid=", ((UrlRule) rules.get(1)).toRuleString());
    }

    @Test
    public void wildcardsInHost() {
        // In the host part, ads.*.* needs a label "ads" followed by two more labels; a label in
        // front is allowed, but ads.com has too few labels to match.
        assertTrue(filtered("ads.*.*", "http://ads.example.com/"));
        assertTrue(filtered("ads.*.*", "http://www.ads.example.com/"));
        assertFalse(filtered("ads.*.*", "http://www.example.com/"));
        assertFalse(filtered("ads.*.*", "http://ads.com/"));
        // A leading "*." may also match nothing, so the bare domain matches, while the last labels
        // must match exactly (.com fails against .net).
        assertTrue(filtered("*.doubleclick.net", "http://doubleclick.net/"));
        assertTrue(filtered("*.doubleclick.net", "http://a.b.doubleclick.net/"));
        assertFalse(filtered("*.doubleclick.net", "http://a.doubleclick.com/"));
        assertTrue(filtered("*ad*.*.*", "http://myads.example.com/"));
        assertTrue(filtered("*.*.example.com", "http://a.b.example.com/"));
        assertTrue(filtered(".*.example.com", "http://a.b.example.com/"));
        assertTrue(filtered("10.1.*", "http://10.1.2.3/"));
        assertFalse(filtered("10.1.*", "http://10.2.1.1/"));
        // toString gives the host pattern lower-cased and without the port.
        assertEquals("*.doubleclick.net", new FilterEntry("*.DoubleClick.net:80").toString());
    }

    @Test
    public void wildcardsInPathAndFileName() {
        assertTrue(filtered("*.*.*/*/ads/*/", "http://h.example/x/ads/y/a.html"));
        assertTrue(filtered("*.*.*/*/ads/*/", "http://h.example/ads/a.html"));
        assertFalse(filtered("*.*.*/*/ads/*/", "http://h.example/myads/a.html"));
        assertTrue(filtered("*.*.*/banner*/", "http://h.example/Banners/a.gif"));
        assertFalse(filtered("*.*.*/banner*/", "http://h.example/x/banner/a.gif"));
        assertTrue(filtered("*.*.*/*/img/", "http://h.example/a/img/x.gif"));
        assertFalse(filtered("*.*.*/*/img/", "http://h.example/img/a/x.gif"));
        // File-name patterns ignore case in the extension; a URL ending in '/' has no file name
        // and so cannot match *.gif.
        assertTrue(filtered("*.*.*/*/*.gif", "http://h.example/a/b.GIF"));
        assertFalse(filtered("*.*.*/*/*.gif", "http://h.example/a/b.png"));
        assertFalse(filtered("*.*.*/*/*.gif", "http://h.example/a/"));
        // ban*.* is anchored at the start of the file name, so xban.jpg fails.
        assertTrue(filtered("*.*.*/*/ban*.*", "http://h.example/banner.jpg"));
        assertFalse(filtered("*.*.*/*/ban*.*", "http://h.example/xban.jpg"));
        assertTrue(filtered("example.com/a/b.html", "http://www.example.com/a/b.html"));
        assertFalse(filtered("example.com/a/b.html", "http://www.example.com/a/c/b.html"));
    }

    @Test
    public void eachUrlRuleType() {
        // query, form, all: '&'-separated keys; a key may hold '*' at either end
        for (int type = 0; type <= 2; type++) {
            // Types 0 to 2 behave alike: the text is lower-cased, a key with '*' at both ends
            // matches any key containing "sess" in any case, and "MySession=2" is removed along
            // with one '&', giving "a=1&b". A bare "*" widens to "&*=".
            UrlRule r = new UrlRule(null, type, "&*Sess*=");
            assertEquals("&*sess*=", r.toRuleString());
            assertEquals("a=1&b", r.removeMatchingTokens("a=1&MySession=2&b"));
            assertTrue(r.containsMatch("x&SESSION=1"));
            assertEquals("&*=", new UrlRule(null, type, "*").toRuleString());
        }
        // path parameters after ';'
        UrlRule p = new UrlRule(null, 5, ";jsessionid=");
        // removeMatchingKeepPrefix keeps the path before the first ';' and drops only the matching
        // parameter, ignoring case; an empty text becomes the catch-all ";*=".
        assertEquals("/p/a.html;x=1", p.removeMatchingKeepPrefix("/p/a.html;jsessionid=9;x=1"));
        assertEquals("/p/a.html", p.removeMatchingKeepPrefix("/p/a.html;JSessionID=9"));
        assertEquals(";*=", new UrlRule(null, 5, "").toRuleString());
        // a path segment and a file name, anchored at '/' unless a '*' frees that side
        UrlRule file = new UrlRule(null, 4, "*Temp");
        assertEquals("temp/", file.matchText);
        assertEquals("*temp", file.toRuleString());
        // A rule with neither text nor host pattern is invalid; a host pattern alone makes it
        // valid.
        assertFalse(new UrlRule(null, 4, null).isValid());
        assertTrue(new UrlRule("ads.*.*", 4, null).isValid());
        // rule text is URL-encoded
        assertEquals("&a%e4=", new UrlRule(null, 0, "&A%C4=").toRuleString());
    }

    @Test
    public void credentialsAreKeptPerHostAndPath() throws Exception {
        // without the plus edition there is no list at all
        assertNull(RuleList.INSTANCE);
        // RuleList.INSTANCE is null in this edition, and the constructor is not public, so
        // reflection builds a list for the test.
        Constructor<RuleList> c = RuleList.class.getDeclaredConstructor();
        c.setAccessible(true);
        RuleList list = c.newInstance();
        list.addRule(new Resource("http://h.example/private/"), "Basic QQ==");
        list.addRule(new Resource("http://h.example/private/x/"), "Basic Qg==");
        // The value for the longest matching path prefix on the same host wins; another host, or a
        // path outside every prefix, gives null.
        assertEquals("Basic QQ==", list.findRuleValue(new Resource("http://h.example/private/a.html")));
        assertEquals("Basic Qg==", list.findRuleValue(new Resource("http://h.example/private/x/y.html")));
        assertNull(list.findRuleValue(new Resource("http://other.example/private/a.html")));
        assertNull(list.findRuleValue(new Resource("http://h.example/public/a.html")));
        // Adding the same prefix again replaces its value instead of adding a rule, so two rules
        // remain.
        list.addRule(new Resource("http://h.example/private/"), "Basic Qw==");
        assertEquals("Basic Qw==", list.findRuleValue(new Resource("http://h.example/private/a.html")));
        assertEquals(2, list.rules.size());
    }
}
