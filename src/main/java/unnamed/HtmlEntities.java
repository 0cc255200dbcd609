/*
 * Decodes HTML character references in a string, using named entities from a static table built at
 * class load and decimal or hexadecimal numeric references. unescape walks from one '&' to the
 * next and copies the plain text between decoded references into a buffer. A reference that fails
 * to parse or has an unknown name is copied unchanged. A reference may end with ';', a space or
 * control character, or the end of the string, and its terminator must lie at most nine characters
 * past the '&'.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Décodeur d'entités HTML 4.x.
 */

public class HtmlEntities {

    /**
     * The table is shared by every instance and keyed by the case-sensitive entity name without
     * '&' or ';'. Values are stored as Character objects, which lookupEntity casts back.
     */
    public static final Map entities = new HashMap();

    static {
        // Runs once when the class is initialised, before any unescape call can read the table.
        initEntities();
    }

    public HtmlEntities() { }

    /**
     * Transcodage d'entités HTML.
     */

    public final String unescape(final String s) {
        // i marks the start of text not yet copied to sb, and j is the input length. a ends on the
        // terminator of the current reference, and c holds the last character examined.
        int i = 0, j = s.length(), lx;
        StringBuffer sb;
        int a, b, amp;
        boolean found;
        char c = ';', first, marker;

        // With no '&' at all, the input instance itself is returned and no buffer is allocated.
        if ((amp = s.indexOf('&', 0)) == -1) return s;

        // Output is never longer than the input, because each decoded reference spans at least
        // three characters and yields at most two. This capacity therefore avoids regrowth.
        sb = new StringBuffer(j);

        do {
            // Caps the scan so the terminator sits at most nine characters past the '&', leaving
            // up to eight characters of name. In "&thetasym;" with '&' at 0, the ';' is at 9, the
            // last position checked.
            if ((lx = amp + 10) > j) lx = j;
            found = false;
            // The scan starts three characters past '&' because the shortest form ("&lt" or "&#9")
            // has two characters before its terminator.
            for (a = amp + 3; a < lx; ++a) {
                // A ';' ends the entity, and so does any control or space character, so "&amp x"
                // decodes too.
                if ((c = s.charAt(a)) == ';' || c <= ' ') {
                    // The break leaves a on the terminator, which then marks the end of the name
                    // or number.
                    found = true;
                    break;
                }
            }

            // Fin de chaîne atteinte sans terminateur : l'entité se termine là.
            if (!found && a == j) found = true;

            // A reference is decoded only when a terminator was found and the character after '&'
            // is above the space character. Otherwise the search resumes one past this '&'.
            if (found && (first = s.charAt(amp + 1)) > ' ') {
                if (first == '#') {
                    try {
                        // After "&#", an 'x' or 'X' selects base 16 for the digits that follow it,
                        // and anything else selects base 10. So "&#x41;" parses "41" as 65, the
                        // same result as "&#65;". An empty or malformed number throws, and the
                        // catch turns it into -1 so the text is kept.
                        b = (marker = s.charAt(amp + 2)) != 'x' && marker != 'X' ? Integer.parseInt(s.substring(amp + 2, a)) : Integer.parseInt(s.substring(amp + 3, a), 16);
                        // This remapping applies only to numeric references; named references are
                        // never changed this way.
                        if (b == 160) b = ' ';
                    } catch (Exception e) { b = -1; }
                } else {
                    Character mc;
                    // The name is the text between '&' and the terminator, matched
                    // case-sensitively. So "&Auml;" and "&auml;" give different characters, and
                    // "&AMP;" is left undecoded.
                    b = ((mc = lookupEntity(s.substring(amp + 1, a))) != null ? (int)mc.charValue() : -1);
                }

                // When b is -1, the '&' is passed over and later copied as plain text. In "&&lt;",
                // the first reference reads the unknown name "&lt", the search moves to the second
                // '&', and the result is "&<".
                if (b != -1) {
                    // Flushes the plain text since the last decoded reference before the decoded
                    // character is appended, which keeps the output in order.
                    sb.append(s.substring(i, amp));
                    // Values above the 16-bit range go out as a surrogate pair, and every other
                    // value fits in a single char.
                    if (Character.isSupplementaryCodePoint(b)) sb.appendCodePoint(b); else sb.append((char)b);
                    // The next '&' search starts after the terminator, so "&amp;&lt;" decodes both
                    // entities.
                    amp = a + 1;
                    // Le ';' final est consommé ; sinon le caractère de fin est conservé.
                    i = c == ';' ? amp : a;
                } else ++amp;
            } else ++amp;

        } while ((amp = s.indexOf('&', amp)) != -1);

        // i stays 0 only if nothing was decoded, and then s itself is returned; otherwise the tail
        // after the last reference is appended. Tracing "a&lt;b": ';' is found at index 4, "lt"
        // gives '<', then "a" and '<' are appended, i becomes 5, and the tail "b" completes "a<b".
        return i != 0 ? (i < j ? sb.append(s.substring(i)).toString() : sb.toString()) : s;
    }

