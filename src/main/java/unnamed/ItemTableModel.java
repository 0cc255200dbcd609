/*
 * Table model over a list of UrlRule rows with five columns: host, path and file-name patterns, a
 * type label from FilterListDialog.choices, and the rule string. setValueAt either changes a field
 * of an existing rule or inserts or appends a new row, firing the matching event. The editable
 * flag switches editing on or off for all cells at once.
 */
package unnamed;

public class ItemTableModel extends ListTableModel {
	public boolean editable = false;
	
	public static Class stringType;

	public ItemTableModel( final boolean editable) {
		super( null);
		this.editable = editable;
	}
	
	// check if a cell is editable
	public final boolean isCellEditable( final int row, final int col) {
	    return this.editable;
	}

	public final Class getColumnClass( final int col) {
		return stringType == null ? (stringType = loadClass( "java.lang.String")) : stringType;
	}
	
	public final void removeRow( final int r) {
		super.rows.remove( r);
		super.fireRowsDeleted( r, r);
	}
	
	public static Class loadClass( final String name) {
		try {
			return Class.forName( name);
		} catch( ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}

	// modify the value at given row,col
	public void setValueAt( final Object value, final int row, final int col) {
		if( row >= 0 && row < super.rows.size()) {
			// Column -1 is an insert request: value becomes a new row at index row, shifting later
			// rows down.
			if( col == -1) {
				super.rows.add( row, value);
				super.fireRowsInserted( row, row);
				return;
			}
			
			final UrlRule rule = (UrlRule)super.rows.get( row);
		
			switch( col) {
				case 0	: rule.setHost( value.toString()); break;
				case 1	: rule.setPath( value.toString()); break;
				case 2	: rule.setFileName( value.toString()); break;
				// Type edits expect an IntOption and reparse the current rule string under its
				// key; rule-string edits reparse the new text under the current type.
				case 3	: rule.parse( ((IntOption)value).getKey(), rule.toRuleString()); break;
				case 4	: rule.parse( rule.getType(), value.toString()); break;
			}
	
			super.fireCellUpdated( row, col);
		} else {
			// An out-of-range row, such as row equal to the size, appends value as a new rule at
			// the end whatever col is.
			super.rows.add( value);
			super.fireRowsInserted( super.rows.size() - 1, super.rows.size() - 1);
		}
	}
	
	public Object getValueAt( final int row, final int col) {
		if( super.rows != null && row >= 0 && row < super.rows.size()) {
			final UrlRule rule = (UrlRule)super.rows.get( row);
		
			switch( col) {
				case 0	: return rule.buildHostPattern();
				case 1	: return rule.buildPathPattern();
				case 2	: return rule.buildFileNamePattern();
				// getType() indexes FilterListDialog.choices directly, so it must lie within that
				// array.
				case 3	: return FilterListDialog.choices[rule.getType()];
				case 4	: return rule.toRuleString();
			}
		}
		
		return null;
	}

	public String getColumnName( final int col) {
	    switch( col) {
	        case 0  : return UiResources.getString( 435);
	        case 1  : return UiResources.getString( 434);
	        case 2  : return UiResources.getString( 433);
	        case 3  : return UiResources.getString( 436);
	        case 4  : return UiResources.getString( 432);
	    }
	    
	    return "???";
	}
	
	public int getColumnCount() {
		return 5;
	}

	public ItemTableModel( final boolean editable, final int ignored) {
		this( editable);
	}
}
