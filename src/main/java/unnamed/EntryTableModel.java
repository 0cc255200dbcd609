/*
 * Backs a two-column table of ItemGroup rows: column 0 is an editable enabled flag, column 1
 * yields the group itself. setEntries rebuilds the rows from a map of name to item list, kept in
 * case-insensitive name order, and pre-checks names found in a sorted selection array. Toggling a
 * flag calls the controller's refresh, then the parent frame's onContentChanged, then fires the
 * cell update. getSelectedNames and getSelectedItems read the enabled groups back out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntryTableModel extends ObservableTableModel {
	public List rows;
	
	public BaseDialog parentFrame;
	public Refreshable controller;

	public EntryTableModel( final BaseDialog parentFrame, final Refreshable controller) {
		super();
		
		this.rows = new ArrayList();
		
		this.parentFrame = parentFrame;
		this.controller = controller;
	}
	
	public final int getColumnCount() {
		return 2;
	}

	/**
	 * Cached on the first getColumnClass call; loadClass turns a missing class into
	 * NoClassDefFoundError.
	 */
	public static Class booleanType, stringType;

	public final Class getColumnClass( final int col) {
		if( col == 0)  {
			return booleanType == null ? (booleanType = loadClass( "java.lang.Boolean")) : booleanType;
		}
		
		return stringType == null ? (stringType = loadClass( "java.lang.String")) : stringType;
	}
	
	public final String getColumnName( final int col) {
		if( col == 0)  {
			return "S";
		}
		
		return "N";
	}
	
	// check if a cell is editable
	public final boolean isCellEditable( final int row, final int col) {
		if( col == 0)  {
			return true;
		}

		return false;
	}

	public final Object getValueAt( final int row, final int col) {
		if( row >= 0 && row < this.rows.size()) {
			final ItemGroup grp = (ItemGroup)this.rows.get( row);
			
			if( col == 0) {
				return new Boolean( grp.enabled);
			}
			
			// Every column other than 0 returns the ItemGroup object, not a string.
			return grp;
		}
		
		return null;
	}
	
	// modify the value at given row,col
	public final void setValueAt( final Object value, final int row, final int col) {
		if( row >= 0 && row < this.rows.size()) {
			if( col == 0) {
				final ItemGroup grp = (ItemGroup)this.rows.get( row);
				// The value is unboxed into the group's primitive flag, so a null value would
				// throw NullPointerException here.
				grp.enabled = (Boolean)value;

				this.controller.refresh();
				this.parentFrame.onContentChanged();
			}

			super.fireCellUpdated( row, col);
		}
	}
	
	public final void setEntries( final Map entries, final String[] selected) {
		// Listeners learn the old rows are gone before the list is cleared and learn the new range
		// after it is rebuilt; with zero rows neither event fires.
		if( this.rows.size() > 0) {
			super.fireRowsDeleted( 0, this.rows.size() - 1);
		}
		
		this.rows.clear();
		
		for( final Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			final Map.Entry entry = (Map.Entry)it.next();
			final String name = entry.getKey().toString();
			
			// selected must be sorted in natural String order for binarySearch; a null array
			// leaves every group disabled. Each map value must be a List.
			this.insertSorted( new ItemGroup( selected == null ? false : Arrays.binarySearch( selected, name) >= 0, name, (List)entry.getValue()));
		}

		if( this.rows.size() > 0) {
			super.fireRowsInserted( 0, this.rows.size() - 1);
		}
	}
	
	/**
	 * Binary search on lowercased names, returning the insertion index: with rows [alpha, Gamma]
	 * and new "beta", mid=0 gives "alpha"<"beta" so low=1, mid=1 gives "gamma">"beta" so high=0,
	 * the loop ends and "beta" goes in at 1.
	 */
	private final int insertSorted( final ItemGroup ag) {
        final String lower = ag.name.toLowerCase();
        int low = 0;
        int high = this.rows.size() - 1;

        while( low <= high) {
            final int mid = (low + high) >> 1;
            final int cmp = ((ItemGroup)this.rows.get( mid)).name.toLowerCase().compareTo( lower);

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

		this.rows.add( low, ag);
		return low;
	}
	
	public final String[] getSelectedNames() {
		final List selection = new ArrayList( this.rows.size());

		for( final Iterator it = this.rows.iterator(); it.hasNext();) {
			final ItemGroup ag = (ItemGroup)it.next();
			
			if( ag.enabled) {
				selection.add( ag.name);
			}
		}
		
		final int size = selection.size();
		
		// No enabled group gives null rather than an empty array, the same null setEntries accepts
		// for no selection.
		if( size == 0) {
			return null;
		}
		
		final String[] itemNames = new String[ size];
		
		selection.toArray( itemNames);
		// Sorted in natural String order, which is what setEntries' binarySearch needs if this
		// array is passed back.
		Arrays.sort( itemNames);
		
		return itemNames;
	}
	
	public final List getSelectedItems() {
		final List items = new ArrayList();
		
		for( final Iterator it = this.rows.iterator(); it.hasNext();) {
			final ItemGroup ag = (ItemGroup)it.next();
			
			if( ag.enabled) {
				// Items of enabled groups are concatenated in row order; duplicates across groups
				// are kept.
				items.addAll( ag.items);
			}
		}
		
		return items;
	}

	public final int getRowCount() {
		return this.rows.size();
	}
	
	public static Class loadClass( final String name) {
		try {
			return Class.forName( name);
		} catch( ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
