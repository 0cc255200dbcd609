/*
 * Copies the panel's value into its bar when run, so queued updates all show the latest value.
 */
package unnamed;

public class ProgressValueUpdater implements Runnable {
    public final ProgressPanel parent;

    public ProgressValueUpdater(final ProgressPanel parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.bar.setValue(parent.value);
    }
}
