/*
 * Serves as a combo-box model over surf sets kept in ascending case-insensitive name order, with
 * no two names equal when case is ignored. addSurfSet makes the name unique, inserts the set at
 * its sorted position and fires the add event; removeAt and clear fire removal events. The
 * selection is held as an index into items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ComboBoxModel;

public class SurfSetListModel
extends ListModelBase
implements ComboBoxModel
{
    public ArrayList items;
    public int selectedIndex;

    public SurfSetListModel()
    {
        items = new ArrayList();
    }

    public final void reloadFilters()
    {
        SurfSet surfset;
        // The update clause runs after each next, so every set reloads its rules with its current
        // enabled flag and picks up changed rule sets.
        for( Iterator iterator = items.iterator(); iterator.hasNext(); surfset.loadFilters( surfset.filtersEnabled ) )
            surfset = (SurfSet)iterator.next();

    }

    public final void reloadSessions()
    {
        SurfSet surfset;
        for( Iterator iterator = items.iterator(); iterator.hasNext(); surfset.loadSessions( surfset.sessionsEnabled ) )
            surfset = (SurfSet)iterator.next();

    }

    public final SurfSet addSurfSet( SurfSet surfset, String s )
    {
        s = uniqueName( s );
        SurfSet added;
        if( surfset != null ) {
            // The clone shares its array fields with the template, and only its name is replaced.
            added = (SurfSet)surfset.clone();
            added.setName( s );
        } else {
            added = new SurfSet( s );
        }
        int i = insertSorted( added );
        super.fireIntervalAdded( i, i );
        return added;
    }

    public final void removeAt( int i )
    {
        if( i >= 0 && i < items.size() )
        {
            items.remove( i );
            // Keeps the selected index inside the list; removing the only remaining item leaves it
            // at -1, and getSelectedItem then returns null.
            if( selectedIndex >= items.size() )
                selectedIndex = items.size()
                                - 1;
            super.fireIntervalRemoved( i, i );
        }
    }

    public final Object getElementAt( int i )
    {
        return i >= 0 && i < items.size()
               ? items.get( i )
               : null;
    }

    public final int getSize()
    {
        return items.size();
    }

    public final Object getSelectedItem()
    {
        return getElementAt( selectedIndex );
    }

    public final void setSelectedItem( Object obj )
    {
        // An item that is not in the list leaves the selection unchanged.
        int i = items.indexOf( obj );
        if( i >= 0 )
            selectedIndex = i;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Uses a binary search for the insertion point by lower-cased name. The name must not already
     * be present, ignoring case, and uniqueName ensures this for addSurfSet. For example,
     * inserting "b" into [a, c] ends with low at 1.
     */
    private final int insertSorted( SurfSet surfset )
    {
        String s = surfset.toString().toLowerCase();
        int low = 0;
        int high = getSize() - 1;
        while( low <= high )
        {
            int mid = low + high >> 1;
            int cmp = items.get( mid ).toString().toLowerCase().compareTo( s );
            if( cmp < 0 )
                low = mid + 1;
            else
            if( cmp > 0 )
                high = mid - 1;
        }
        items.add( low, surfset );
        return low;
    }

    private final String uniqueName( String s )
    {
        // A null or blank name becomes "Surf Set", and any other name is trimmed.
        String s1 = (s == null || (s1 = s.trim()).length() == 0)
                    ? "Surf Set"
                    : s1;
        if( indexOfName( s1 ) != -1 )
        {
            int i = 0;
            // A taken name that ends in "(n)" restarts counting from n on its base. With "Home"
            // and "Home (1)" taken, asking for "Home (1)" tries "Home (2)". If the text in the
            // parentheses is not a number, the whole name stays the base and counting starts at 1.
            if( s1.endsWith( ")" ) ) {
                int j = s1.lastIndexOf( '(' );
                if( j > 0 ) {
                    s = s1.substring( j + 1, s1.length() - 1 );
                    try {
                        i = Integer.parseInt( s );
                        s1 = s1.substring( 0, j )
                               .trim();
                    }
                    catch( Exception exception ) { }
                }
            }
            while( true )
            {
                i++;
                s = (new StringBuffer( 30 )).append( s1 )
                                            .append( " (" )
                                            .append( i )
                                            .append( ')' )
                                            .toString();
                if( indexOfName( s ) == -1 )
                    return s;
            }
        }
        return s1;
    }

    public final int indexOfName( String s )
    {
        if( s != null )
        {
            s = s.toLowerCase();
            // Searches from the end and compares lower-cased names; a null name gives -1.
            for( int i = items.size(); --i >= 0; )
                if( s.equals( items.get( i ).toString().toLowerCase() ) )
                    return i;

        }
        return -1;
    }

    public final void clear()
    {
        int i;
        if( (i = items.size()) > 0 )
        {
            items.clear();
            super.fireIntervalRemoved( 0, i - 1 );
        }
        // The selection goes back to 0 even when the list was already empty.
        selectedIndex = 0;
    }
}