    /**
     * A later put under the same name replaces the earlier value.
     */
    private static void putEntity(final String name, final char value) {
        entities.put(name, new Character(value));
    }

    /**
     * Keys are written as they appear in markup but without '&' or ';', because unescape strips
     * both before the lookup.
     */
    private static void initEntities() {
        putEntity("uml",         (char)168);
        putEntity("Auml",        (char)196);
        putEntity("Euml",        (char)203);
        putEntity("Iuml",        (char)207);
        putEntity("Ouml",        (char)214);
        putEntity("Uuml",        (char)220);
        putEntity("Yuml",        (char)376);
        putEntity("auml",        (char)228);
        putEntity("euml",        (char)235);
        putEntity("iuml",        (char)239);
        putEntity("ouml",        (char)246);
        putEntity("uuml",        (char)252);
        putEntity("yuml",        (char)255);
        putEntity("acute",       (char)180);
        putEntity("Aacute",      (char)193);
        putEntity("Eacute",      (char)201);
        putEntity("Iacute",      (char)205);
        putEntity("Oacute",      (char)211);
        putEntity("Uacute",      (char)218);
        putEntity("Yacute",      (char)221);
        putEntity("aacute",      (char)225);
        putEntity("eacute",      (char)233);
        putEntity("iacute",      (char)237);
        putEntity("oacute",      (char)243);
        putEntity("uacute",      (char)250);
        putEntity("yacute",      (char)253);
        putEntity("Agrave",      (char)192);
        putEntity("Egrave",      (char)200);
        putEntity("Igrave",      (char)204);
        putEntity("Ograve",      (char)210);
        putEntity("Ugrave",      (char)217);
        putEntity("agrave",      (char)224);
        putEntity("egrave",      (char)232);
        putEntity("igrave",      (char)236);
        putEntity("ograve",      (char)242);
        putEntity("ugrave",      (char)249);
        putEntity("circ",        (char)710);
        putEntity("Acirc",       (char)194);
        putEntity("Ecirc",       (char)202);
        putEntity("Icirc",       (char)206);
        putEntity("Ocirc",       (char)212);
        putEntity("Ucirc",       (char)219);
        putEntity("acirc",       (char)226);
        putEntity("ecirc",       (char)234);
        putEntity("icirc",       (char)238);
        putEntity("ocirc",       (char)244);
        putEntity("ucirc",       (char)251);
        putEntity("Scaron",      (char)352);
        putEntity("scaron",      (char)353);
        putEntity("tilde",       (char)732);
        putEntity("Atilde",      (char)195);
        putEntity("Ntilde",      (char)209);
        putEntity("Otilde",      (char)213);
        putEntity("atilde",      (char)227);
        putEntity("ntilde",      (char)241);
        putEntity("otilde",      (char)245);
        putEntity("Aring",       (char)197);
        putEntity("aring",       (char)229);
        putEntity("cedil",       (char)184);
        putEntity("Ccedil",      (char)199);
        putEntity("ccedil",      (char)231);
        putEntity("Oslash",      (char)216);
        putEntity("oslash",      (char)248);
        putEntity("AElig",       (char)198);
        putEntity("aelig",       (char)230);
        putEntity("OElig",       (char)338);
        putEntity("oelig",       (char)339);
        putEntity("ETH",         (char)208);
        putEntity("eth",         (char)240);
        putEntity("THORN",       (char)222);
        putEntity("thorn",       (char)254);
        putEntity("nbsp",        (char)32);
        putEntity("szlig",       (char)223);
        putEntity("amp",         (char)38);
        putEntity("sect",        (char)167);
        putEntity("quot",        (char)34);
        putEntity("apos",        (char)39);
        putEntity("ldquo",       (char)8220);
        putEntity("rdquo",       (char)8221);
        putEntity("bdquo",       (char)8222);
        putEntity("lt",          (char)60);
        putEntity("gt",          (char)62);
        putEntity("laquo",       (char)171);
        putEntity("raquo",       (char)187);
        putEntity("reg",         (char)174);
        putEntity("copy",        (char)169);
        putEntity("trade",       (char)8482);
        putEntity("Prime",       (char)8243);
        putEntity("prime",       (char)8242);
        putEntity("times",       (char)215);
        putEntity("deg",         (char)176);
        putEntity("bull",        (char)8226);
        putEntity("hellip",      (char)8230);
        putEntity("curren",      (char)164);
        putEntity("brvbar",      (char)166);
        putEntity("frasl",       (char)8260);
        putEntity("middot",      (char)183);
        putEntity("cent",        (char)162);
        putEntity("pound",       (char)163);
        putEntity("yen",         (char)165);
        putEntity("euro",        (char)8364);
        putEntity("sup1",        (char)185);
        putEntity("sup2",        (char)178);
        putEntity("sup3",        (char)179);
        putEntity("frac14",      (char)188);
        putEntity("frac12",      (char)189);
        putEntity("frac34",      (char)190);
        putEntity("ordf",        (char)170);
        putEntity("ordm",        (char)186);
        putEntity("iquest",      (char)191);
        putEntity("iexcl",       (char)161);
        putEntity("plusmn",      (char)177);
        putEntity("divide",      (char)247);
        putEntity("macr",        (char)175);
        putEntity("micro",       (char)181);
        putEntity("para",        (char)182);
        putEntity("shy",         (char)173);
        putEntity("Alpha",       (char)913);
        putEntity("alpha",       (char)945);
        putEntity("Beta",        (char)914);
        putEntity("beta",        (char)946);
        putEntity("Gamma",       (char)915);
        putEntity("gamma",       (char)947);
        putEntity("Delta",       (char)916);
        putEntity("delta",       (char)948);
        putEntity("Epsilon",     (char)917);
        putEntity("epsilon",     (char)949);
        putEntity("Zeta",        (char)918);
        putEntity("zeta",        (char)950);
        putEntity("Eta",         (char)919);
        putEntity("eta",         (char)951);
        putEntity("Theta",       (char)920);
        putEntity("theta",       (char)952);
        putEntity("Iota",        (char)921);
        putEntity("iota",        (char)953);
        putEntity("Kappa",       (char)922);
        putEntity("kappa",       (char)954);
        putEntity("Lambda",      (char)923);
        putEntity("lambda",      (char)955);
        putEntity("Mu",          (char)924);
        putEntity("mu",          (char)956);
        putEntity("Nu",          (char)925);
        putEntity("nu",          (char)957);
        putEntity("Xi",          (char)926);
        putEntity("xi",          (char)958);
        putEntity("Omicron",     (char)927);
        putEntity("omicron",     (char)959);
        putEntity("Pi",          (char)928);
        putEntity("pi",          (char)960);
        putEntity("Rho",         (char)929);
        putEntity("rho",         (char)961);
        putEntity("Sigma",       (char)931);
        putEntity("sigmaf",      (char)962);
        putEntity("sigma",       (char)963);
        putEntity("Tau",         (char)932);
        putEntity("tau",         (char)964);
        putEntity("Upsilon",     (char)933);
        putEntity("upsilon",     (char)965);
        putEntity("Phi",         (char)934);
        putEntity("phi",         (char)966);
        putEntity("Chi",         (char)935);
        putEntity("chi",         (char)967);
        putEntity("Psi",         (char)936);
        putEntity("psi",         (char)968);
        putEntity("Omega",       (char)937);
        putEntity("omega",       (char)969);
        putEntity("thetasym",    (char)977);
        putEntity("upsih",       (char)978);
        putEntity("piv",         (char)982);
        putEntity("weierp",      (char)8472);
        putEntity("image",       (char)8465);
        putEntity("real",        (char)8476);
        putEntity("oline",       (char)8254);
        putEntity("alefsym",     (char)8501);
        putEntity("lArr",        (char)8656);
        putEntity("larr",        (char)8592);
        putEntity("uArr",        (char)8657);
        putEntity("uarr",        (char)8593);
        putEntity("rArr",        (char)8658);
        putEntity("rarr",        (char)8594);
        putEntity("dArr",        (char)8659);
        putEntity("darr",        (char)8595);
        putEntity("hArr",        (char)8660);
        putEntity("harr",        (char)8596);
        putEntity("crarr",       (char)8629);
        putEntity("fnof",        (char)402);
        putEntity("forall",      (char)8704);
        putEntity("part",        (char)8706);
        putEntity("exist",       (char)8707);
        putEntity("empty",       (char)8709);
        putEntity("nabla",       (char)8711);
        putEntity("isin",        (char)8712);
        putEntity("notin",       (char)8713);
        putEntity("ni",          (char)8715);
        putEntity("prod",        (char)8719);
        putEntity("sum",         (char)8721);
        putEntity("minus",       (char)8722);
        putEntity("lowast",      (char)8727);
        putEntity("radic",       (char)8730);
        putEntity("prop",        (char)8733);
        putEntity("infin",       (char)8734);
        putEntity("ang",         (char)8736);
        putEntity("and",         (char)8743);
        putEntity("or",          (char)8744);
        putEntity("not",         (char)172);
        putEntity("cap",         (char)8745);
        putEntity("cup",         (char)8746);
        putEntity("int",         (char)8747);
        putEntity("there4",      (char)8756);
        putEntity("sim",         (char)8764);
        putEntity("cong",        (char)8773);
        putEntity("asymp",       (char)8776);
        putEntity("ne",          (char)8800);
        putEntity("equiv",       (char)8801);
        putEntity("le",          (char)8804);
        putEntity("ge",          (char)8805);
        putEntity("sub",         (char)8834);
        putEntity("sup",         (char)8835);
        putEntity("nsub",        (char)8836);
        putEntity("sube",        (char)8838);
        putEntity("supe",        (char)8839);
        putEntity("oplus",       (char)8853);
        putEntity("perp",        (char)8869);
        putEntity("sdot",        (char)8901);
        putEntity("lceil",       (char)8968);
        putEntity("rceil",       (char)8969);
        putEntity("lfloor",      (char)8970);
        putEntity("rfloor",      (char)8971);
        putEntity("lang",        (char)9001);
        putEntity("rang",        (char)9002);
        putEntity("loz",         (char)9674);
        putEntity("spades",      (char)9824);
        putEntity("clubs",       (char)9827);
        putEntity("hearts",      (char)9829);
        putEntity("diams",       (char)9830);
        putEntity("ensp",        (char)8194);
        putEntity("emsp",        (char)8195);
        putEntity("thinsp",      (char)8201);
        putEntity("ndash",       (char)8211);
        putEntity("mdash",       (char)8212);
        putEntity("lsquo",       (char)8216);
        putEntity("rsquo",       (char)8217);
        putEntity("sbquo",       (char)8218);
        putEntity("dagger",      (char)8224);
        putEntity("Dagger",      (char)8225);
        putEntity("permil",      (char)8240);
        putEntity("lsaquo",      (char)8249);
        putEntity("rsaquo",      (char)8250);
    }

    /**
     * Trouve l'équivalent sous la forme d'un caractère pour une entité spécifiée.
     */

    public final Character lookupEntity(final String entity) {
        // Returns null for an unknown name, which unescape turns into -1, leaving the reference as
        // written.
        return (Character)entities.get(entity);
    }

    /**
     * The argument is ignored, and the object built is the same as with the no-argument
     * constructor.
     */
    public HtmlEntities(final int unused) {
        this();
    }
}
