package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RuleSet
{
	public Map  rulesByName;

	public RuleSet() {
		rulesByName = new TreeMap();
	}


	public final void register(String setName, List ruleList) {
		rulesByName.put(setName, ruleList);
	}


	public final List getRules(String setName) {
		return (List) rulesByName.get(setName);
	}


	/**
	 * Collects all rules from the named sets into a single list, pruned of
	 * all extraneous rules.
	 *
	 * @param uniqueOnly     passed on to {@link #removeRedundant}
	 *
	 * @return	a list of {@link FilterEntry FilterEntry}s, or
	 * <code>null</code> if no rules were found
	 */
	public final List collectRules(String[] setNames, boolean uniqueOnly) {
		if (setNames == null || setNames.length == 0) {
			return null;
		}

		List r = null;
		int i = setNames.length;

		List list;
		// Sets are read from last to first, so rules of later names come first in the list.
		while (--i >= 0) {
			if ((list = (List) rulesByName.get(setNames[i])) != null) {
				if (r == null) {
					r = new ArrayList();
				}
				r.addAll(list);
			}
		}

		return removeRedundant(r, uniqueOnly);
	}


	public final void remove(String setName) {
		rulesByName.remove(setName);
	}


	/**
	 *
	 * @param rules			the list of rules to be pruned of extraneous rules
	 * @param uniqueOnly	not used
	 *
	 * @return				the pruned list, or <code>null</code> if it is empty
	 */
	public List removeRedundant(List rules, boolean uniqueOnly) {
		if (rules == null || rules.isEmpty()) {
			return null;
		}

		// Keying by buildPattern drops entries with the same pattern text, keeping the last one
		// seen, and drops entries without constraints.
		Map ruleMap = new TreeMap();
		Iterator iterator = rules.iterator();

		UrlPattern fe;
		while (iterator.hasNext()) {
			fe = (FilterEntry) iterator.next();
			if (fe.hasConstraints()) {
				ruleMap.put(fe.buildPattern(), fe);
			}
		}

		List r = new ArrayList(ruleMap.size());

		iterator = ruleMap.values().iterator();
		while (iterator.hasNext()) {
			r.add(iterator.next());
		}

		boolean pruned = false;

		// After any removal, the scan starts again from the beginning, because the removal can
		// invalidate the outer iterator. The loop stops after a full pass removes nothing.
		do {
			iterator = r.iterator();
			while (iterator.hasNext()) {
				fe = (FilterEntry) iterator.next();
				pruned = false;
				Iterator iterator2 = r.iterator();
				while (iterator2.hasNext()) {
					FilterEntry fe2 = (FilterEntry) iterator2.next();
					// Any other rule fe2 is removed when fe is a subset of it. Identical entries
					// never both reach this point because they were already merged by pattern.
					if (fe != fe2 && fe.isSubsetOf(fe2)) {
						iterator2.remove();
						pruned = true;
					}
				}

				if (pruned) {
					break;
				}

			}
		} while (pruned);

		if (r.isEmpty()) {
			return null;
		}

		return r;
	}


	public void loadDefaults(boolean overwrite) {
		// The defaults are registered only when asked to overwrite or when no sets exist yet.
		if (overwrite || rulesByName.isEmpty()) {
			List rules = new ArrayList();
			rules.add(new FilterEntry("ads.*.*"));
			rules.add(new FilterEntry("adserver.*.*"));
			rules.add(new FilterEntry("*.*.*/*/ads/*/"));
			if (overwrite) {
				rulesByName.clear();
			}

			register("default", rules);
		}
	}


	private RuleSet(int marker) {
		this();
	}


	public static final RuleSet DEFAULT = new RuleSet(0);
}
