/*
 * Wizard page showing formatted instructions, with an optional HTTPS note and platform-dependent
 * documentation, that asks once for confirmation and then returns 11 from navigation.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

public class ProxyAutoConfigPage extends WizardPage {
    public JEditorPane editorPane;
    public boolean confirmed = false;
    public boolean httpsEnabled;
    
    public ProxyAutoConfigPage (WizardFrame wizard, 
            boolean enableHTTPS) {
        super (wizard);
        this.httpsEnabled = enableHTTPS;
        editorPane = super.createHelpPane (120);
        
        setLayout (new FormLayout ("p", "p"));
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        add (editorPane, cc.xy (1,1 ));
    }

    public final void focusContent() {}
    
    public final int getNavigationResult (int b) {
        // Only b == 1 before confirmation opens the dialog, and the answer replaces b. Any result
        // other than index 1, including -1 when the dialog is closed, returns -2 and leaves
        // confirmed false.
        if (b == 1 && ! confirmed) {
            final String choices[] = new String[] {
                UiResources.getString (117), UiResources.getString (116)}; 
            b = JOptionPane.showOptionDialog (this, UiResources.getString (118),
                UiResources.getString (119), JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE, null, choices, choices [0]);
            if (b != 1) return -2;
        }
        
        confirmed = true;
        return 11;
    }
    
    public final void setupLabels() {
        wizard.showMessageKey (122);
        
        String key = "firefoxProxyConfiguration";
        // Windows gets its own documentation key; every other platform keeps the first key.
        if (Platform.isWindows) key = 
            "internetExplorerWinProxyConfiguration";
        else if (Platform.isMac) key = "firefoxProxyConfiguration";
        editorPane.setText (UiResources.getFormatted (121, 
            new String [] {httpsEnabled ? ", HTTPS" : "",
                WizardFrame.loadDocumentation (key)} ));	
    }
}
