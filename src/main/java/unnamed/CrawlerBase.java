package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Reporter that fetches for itself instead of for a browser: it builds and sends the request
 * for the current URL, judges the response, and keeps the includes of a page (images, scripts,
 * style sheets), which its includeFetcher stores in the cache after the page.
 */
public class CrawlerBase extends Reporter {
	public String referer;
	public boolean offline;
	public CrawlerBase includeFetcher;
	public List tasks = new ArrayList();

	public CrawlerBase(SurfSet settings) {
		this(settings, true);
	}

	private CrawlerBase(SurfSet settings, boolean withIncludes) {
		super(settings);
		// the surf set's online state when the crawl is set up decides for the whole crawl
		offline = !settings.enabled;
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
		headers.addEntry("host", request.getPort()==80 ? request.getHost() : request.getHost()+':'+request.getPort());
		if (referer!=null) headers.addEntry("referer", referer);
		String cookies = CookieJar.INSTANCE.getCookieHeader(request);
		if (cookies.length()!=0) headers.addEntry("cookie", cookies);
		headers.addConnection("keep-alive");
	}

	/**
	 * Sends the request over the connection for its scheme and reads the response headers.
	 */
	public final void sendRequest() throws Exception {
		super.prepareRequest();
	}

	/**
	 * HTML is always taken; other files as the surf set's link options say.
	 */
	public final boolean acceptContent() {
		String type = response.getContentType();
		if (type==null || "text/html".equals(type) || settings.frettLinkAll) return true;
		if (type.startsWith("image/")) return settings.frettLinkImg;
		if ("application/pdf".equals(type)) return settings.frettLinkPdf;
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
	 * Drops the links that leave the start URL's host, unless the surf set follows all links.
	 */
	public final void filterLinks(List links, Resource start) {
		if (settings.frettFollow!=0) return;
		for (Iterator it = links.iterator(); it.hasNext();)
			if (!start.getHost().equalsIgnoreCase(((DocumentLoader)it.next()).getHost())) it.remove();
	}

	public final void addAll(List loaders, String referer, SurfSet settings, int kind, boolean linked) {
		for (Iterator it = loaders.iterator(); it.hasNext();)
			tasks.add(new CrawlTask((DocumentLoader)it.next(), referer, settings, kind, linked));
	}

	/**
	 * Stores each queued file that is not in the cache yet (none when offline), pausing for the
	 * given depth before each request; the queue is empty afterwards.
	 */
	public final void process(int depth) {
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			CrawlTask task = (CrawlTask)it.next();
			loader = task.getLoader();
			request = loader.getResource();
			referer = task.getReferer();
			try {
				if (!offline && !loader.isFile() && isAllowed()) {
					throttle(depth);
					prepareRequest();
					sendRequest();
					if (response.hasStatusCode(200)) source.readContentToFile(loader.getStream());
					else source.close();
					releaseResponse(response);
				}
			} catch (Exception e) {
				report(null, e);
			}
		}
		tasks.clear();
	}
}
