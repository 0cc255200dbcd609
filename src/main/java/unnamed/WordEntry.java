package unnamed;

/**
 * The pages one word was found in, as url.db offsets in the order they were added.
 */
public class WordEntry {
	public int[] documents = new int[4];
	public int count;

	public final void addDocument(int id) {
		// When the array is full it doubles (4, 8, 16 ...), so adding costs amortized constant
		// time.
		if (count==documents.length) {
			int[] grown = new int[count<<1];
			System.arraycopy(documents, 0, grown, 0, count);
			documents = grown;
		}
		documents[count++] = id;
	}

	public final int size() {
		return count;
	}

	/**
	 * Returns the backing array itself. Only the first size() entries are set, and the rest are
	 * zero.
	 */
	public final int[] getDocuments() {
		return documents;
	}
}
