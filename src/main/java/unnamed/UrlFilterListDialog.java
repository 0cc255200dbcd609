package unnamed;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JTable;

/**
 * Filter dialog for the URL filters.
 */
public class UrlFilterListDialog extends FilterListDialog {
	
	/**
	 * Uses the URL rule set and table model, and persists under config/filter/url/.
	 */
	public UrlFilterListDialog(Dialog owner, Resettable notifier) {
		super(owner, UiResources.getString(446), notifier, "config/filter/url/");
		filterManager = RuleSet.DEFAULT;
		ruleModel = new ItemTableModel2(true);
		ruleTable = new JTable(ruleModel);
		// Called last, because buildLayout needs ruleModel and ruleTable.
		super.buildLayout(451);
	}
	
	/**
	 * @return Always an instance of type <code>FilterEntry</code>.
	 */
	public final UrlPattern newRule() {
		// Overrides the session default so that new rows match ItemTableModel2.
		return new FilterEntry(null);
	}

	public final void saveFilter(String name, List rules) {
		new ConfigBase(0).saveFilter(name, rules);
		// Reloads the URL filters of every surf set (the base class reloads the session filters).
		Config.INSTANCE.surfSets.reloadFilters();
	}

}
