package unnamed;

/**
 * One URL waiting to be fetched by a crawl: its loader, the page that named it (sent as referer),
 * the surf set, the kind (0 page, 1 include) and whether it was found as a link on a page.
 */
public class CrawlTask {
	public final DocumentLoader loader;
	public final String referer;
	public final SurfSet settings;
	/**
	 * Kind 0 is a page and kind 1 is an include.
	 */
	public final int kind;
	/**
	 * Only linked tasks are counted in CrawlerBase.waiting and checked against the link options.
	 */
	public final boolean linked;

	public CrawlTask(DocumentLoader loader, String referer, SurfSet settings, int kind, boolean linked) {
		this.loader = loader;
		this.referer = referer;
		this.settings = settings;
		this.kind = kind;
		this.linked = linked;
	}

	public final DocumentLoader getLoader() {
		return loader;
	}

	public final String getReferer() {
		return referer;
	}
}
