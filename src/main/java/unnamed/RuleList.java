/*
 * Keeps one shared list of PathRules. The list is created during class initialisation only when
 * LicenseManager.plusEdition is set, so otherwise INSTANCE is null. Both methods scan every rule
 * and keep the one with the longest matching prefix; because the test is strictly greater-than,
 * the earlier rule wins a tie.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleList
{
    public static final RuleList INSTANCE;
    public List rules;

    private RuleList()
    {
        rules = new ArrayList( 100 );
    }

    public final void addRule( Resource resource, String value )
    {
        String host = resource.getHost();
        String path = resource.getPath();
        PathRule best = null;
        int bestLength = -1;
        // pick the rule with the longest matching path prefix
        for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
        {
            PathRule rule = (PathRule)iterator.next();
            int length = rule.matchLength( host, path );
            if( length > bestLength ) {
                best = rule;
                bestLength = length;
            }
        }

        // A value is stored only when it differs from the best match's value, which the path would
        // otherwise inherit. A rule whose prefix is the whole path is overwritten, and in any
        // other case a new rule for the full path is appended. With "/a/"=x present, adding x for
        // "/a/b" changes nothing, while adding y appends "/a/b"=y.
        if( best == null || (!value.equals( best.getValue() )) )
            if( best != null && bestLength == path.length() )
                best.setValue( value );
            else
                rules.add( new PathRule( host, path, value ) );
    }

    public final String findRuleValue( Resource resource )
    {
        String host = resource.getHost();
        String path = resource.getPath();
        String value = null;
        int bestLength = -1;
        for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
        {
            PathRule rule = (PathRule)iterator.next();
            int length = rule.matchLength( host, path );
            if( length > bestLength ) {
                value = rule.getValue();
                bestLength = length;
            }
        }
        // Null when no rule matches the host and path.
        return value;
    }

    static
    {
        INSTANCE = LicenseManager.plusEdition ? new RuleList() : null;
    }
}
