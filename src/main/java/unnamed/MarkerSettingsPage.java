/*
 * Settings node that holds the two marker panels as its children; each child gets this page as
 * owner and reaches its dialog through it.
 */
package unnamed;

public class MarkerSettingsPage extends FilterNode {
    public MarkerSettingsPage (BaseDialog dialog) {
        super (dialog); 
        children = new ControlNode [] 
            {new LocalLinkMarkerOptions (this),
             new DifferenceMarkerOptions (this)
            };
    }

    public final int getTitleId() { return 502; }
    
    public final String getName() { return "marker"; }

    public final int getTitleKey() { return 504; }
    
    public final int getDescriptionKey() { return 503; }
}
