/*
 * Update checker that, when prepared, advances the status counter of the start panel it was given.
 */
package unnamed;

public class DelegatingNode extends UpdateChecker2 {

    public final StartPanel wizard;

    public DelegatingNode(StartPanel wizard, SurfSet surfSet) {
        super(surfSet);
        this.wizard = wizard;
    }

    public final void prepare() {
        wizard.statusPanel.increment();
    }

}
