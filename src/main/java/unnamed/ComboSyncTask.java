/*
 * Selects, when run, the index that the combo's FilterComboModel.indexOfMatch returns for a probe
 * LongOption carrying target.timestamp, then repaints the combo.
 */
package unnamed;

public class ComboSyncTask implements Runnable {

    public final ComboSelectAction target ;

    public ComboSyncTask(final ComboSelectAction target) {
        super() ;
        this.target = target ;
    }
	public final void run() {
		this.target.combo.setSelectedIndex(((FilterComboModel)this.target.combo.getModel()).indexOfMatch(new LongOption(this.target.timestamp, 0))) ;
		this.target.combo.repaint() ;
	}
}
