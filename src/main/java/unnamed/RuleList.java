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

    public final void addRule( Resource resource, String s )
    {
        String s1 = resource.getHost();
        String s2 = resource.getPath();
        PathRule pathrule = null;
        int i = -1;
        // pick the rule with the longest matching path prefix
        for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
        {
            PathRule pathrule1 = (PathRule)iterator.next();
            int j = pathrule1.matchLength( s1, s2 );
            if( j > i ) {
                pathrule = pathrule1;
                i = j;
            }
        }

        if( pathrule == null || (!s.equals( pathrule.getValue() )) )
            if( pathrule != null && i == s2.length() )
                pathrule.setValue( s );
            else
                rules.add( new PathRule( s1, s2, s ) );
    }

    public final String findRuleValue( Resource resource )
    {
        String s = resource.getHost();
        String s1 = resource.getPath();
        String s2 = null;
        int i = -1;
        for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
        {
            PathRule pathrule = (PathRule)iterator.next();
            int j = pathrule.matchLength( s, s1 );
            if( j > i ) {
                s2 = pathrule.getValue();
                i = j;
            }
        }
        return s2;
    }

    static
    {
        INSTANCE = LicenseManager.plusEdition ? new RuleList() : null;
    }
}
