/*
 * Lets an Action be triggered from any thread. run only queues an ActionInvoker built from this
 * object on the Swing event thread and returns at once.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class InvokeLaterRunnable implements Runnable {
  public Action action;
  
  public static final ActionEvent EMPTY_EVENT = new ActionEvent(new Object(), -1, null);
  
  public InvokeLaterRunnable(Action action) {
    this.action = action;
  }
  
  public final void run() {
     SwingUtilities.invokeLater(new ActionInvoker(this));
  }
}
