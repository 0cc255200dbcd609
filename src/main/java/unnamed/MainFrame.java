/*
 * A Swing frame whose validateLayout revalidates the component tree while holding the AWT tree
 * lock.
 */
package unnamed;

import javax.swing.JFrame;

public class MainFrame extends JFrame implements Validatable
{
   public MainFrame( WizardFrame owner, String text )
   {
      super( text );
   }

   public final void validateLayout()
   {
      synchronized (getTreeLock()) { super.validateTree(); }
   }
}
