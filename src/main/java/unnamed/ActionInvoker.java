/*
 * Runnable that, when run, fires the owner's stored action with InvokeLaterRunnable's shared
 * EMPTY_EVENT.
 */
package unnamed;

public class ActionInvoker implements Runnable {
    public final InvokeLaterRunnable owner;

    public ActionInvoker(InvokeLaterRunnable owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.action.actionPerformed(InvokeLaterRunnable.EMPTY_EVENT);
    }
}
