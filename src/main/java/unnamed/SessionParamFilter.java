/*
 * Holds the single rule set for URL parameters matching session or random patterns, in the query
 * string and as path parameters, and prunes rule lists of duplicates and subset relations.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SessionParamFilter extends RuleSet {
  public static final SessionParamFilter INSTANCE = new SessionParamFilter();
  
  private SessionParamFilter() {
  }
  
  public final void loadDefaults(boolean force) {
    // Defaults load only when forced or when nothing is registered yet; forcing clears every
    // registered rule first, not only this group.
    if (force || rulesByName.isEmpty()) {
      List rules = new ArrayList();
      // query
      rules.add(new UrlRule(null, 2,  "&*random*="));
      rules.add(new UrlRule(null, 2,  "&*session*="));
      rules.add(new UrlRule(null, 2,  "&phpsessid="));
      rules.add(new UrlRule(null, 2,  "&sid="));
      // path parameters
      rules.add(new UrlRule(null, 5,  ";ord="));
      rules.add(new UrlRule(null, 5,  ";*session*="));
      rules.add(new UrlRule(null, 5,  ";sid="));
      if (force) {
        rulesByName.clear();
      }
      INSTANCE.register("session", rules); 
    }
  }
  
  public final List removeRedundant(List rules, boolean onlyValidRules) {
    if (rules != null && !rules.isEmpty()) {
      TreeMap map = new TreeMap();
      for (Iterator it = rules.iterator(); it.hasNext();) {
        UrlRule rule = (UrlRule)it.next();
        // A rule is kept if it is valid and, when onlyValidRules is false, also has a pattern.
        if (rule.isValid() && (onlyValidRules || (rule.pattern != null))) {
          // Keying by toString drops rules with equal text, keeping the last, and sorts the result
          // by that text.
          map.put(rule.toString(), rule);
        }
      }
      rules = new ArrayList(map.size());
      rules.addAll(map.values());
      boolean reset;
      do {
        reset = false;
        cliloop:
          for (Iterator it = rules.iterator(); it.hasNext();) {
            UrlRule client = (UrlRule)it.next();
            for (Iterator it2 = rules.iterator(); it2.hasNext();) {
              UrlRule parent = (UrlRule)it2.next();
              if (client != parent) {
                if (client.isSubsetOf(parent)) {
                  // Removes the rule that client is a subset of, then restarts the whole scan
                  // because the outer iterator cannot go on after the list changed; the loop ends
                  // after a pass with no removal.
                  it2.remove();
                  reset = true;
                  break cliloop;
                }
              }
            }
          }
      } while (reset);
      // Null or empty input, or an empty result, gives null.
      if (rules.isEmpty()) {
        rules = null;
      }
    } else {
      rules = null;
    }
    return rules;
  }
}
