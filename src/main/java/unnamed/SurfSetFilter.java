/*
 * Accepts directory entries whose names end in ".surfSet", matched case-sensitively; the owner
 * argument to the constructor is unused.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class SurfSetFilter implements FilenameFilter
{
	/* ------------------------------------------------------------ */
	public SurfSetFilter(Launcher owner) {}

	/* ------------------------------------------------------------ */
	public final boolean accept(File dir,String name)
	{
		return name.endsWith(".surfSet");
	} // accept
} // SurfSetFilter
