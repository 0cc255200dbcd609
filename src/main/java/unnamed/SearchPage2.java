/*
 * Serves a search page over a prebuilt on-disk index. search() picks an archive, parses the query
 * into Term objects and looks them up in the index files under that archive's index directory. It
 * then caches the resulting id array and renders an HTML page with a form, result entries or
 * statistics tables, and a pager. The static fields for the selected archive, its name, index
 * directory and word.db timestamp are shared by all instances, and selectArchive must run before
 * any index access because openDb resolves every file against indexDir. Lookups use *.index files
 * of 4-byte positions pointing into sorted *.db record files, and multi-term queries intersect ids
 * through a shared map of VersionedValue markers.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchPage2 {
    public static final Config config = Config.INSTANCE;
    public Collator collator = Collator.getInstance();
    /**
     * Maps a key built from archiveName plus the term texts to the SearchResult that searchIndex
     * produced; being static, it is shared by every instance.
     */
    public static final Map queryCache = new HashMap();
    /**
     * Running total of ids held by cached results; search() empties the cache once this passes
     * 10000, e.g. after caching 6000 and then 4500 ids the next miss clears both.
     */
    public static int cacheSize = 0;
    /**
     * Shared formatter for day, abbreviated month and two-digit year followed by a space, used for
     * archive dates in the selector and for file dates in result entries.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy ");
    /**
     * Set together by selectArchive whenever the chosen archive directory changes; indexDir is
     * where openDb finds every index file, and indexModified is the word.db timestamp used to
     * colour file dates.
     */
    public static String archiveName;
    public static File currentArchive;
    public static File indexDir;
    public static long indexModified;

    /**
     * SECONDARY strength makes the collator treat differences of case alone as equal while still
     * telling accented letters from unaccented ones.
     */
    public SearchPage2() {
        collator.setStrength(Collator.SECONDARY);
    }

    /**
     * Returns a complete HTML page for the request parameters q (query), archiv, index (first hit
     * offset) and hit (hits per page); with no configured archives it returns a help page with a
     * documentation link instead of searching.
     */
    public final String search(PropertyMap params) {
        if (config.archives.isEmpty()) {
            StringBuffer buf = HtmlPages.startPage(UiResources.getString(51),
                    "<link rel='stylesheet' type='text/css' href='http://searchtool.example/1.css' />"
                    + "<link rel='stylesheet' type='text/css' href='http://searchtool.example/2.css' media='print' />",
                    "search.html")
                    .append(UiResources.getString(56))
                    .append("<br /><a href=");
            config.appendDocUrl(buf, "search.html");
            buf.append('>').append(UiResources.getString(55)).append("</a></div><br /><br />");
            HtmlPages.appendFooter(buf);
            return buf.toString();
        }

        // A missing q yields an empty string, which parses to zero terms and renders an empty
        // result page.
        String query = params.getStringOr("q", "").trim();
        Term[] terms = parseQuery(query);
        StringBuffer keyBuf = new StringBuffer(50).append(archiveName);

        // Terms are appended last to first, so for terms [a, b] under archive X the key is Xba.
        for (int i = terms.length; i-- > 0;) {
            keyBuf.append(terms[i].getText());
        }
        String cacheKey = keyBuf.toString();
        // Must run before searchIndex and buildResultPage, since it sets indexDir for every index
        // file and archiveName for every generated link.
        selectArchive(params);
        queryCache.clear();
        SearchResult cached;

        // On a cache miss the index is searched; a null result (a single exclusive term whose
        // field has no lookup) is not cached and renders as zero hits, and an exception is printed
        // and also leads to zero hits.
        if ((cached = (SearchResult) queryCache.get(cacheKey)) == null) {
            if (cacheSize > 10000) {
                cacheSize = 0;
                queryCache.clear();
            }
            try {
                if ((cached = searchIndex(terms)) != null) {
                    queryCache.put(cacheKey, cached);
                    cacheSize += cached.ids.length;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // Both values fall back to defaults through getPositiveIntOr; buildResultPage still clamps
        // them.
        int startIndex = params.getPositiveIntOr("index", 0);
        int hitCount = params.getPositiveIntOr("hit", config.searchHit);
        return buildResultPage(terms, startIndex, hitCount, cached);
    }

    /**
     * Chooses the archive directory: the one configured under the archiv parameter, else the first
     * surf-set root holding the index meta file, else the first configured archive. The derived
     * statics are refreshed only when the directory differs from the current one, so repeated
     * searches in one archive skip the reverse name lookup and the file stat.
     */
    private final void selectArchive(PropertyMap params) {
        String archive = params.getString("archiv");
        File archiveDir = null;

        if (archive != null) {
            archiveDir = (File) config.archives.get(archive);
        }
        if (archiveDir == null) {
            SurfSet roots;

            if ((roots = config.activeSurfSet) != null) {
                File[] dirs = roots.dirs;

                // A surf-set directory counts as an archive root when it contains the search meta
                // file; directories are tried in surf-set order.
                for (int i = 0; i < dirs.length; i++) {
                    if (new File(dirs[i], "mm3tools/www.de/WebAssistant/search/meta.txt").isFile()) {
                        archiveDir = dirs[i];
                        break;
                    }
                }
            }
            if (archiveDir == null) {
                // search() only calls this when config.archives is non-empty, so next() has an
                // element; which entry comes first depends on the map's iteration order.
                archiveDir = (File) ((Map.Entry) config.archives.entrySet().iterator().next()).getValue();
            }
        }
        if (!archiveDir.equals(currentArchive)) {
            currentArchive = archiveDir;
            // Reverse lookup: archiveName becomes the key of the first entry whose directory
            // equals the chosen one.
            for (Map.Entry entry : (Set<Map.Entry>) config.archives.entrySet()) {
                if (currentArchive.equals(entry.getValue())) {
                    archiveName = entry.getKey().toString();
                    break;
                }
            }
            indexDir = new File(currentArchive, "mm3tools/www.de/WebAssistant/search/");
            // File.lastModified gives 0 for a missing word.db, so no file time in writeResultEntry
            // is then below it.
            indexModified = new File(indexDir, "word.db").lastModified();
        }
    }

    /**
     * Normalises paging, then writes header, body by result kind, pager and footer. A negative
     * hitCount becomes 10, and hitCount is capped at 100 unless the first term is exclusive,
     * matching the 500 and 1000 options that writeHeader offers only for exclusive queries.
     */
    private final String buildResultPage(Term[] terms, int startIndex, int hitCount, SearchResult results) {
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (hitCount < 0) {
            hitCount = 10;
        } else if (terms.length > 0) {
            if (!(terms[0].isExclusive()) && hitCount > 100) {
                hitCount = 100;
            }
        }

        // queryBuf collects the plain term texts for the form field; queryLinkBuf is the pager's
        // link prefix and ends in index= so writePager only appends a start offset.
        StringBuffer queryBuf = new StringBuffer(100);
        StringBuffer queryLinkBuf = new StringBuffer(100)
                .append("<a href=http://www.searchtool.example/WebAssistant/search/?q=");

        for (int i = 0; i < terms.length; i++) {
            queryBuf.append(terms[i].getText()).append(' ');
            queryLinkBuf.append(encodeParam(terms[i].getText())).append('+');
        }
        queryLinkBuf
                .append("&archiv=")
                .append(archiveName)
                .append("&hit=")
                .append(hitCount)
                .append("&index=");
        String queryLink = queryLinkBuf.toString();
        int actualHitCount = hitCount;
        int resultCount;

        if (results == null) {
            resultCount = 0;
        } else {
            resultCount = results.count();
        }
        // Example with 25 results and 10 per page: start 40 exceeds the count and becomes 15,
        // showing hits 16 to 25; start 20 stays and actualHitCount drops to 5. With zero results
        // both values stay as given and no rows are written.
        if (resultCount > 0) {
            if (startIndex > resultCount) {
                if ((startIndex = resultCount - actualHitCount) < 0) {
                    startIndex = 0;
                }
            }
            if ((startIndex + actualHitCount) > resultCount) {
                actualHitCount = resultCount - startIndex;
            }
        }

        // Capacity is an estimate of about 900 characters per row plus fixed head and tail; the
        // buffer grows if the estimate is exceeded.
        StringBuffer pageBuf = new StringBuffer(2000 + 900 * actualHitCount + 2000);

        writeHeader(pageBuf, startIndex, resultCount, hitCount, actualHitCount, terms, queryBuf.toString().trim());

        // kind is 1 for combined searches and otherwise the field of the single exclusive term:
        // fields 2 to 4 give word tables, 6 and 7 give site tables, and others such as 9 write
        // nothing. Rendering errors are swallowed so the pager and footer below are still
        // appended.
        if (resultCount > 0) {
            try {
                switch (results.kind) {
                    case 1:
                        writeResults(pageBuf, results.ids, startIndex, actualHitCount, terms);
                        break;

                    case 2:
                    case 3:
                    case 4:
                        writeWordStats(pageBuf, results.ids, startIndex, actualHitCount, terms[0]);
                        break;

                    case 6:
                    case 7:
                        writeSiteStats(pageBuf, results.ids, startIndex, actualHitCount, terms[0]);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
        writePager(pageBuf, queryLink, startIndex, resultCount, hitCount);
        HtmlPages.appendFooter(pageBuf);
        return pageBuf.toString();
    }

    /**
     * Writes the HTML head with inline styles, the search form with archive selector, query field
     * and hit-count selector, and the title bar listing the terms and the range of hits shown.
     */
    private final void writeHeader(
            StringBuffer buf,
            int resultsFrom,
            int resultCount,
            int hitCount,
            int actualHitCount,
            Term[] terms,
            String query)
    {
        buf.append("<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><meta http-equiv='expires' content='0'/><meta http-equiv='cache-control' content='no-cache'/><meta http-equiv='pragma' content='no-cache'/><link href='/favicon.ico' rel='shortcut icon'><style><!--\nimg{border:0px;}\n\n#footbar      {margin:0px; padding:0px;}\n#footbar table{margin:0px; padding:0px; width:100%;}\n#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left;  white-space:nowrap;}\n#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n#footbar a {background-color:#fff; text-decoration:none;}\n#footbar a:link    {color:#900;}\n#footbar a:visited {color:#720;}\n#footbar a:hover   {color:#000;}\n#footbar a:active  {color:#900;}\nbody,span,p,a{font-family:arial,sans-serif;font-size:10pt;}body{margin:0px;padding:0px;}div.a{}div.b{margin-left:20px}div{font-size:8pt;margin-bottom:10px}span.indexActuell{font-size:10pt;font-weight:bold;color:#a90a08;}span{font-size:8pt;color:#008000}span.descrLabel{color:#f06000;}a.select:link{font-size:8pt;color:#6f6f6f}a.select:visited{font-size:8pt;}a.info{font-size:8pt;}span.headPlain{font-size:8pt;font-weight:bold;color:#fff;}span.headBold {font-size:10pt;font-weight:bold;color:#fff;}a.headWord{font-size:10pt;font-weight:bold;text-decoration:none;}a.headWord:link,a.headWord:visited,a.headWord:active{color:#fff;}a.headWord:hover{color:#fc0;}div.body {color:#000;background-color:#fff;margin-top:5px;margin-left:15px;margin-right:15px;margin-bottom:30px;}td.r{text-align:right;}\n\n  --></style></head><body><table bgcolor='#ededed' cellpadding='0' cellspacing='10' border='0' width='100%'><tr><td nowrap align=center colspan=3><a class=info href=");
        config.appendDocUrl(buf, "search.html");
        buf.append('>').append(UiResources.getString(54)).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a class=info href='http://www.searchtool.example/WebAssistant/search/statistic.html'>").append(UiResources.getString(53)).append("</a> <br /></td></tr><form action='http://www.searchtool.example/WebAssistant/search/' method='get' accept-charset='UTF-8'><tr><td nowrap width='0%'>&nbsp;&nbsp;").append(UiResources.getString(52)).append("</td><td width='100%' colspan=2> <select size='1' name='archiv' style='width:100%;'>");
        // Archives whose root directory is one of the active surf set's directories form the first
        // group, in surf-set order; the rest keep map order in the second group.
        // config.activeSurfSet must be non-null here.
        File[] rootFiles = config.activeSurfSet.dirs;
        ArrayList staticList = new ArrayList(rootFiles.length);
        for (int i = 0; i < rootFiles.length; i++) {
            File rootFile = rootFiles[i];
            for (Map.Entry archiv : (Set<Map.Entry>) config.archives.entrySet()) {
                if (rootFile.equals(archiv.getValue())) {
                    staticList.add(archiv);
                    break;
                }
            }
        }
        int cStatic = staticList.size();
        ArrayList dynamicList = new ArrayList(config.archives.size() - cStatic);
        for (Map.Entry archiv : (Set<Map.Entry>) config.archives.entrySet()) {
            boolean premium = false;
            for (int i = cStatic; i-- != 0;) {
                // Compares by reference against entries gathered in the first pass, both taken
                // from the same entrySet.
                if (archiv == staticList.get(i)) {
                    premium = true;
                    break;
                }
            }
            if (premium == false) {
                dynamicList.add(archiv);
            }
        }

        // Each group is written only when non-empty, so no empty optgroup appears; 662 and 661 are
        // UiResources ids for the two group labels.
        if (!staticList.isEmpty()) {
            writeArchiveOptions(buf, staticList, 662, null);
        }
        if (!dynamicList.isEmpty()) {
            writeArchiveOptions(buf, dynamicList, 661, " style='background-color:#efefef;'");
        }

        // The query is HTML-escaped because it goes into a double-quoted attribute. An option is
        // marked selected only when hitCount equals its value, so any other value leaves the first
        // option shown.
        buf.append("</select></td></tr><tr><td nowrap width='0%'>&nbsp;&nbsp;")
                .append("<input type='submit' style='width:90%;' value='")
                .append(UiResources.getString(51))
                .append("' /></td><td width='100%'>")
                .append("<input type='text' size='60' name='q' style='width:100%;' value=\"")
                .append(escapeHtml(query))
                .append("\" /></td><td width='0%'>")
                .append("<select size='1' name='hit'>")
                .append("<option ")
                .append(hitCount == 10 ? "selected" : "")
                .append(">10</option>")
                .append("<option ")
                .append(hitCount == 20 ? "selected" : "")
                .append(">20</option>")
                .append("<option ")
                .append(hitCount == 50 ? "selected" : "")
                .append(">50</option>")
                .append("<option ")
                .append(hitCount == 100 ? "selected" : "")
                .append(">100</option>");
        if ((terms.length > 0) && terms[0].isExclusive()) {
            buf.append("<option ")
                    .append(hitCount == 500 ? "selected" : "")
                    .append(">500</option>")
                    .append("<option ")
                    .append(hitCount == 1000 ? "selected" : "")
                    .append(">1000</option>");
        }
        buf.append("</select></td></tr></form></table><table cellpadding='4' cellspacing='0' border='0' width='100%'><tr bgcolor='#990000'><td nowrap><span class=headPlain>")
                .append(UiResources.getString(51))
                .append(": </span>");

        // Terms are listed last to first. Each one with a known field becomes a link to a related
        // query built from the URL-encoded text that appendTo writes; other fields are shown as
        // bold plain text.
        for (int i = terms.length; i-- > 0;) {
            Term term = terms[i];
            StringBuffer valBuf = new StringBuffer();

            term.appendTo(valBuf);
            String value = valBuf.toString();
            // On an encoding exception the value is kept unencoded; UTF-8 is a charset every Java
            // platform must support.
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
            }
            // Field 1 links to a wordAlphabetical query, fields 2 and 3 to the term itself, field
            // 5 to a siteAlphabetical query and fields 6 and 7 to a site query, all within the
            // current archive.
            switch (term.getField()) {
                case 1:
                    buf.append("<a class=headWord title='")
                            .append(UiResources.getString(48))
                            .append("' href=?q=wordAlphabetical:")
                            .append(value).append("&archiv=")
                            .append(archiveName)
                            .append('>')
                            .append(escapeHtml(term.getText()))
                            .append("</a> ");
                    break;
                case 2:
                case 3:
                    buf.append("<a class=headWord title='")
                            .append(UiResources.getString(47))
                            .append("' href=?q=")
                            .append(value)
                            .append("&archiv=")
                            .append(archiveName)
                            .append('>')
                            .append(escapeHtml(term.getText()))
                            .append("</a> ");
                    break;
                case 5:
                    buf.append("<a class=headWord title='")
                            .append(UiResources.getString(46))
                            .append("' href=?q=siteAlphabetical:")
                            .append(value)
                            .append("&archiv=")
                            .append(archiveName)
                            .append('>')
                            .append(escapeHtml(term.getText()))
                            .append("</a> ");
                    break;

                case 6:
                case 7:
                    buf.append("<a class=headWord title='")
                            .append(UiResources.getString(45))
                            .append("' href=?q=site:")
                            .append(value)
                            .append("&archiv=")
                            .append(archiveName)
                            .append('>')
                            .append(escapeHtml(term.getText()))
                            .append("</a> ");
                    break;
                default:
                    buf.append("<span class=headBold>")
                            .append(escapeHtml(terms[i].getText()))
                            .append(" </span>");
                    break;
            }
        }
        NumberFormat nf = NumberFormat.getInstance();

        // With no results the range reads 0 - 0 of 0: from becomes -1, so from+1 is 0 and
        // from+1... from+actualHitCount is -1+1 = 0. Otherwise, e.g. from 20 with 5 hits gives 21
        // - 25.
        if (resultCount == 0) {
            resultsFrom = -1;
            actualHitCount = 1;
        }
        buf.append(" &nbsp; </td><td nowrap align='right'><span class=headPlain>")
                .append(UiResources.getString(50))
                .append(' ')
                .append(nf.format(resultsFrom + 1))
                .append(" - ")
                .append(nf.format(resultsFrom + actualHitCount))
                .append(' ')
                .append(UiResources.getString(49))
                .append(' ')
                .append(nf.format(resultCount))
                .append("</span></td></tr></table><div class=body>");
    }

    /**
     * Writes one optgroup labelled with UiResources string langId and an option per archive entry,
     * valued by the entry key and selected when the key equals archiveName; style, when non-null,
     * goes inside the option tag. The label shows the root directory and the last-modified date of
     * its meta file, which is the date of time zero when the file is missing.
     */
    private final void writeArchiveOptions(StringBuffer buf, List archiveList, int langId, String style) {
        buf.append("<optgroup label='").append(UiResources.getString(langId)).append("'>");
        for (int i = 0, len = archiveList.size(); i < len; i++) {
            Map.Entry mountPoint = (Map.Entry) archiveList.get(i);
            buf.append("<option value=").append(mountPoint.getKey());
            if (archiveName.equals(mountPoint.getKey())) {
                buf.append(" selected");
            }
            if (style != null) {
                buf.append(style);
            }
            {
                File rootFile = (File) mountPoint.getValue();
                buf
                        .append('>')
                        .append(rootFile)
                        .append(" &nbsp; &nbsp; - &nbsp; &nbsp; ")
                        .append(UiResources.getString(20))
                        .append(dateFormat.format(new Date(new File(rootFile, "mm3tools/www.de/WebAssistant/search/meta.txt").lastModified())));
            }
            buf.append("</option>");
        }
        buf.append("</optgroup>");
    }

    /**
     * Writes a previous link, up to eleven page links starting five pages before the current one,
     * and a next link; every link is queryLink followed by a start offset.
     */
    private final void writePager(StringBuffer buf, String queryLink, int startIndex, int resultCount, int hitCount) {
        int first;

        // Example with 95 results, 10 per page and start 40: first is clamped from -10 to 0, last
        // 100 exceeds 95 and becomes 90, so pages 1 to 10 link offsets 0 to 90 and page 5 is
        // highlighted.
        if ((first = startIndex - 5 * hitCount) < 0) {
            first = 0;
        }

        int last;

        if ((last = first + 10 * hitCount) > resultCount) {
            last = (resultCount / hitCount) * hitCount;
        }
        // When resultCount is reached exactly, last would be an offset with no hits, e.g. 100 for
        // 100 results; stepping back to 99 makes the loop stop at offset 90.
        if (last == resultCount) {
            last--;
        }
        buf.append("</div><center>");

        int previousIndex;

        // The second condition holds only for a positive hitCount, so no previous link appears
        // otherwise.
        if ((previousIndex = startIndex - hitCount) >= 0 && previousIndex < startIndex) {
            buf
                    .append(queryLink)
                    .append(previousIndex)
                    .append(">&lt;</a> ");
        }
        // Page numbers are 1-based: offset 40 at 10 per page is page 5.
        int pageNumber = (first / hitCount) + 1;

        for (int i = first; i <= last; i += hitCount) {
            if (i == startIndex) {
                buf
                        .append("<span class=indexActuell>")
                        .append(pageNumber)
                        .append("</span> ");
            } else {
                buf
                        .append(queryLink)
                        .append(i)
                        .append('>')
                        .append(pageNumber)
                        .append("</a> ");
            }
            pageNumber++;
        }
        int nextIndex;

        // No next link once the following offset reaches resultCount, e.g. offset 90 of 95 at 10
        // per page.
        if ((nextIndex = startIndex + hitCount) < resultCount) {
            buf
                    .append(queryLink)
                    .append(nextIndex)
                    .append(">&gt;</a>");
        }
        buf.append("</center><br />");
    }

    /**
     * Finds the first index slot whose key may start with prefix, leaves dataFile positioned at
     * that record and returns the slot, or returns -1 when the insertion point lies past the last
     * slot. On an exact hit that record is the match; otherwise the record at the insertion point
     * is checked and, if its key lacks the prefix, the following slot is used. Callers then read
     * records one after another from there.
     */
    private final int findPrefixStart(String prefix, IndexFile indexFile, IndexFile dataFile, int indexCount) throws Exception {
        int i;

        if ((i = binarySearch(prefix, indexFile, dataFile, indexCount)) < 0) {
            // binarySearch returns -(insertion point + 1) on a miss, so -i - 1 restores the
            // insertion point; e.g. -3 gives slot 2.
            if ((i = (-i) - 1) >= indexCount) {
                return -1;
            } else {
                indexFile.seek(i << 2);
                long tmp = indexFile.readPosition();

                dataFile.seek(tmp);
                if (i < indexCount && !dataFile.readKey().startsWith(prefix)) {
                    i++;
                    // readPosition has already advanced the index file by one slot, so this reads
                    // the next slot's position without another seek.
                    tmp = indexFile.readPosition();
                }
                dataFile.seek(tmp);
            }
        } else {
            indexFile.seek(i << 2);
            dataFile.seek(indexFile.readPosition());
        }
        return i;
    }

    /**
     * A single exclusive term is answered by a field-specific lookup and returned with its field
     * as the result kind. Anything else is a combined query whose ids are intersected across terms
     * and returned sorted ascending with kind 1.
     */
    private final SearchResult searchIndex(Term[] query)
            throws Exception
    {
        int numTerms = query.length;
        if (numTerms == 1) {
            Term term = query[0];
            if (term.isExclusive()) {
                int[] result = null;
                switch (term.getField()) {
                    case 2:
                        result = lookupWord(term);
                        break;
                    case 3:
                        result = sortWordResults(term);
                        break;
                    case 4:
                        result = sortUrlResults(term);
                        break;
                    case 6:
                        result = lookupDomain(term);
                        break;
                    case 7:
                        result = sortDomainResults(term);
                        break;
                    case 9:
                        result = new int[0];
                        break;
                    default:
                        break;
                }
                if (result != null) {
                    return new SearchResult(result, term.getField());
                } else {
                    return null;
                }
            }
        }
        // Maps Integer ids to VersionedValue markers. The term at position 0 fills the map and
        // every later term only marks ids already present, so the first term bounds the result
        // set; parseQuery's ordering decides which term that is.
        Map matches = new HashMap();
        int termNumber = 0;
        // per query term page lookup
        for (int i = 0; i < numTerms; i++) {
            // A failing lookup is ignored, but termNumber still advances so later terms keep their
            // positions.
            try {
                Term term = query[i];
                switch (term.getField()) {
                    case 1:
                        collectWordMatches(matches, term, termNumber);
                        break;
                    case 5:
                        collectDomainUrls(matches, term, termNumber);
                        break;
                    case 8:
                        collectUrlMatches(matches, term, termNumber);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            termNumber++;
        }
        // intersect results over ids
        int[] ids = new int[matches.size()];

        // With several terms only ids whose marker reports hasVersion(numTerms) are kept, and the
        // array sized for all ids is cut down to the kept count.
        if (numTerms > 1) {
            int j = 0;
            for (Iterator iter = matches.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();

                if (((VersionedValue) entry.getValue()).hasVersion(numTerms)) {
                    ids[j++] = ((Integer) entry.getKey()).intValue();
                }
            }
            if (j < ids.length) {
                int[] shorterResult = new int[j];
                System.arraycopy(ids, 0, shorterResult, 0, j);
                ids = shorterResult;
            }
        } else { // only flatten map to array
            int i = 0;

            for (Iterator iter = matches.keySet().iterator(); iter.hasNext();) {
                Integer id = (Integer) iter.next();
                ids[i++] = id.intValue();
            }
        }
        // sort ids ascending
        Arrays.sort(ids);
        return new SearchResult(ids, 1);
    }

    /**
     * Splits input on whitespace, turns tokens into Terms with Term.parse and drops rejected
     * tokens and duplicates by equals. Tokens are read last to first, so the last exclusive token
     * in the input wins and is returned alone, discarding every other term.
     */
    private final Term[] parseQuery(String input) {
        String[] tokens = Charsets.tokenize(input, " \t\n\r");
        int numTokens = tokens.length;
        ArrayList terms = new ArrayList(numTokens);
        int i;
        Term term;

        for (i = numTokens; i-- > 0;) {
            if ((term = Term.parse(tokens[i])) != null) {
                if (term.isExclusive()) {
                    return new Term[]{term};
                }
                if (!terms.contains(term)) {
                    terms.add(term);
                }
            }
        }
        // No usable token gives an empty array, which searchIndex turns into an empty result.
        if (terms.isEmpty()) {
            return new Term[0];
        }
        numTokens = terms.size();
        Term[] result = new Term[numTokens];
        int index = 0;

        // order terms by (mode, field)
        index = collectTerms(terms, result, index, 1, 1);
        index = collectTerms(terms, result, index, 1, 5);
        index = collectTerms(terms, result, index, 2, 1);
        index = collectTerms(terms, result, index, 2, 5);
        index = collectTerms(terms, result, index, 4, 1);
        index = collectTerms(terms, result, index, 4, 5);
        index = collectTerms(terms, result, index, 6, 1);
        index = collectTerms(terms, result, index, 6, 5);
        index = collectTerms(terms, result, index, 1, 8);
        index = collectTerms(terms, result, index, 2, 8);
        index = collectTerms(terms, result, index, 4, 8);
        index = collectTerms(terms, result, index, 6, 8);
        index = collectTerms(terms, result, index, 8, 1);
        index = collectTerms(terms, result, index, 8, 5);
        index = collectTerms(terms, result, index, 8, 8);
        // Terms in no group, such as other fields, follow the grouped ones; collectTerms nulls
        // what it takes, so the null check skips those.
        if (index == numTokens) {
            return result;
        }
        for (i = numTokens; i-- > 0;) {
            if ((term = (Term) terms.get(i)) != null) {
                result[index++] = term;
            }
        }
        return result;
    }

    /**
     * Moves each term with the given mode and field from terms into out starting at s, nulls its
     * list slot and returns the next free slot. Because terms holds tokens in reverse input order
     * and this scans backwards, a group comes out in input order: for input a b c with a and c in
     * one group, the list is c b a and out receives a then c.
     */
    private final int collectTerms(ArrayList terms, Term[] out, int s, int mode, int field) {
        for (int i = terms.size(); i-- > 0;) {
            Term term = (Term) terms.get(i);

            if (term != null && term.getMode() == mode && term.getField() == field) {
                out[s++] = term;
                terms.set(i, null); // mark as removed
            }
        }
        return s;
    }

    /**
     * Maps a response content type, or the URL extension when there is no content type, to 0 for
     * HTML, 1 for plain text, 2 for PDF and -1 otherwise. A non-null content type is never
     * combined with an extension-only match, and text/plain counts only with a txt extension.
     */
    private final int detectFileType(String contentType, String extension) {
        if (contentType != null) {
            if ("text/html".equals(contentType)) {
                return 0;
            } else if ("text/plain".equals(contentType)) {
                if ("txt".equals(extension)) {
                    return 1;
                }
            } else if ("application/pdf".equals(contentType)) {
                return 2;
            }
        } else if (extension != null) {
            if ("html".equals(extension) || "htm".equals(extension) || "shtml".equals(extension)) {
                return 0;
            } else if ("txt".equals(extension)) {
                return 1;
            } else if ("pdf".equals(extension)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Returns word.db record ids for a word term by mode: 2 runs through a prefix range after
     * findPrefixStart, 4 and 6 scan every record for suffix or substring, 8 returns every record,
     * and any other mode does an exact binarySearch. The ids serve as seek offsets into word.db in
     * sortWordResults and writeWordStats.
     */
    private final int[] lookupWord(Term word) throws Exception {
        IndexFile wordIndex, wordDb = null;
        int indexCount;

        // The index holds one 4-byte position per word, so its length shifted right by 2 is the
        // word count, e.g. 4000 bytes for 1000 words; an empty index returns no ids without
        // opening word.db.
        if ((indexCount = (int) (wordIndex = openDb("word.index")).length() >> 2) == 0) {
            wordIndex.close();
            return new int[0]; // no word-index
        }
        wordDb = openDb("word.db");
        ArrayList words = new ArrayList();
        String term = word.getValue();

        // The default label sits before cases 4, 6 and 8; Java matches labels regardless of their
        // order, so those modes still reach their own code.
        switch (word.getMode()) {
            case 2:
                int j;

                if ((j = findPrefixStart(term, wordIndex, wordDb, indexCount)) >= 0) {
                    // Each record is read as an id, a counted key and 4 trailing bytes skipped
                    // here; the run ends at the first key without the prefix or after the last
                    // slot.
                    while ((j++) < indexCount) {
                        long pos = wordDb.readId();

                        if (wordDb.readKey().startsWith(term)) {
                            words.add(new Integer((int) pos));
                            wordDb.skip(4);
                        } else {
                            break;
                        }
                    }
                }
                break;

            default:
                int i;

                // On an exact hit the position stored in that index slot is returned as the single
                // id; a miss falls through to an empty result.
                if ((i = binarySearch(term, wordIndex, wordDb, indexCount)) >= 0) {
                    wordIndex.seek(i << 2);
                    long tmp = wordIndex.readPosition();
                    wordIndex.close();
                    wordDb.close();
                    return new int[]{(int) tmp};
                }
                break;

            case 4:
                // Full scans start at offset 0 of the freshly opened word.db and must skip each
                // record's trailing 4 bytes, matched or not, to stay on record boundaries.
                for (int i2 = indexCount; i2-- > 0;) {
                    long pos = wordDb.readId();

                    if (wordDb.readKey().endsWith(term)) {
                        words.add(new Integer((int) pos));
                    }
                    wordDb.skip(4);
                }
                break;

            case 6:
                for (int i2 = indexCount; i2-- > 0;) {
                    long pos = wordDb.readId();

                    if (wordDb.readKey().indexOf(term) != -1) {
                        words.add(new Integer((int) pos));
                    }
                    wordDb.skip(4);
                }
                break;

            case 8: { // all entries
                int[] result = new int[indexCount];
                int i2;

                // Skipping the key's count plus 4 steps over the key and the trailing field
                // without decoding the key.
                for (i2 = 0; indexCount-- > 0; i2++) {
                    result[i2] = (int) wordDb.readId();
                    wordDb.skip(wordDb.readCount() + 4);
                }
                wordIndex.close();
                wordDb.close();
                return result; // early return
            }
        }
        wordIndex.close();
        wordDb.close();

        int[] result = new int[words.size()];
        int i;
        Iterator iter = words.iterator();

        for (i = 0; iter.hasNext(); i++) {
            result[i] = ((Integer) iter.next()).intValue();
        }
        return result;
    }

    /**
     * Same lookup as lookupWord over domain.index and domain.db. A domain record holds a counted
     * key, a count and a 4-byte field, so every branch reads the count and skips 4 bytes after the
     * key to reach the next record.
     */
    private final int[] lookupDomain(Term domain) throws Exception {
        IndexFile domainIndex, domainDb;
        int indexCount;

        if ((indexCount = (int) (domainIndex = openDb("domain.index")).length() >> 2) == 0) {
            domainIndex.close();
            return new int[0]; // no domain-index
        }
        domainDb = openDb("domain.db");

        String domainName = domain.getValue();
        ArrayList domains = new ArrayList();

        switch (domain.getMode()) {
            case 2:
                int j;

                if ((j = findPrefixStart(domainName, domainIndex, domainDb, indexCount)) >= 0) {
                    while ((j++) < indexCount) {
                        long pos = domainDb.readId();

                        if (domainDb.readKey().startsWith(domainName)) {
                            domains.add(new Integer((int) pos));
                            domainDb.readCount();
                            domainDb.skip(4);
                        } else {
                            break;
                        }
                    }
                }
                break;

            default:
                int i;

                if ((i = binarySearch(domainName, domainIndex, domainDb, indexCount)) >= 0) {
                    domainIndex.seek(i << 2);
                    long tmp = domainIndex.readPosition();
                    domainIndex.close();
                    domainDb.close();
                    return new int[]{(int) tmp};
                }
                break;

            case 4:
                for (int i2 = indexCount; i2-- > 0;) {
                    long pos = domainDb.readId();

                    if (domainDb.readKey().endsWith(domainName)) {
                        domains.add(new Integer((int) pos));
                    }
                    domainDb.readCount();
                    domainDb.skip(4);
                }
                break;

            case 6:
                for (int i2 = indexCount; i2-- > 0;) {
                    long pos = domainDb.readId();

                    if (domainDb.readKey().indexOf(domainName) != -1) {
                        domains.add(new Integer((int) pos));
                    }
                    domainDb.readCount();
                    domainDb.skip(4);
                }
                break;

            case 8: { // all entries
                int[] result = new int[indexCount];
                int i2;

                for (i2 = 0; indexCount-- > 0; i2++) {
                    result[i2] = (int) domainDb.readId();
                    // Skips the key by its length, then reads the record's count and skips its
                    // 4-byte field.
                    domainDb.skip(domainDb.readCount());
                    domainDb.readCount();
                    domainDb.skip(4);
                }
                domainIndex.close();
                domainDb.close();
                return result; // early return
            }
        }
        domainIndex.close();
        domainDb.close();

        int[] result = new int[domains.size()];
        int i;
        Iterator iter = domains.iterator();

        for (i = 0; iter.hasNext(); i++) {
            result[i] = ((Integer) iter.next()).intValue();
        }
        return result;
    }

    /**
     * Adds to matches the url.db ids listed under each domain that matches the term, with the same
     * mode rules as lookupDomain; mode 8 goes to collectUrlMatches, which walks every URL. After
     * binarySearch the data file sits just after the key, which is where addUrlsForDomain reads
     * the count.
     */
    private final void collectDomainUrls(Map matches, Term domain, int termNumber) throws Exception {
        if (domain.getMode() == 8) {
            collectUrlMatches(matches, domain, termNumber);
            return;
        }

        IndexFile domainIndex, domainDb;
        int indexCount;

        if ((indexCount = (int) (domainIndex = openDb("domain.index")).length() >> 2) == 0) {
            domainIndex.close();
            return; // no domain-index
        }
        domainDb = openDb("domain.db");

        String domainName = domain.getValue();

        switch (domain.getMode()) {
            case 2:
                int i;

                if ((i = findPrefixStart(domainName, domainIndex, domainDb, indexCount)) >= 0) {
                    IndexFile urlDb = openDb("url.db");

                    while ((i++) < indexCount) {
                        if (domainDb.readKey().startsWith(domainName)) {
                            addUrlsForDomain(matches, termNumber, domainDb, urlDb);
                        } else {
                            break;
                        }
                    }
                    urlDb.close();
                }
                break;

            default:
                if (binarySearch(domainName, domainIndex, domainDb, indexCount) >= 0) {
                    IndexFile urlDb = openDb("url.db");
                    addUrlsForDomain(matches, termNumber, domainDb, urlDb);
                    urlDb.close();
                }
                break;

            // Unmatched records are stepped over by reading the count and skipping 4 bytes;
            // matched ones are consumed by addUrlsForDomain, so each iteration ends at the next
            // record.
            case 4: {
                IndexFile urlDb = openDb("url.db");

                for (i = indexCount; i-- > 0;) {
                    if (domainDb.readKey().endsWith(domainName)) {
                        addUrlsForDomain(matches, termNumber, domainDb, urlDb);
                    } else {
                        domainDb.readCount();
                        domainDb.skip(4);
                    }
                }
                urlDb.close();
                break;
            }

            case 6: {
                IndexFile urlDb = openDb("url.db");

                for (i = indexCount; i-- > 0;) {
                    if (domainDb.readKey().indexOf(domainName) != -1) {
                        addUrlsForDomain(matches, termNumber, domainDb, urlDb);
                    } else {
                        domainDb.readCount();
                        domainDb.skip(4);
                    }
                }
                urlDb.close();
                break;
            }
        }
        domainIndex.close();
        domainDb.close();
    }

    /**
     * Reads a domain record's URL count and url.db position, then walks that many url.db records
     * of an id and a counted key. termNumber 0 creates a VersionedValue per id; later terms only
     * call setValue on ids already present, so URLs missing from the first term never enter the
     * result.
     */
    private final void addUrlsForDomain(Map matches, int termNumber, IndexFile domainDb, IndexFile urlDb) throws Exception, IOException {
        int c = domainDb.readCount();
        urlDb.seek(domainDb.readPosition());

        if (termNumber == 0) { // 1st query term
            // init resultSet
            while (c-- > 0) {
                matches.put(new Integer((int) urlDb.readId()), new VersionedValue(termNumber));
                urlDb.skip(urlDb.readCount());
            }
        } else {
            // match resultSet
            while (c-- > 0) {
                VersionedValue versionedValue;
                Integer id = new Integer((int) urlDb.readId());

                if ((versionedValue = (VersionedValue) matches.get(id)) != null) {
                    versionedValue.setValue(termNumber);
                }
                urlDb.skip(urlDb.readCount());
            }
        }
    }

    /**
     * Binary search over index slots that compares each slot's data key with what through
     * String.compareTo, so keys must be sorted in that order. Returns the slot on a hit, with
     * dataFile just after that key, or -(insertion point + 1) on a miss, e.g. -1 when what sorts
     * before every key; an empty index gives -1 without reading.
     */
    private final int binarySearch(String what, IndexFile indexFile, IndexFile dataFile, int indexCount) throws Exception {
        int left = 0,
                right = indexCount - 1;

        while (left <= right) {
            int mid = (left + right) >> 1;

            indexFile.seek(mid << 2);
            dataFile.seek(indexFile.readPosition());

            int result;

            if ((result = dataFile.readKey().compareTo(what)) < 0) {
                left = mid + 1;
            } else if (result > 0) {
                right = mid - 1;
            } else {
                return mid;
            }
        }
        return -(left + 1); // not found
    }

    /**
     * Looks up domains, then reorders the ids by SortEntry's natural order, each entry pairing the
     * record position with the count stored after the key; fewer than two ids are returned as
     * found.
     */
    private final int[] sortDomainResults(Term domain) throws Exception {
        int[] result = lookupDomain(domain);
        int c = result.length;

        if (c > 1) {
            IndexFile domainDb = openDb("domain.db");
            SortEntry[] sortEntries = new SortEntry[c];

            // Filling from the end keeps sortEntries[c] aligned with result[c] before sorting.
            while (c-- > 0) {
                long pos = result[c];
                domainDb.seek(pos);

                domainDb.skip(domainDb.readCount()); // skip key
                sortEntries[c] = new SortEntry(pos, domainDb.readCount());
                domainDb.skip(4);
            }
            domainDb.close();
            Arrays.sort(sortEntries);
            c = result.length;

            while (c-- > 0) {
                result[c] = (int) sortEntries[c].position;
            }
        }
        return result;
    }

    /**
     * Like sortDomainResults, for words: the sort count is the first count of the word's table.db
     * entry, the same count addTableEntries uses as the number of ids listed for the word.
     */
    private final int[] sortWordResults(Term word) throws Exception {
        int[] result = lookupWord(word);
        int c = result.length;

        if (c > 1) {
            IndexFile wordDb = openDb("word.db");
            IndexFile tableDb = openDb("table.db");
            SortEntry[] sortEntries = new SortEntry[c];

            while (c-- > 0) {
                long pos = result[c];
                wordDb.seek(pos);
                wordDb.skip(wordDb.readCount()); // skip word, (str)
                tableDb.seek(wordDb.readPosition());
                sortEntries[c] = new SortEntry(pos, tableDb.readCount());
            }
            wordDb.close();
            tableDb.close();
            Arrays.sort(sortEntries);
            c = result.length;

            while (c-- > 0) {
                result[c] = (int) sortEntries[c].position;
            }
        }
        return result;
    }

    /**
     * Sorts word ids by the count read at the very start of each word.db record, which other
     * readers consume as the key's length prefix.
     */
    private final int[] sortUrlResults(Term word) throws Exception {
        int result[] = lookupWord(word);
        int c = result.length;

        if (c > 1) {
            IndexFile wordDb = openDb("word.db");
            SortEntry[] sortEntries = new SortEntry[c];

            while (c-- > 0) {
                long pos = result[c];
                wordDb.seek(pos);
                sortEntries[c] = new SortEntry(pos, wordDb.readCount());
            }
            wordDb.close();
            Arrays.sort(sortEntries);
            c = result.length;

            while (c-- > 0) {
                result[c] = (int) sortEntries[c].position;
            }
        }
        return result;
    }

    /**
     * Opens the named file inside indexDir, so selectArchive must already have set it; callers
     * close what they open.
     */
    private final IndexFile openDb(String path) throws Exception {
        return new IndexFile(new File(indexDir, path));
    }

    /**
     * Adds table.db ids for every word matching the term: mode 1 exact, 2 prefix, 4 suffix, 6
     * substring, and other modes add nothing. Each word record ends in a 4-byte table.db position
     * that addTableEntries reads, so unmatched records skip those 4 bytes to stay aligned.
     */
    private final void collectWordMatches(Map matches, Term word, int termNumber) throws Exception {
        IndexFile wordIndex, wordDb, tableDb;
        int indexCount;

        if ((indexCount = (int) (wordIndex = openDb("word.index")).length() >> 2) == 0) {
            wordIndex.close();
            return; // no word-index
        }
        wordDb = openDb("word.db");
        tableDb = openDb("table.db");

        String wordName = word.getValue();

        switch (word.getMode()) {
            case 1:
                int i;

                if ((i = binarySearch(wordName, wordIndex, wordDb, indexCount)) >= 0) {
                    addTableEntries(matches, termNumber, wordDb, tableDb);
                }
                break;

            case 2:
                int i2;

                if ((i2 = findPrefixStart(wordName, wordIndex, wordDb, indexCount)) >= 0) {
                    while ((i2++) < indexCount) {
                        if (wordDb.readKey().startsWith(wordName)) {
                            addTableEntries(matches, termNumber, wordDb, tableDb);
                        } else {
                            break;
                        }
                    }
                }
                break;

            case 4:
                for (i2 = indexCount; i2-- > 0;) {
                    if (wordDb.readKey().endsWith(wordName)) {
                        addTableEntries(matches, termNumber, wordDb, tableDb);
                    } else {
                        wordDb.skip(4);
                    }
                }
                break;

            case 6:
                for (i2 = indexCount; i2-- > 0;) {
                    if (wordDb.readKey().indexOf(wordName) != -1) {
                        addTableEntries(matches, termNumber, wordDb, tableDb);
                    } else {
                        wordDb.skip(4);
                    }
                }
                break;
        }
        wordIndex.close();
        wordDb.close();
        tableDb.close();
    }

    /**
     * Follows the table position at wordDb's current offset to a count and that many int ids.
     * termNumber 0 puts a fresh VersionedValue(0) per id, replacing any earlier marker for the
     * same id; later terms call setValue(termNumber) on present ids and ignore the rest.
     */
    private final void addTableEntries(Map matches, int termNumber, IndexFile wordDb, IndexFile tableDb) throws Exception, IOException {
        tableDb.seek(wordDb.readPosition());

        if (termNumber == 0) { // 1st query term
            // init resultSet
            int c = tableDb.readCount();

            while (c-- > 0) {
                matches.put(new Integer(tableDb.readIntId()), new VersionedValue(0));
            }
        } else {
            int c = tableDb.readCount();

            while (c-- > 0) {
                VersionedValue versionedValue;
                Integer id = new Integer(tableDb.readIntId());

                if ((versionedValue = (VersionedValue) matches.get(id)) != null) {
                    versionedValue.setValue(termNumber);
                }
            }
        }
    }

    /**
     * Walks every url.db record, an id followed by a counted URL string. Mode 8 takes every URL,
     * other modes take URLs containing the term value; as elsewhere, termNumber 0 fills matches
     * and later terms only mark ids already present.
     */
    private final void collectUrlMatches(Map matches, Term searchValue, int termNumber) throws Exception {
        IndexFile urlDb = openDb("url.db");
        urlDb.seek(urlDb.length() - 4); // entry count is stored at the end

        // The last 4 bytes hold the number of URL records; zero means an empty database and
        // nothing is added.
        long urlCount = urlDb.readPosition();
        if (urlCount == 0) {
            urlDb.close();
            return; // no url-db
        }

        urlDb.seek(0); // start

        String url = searchValue.getValue();

        switch (searchValue.getMode()) {
            case 8:
                if (termNumber == 0) {
                    // init resultSet
                    while (urlCount-- > 0) {
                        long pos = urlDb.readId();
                        urlDb.skip(urlDb.readCount()); // urlStr
                        matches.put(new Integer((int) pos), new VersionedValue(termNumber));
                    }
                } else {
                    // match resultSet
                    while (urlCount-- > 0) {
                        VersionedValue versionedValue;
                        long pos = urlDb.readId();
                        urlDb.skip(urlDb.readCount()); // urlStr

                        if ((versionedValue = (VersionedValue) matches.get(new Integer((int) pos))) != null) {
                            versionedValue.setValue(termNumber);
                        }
                    }
                }
                break;

            default:
                if (termNumber == 0) {
                    // init resultSet
                    while (urlCount-- > 0) {
                        long pos = urlDb.readId();

                        if (urlDb.readKey().indexOf(url) != -1) {
                            matches.put(new Integer((int) pos), new VersionedValue(termNumber));
                        }
                    }
                } else {
                    // match resultSet
                    while (urlCount-- > 0) {
                        VersionedValue versionedValue;
                        long pos = urlDb.readId();

                        if (urlDb.readKey().indexOf(url) != -1) {
                            if ((versionedValue = (VersionedValue) matches.get(new Integer((int) pos))) != null) {
                                versionedValue.setValue(termNumber);
                            }
                        }
                    }
                }
                break;
        }
        urlDb.close();
    }

    /**
     * Renders the word table for an exclusive word query: totals of words, domains and URLs, then
     * one row per id in the window with rank, the word with its first query occurrence in bold,
     * the number its table.db entry starts with, and that number as a share of all URLs. Header
     * cells link to the alphabetical and frequency views, except the one being shown.
     */
    private final void writeWordStats(StringBuffer buf, int[] searchResult, int startFrom, int hitCount, Term word) throws Exception {
        String query = word.getValue();
        int qLen = query.length();
        IndexFile wordDb, tableDb, urlDb;

        wordDb = openDb("word.db");
        tableDb = openDb("table.db");

        // Totals come from the index sizes at 4 bytes per entry and from the URL count in url.db's
        // last 4 bytes.
        int wordRefs = (int) new File(indexDir, "word.index").length() >> 2;
        int domainRefs = (int) new File(indexDir, "domain.index").length() >> 2;

        urlDb = openDb("url.db");
        urlDb.seek(urlDb.length() - 4); // entry count is stored at the end

        double urlRefs = urlDb.readPosition();

        urlDb.close();
        NumberFormat nf = NumberFormat.getInstance();
        NumberFormat percent;

        (percent = NumberFormat.getInstance()).setMaximumFractionDigits(2);
        // Two fixed decimals, e.g. 30 out of 1,200 URLs prints 2.50.
        percent.setMinimumFractionDigits(2);
        buf
                .append(UiResources.getString(13))
                .append(nf.format(wordRefs))
                .append(UiResources.getString(12))
                .append(nf.format(domainRefs))
                .append(UiResources.getString(11))
                .append(nf.format(urlRefs))
                .append("<br /><br />");

        StringBuffer queryLinkBuf = new StringBuffer(50);

        StringBuffer termBuf = new StringBuffer();
        word.appendTo(termBuf);
        queryLinkBuf.append(encodeParam(termBuf.toString()));
        queryLinkBuf
                .append("&")
                .append("archiv=")
                .append(archiveName);
        // hit is carried only when it is above the default of 10 per page.
        if (hitCount > 10) {
            queryLinkBuf
                    .append("&")
                    .append("hit=")
                    .append(hitCount);
        }
        String queryLink = queryLinkBuf.toString();

        buf
                .append("<table border=1 frame=box cellpadding=5 cellspacing=0 rules=cols><thead><tr bgcolor=#C0C0C0><th>")
                .append(UiResources.getString(10))
                .append("</th><th> ");
        if (word.getField() == 2) {
            buf.append(UiResources.getString(9));
        } else {
            buf.append("<a href=./?q=wordAlphabetical:")
                    .append(queryLink)
                    .append('>')
                    .append(UiResources.getString(9))
                    .append("</a>");
        }
        buf.append(" </th><th> ");
        if (word.getField() == 3) {
            buf.append(UiResources.getString(8));
        } else {
            buf.append("<a href=./?q=wordFrequency:")
                    .append(queryLink)
                    .append('>')
                    .append(UiResources.getString(8))
                    .append("</a>");
        }
        buf.append(" </th><th>%</th></tr></thead>");

        // Rows cover offsets startFrom to startFrom+hitCount-1, where hitCount is already clipped
        // to the result count; odd offsets get a tinted background.
        for (int i = startFrom; i < startFrom + hitCount; i++) {
            buf.append("<tr");
            if ((i % 2) != 0) {
                buf.append(" bgcolor=#F0F8FF");
            }
            buf.append("><td class=r>")
                    .append(i + 1)
                    .append("</td><td>");
            // A failed row read is swallowed, leaving a partly filled row that is still closed
            // below.
            try {
                wordDb.seek(searchResult[i]);

                String word2 = wordDb.readKey();
                tableDb.seek(wordDb.readPosition());

                // Inserting the 3-character opening bold tag shifts the text, so the 4-character
                // closing tag goes at p+3+qLen: for word wordsmith and query smith, p is 4 and the
                // closing tag lands at 12, right after smith.
                if (qLen != 0) {
                    int wLen = word2.length();
                    int p = word2.indexOf(query);

                    buf.append(p != -1
                            ? (new StringBuffer(wLen + 7)
                            .append(word2)
                            .insert(p, "<b>")
                            .insert(p + 3 + qLen, "</b>"))
                            : word2);
                } else {
                    buf.append(word2);
                }
                // The count is the first value of the word's table.db entry and the percentage is
                // 100 times it over all URLs.
                int count = tableDb.readCount();
                buf
                        .append("</td><td class=r>")
                        .append("<a href=./?q=")
                        .append(word2)
                        .append("&archiv=")
                        .append(archiveName)
                        .append('>')
                        .append(nf.format(count))
                        .append("</a>")
                        .append("</td><td class=r>")
                        .append(percent.format(100d * count / urlRefs));
            } catch (Exception e) {
            }
            buf.append("</td></tr>");
        }
        wordDb.close();
        tableDb.close();
        buf.append("</table>");
    }

    /**
     * Same layout as writeWordStats, for domains: each row reads the domain key and the count
     * stored after it in domain.db, links the domain to a listing page and the count to a site
     * query, and shows the count as a share of all URLs.
     */
    private final void writeSiteStats(StringBuffer buf, int[] searchResult, int startFrom, int hitCount, Term site) throws Exception {
        String query = site.getValue();
        int qLen = query.length();
        IndexFile domainDb, urlDb;

        domainDb = openDb("domain.db");

        int wordRefs = (int) new File(indexDir, "word.index").length() >> 2;
        int domainRefs = (int) new File(indexDir, "domain.index").length() >> 2;

        urlDb = openDb("url.db");
        urlDb.seek(urlDb.length() - 4); // entry count is stored at the end

        double urlRefs = urlDb.readPosition();

        urlDb.close();
        NumberFormat nf = NumberFormat.getInstance();
        NumberFormat percent;

        (percent = NumberFormat.getInstance()).setMaximumFractionDigits(2);
        percent.setMinimumFractionDigits(2);

        buf.append(UiResources.getString(13))
                .append(nf.format(wordRefs))
                .append(UiResources.getString(12))
                .append(nf.format(domainRefs))
                .append(UiResources.getString(11))
                .append(nf.format(urlRefs))
                .append("<br /><br />");

        StringBuffer queryLinkBuf = new StringBuffer(50);

        StringBuffer termBuf = new StringBuffer();
        site.appendTo(termBuf);
        queryLinkBuf.append(encodeParam(termBuf.toString()));
        queryLinkBuf.append("&").append("archiv=").append(archiveName);
        if (hitCount > 10) {
            queryLinkBuf.append("&").append("hit=").append(hitCount);
        }
        String queryLink = queryLinkBuf.toString();

        buf
                .append("<table border=1 frame=box cellpadding=5 cellspacing=0 rules=cols><thead><tr bgcolor=#C0C0C0><th>")
                .append(UiResources.getString(10))
                .append("</th><th> ");
        // Fields 6 and 7 are the alphabetical and frequency site views; the header of the active
        // one is plain text.
        if (site.getField() == 6) {
            buf.append(UiResources.getString(7));
        } else {
            buf.append("<a href=./?q=siteAlphabetical:")
                    .append(queryLink)
                    .append('>')
                    .append(UiResources.getString(7))
                    .append("</a>");
        }
        buf.append(" </th><th> ");
        if (site.getField() == 7) {
            buf.append(UiResources.getString(6));
        } else {
            buf.append("<a href=./?q=siteFrequency:")
                    .append(queryLink)
                    .append('>')
                    .append(UiResources.getString(6))
                    .append("</a>");
        }
        buf.append(" </th><th>%</th></tr></thead>");

        for (int i = startFrom; i < startFrom + hitCount; i++) {
            buf.append("<tr");
            if ((i % 2) != 0) {
                buf.append(" bgcolor=#F0F8FF");
            }
            buf.append("><td class=r>");
            try {
                domainDb.seek(searchResult[i]);

                String domain = domainDb.readKey();

                buf
                        .append(i + 1)
                        .append("</td><td>")
                        .append("<a href=http://ls?d=")
                        .append(domain)
                        .append('>');

                if (qLen != 0) {
                    int dLen = domain.length();
                    int p = domain.indexOf(query);

                    buf.append(p != -1
                            ? new StringBuffer(dLen + 7)
                            .append(domain)
                            .insert(p, "<b>")
                            .insert(p + 3 + qLen, "</b>")
                            : domain);
                } else {
                    buf.append(domain);
                }
                int count = domainDb.readCount();
                buf
                        .append("</a></td><td class=r>")
                        .append("<a href=./?q=site:")
                        .append(domain)
                        .append("&archiv=")
                        .append(archiveName)
                        .append('>')
                        .append(nf.format(count))
                        .append("</a>")
                        .append("</td><td class=r>")
                        .append(percent.format(100d * count / urlRefs));
            } catch (Exception e) {
            }
            buf.append("</td></tr>");
        }
        domainDb.close();
        buf.append("</table>");
    }

    /**
     * Loads the entries for the window, tidies their texts, cuts each to a snippet around the
     * first query match and writes them grouped by host. Tidying drops a leading copy of the title
     * from the page text and hides descriptions that are missing, equal to the title, or repeat
     * the previous entry's description.
     */
    private final void writeResults(StringBuffer buf, int[] searchResult, int startFrom, int hitCount, Term[] query) throws Exception {
        List resultEntries = loadResults(searchResult, startFrom, hitCount);
        String prevDescr = null;

        for (Iterator iter = resultEntries.iterator(); iter.hasNext();) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            String title = resultEntry.title;
            String pageDescr = resultEntry.text;
            String descr = resultEntry.description;

            if (pageDescr != null) {
                // Measures how much of the text repeats the title, cut back to a word boundary:
                // title Home and text Home Welcome give 4, leaving Welcome after trimming.
                int p = commonPrefixLength(pageDescr, title);
                if (p < 0) {
                    resultEntry.text = null;
                } else {
                    if (p > 0) {
                        resultEntry.text = trimPrefix(pageDescr, p);
                    }
                }
            }
            // The comparison uses the previous entry's original description, so in a run of
            // identical descriptions only the first is shown.
            resultEntry.description = descr == null || descr.equals(title) || descr.equals(prevDescr) ? null : descr;
            prevDescr = descr;
        }
        // When every term's field is 8, 5, 6 or 7, each entry's text loses the leading text it
        // shares with the next entry's text.
        boolean domainQuery = true;

        for (int i = query.length; i-- > 0;) {
            int field = query[i].getField();
            if (!(8 == field || 5 == field || 6 == field || 7 == field)) {
                domainQuery = false;
                break;
            }
        }
        if (domainQuery) {
            Iterator iter = resultEntries.iterator();
            ResultEntry firstEntry = (ResultEntry) iter.next();
            String prevPrefix = null;
            ResultEntry nextEntry = null;

            // Each entry is trimmed against the next one's untrimmed text; afterwards the last
            // entry is trimmed against the original text of the one before it, kept in prevPrefix.
            while (iter.hasNext()) {
                nextEntry = (ResultEntry) iter.next();
                if ((prevPrefix = firstEntry.text) != null) {
                    firstEntry.text = trimPrefix(prevPrefix, commonPrefixLength(prevPrefix, nextEntry.text));
                }
                firstEntry = nextEntry;
            }
            if (prevPrefix != null && nextEntry != null) {
                // lastEntry
                int p = commonPrefixLength(nextEntry.text, prevPrefix);
                nextEntry.text = trimPrefix(nextEntry.text, p);
            }
        }
        // When findTermMatch finds nothing, extractSnippet keeps the start of the text.
        for (Iterator iter = resultEntries.iterator(); iter.hasNext();) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            String pageDescr = resultEntry.text;
            if (pageDescr != null) {
                resultEntry.text = extractSnippet(pageDescr, findTermMatch(query, pageDescr.toLowerCase(), 0));
            }
        }
        String queryStr = joinTerms(query);
        String prevHost = null;

        // newHost is true for the first entry and whenever the host differs from the previous one,
        // which selects the unindented style and adds a listing link.
        for (Iterator iter = resultEntries.iterator(); iter.hasNext();) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            String host = resultEntry.resource.getHost();

            writeResultEntry(buf, query, queryStr, resultEntry, prevHost == null || !prevHost.equals(host));
            prevHost = host;
        }
    }

    /**
     * Turns a prefix length from commonPrefixLength into the remaining text: -1 gives null, 0
     * gives the text unchanged, and anything else gives the rest after offset with surrounding
     * whitespace trimmed, or null when at most one character is left.
     */
    private final String trimPrefix(String text, int offset) {
        if (offset < 0) { // page empty
            return null;
        }
        if (offset == 0) { // no trim
            return text;
        } else {
            String txt = text.substring(offset).trim();
            if (txt.length() > 1) {
                return txt;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds one ResultEntry per id in the window by reading its URL from url.db and loading the
     * stored page through DocumentLoader. Each entry is added before loading, so a page that fails
     * to load still shows its URL, and the nested catches keep whatever fields were set before a
     * failure. HTML pages get text, title and description, PDFs get no text, and other kinds keep
     * the whole body as text.
     */
    private final List loadResults(int[] searchResult, int startFrom, int hitCount) throws Exception {
        ArrayList resultEntries = new ArrayList(hitCount);
        HtmlPageParser pageParser = new HtmlPageParser();
        LocalFileConnection localFileConnection = new LocalFileConnection();
        // Only the current archive is searched for the stored file.
        File[] archives = {currentArchive};

        IndexFile urlDb = openDb("url.db");

        for (int i = startFrom; i < startFrom + hitCount; i++) {
            try {
                urlDb.seek(searchResult[i]);
                String urlStr = urlDb.readKey();
                ResultEntry resultEntry = new ResultEntry();

                resultEntries.add(resultEntry);
                resultEntry.url = urlStr;
                try {
                    Resource resource = new Resource(urlStr);
                    resultEntry.resource = resource;
                    DocumentLoader loader;

                    (loader = new DocumentLoader(resource, archives, config.activeSurfSet.filters, config.activeSurfSet.sessions)).open();

                    File urlFile = loader.getFile();
                    HttpResponse response;

                    if ((response = localFileConnection.respondWithFile(urlFile, "close")) != null) {
                        resultEntry.file = urlFile;
                        int kind = detectFileType(response.getContentType(), resource.getExtension());

                        resultEntry.kind = kind;
                        try {
                            TextBody textBody = localFileConnection.export();
                            if (kind == 0) { // html
                                pageParser.parseResource(textBody);
                                resultEntry.text = pageParser.getText();
                                resultEntry.title = pageParser.getTitle();

                                String tmp = pageParser.getDescription();
                                // A description containing a tag-opening character is reduced to
                                // its text through the parser.
                                if (tmp != null && tmp.indexOf('<') != -1) {
                                    // page descr. with embedded html
                                    tmp = pageParser.extractText(tmp);
                                }
                                resultEntry.description = tmp;
                            } else if (kind != 2) { // non-pdf
                                resultEntry.text = textBody.toString();
                            }
                        } catch (Exception sct) {
                        }
                    }
                } catch (Exception s) {
                }
            } catch (Exception x) {
            }
        }
        urlDb.close();
        return resultEntries;
    }

    /**
     * Returns how many leading characters of main repeat side, or -1 for a null main and 0 for a
     * null side. If the shorter string is fully shared, its whole length is returned. Otherwise
     * the cut falls back to the last whitespace or control character (up to 0x20) inside the
     * shared run, or 0 if there is none, so only whole words are removed: Home page Alpha against
     * Home page Beta gives 9, the second space.
     */
    private final int commonPrefixLength(String main, String side) {
        if (main == null) { // main empty
            return -1;
        }
        if (side == null) { // side empty
            return 0;
        }
        int lMain = main.length();
        int lSide = side.length();

        int end = lMain < lSide ? lMain : lSide;
        int p1 = 0, p2 = 0;

        await:
        for (; ;) {
            if (p1 >= end) {
                break await; // end-of-string
            }
            if (main.charAt(p1) != side.charAt(p1)) {
                break await; // difference
            }
            if (main.charAt(p1) <= 0x20) {
                p2 = p1;
            }
            p1++;
        }
        if (p1 == end) { // side contained in main-str
            return end;
        } else {
            return p2; // extends main-str
        }
    }

    /**
     * Writes one result block with these parts: a title link (or the URL without its http scheme
     * prefix when untitled), the snippet, the description, the URL line, file size and date, and
     * optional highlight and listing links. Texts pass through highlightTerms, which escapes tag
     * openers and bolds matches.
     */
    private final void writeResultEntry(StringBuffer buf, Term[] query, String queryStr, ResultEntry resultEntry, boolean newHost) {
        String url = resultEntry.url;
        int kind = resultEntry.kind;
        String title = resultEntry.title;
        String pageDescr = resultEntry.text;
        String descr = resultEntry.description;

        Resource resource = resultEntry.resource;

        // Class a starts a new host group; class b is indented by the page style's left margin.
        buf.append("<div class='").append(newHost ? 'a' : 'b').append("'>");
        if (kind == 1) {
            buf.append("<font size='-2'>[TXT] </font>");
        }
        String shortUrl = url.startsWith("http://") ? url.substring(7) : url;
        buf.append("<a href=").append(url).append('>').append(highlightTerms(query, title != null ? title : shortUrl)).append("</a>").append("<div>");

        if (pageDescr != null) {
            buf.append(highlightTerms(query, pageDescr)).append("<br />");
        }
        if (descr != null) {
            buf
                    .append("<span class='descrLabel'>")
                    .append("Description:")
                    .append("</span> ")
                    .append(highlightTerms(query, descr))
                    .append("<br />");
        }
        if (title != null) {
            buf.append("<span>").append(highlightTerms(query, shortUrl)).append("</span>");
        }
        if (resultEntry.file != null) {
            long time = resultEntry.file.lastModified();
            // Size in whole kilobytes, e.g. 2,500 bytes shows as 2k, while files under 1,024 bytes
            // show no size.
            int kSize = (int) (resultEntry.file.length() / 1024);

            // Files modified before word.db's timestamp get one colour and newer ones another.
            buf.append(' ')
                    .append("<span style='color:#")
                    .append(time < indexModified ? "3366cc" : "a90a08")
                    .append(";'> - ")
                    .append(((kSize > 0)
                    ? new StringBuffer(5).append(kSize).append("k - ")
                    : new StringBuffer(0)).toString())
                    .append(dateFormat.format(new Date(time)))
                    .append("</span>");
        }
        // Offered only for HTML entries with at least one highlightable term, passing the encoded
        // terms from joinTerms as the mark parameter.
        if (kind == 0 && queryStr != null) {
            String fileName = resource.getFileName();

            buf.append(" - ")
                    .append("<a class=select href=");
            resource.appendPath(buf);

            buf.append("ls")
                    .append("?mark=")
                    .append(queryStr)
                    .append("&file=")
                    .append((fileName != null ? fileName : ""))
                    .append('>')
                    .append(UiResources.getString(44))
                    .append("</a>");
        }
        if (newHost) {
            buf.append(" - ")
                    .append("<a class=select href=");
            resource.appendPath(buf);
            buf.append("ls>ls</a>");
        }
        buf.append("</div></div>");
    }

    /**
     * Cuts text to about 180 characters. Without match offsets it keeps the start and moves the
     * end to the next space within 30 characters. With offsets, the window starts about 90
     * characters before the match, snapped to a nearby space, and ends 180 characters later,
     * snapped forward to a space within 30; near the end of the text the window is shifted back to
     * end with it.
     */
    private final String extractSnippet(String text, int[] offsets) {
        int snippetStart, snippetEnd;

        if (offsets == null) {
            if (text.length() < 180) {
                return text;
            } else {
                int snippetLen = 180;

                snippetStart = 0;
                int p;

                // E.g. a 400-character text with a space at 195 ends at 195; with no space at or
                // after 180 and fewer than 210 characters the whole text is returned, otherwise it
                // is cut at 180.
                if (((p = text.indexOf(' ', snippetLen)) != -1) && (snippetLen + 30) > p) {
                    snippetLen = p;
                } else {
                    if ((p == -1) && (snippetLen + 30) > text.length()) {
                        return text;
                    }
                }
                snippetEnd = snippetLen;
            }
        } else {
            int p;

            // E.g. for a match at 500 the start would be 410; a space at 400, within 30, moves it
            // there, otherwise it moves forward to the first space after 410 that lies before the
            // match.
            if ((p = offsets[0] - 90) <= 0) {
                snippetStart = 0;
            } else {
                if (((p = text.lastIndexOf(' ', p)) != -1) && (offsets[0] - 90 - p) < 30) {
                    snippetStart = p;
                } else {
                    if (p == -1 && (offsets[0] - 90) < 30) {
                        snippetStart = 0;
                    } else {
                        snippetStart = offsets[0] - 90;
                        if (((p = text.indexOf(' ', snippetStart)) > snippetStart) && p < offsets[0]) {
                            snippetStart = p;
                        }
                    }
                }
            }
            // If 180 past the start runs off the end, the window is anchored to the text end
            // instead: a 300-character text gives end 300 and start 120, which is then snapped to
            // a space as above.
            if ((snippetEnd = snippetStart + 180) >= text.length()) {
                if ((snippetStart = (snippetEnd = text.length()) - 180) < 0) {
                    snippetStart = 0;
                } else {
                    if (((p = text.lastIndexOf(' ', snippetStart)) != -1) && (snippetStart - p) < 30) {
                        snippetStart = p;
                    } else {
                        if ((p == -1) && (snippetStart < 30)) {
                            snippetStart = 0;
                        } else {
                            snippetStart = text.length() - 180;
                            if (((p = text.indexOf(' ', snippetStart)) > snippetStart) && p < offsets[0]) {
                                snippetStart = p;
                            }
                        }
                    }
                }
            } else {
                int p2;

                // Otherwise the end moves forward to the next space within 30 characters, or to
                // the text end when no space follows and the end is that close.
                if (((p2 = text.indexOf(' ', snippetEnd)) != -1) && (snippetEnd + 30) > p2) {
                    snippetEnd = p2;
                } else {
                    if ((p2 == -1) && (snippetEnd + 30) > text.length()) {
                        snippetEnd = text.length();
                    }
                }
            }
        }
        return text.substring(snippetStart, snippetEnd);
    }

    /**
     * Joins the URL-encoded values of terms other than fields 8 and 5, last to first, each
     * followed by a plus sign, so values a and b give b+a+. Returns null when no such term exists,
     * which suppresses the highlight link.
     */
    private final String joinTerms(Term[] query) {
        StringBuffer resultBuf = new StringBuffer();

        for (int i = query.length; i-- > 0;) {
            Term term = query[i];
            int field = term.getField();

            if (8 != field && 5 != field) {
                String q = term.getValue();
                resultBuf
                        .append(encodeParam(q))
                        .append('+');
            }
        }
        if (resultBuf.length() > 0) {
            return resultBuf.toString();
        } else {
            return null;
        }
    }

    /**
     * UTF-8 URL encoding; on an encoding exception the text is returned unchanged.
     */
    private static String encodeParam(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Escapes the five HTML-special characters, and a null text becomes an empty string.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }

    /**
     * Escapes every tag-opening character, then wraps each match from findTermMatch in bold tags.
     * Matches are searched in a lower-cased copy of the escaped text, and i counts the 7
     * characters added per match so later offsets still land correctly: matches at 2-5 and 10-13
     * are tagged at 2 and 8, then at 17 and 23.
     */
    private final String highlightTerms(Term[] query, String text) {
        StringBuffer resultBuf = new StringBuffer(text);

        // Scanning backwards keeps earlier indices valid while each replacement lengthens the
        // buffer by 3.
        for (
                int p = text.length();
                (p = text.lastIndexOf(0x3C, p)) != -1;
                p--) {
            resultBuf.replace(p, p + 1, "&lt;"); // escape chevrons
        }
        String input = resultBuf.toString().toLowerCase();
        int[] matchOffsets;
        int i;

        if ((matchOffsets = findTermMatch(query, input, 0)) != null) {
            i = 0;
            // Each further search starts at the end of the previous match, so matches never
            // overlap.
            do {
                resultBuf.insert(i + matchOffsets[0], "<b>");
                i += 3;
                resultBuf.insert(i + matchOffsets[1], "</b>");
                i += 4;
            } while ((matchOffsets = findTermMatch(query, input, matchOffsets[1])) != null);

        }
        return resultBuf.toString();
    }

    // true for characters that are not letters
    private final boolean isNonLetter(char c) {
        // ASCII letters and the characters listed in the two literal strings count as letters;
        // anything else, digits and punctuation included, counts as a word boundary for
        // findTermMatch.
        if ((c >= 0x61 && c <= 0x7A) || (c >= 0x41 && c <= 0x5A)) {
            return false;
        } else {
            if ("äëïöüÿáćéíóúýàèìòùâĉêîôûăĕčďěãñõåċėæ\u0339çøđþąęāēß".indexOf(c) != -1) {
                return false;
            } else {
                if ("ÄËÏÖÜŸÁĆÉÍÓÚÝÀÈÌÒÙÂĈÊÎÔÛĂĔČĎĚÃÑÕÅĊĖÆ\u0338ÇØÐÞĄĘĀĒ".indexOf(c) != -1) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Finds the earliest match at or after offset of any term except fields 8 and 5 and returns
     * its start and end, or null. endLeft shrinks to each match found, so later terms must match
     * strictly earlier to win, and on a tie the term with the highest index, examined first, is
     * kept. Mode 1 needs a boundary on both sides, mode 2 before the match, mode 4 after it, and
     * other modes none.
     */
    private final int[] findTermMatch(Term[] query, String text, int offset) {
        int p = -1;
        int endPos = text.length();
        int endLeft = endPos;

        for (int i = query.length; i-- > 0;) {
            Term term = query[i];
            int field = term.getField();

            if ((8 != field && 5 != field)) {
                int start = offset;
                String q = term.getValue();
                int qLen = q.length();

                switch (term.getMode()) {
                    case 1:
                        int indexOf;

                        // A candidate failing the boundary test restarts the search after it: cat
                        // is not a whole word in concat, but it is in cat5 because a digit is a
                        // non-letter.
                        while ((indexOf = text.indexOf(term.getValue(), start)) >= 0 && indexOf < endLeft) {
                            if (((indexOf == 0) || isNonLetter(text.charAt(indexOf - 1)))
                                    && (((indexOf + qLen) == endPos) || isNonLetter(text.charAt(indexOf + qLen)))) {
                                p = i;
                                endLeft = indexOf;
                                break;
                            } else {
                                start = indexOf + qLen;
                            }
                        }
                        break;

                    case 2:
                        while ((start = text.indexOf(term.getValue(), start)) >= 0 && start < endLeft) {
                            if ((start == 0) || isNonLetter(text.charAt(start - 1))) {
                                p = i;
                                endLeft = start;
                                break;
                            } else {
                                start++;
                            }
                        }
                        break;

                    case 4:
                        while ((start = text.indexOf(term.getValue(), start)) >= 0 && start < endLeft) {
                            if (((start + qLen) == endPos) || isNonLetter(text.charAt(start + qLen))) {
                                p = i;
                                endLeft = start;
                                break;
                            } else {
                                start++;
                            }
                        }
                        break;

                    default:
                        if ((indexOf = text.indexOf(term.getValue(), offset)) >= 0 && indexOf < endLeft) {
                            p = i;
                            endLeft = indexOf;
                        }
                        break;
                }
            }
        }
        if (p != -1) {
            return new int[]{endLeft, endLeft + query[p].getValue().length()};
        } else {
            return null;
        }
    }

}// eof
