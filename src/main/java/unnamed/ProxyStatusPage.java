/*
 * Wizard page showing one formatted status line; its navigation result is 12 or -1, fixed by the
 * flag given to the constructor.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JLabel;

public class ProxyStatusPage extends WizardPage {
    public JLabel statusLabel;   
    public boolean showNext;
    
    public ProxyStatusPage (WizardFrame wizard, final boolean showNext) {
        super (wizard);
        this.showNext = showNext;
        statusLabel = new JLabel ("");
        
        String layout = "p";
        String rowSpecs = "p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        setLayout (formLayout);
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        add (statusLabel, cc.xy (1,1 ));
    }

    public final void focusContent() {}

    public final int getNavigationResult (int b) { 
        return showNext ? 12 : -1; 
    }

    public final void setupLabels() {
        // License type 1 selects text id 132 and any other selects 133; in both cases the license
        // store's email fills the format.
        statusLabel.setText (UiResources.getFormatted (LicenseManager.licenseStore.
            isLicenseType (1) ? 
                132 : 133, LicenseManager.licenseStore.getEmail()));
        wizard.showMessageKey (134);
    }
}
