/*
 * Inserts pass through the validator's sanitizeName instead of the base filter.
 */
package unnamed;

public class ConvertingDocument extends FilteredDocument {
	public EmailValidator converter = new EmailValidator();

	public final String filter(String in) {
		return converter.sanitizeName(in);
	}

}
