package unnamed;

import java.io.File;

/**
 * A file with a name; instances are compared and ordered by the name.
 */
public class NamedFile implements Comparable {
	public File file;
	public String name;
	
	public NamedFile(File file, String name) {
		this.file = file;
		this.name = name;
	}

	/**
	 * A null name or a non-NamedFile argument throws.
	 */
	public final int compareTo(Object o) {
		return this.name.compareTo(((NamedFile) o).name);
	}

	/**
	 * Consistent with equals, since both use only the name.
	 */
	public final int hashCode() {
		return name.hashCode();
	}

	public final boolean equals(Object o) {
		return this.name.equals(((NamedFile) o).name);
	}

}
