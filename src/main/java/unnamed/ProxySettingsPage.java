/*
 * Settings node that holds the HTTPS proxy options panel and the HTTPS toggle panel as children,
 * each owned by this node.
 */
package unnamed;

public class ProxySettingsPage extends FilterNode {
    public ProxySettingsPage (BaseDialog dialog) {
        super (dialog); 
        children = new ControlNode [] 
            {new HttpsProxyOptions (this),
             new HttpsProxyToggle (this)
            };
    }
    
    public final String getName() { return "https"; }
    
    public final int getTitleKey() { return 391; }      
    
    public final int getDescriptionKey() { return 390; }

    public final int getTitleId() { return 389; }
}
