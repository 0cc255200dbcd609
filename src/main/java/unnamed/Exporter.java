/*
 * Exporter base holding a request and a response; subclasses produce a TextBody or write to a
 * stream.
 */
package unnamed;

import java.io.OutputStream;

public abstract class Exporter {

	public HttpRequest primary;

	public HttpResponse secondary;
	
	public abstract void clear();

	public abstract TextBody export() throws Exception;

	public abstract void export(final OutputStream outputStream) throws Exception;
}
