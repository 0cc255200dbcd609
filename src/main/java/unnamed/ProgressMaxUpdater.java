/*
 * When run through invokeLater, copies the panel's maximum into its bar, reading the value at run
 * time rather than at creation.
 */
package unnamed;

public class ProgressMaxUpdater implements Runnable {
    public final ProgressPanel parent;

    public ProgressMaxUpdater(final ProgressPanel parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.bar.setMaximum(parent.maximum);
    }
}
