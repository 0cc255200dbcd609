/*
 * Mirrors a site level by level from a start URL, reporting each URL to a progress window and
 * optionally writing an HTML index page of what was mirrored. The constructor turns user
 * information in the URL into a stored Basic rule and opens the first loader. mirror seeds pending
 * with the start task and repeats processPending until the user cancels or a level queues nothing.
 * For each task, shouldFetch chooses between the cache, a conditional request and a full request,
 * and processHtml parses pages and queues their links for the next level. The fields request,
 * loader, referer and currentLine are overwritten per task and shared by these methods as the
 * current task's state.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MirrorCrawler extends CrawlerBase {

    /**
     * Tasks for the next level, keyed by loader key (the start task by URL); processPending
     * replaces it with a new map before draining the old one, and a repeated key replaces the
     * earlier task.
     */
    public Map                      pending;
    /**
     * Levels left; decremented after each pass, and page links are queued only while it is above
     * 1.
     */
    public int                      depth;
    /**
     * Crawl start time in milliseconds; files modified after it were written during this crawl.
     */
    public long                     now;
    /**
     * Cached HTML last modified before this time is revalidated.
     */
    public long                     htmlCutoff;
    /**
     * The same limit for cached content that is not HTML.
     */
    public long                     otherCutoff;
    /**
     * Counts of HTML pages read from the cache and from the network, shown in the closing summary.
     */
    public int                      cachedCount;
    public int                      fetchedCount;
    /**
     * Keys of cache entries already served fresh, so a page reached through several links is
     * processed once.
     */
    public Set                      visited;
    /**
     * Fixed start resource, used in window titles and to filter links.
     */
    public Resource                 startUrl;
    public MainFrame4               progress;
    /**
     * Report line for the current request; status, titles and errors are appended to it.
     */
    public StringBuffer             currentLine;
    /**
     * Index page writer; null when the mirror protocol is off or after it is closed.
     */
    public BufferedWriter           output;


    public MirrorCrawler(String url, int depth, SurfSet cfg, MainFrame4 progress)
            throws Exception {
        super(cfg);
        visited = new HashSet();
        cachedCount = 0;
        fetchedCount = 0;
        output = null;
        connectionType = 3;
        this.depth = depth;
        this.progress = progress;
        request = new Resource(url);
        // For a URL whose user information is u:p, "u:p" is encoded into a "Basic ..." rule for
        // the resource and the URL is rebuilt without it; a user with no password encodes just
        // "u".
        String user = request.getUser();
        if (user != null) {
            StringBuffer buffer = (new StringBuffer()).append(user);
            String password = request.getPassword();
            if (password != null)
                buffer.append(':').append(password);
            String authString = (new StringBuffer()).append("Basic ").append(new String(Base64Codec.encode(buffer.toString().getBytes("ISO-8859-1")), "US-ASCII")).toString();
            RuleList.INSTANCE.addRule(request, authString);
            request = new Resource(request.getUrlWithoutUser());
        }
        startUrl = request;
        loader = new DocumentLoader(request, cfg.dirs, cfg.filters, cfg.sessions);
        loader.reset();
        loader.open();
    }

    public final void mirror()
            throws Exception {
        htmlPage = new HtmlPage(this);
        pending = new HashMap();
        // The seed task is keyed by URL; internal loaders get a fixed referer instead of the
        // request text.
        pending.put(request.getUrl(), new CrawlTask(loader, loader.isInternal() ? "http://app.example" : request.toString(), settings, 0, false));
        now = System.currentTimeMillis();
        // Cached HTML older than htmlReloadTime, or other content older than gifReloadTime, counts as
        // stale and is revalidated.
        htmlCutoff = now - settings.htmlReloadTime;
        otherCutoff = now - settings.gifReloadTime;
        StringBuffer message = null;
        String fileName = null;
        // Index file errors are swallowed; if the writer was never opened, output stays null and
        // the crawl runs without an index.
        if (defaults.mirrorProtocol)
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
                String dateStr = dateFormat.format(new Date());
                // Mode 0 always writes index.html; otherwise the name is host-yy-MM-dd.html,
                // giving one index per host per day.
                fileName = defaults.mirrorFileNameMode == 0 ? "index.html" : (new StringBuffer(30)).append(request.getHost()).append('-').append(dateStr).append(".html").toString();
                File outputDir = new File(settings.dirs[0], "site/www.example/WebAssistant/mirror/");
                outputDir.mkdirs();
                String siteName = request.getHost();
                output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName)), "UTF-8"), 32000);
                StringBuffer header = new StringBuffer(1000);
                header.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
                        .append("<html>")
                        .append("<head>")
                        .append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />")
                        .append("<link href='http://site.example/favicon.ico' rel='shortcut icon' />");
                String title = (new StringBuffer(30)).append(siteName).append(' ').append(dateStr).toString();
                String styleLinks = "<link rel='stylesheet' type='text/css' href='http://site.example/3.css' />";
                styleLinks += "<link rel='stylesheet' type='text/css' href='http://site.example/2.css' media='print' />";
                HtmlPages.appendPageHeader(header, title, styleLinks, request.getUrl(), siteName);
                output.write(header.toString());
                message = new StringBuffer(100);
                message.append('\n')
                        .append(UiResources.getString(590));
                message.append("\nhttp://www.site.example/WebAssistant/mirror/")

                        .append(fileName);
                progress.appendText(message, 2);
            } catch (Exception exception) {
            }
        // Forced on so requests go to the network during the crawl.
        settings.enabled = true;
        settings.online = true;
        // Runs at least once and continues while tasks remain; the depth shown is clamped to 0
        // once it runs out.
        do {
            message = new StringBuffer(100);
            UiResources.formatInto(message, 582, new String[] {
                depth > 0 ? Integer.toString(depth) : "0", Integer.toString(pending.size())
            });
            progress.appendText(message, 2);
            processPending(pending);
            depth--;
        } while (!progress.isCancelled() && !pending.isEmpty());
        message = new StringBuffer(100);
        UiResources.formatInto(message, 580, new String[] {
            Integer.toString(cachedCount), Integer.toString(fetchedCount)
        });
        progress.appendText(message, 2);
        // Closing the index and opening it in the browser happen only when the writer exists at
        // the end of the crawl.
        if (output != null)
            try {
                output.write(HtmlPages.buildEmptyFooter());
                output.flush();
                output.close();
                output = null;
                defaults.openUrl((new StringBuffer(100)).append("http://www.site.example/WebAssistant/mirror/").append(fileName).toString());
            } catch (Exception exception1) {
            }
        // Stops the progress display whether the crawl finished or was cancelled.
        progress.stop();
    }

    /**
     * Drains levelTasks while pages add new links to a fresh pending map, so links found in this
     * level wait for the next pass.
     */
    private final void processPending(Map levelTasks) {
        // Links queued by processHtml during this pass land in this new map.
        pending = new HashMap();
        int count = levelTasks.size();
        // count goes down per task, so the title shows how many links of this level remain.
        for (Iterator iterator = levelTasks.values().iterator(); iterator.hasNext()
                && !progress.isCancelled(); count--) {
            CrawlTask work = (CrawlTask) iterator.next();
            loader = work.getLoader();
            request = loader.getResource();
            referer = work.getReferer();
            String caption = (new StringBuffer(100)).append(startUrl).append(' ').append(UiResources.getString(623)).append(": ").append(depth <= 0 ? 0 : depth).append(" Links: ").append(count).toString();
            progress.setTitle(caption);
            boolean loop;
            // Redirect targets seen for this task: for A redirecting to B and B back to A, the
            // third redirect, to B again, is refused.
            Set redirects = new HashSet();
            // Repeats the same task after following a redirect or after the user entered
            // credentials.
            do {
                loop = false;
                requestCount++;
                currentLine = (new StringBuffer(100)).append(request.getUrl());
                try {
                    // False means skip: offline and not cached, not allowed, already served this
                    // run, or written during this crawl.
                    if (shouldFetch()) {
                        switch (response.getStatusCode()) {
                            case 200:
                                if (super.acceptContent()) {
                                    String contentType = response.getContentType();
                                    // Only HTML outside .js and .css files is parsed; other
                                    // content is stored but not parsed.
                                    if ("text/html".equals(contentType) && !loader.hasExtension("js") && !loader.hasExtension("css")) {
                                        String error = processHtml();
                                        if (error == null) {
                                            String title = htmlPage.getTitle();
                                            String link;
                                            if (title.length() > 0) {
                                                currentLine.append("\t ").append(title);
                                                link = title;
                                            } else {
                                                link = request.toString();
                                            }
                                            // Cache hits are reported at level 1 and kept out of
                                            // the index; fetched pages are reported at level 0 and
                                            // written into it.
                                            if (loader.isFile()) {
                                                progress.appendText(currentLine, 1);
                                            } else {
                                                progress.appendText(currentLine, 0);
                                                if (output != null)
                                                    try {
                                                        output.write("<a href='");
                                                        output.write(escapeHtml(request.toString()));
                                                        output.write("' target='_mirror'>");
                                                        output.write(escapeHtml(link));
                                                        output.write("</a><br />\n");
                                                    } catch (Exception exception1) {
                                                    }
                                            }
                                        } else {
                                            progress.appendText(currentLine.append(error), 3);
                                        }
                                    } else if (!loader.isFile()) {
                                        // Non-HTML network content is read into the cache and
                                        // listed; a cached non-HTML entry is not reported.
                                        prefetch();
                                        progress.appendText(currentLine, 0);
                                        if (output != null)
                                            try {
                                                output.write("<a href='");
                                                output.write(escapeHtml(request.toString()));
                                                output.write("' target='_mirror'>");
                                                output.write(escapeHtml(request.toString()));
                                                output.write("</a><br />\n");
                                            } catch (Exception exception2) {
                                            }
                                    }
                                }
                                break;

                            case 302:
                                // Network responses are closed before the redirect is followed.
                                if (!loader.isFile())
                                    source.close();
                                String location = super.getRedirectLocation();
                                if (location != null && redirects.add(location)) {
                                    progress.appendText(currentLine.append(" > ").append(location), 2);
                                    // Releases the current response before the new loader opens;
                                    // referer becomes the redirecting URL.
                                    super.releaseResponse(null);
                                    referer = request.getUrl();
                                    request = new Resource(location);
                                    loader = new DocumentLoader(request, settings.dirs, settings.filters, settings.sessions);
                                    loader.reset();
                                    loader.open();
                                    loop = true;
                                } else {
                                    progress.appendText(currentLine.append(UiResources.getString(672)), 2);
                                }
                                break;

                            case 401:
                                // The modal dialog blocks until answered, prefilled from an
                                // existing rule value. New credentials are stored as a rule for
                                // the resource and the same request is tried again; Cancel ends
                                // the task.
                                AuthDialog authDlg = new AuthDialog(progress, request.toString(), response.getHeaderValue("www-authenticate"), RuleList.INSTANCE.findRuleValue(request));
                                String creds = authDlg.getCredentials();
                                if (creds != null) {
                                    RuleList.INSTANCE.addRule(request, creds);
                                    loop = true;
                                }
                                break;

                            default:
                                // Any other status closes the connection and reports the code,
                                // e.g. " (404)", at level 3.
                                source.close();
                                currentLine.append(" (").append(response.getStatusCode()).append(')');
                                progress.appendText(currentLine, 3);
                                break;
                        }
                    }
                    // Runs after every attempt, including those where shouldFetch returned false.
                    super.releaseResponse(response);
                } catch (Exception e) {
                    reportError(e);
                }
            } while (loop);
        }
    }

    /**
     * Returns true when response is ready for processHtml or prefetch. Network loaders are
     * reloaded and requested when isAllowed permits. A cached file is checked against a cutoff
     * chosen by content type: no saved response uses now, no content type uses now minus
     * minReloadTime, HTML uses htmlCutoff and the rest otherCutoff. A fresh file is served once
     * per run; a stale one is revalidated with if-modified-since.
     */
    private final boolean shouldFetch()
            throws Exception {
        if (!loader.isFile())
            loader.reload();
        if (super.isOffline()) {
            // Offline, search result paths are never requested.
            if (request.getPath().startsWith("/WebAssistant/search/"))
                return false;
            if (loader.isFile()) {
                // Cached files still need a request object for readCachedResponse.
                headers = new HttpRequest(1, request, 0);
                headers.addConnection("keep-alive");
                super.readCachedResponse();
            } else {
                return false;
            }
        } else {
            if (!loader.isFile())
                if (super.isAllowed()) {
                    // A send failure closes the connection and passes the error on to
                    // processPending's handler.
                    super.prepareRequest();
                    try {
                        super.sendRequest();
                        return true;
                    } catch (Exception e) {
                        source.close();
                        throw e;
                    }
                } else {
                    return false;
                }
            headers = new HttpRequest(1, request, 0);
            headers.addConnection("keep-alive");
            try {
                super.readCachedResponse();
                HttpResponse savedResponse = response;
                long cutoff;
                String contentType;
                if (savedResponse == null)
                    cutoff = now;
                else
                if ((contentType = savedResponse.getContentType()) == null)
                    cutoff = now - settings.minReloadTime;
                else
                if ("text/html".equals(contentType))
                    cutoff = htmlCutoff;
                else
                    cutoff = otherCutoff;
                File cachedFile = loader.getFile();
                long lastMod = cachedFile.lastModified();
                // A cached image modified after otherCutoff but not after now is fresh and served
                // from cache once; lastMod above now means this crawl already wrote it.
                if (lastMod >= cutoff) {
                    if (lastMod > now)
                        return false;
                    if (visited.contains(loader.getKey()))
                        return false;
                    visited.add(loader.getKey());
                } else if (super.isAllowed()) {
                    super.prepareRequest();
                    // The saved Last-Modified makes the request conditional.
                    String lm = savedResponse.getLastModified();
                    if (lm != null)
                        headers.setHeader("if-modified-since", lm);
                    super.sendRequest();
                    // Both a 304 and an equal Last-Modified keep the saved response and touch the
                    // file, so its age restarts from the time of this run.
                    if (response.hasStatusCode(304)) {
                        touch(cachedFile);
                        response = savedResponse;
                    } else if (lm != null && lm.equals(response.getLastModified())) {
                        touch(cachedFile);
                        source.close();
                        response = savedResponse;
                    } else {
                        loader.finish(false);
                    }
                } else {
                    return false;
                }
            } catch (Exception ex) {
                // After a failure the line is reported with the error, then reset to its text
                // before the error, and true is still returned.
                source.close();
                StringBuffer prefixLine = (new StringBuffer(100)).append(currentLine);
                reportError(ex);
                currentLine = prefixLine;
            }
        }
        return true;
    }

    /**
     * Counts the page as cached or fetched and returns its text; fetched bodies are written
     * through the loader's stream.
     */
    private final TextBody openStream()
            throws Exception {
        if (loader.isFile()) {
            cachedCount++;
            return cache.export();
        } else {
            fetchedCount++;
            return source.readContentToFile(loader.getStream());
        }
    }

    private final void prefetch()
            throws Exception {
        source.readContentToFile(loader.getStream());
    }

    /**
     * Writing the first byte back unchanged updates the modification time of a non-empty file
     * without changing its content.
     */
    private final void touch(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            int b = raf.read();
            raf.seek(0L);
            raf.write(b);
            raf.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Returns null on success, or a text to append to the report line.
     */
    private final String processHtml()
            throws Exception {
        TextBody buffer = openStream();
        if (buffer == null)
            return " no text";
        try {
            htmlPage.parse(buffer, request, settings);
            htmlPage.extractLinks();
            // Used as the referer of every queued link.
            String path = loader.isInternal() ? "http://app.example" : request.getUrl();
            if (depth > 1) {
                List links = htmlPage.getLinks();
                super.filterLinks(links, startUrl);
                for (Iterator iterator = links.iterator(); iterator.hasNext();) {
                    DocumentLoader link = (DocumentLoader) iterator.next();
                    // File.lastModified is 0 for a missing file, so uncached links are queued,
                    // while files written or touched during this crawl are not.
                    if (link.getFile().lastModified() < now)
                        pending.put(link.getKey(), new CrawlTask(link, path, settings, 0, true));
                }
            }
            // Links and includes are queued whatever the depth, under the same keys, so a link
            // already queued above is replaced.
            Iterator iterator1 = htmlPage.getLinksAndIncludes().iterator();
            do {
                if (!iterator1.hasNext())
                    break;
                DocumentLoader link;
                if ((link = (DocumentLoader) iterator1.next()).getFile().lastModified() < now)
                    pending.put(link.getKey(), new CrawlTask(link, path, settings, 0, true));
            } while (true);
            // Includes are also handed to includeFetcher and processed right away.
            includeFetcher.addAll(htmlPage.getIncludes(), path, settings, 1, false);
            includeFetcher.process(0);
            return null;
        } catch (Exception exception) {
        }
        // Any parse or queue failure yields this text.
        return " html is not validate";
    }

    /**
     * Escapes text for the single-quoted href attribute and the link text; "a<b'c" becomes
     * "a&lt;b&#39;c".
     */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reports only exceptions with a message. The short name is cut from the class text: "class
     * java.io.IOException" gives " IO: " plus the message, and java.lang.OutOfMemoryError gives
     * "OutOfMemory". A name with neither suffix adds nothing but is still reported; a class
     * without a package adds " Error".
     */
    private final void reportError(Exception ex) {
        String text = ex.getMessage();
        if (text != null) {
            String name = ex.getClass().toString();
            int pos = name.lastIndexOf('.') + 1;
            if (pos > 0) {
                int end = name.lastIndexOf("Exception");
                if (end == -1)
                    end = name.lastIndexOf("Error");
                if (pos < end)
                    currentLine.append(' ').append(name.substring(pos, end)).append(": ").append(text);
            } else {
                currentLine.append(" Error");
            }
            progress.appendText(currentLine, 3);
            // Full details go through report only when displayProtocol is set.
            if (defaults.displayProtocol)
                super.report(null, ex);
        }
    }

}
