package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Reporter that fetches for itself instead of for a browser: it builds and sends the request
 * for the current URL, judges the response, and keeps the includes of a page (images, scripts,
 * style sheets), which its includeFetcher stores in the cache after the page. As the prefetch it
 * runs in the background from a page a browser got, fetching its links level by level.
 */
public class CrawlerBase extends Reporter implements Runnable {
	public String referer;
	public boolean offline;
	public CrawlerBase includeFetcher;
	public List tasks = new ArrayList();
	// the prefetch: the page it starts from, the levels left, and the pages all prefetches still
	// have to fetch (the frett button shows them)
	public Resource start;
	public int levels;
	/**
	 * Shared by every prefetch. It rises when links are queued and falls once per linked task,
	 * whether or not that task was fetched.
	 */
	public static final AtomicInteger waiting = new AtomicInteger();

	public CrawlerBase(SurfSet settings) {
		// Only this constructor gives the crawler an includeFetcher, so the chain stops after one
		// level.
		this(settings, true);
	}

	/**
	 * The prefetch from a parsed page: its links are queued at once, as the page is reused.
	 */
	public CrawlerBase(SurfSet settings, HtmlPage page, int depth) {
		this(settings, false);
		start = page.request;
		levels = depth;
		// The links are queued and counted in waiting before run starts.
		addLinks(page);
	}

	private CrawlerBase(SurfSet settings, boolean withIncludes) {
		super(settings);
		// the surf set's online state when the crawl is set up decides for the whole crawl
		offline = !settings.enabled;
		// The nested fetcher is built with false, so construction does not recurse.
		if (withIncludes) includeFetcher = new CrawlerBase(settings, false);
	}

	public final boolean isOffline() {
		return offline;
	}

	/**
	 * A URL the surf set's URL filters refuse is not fetched.
	 */
	public final boolean isAllowed() {
		return !(settings.filtersEnabled && loader.isFiltered());
	}

	/**
	 * Builds the request for the current URL; sendRequest sends it.
	 */
	public final void prepareRequest() {
		headers = new HttpRequest(1, request, 0);
		// Port 80 is left out of the host header; any other port is appended, as in host:8080.
		headers.addEntry("host", request.getPort()==80 ? request.getHost() : request.getHost()+':'+request.getPort());
		if (referer!=null) headers.addEntry("referer", referer);
		String cookies = CookieJar.INSTANCE.getCookieHeader(request);
		// An empty cookie string adds no header.
		if (cookies.length()!=0) headers.addEntry("cookie", cookies);
		headers.addConnection("keep-alive");
	}

	/**
	 * Sends the request over the connection for its scheme and reads the response headers.
	 */
	public final void sendRequest() throws Exception {
		// This calls Reporter's prepareRequest, which sends. This class's prepareRequest only
		// builds headers, so process calls prepareRequest first and then sendRequest.
		super.prepareRequest();
	}

	/**
	 * HTML is always taken; other files as the surf set's link options say.
	 */
	public final boolean acceptContent() {
		String type = response.getContentType();
		// A missing content type counts as HTML. frettLinkAll accepts every type.
		if (type==null || "text/html".equals(type) || settings.frettLinkAll) return true;
		if (type.startsWith("image/")) return settings.frettLinkImg;
		if ("application/pdf".equals(type)) return settings.frettLinkPdf;
		// Matches any type containing "zip", for example application/zip or application/x-gzip.
		if (type.indexOf("zip")!=-1) return settings.frettLinkZip;
		return false;
	}

	/**
	 * The redirect target as an absolute URL, or null.
	 */
	public final String getRedirectLocation() {
		String location = response.getHeaderValue("location");
		try {
			return location==null ? null : new URL(new URL(request.getUrl()), location).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Ends one exchange: the request and the response go to the protocol log.
	 */
	public final void releaseResponse(HttpResponse response) {
		writeResponse(response);
		flush();
	}

	/**
	 * Drops the links the surf set's follow mode leaves out: off the start URL's host (0), off its
	 * domain (1), or off its host or outside its folder (2); mode 3 follows all links.
	 */
	public final void filterLinks(List links, Resource start) {
		int mode = settings.frettFollow;
		if (mode==3) return;
		for (Iterator it = links.iterator(); it.hasNext();) {
			Resource link = ((DocumentLoader)it.next()).getResource();
			// The ?: operator binds looser than ||. Mode 1 compares only domains. Modes 0 and 2
			// drop other hosts, and mode 2 also drops paths outside the start folder.
			if (mode==1 ? !domain(start).equals(domain(link)) : !start.getHost().equalsIgnoreCase(link.getHost())
					|| mode==2 && !link.getRawPath().startsWith(start.getDirectory())) it.remove();
		}
	}

	// the host's last two labels, e.g. example.com of www.example.com
	private static String domain(Resource url) {
		String host = url.getHost();
		return host.substring(host.lastIndexOf('.', host.lastIndexOf('.') - 1) + 1);
	}

	// queues the page's links and frames that the follow mode takes
	private final void addLinks(HtmlPage page) {
		// Copied so that filterLinks can remove entries without touching the page's own list.
		List links = new ArrayList(page.getLinks());
		links.addAll(page.getLinksAndIncludes());
		filterLinks(links, start);
		addAll(links, page.request.getUrl(), settings, 0, true);
		// Counted after filtering, so waiting matches the linked tasks just added.
		waiting.addAndGet(links.size());
	}

	public final void addAll(List loaders, String referer, SurfSet settings, int kind, boolean linked) {
		for (Iterator it = loaders.iterator(); it.hasNext();)
			tasks.add(new CrawlTask((DocumentLoader)it.next(), referer, settings, kind, linked));
	}

	/**
	 * Stores each queued file that is not in the cache yet (none when offline), a linked one only
	 * when the link options take its type. With more than one level to go, the links of each
	 * stored page are queued for the next level; the files of this level leave the queue.
	 */
	public final void process(int depth) {
		// A snapshot is taken and the queue cleared, so links found during this level wait for the
		// next call.
		List level = new ArrayList(tasks);
		tasks.clear();
		for (Iterator it = level.iterator(); it.hasNext();) {
			CrawlTask task = (CrawlTask)it.next();
			loader = task.getLoader();
			request = loader.getResource();
			referer = task.getReferer();
			try {
				// Offline, cached or filtered tasks fetch nothing, but a linked one is still
				// counted down below.
				if (!offline && !loader.isLoaded() && isAllowed()) {
					prepareRequest();
					sendRequest();
					// Includes are always stored. On a non-200 response or a refused type, the
					// source is closed unread.
					if (response.hasStatusCode(200) && (!task.linked || acceptContent())) {
						TextBody body = source.readContentToFile(loader.getStream());
						// Links are queued only from HTML pages with a level left; depth 1 is the
						// last level.
						if (depth>1 && "text/html".equals(response.getContentType()) && htmlPage.parse(body, request, settings)) {
							htmlPage.extractLinks();
							addLinks(htmlPage);
						}
					}
					else source.close();
					releaseResponse(response);
				}
			} catch (Exception e) {
				// A failed URL is reported and the rest of the level still runs.
				report(null, e);
			}
			// Counted down on every path, including errors, so waiting returns to its earlier
			// value once the queued links are done.
			if (task.linked) {
				waiting.decrementAndGet();
				if (mainFrame!=null) mainFrame.frettButton.repaint();
			}
		}
	}

	/**
	 * The prefetch, level by level down to its depth.
	 */
	public final void run() {
		// A single HtmlPage is reused for every page parsed in this run.
		htmlPage = new HtmlPage(this);
		while (levels>0) process(levels--);
	}
}
