/*
 * A filter node for the frett settings that holds one child, a RuleOptionsPanel built with this
 * page, and supplies its title and description ids and its name.
 */
package unnamed;

public class SettingsPage extends FilterNode
{
   public SettingsPage( BaseDialog dialog )
   {
      super( dialog );

      children = new ControlNode[]{
         new RuleOptionsPanel( this )
      };
   }

   public final int getTitleId()
   {
      return 473;
   }

   public final int getTitleKey()
   {
      return 475;
   }

   public final int getDescriptionKey()
   {
      return 474;
   }

   public final String getName()
   {
      return "frett";
   }
}
