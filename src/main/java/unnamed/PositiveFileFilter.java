/*
 * Accepts file names that start with "positive." and end with ".txt", both case-sensitive;
 * "positive.txt" itself passes because the two parts may overlap.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class PositiveFileFilter implements FilenameFilter
{
	public PositiveFileFilter(ListIndex owner) {}

	public final boolean accept(File dir,String name)
	{
		if ((name.startsWith("positive."))&&
		 (name.endsWith(".txt")))
        {
			return true;
        }
        else
        {
			return false;
        }
	} // accept
} // class PositiveFileFilter
