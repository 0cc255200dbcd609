/*
 * Runnable that selects, in the owner's combo box, the FilterComboModel entry matching a
 * LongOption built from the owner's sequence, then repaints the box.
 */
package unnamed;

public class ComboSelectTask implements Runnable {
    public final ComboRefresher owner;

    public ComboSelectTask(ComboRefresher owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.comboBox.setSelectedIndex(((FilterComboModel) owner.comboBox.getModel())
                                            .indexOfMatch(new LongOption(owner.sequence, 0)));
        owner.comboBox.repaint();
    }
}
