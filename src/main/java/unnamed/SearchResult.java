package unnamed;

/**
 * The answer to one query: record ids (url.db offsets for pages, word.db or domain.db offsets for
 * the statistics lists) and the term field that tells which of them.
 */
public class SearchResult {
	public int[] ids;
	public int kind;

	public SearchResult(int[] ids, int kind) {
		this.ids = ids;
		this.kind = kind;
	}

	public final int count() {
		// ids must not be null; an empty result counts 0.
		return ids.length;
	}
}
