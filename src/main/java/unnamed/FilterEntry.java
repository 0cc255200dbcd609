/*
 * Wraps a URL pattern as a filter entry: it counts as valid when the parent reports constraints,
 * and its text is the parent's built pattern.
 */
package unnamed;

public class FilterEntry extends UrlPattern
{

    public FilterEntry(String pattern)
    {
        super(pattern);
    }

    public final boolean isValid()
    {
        return super.hasConstraints();
    }

    public final String toString()
    {
        return super.buildPattern();
    }

    public final UrlPattern copyPattern()
    {
        return new FilterEntry(null);
    }
}
