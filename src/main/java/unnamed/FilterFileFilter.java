/*
 * Accepts a directory entry only when its name ends with ".filter", compared case-sensitively; the
 * owner passed to the constructor is not kept.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class FilterFileFilter implements FilenameFilter
{
	public FilterFileFilter(Launcher owner) {}

	public final boolean accept(File dir,String name)
	{
		if (name.endsWith(".filter"))
        {
			return true;
        }
        else
        {
			return false;
        }
	} // accept
} // class FilterFileFilter
