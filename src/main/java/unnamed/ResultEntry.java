package unnamed;

import java.io.File;

/**
 * One hit of the result page: the page's URL and cache file with the title and texts read from it.
 */
public class ResultEntry {
	public String url;
	public Resource resource;
	public File file;
	/**
	 * Stays -1 until a kind is assigned.
	 */
	public int kind = -1;
	public String title;
	public String text;
	public String description;
}
