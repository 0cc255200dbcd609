package unnamed;

/**
 * Maps each word-list entry before ListIndex files it.
 */
public interface EntryMapper {
	/**
	 * The entry returned is the one filed.
	 */
	public ListEntry map(ListEntry entry);
}
