/*
 * Wizard page for an HTTP proxy host and port, seeded from and saved back to the active SurfSet in
 * the wizard config. The constructor builds the controls and loads the saved values. The checkbox
 * listener and a shared FieldChangeListener both lead to refresh, which recomputes valid and calls
 * the wizard's updateNavButtons only when valid changes. isComplete reports valid.
 * getNavigationResult saves any changed values through SurfSetStore and returns -1.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ManualProxyPage extends WizardPage 
    implements Refreshable2 {
    public JCheckBox enableBox;        
    public JLabel titleLabel;
    public JLabel portLabel;
    public JTextField hostField;
    public JTextField portField;
    /**
     * Starts false, so the first refresh that finds valid input flips it and updates the
     * navigation buttons.
     */
    public boolean valid = false;

    public ManualProxyPage (WizardFrame wizard) {
        super (wizard);
        titleLabel = new JLabel ("");
        
        enableBox = new JCheckBox ("", false);
        enableBox.addActionListener (new ManualProxyToggleListener (this));
        enableBox.setOpaque (false);        

        SurfSet s = WizardPage.config.activeSurfSet;
        final FieldChangeListener fieldChangeListener = 
            new FieldChangeListener (this);    
        hostField = new JTextField (5);
        hostField.setDocument (new FilteredDocument (0));
        // The text is set after the filtered document is installed and before the listener is
        // added, so loading the saved host does not trigger refresh.
        hostField.setText (s.proxyHttpHost);
        hostField.getDocument().addDocumentListener (fieldChangeListener);

        portLabel = new JLabel ("");
        portField = new JTextField (5);
        // The saved port seeds the IntegerDocument itself instead of being set with setText.
        portField.setDocument (new IntegerDocument (s.httpPort));
        portField.getDocument().addDocumentListener (fieldChangeListener);

        // The box starts from the saved s.proxyHttp; setSelected fires no listener, so
        // the field states are set by hand.
        enableBox.setSelected (s.proxyHttp);
        updateFieldStates();
        
        String layout = "p, 3dlu, p:grow, 5dlu, p, p";
        String rowSpecs = "p, 10dlu, p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        setLayout (formLayout);
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        add (titleLabel, cc.xyw (1, 1, 6));
        add (enableBox, cc.xy (1, 3));
        add (hostField, cc.xy (3, 3));
        add (portLabel, cc.xy (5, 3));
        add (portField, cc.xy (6, 3));
    }

    /**
     * Validity is refreshed first; focus then goes to the host field when the box is ticked,
     * otherwise to the checkbox.
     */
    public final void focusContent() {
        refresh();
        if (enableBox.isSelected()) {
            hostField.grabFocus();
        } else {
            enableBox.grabFocus();
        }
    }
    
    public final int getNavigationResult (int b) {
        // Save the existing manual fields.
        final SurfSet s = WizardPage.config.activeSurfSet;
        final boolean manualEnabled = enableBox.isSelected();
        // The host is trimmed before it is compared and saved, so surrounding spaces alone do not
        // count as a change.
        final String manualHost = hostField.getText().trim();
        final int manualPort = ((IntegerDocument) portField.getDocument()).
            getValue (80);
        // Values are written and saved only when at least one of the three differs. For example,
        // with the box and port unchanged and host " proxy " against a saved "proxy", nothing is
        // saved.
        if (manualEnabled != s.proxyHttp
                || ! manualHost.equals (s.proxyHttpHost)
                || manualPort != s.httpPort) {
            s.proxyHttp = manualEnabled;
            s.proxyHttpHost = manualHost;
            s.httpPort = manualPort;
            (new SurfSetStore ()).saveSurfSet (s);
        }
        return -1;
    }
    
    public final boolean isComplete() { return valid; }
    
    public final void updateFieldStates() {
        final boolean enable = enableBox.isSelected();
        super.setFieldEnabled (hostField, enable);
        super.setLabelEnabled (portLabel, enable);
        super.setFieldEnabled (portField, enable);
    }
    
    public final void refresh() {
        // Valid when the box is off, or when it is on and both host and port hold non-blank text.
        // For example, with the box on and host "   ", the trimmed length is 0, so the page is
        // invalid.
        boolean b = (enableBox.isSelected() 
            && hostField.getText().trim().length() > 0 
            && portField.getText().trim().length() > 0) 
            || ! enableBox.isSelected();
        if (b != valid) {
            valid = b;
            wizard.updateNavButtons();
        }
    }
    
    public final void setupLabels() {
        // Reuses text ids 409 and 408 from the HTTPS proxy options panel for the checkbox and the
        // port label.
        super.setLabelText (titleLabel, 125);
        super.setButtonText (enableBox, 409);
        super.setLabelText (portLabel, 408);
        wizard.showMessageKey (127);
    }
}
