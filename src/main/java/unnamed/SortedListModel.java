/*
 * Keeps display names in case-insensitive sorted order. The constructor loads names from a set
 * without deduplicating them, while addItem first makes the name unique against current entries,
 * ignoring case, then inserts it at its sorted position and fires an interval-added event there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SortedListModel extends ListModelBase {
	public ArrayList items;
	
	public SortedListModel( final Set items) {
		// Names from the set are inserted in sorted position but not made unique; duplicate text
		// can come from distinct objects with equal toString.
		this.items = new ArrayList( items.size());

		for( final Iterator it = items.iterator(); it.hasNext();) {
			this.insertSorted( it.next().toString());
		}
	}
	
	public final int addItem( final String name) {
	    // The event fires at the same sorted index that addItem returns.
	    final int ret = this.insertSorted( this.makeUniqueName( name));
        this.fireIntervalAdded( ret, ret);
        return ret;

	}

	public final Object getElementAt( final int i) {
		if( i < 0 || i >= this.items.size()) {
			return null;
		}
		
		return this.items.get( i);
	}
	
	/**
	 * idx must be in range; ArrayList.remove throws before any event fires. Always returns true
	 * otherwise.
	 */
	public final boolean removeItemAt( final int idx) {
		this.items.remove( idx);
		this.fireIntervalRemoved( idx, idx);
		return true;
	}

	public final int getSize() {
		return this.items.size();
	}
	
	private final int insertSorted( final String s) {
        final String lower = s.toLowerCase();
        int low = 0;
        int high = this.getSize() - 1;

        while( low <= high) {
            final int mid = (low + high) >> 1;
            final int cmp = this.getElementAt( mid).toString().toLowerCase().compareTo( lower);

            if( cmp < 0) {
                low = mid + 1;
            } else if( cmp > 0) {
            	high = mid - 1;
            } else {
            	// same name ignoring case: insert next to it
            	low = mid;
            	break;
            }
        }

        this.items.add( low, s);
		return low;
	}
	
	private final String makeUniqueName( String s) {
		// Null or blank input becomes "Filter"; other names are trimmed before the uniqueness
		// check.
		if( s == null || (s = s.trim()).length() == 0) {
			s = "Filter";
		}
		
		if( this.nameExists( s)) {
        	int start = 0;
        	
            final int idx;
            // A trailing "(n)" with an integer n is split off so numbering continues from n:
            // adding "Rule (2)" when it exists tries "Rule (3)", then "Rule (4)", until one is
            // unused. If the parentheses hold no integer, or '(' is at index 0, the whole name is
            // the base and numbering starts at 1.
            if( s.endsWith( ")") && (idx = s.lastIndexOf( '(')) > 0) {
            		final String number = s.substring( idx + 1, s.length() - 1);
                	try {
                		start = Integer.parseInt( number);
                		s = s.substring( 0, idx).trim();
                	} catch( Exception e) {
                		// not a numbered name, keep it whole as the base
                }
            }

            String candidate;
            do {
            	start++;
            	candidate = new StringBuffer( 30).append( s).append( " (").append( start).append( ')').toString();
            } while( this.nameExists( candidate));
            s = candidate;
		}
		
        return s;
	}

	private final boolean nameExists( final String s) {
		if( this.items == null || s == null) {
			return false;
		}
		
		final String s2 = s.toLowerCase();
		
		// Linear scan comparing the lowercased toString of each entry.
		for( int i = this.items.size(); i-- > 0;) {
            if( s2.equals( this.items.get( i).toString().toLowerCase())) {
            	return true;
            }
		}
		
		return false;
    }
}
