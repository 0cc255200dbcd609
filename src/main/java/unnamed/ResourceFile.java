/*
 * Extends NamedFile with public fields for a resource's handler, host, path, label, MIME type,
 * ETag, last-modified value and retry count; the constructor passes the file and host to
 * NamedFile.
 */
package unnamed;

import java.io.File;

/*
 * ResourceFile
 */
public class ResourceFile extends NamedFile {
    // ------------ Public Variables ------------

    public Resource handler;
    public int retryCount;
    public String host;
    public String path;
    public String label;
    public String mimeType;
    public String etag;
    public String lastModified;

    // ---------------------
    // Constructors
    // ---------------------

    public ResourceFile(File file, String host) {
        super(file, host);
    }
}
