/*
 * Wizard page that shows one help text from resource id 123, and whose navigation result is always
 * -1.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JEditorPane;

public class ProxyHelpPage extends WizardPage {
    public JEditorPane editorPane;
    
    public ProxyHelpPage (WizardFrame wizard) {
        super (wizard);
        editorPane = super.createHelpPane();
        
        String layout = "p";
        String rowSpecs = "p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        setLayout (formLayout);
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        add (editorPane, cc.xy (1,1 ));
    }

    /**
     * Focus goes to the wizard's next button rather than the help pane.
     */
    public final void focusContent() {wizard.nextButton.grabFocus();}
    
    public final int getNavigationResult (int b) { return -1; }
    
    public final void setupLabels() {
        wizard.showMessageKey (124);
        super.setFieldText (editorPane, 123);
    }
}
