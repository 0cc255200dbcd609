package unnamed;

/**
 * A record position with its count; sorts by count, largest first, then by position.
 */
public class SortEntry implements Comparable {
	public long position;
	public int count;

	public SortEntry(long position, int count) {
		this.position = position;
		this.count = count;
	}

	public final int compareTo(Object o) {
		SortEntry other = (SortEntry)o;
		// Values are compared rather than subtracted, so large counts cannot overflow. Ties go to
		// the smaller position first.
		if (count!=other.count) return count>other.count ? -1 : 1;
		return position<other.position ? -1 : position>other.position ? 1 : 0;
	}
}
