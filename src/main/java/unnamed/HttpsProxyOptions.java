/*
 * Settings panel for an HTTPS proxy host and port, using the same load, apply and compare cycle as
 * the other settings panels. build places a checkbox, host field, port label and port field in one
 * row. When isAvailable is false, build also adds an explanation section and disables every
 * control; later syncs keep them disabled, because updateEnabledState also checks isAvailable.
 * Clicking the checkbox runs actionPerformed, which recomputes enabled states and notifies the
 * dialog, and typing reaches the dialog's shared document listener. isChanged compares the three
 * values with the dialog's current SurfSet.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class HttpsProxyOptions extends SettingsPanel 
    implements ActionListener {
    public SectionPanel panel2;
    public JCheckBox enableBox;        
    public JTextField hostField;
    public JTextField portField;
    public JTextPane editorPane;
    public JLabel portLabel;
    
    public final ProxySettingsPage owner;

    public HttpsProxyOptions (ProxySettingsPage owner) {
        super (owner);
        this.owner = owner;
    }
    
    public final String toString() {
        return UiResources.getString (413);
    }
    
    public final void actionPerformed (ActionEvent e) {
        updateEnabledState();
        owner.dialog.onContentChanged();
    }  
  
    public final void refreshText() {
        // The protocol name is filled into a formatted resource string rather than being part of
        // the string itself.
        helpPane.setText (UiResources.getFormatted (410, "HTTPS"));
        super.setButtonText (enableBox, 409);
        // The checkbox and the port label both carry the panel description as their tooltip.
        enableBox.setToolTipText (getDescription());
        super.setLabelText (portLabel, 408);
        portLabel.setToolTipText (getDescription());
        panel2.setTitleFromIds (365, 365);            
        super.setFieldText (editorPane, 364);
    }
    
    public final void build() {
        enableBox = new JCheckBox (null, null); 
        enableBox.addActionListener (this);
        enableBox.setOpaque (false);
        hostField = new JTextField (10); 
        // setDocument replaces the field's default document, so the listener must be attached
        // afterwards; attached earlier, it would stay on the discarded document.
        hostField.setDocument (new FilteredDocument (0));
        hostField.getDocument().addDocumentListener 
            (owner.dialog.documentListener);
            
        portField = new JTextField (5); 
        portField.setDocument (new IntegerDocument (443));
        portField.getDocument().addDocumentListener 
            (owner.dialog.documentListener);
        portLabel = new JLabel(); 
        portLabel.setForeground (Color.black);
        // Pressing the port label moves focus to the port field.
        portLabel.addMouseListener (new FocusOnPress (portField));
                            
        CellConstraintsFactory cc = new CellConstraintsFactory ();                        
        editorPane = super.createHelpPane (false, 0, 0);
        String layout = "p:grow";
        String rowSpecs = "p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        panel2 = new SectionPanel (formLayout);
        panel2.add (editorPane, cc.xy (1,1 ));            
        
        // Columns are checkbox, gap, growing host field, gap, port label, gap, port field; the
        // help pane spans all seven.
        layout = "p, 2dlu, p:grow, 5dlu, p, 2dlu, p";
        rowSpecs = "p, p, 15dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        panel.setLayout (formLayout);
        
        panel.add (helpPane, cc.xyw (1, 1, 7));
        panel.add (enableBox, cc.xy (1, 2));
        panel.add (hostField, cc.xy (3, 2));
        panel.add (portLabel, cc.xy (5, 2));
        panel.add (portField, cc.xy (7, 2));
        // Without the edition the explanation section goes into row 4 (three empty rows are
        // appended) and every control is disabled permanently.
        if (! isAvailable()) {
            formLayout.appendRow (new RowSpec ("15dlu"));
            formLayout.appendRow (new RowSpec ("p"));
            formLayout.appendRow (new RowSpec ("3dlu"));
            panel.add (panel2 , cc.xyw (1, 4, 7));                 
            
            enableBox.setEnabled (false);
            hostField.setEnabled (false);
            hostField.setOpaque (false);
            portLabel.setEnabled (false);
            portField.setEnabled (false);
            portField.setOpaque (false);
        }              
    }
    
    public final boolean isAvailable() {
        return LicenseManager.enterpriseEdition;            
    }
    
    // Enables the host and port fields only when the proxy is available and switched on.
    private void updateEnabledState() {
        final boolean enable = isAvailable() && enableBox.isSelected();
        hostField.setEnabled (enable);
        hostField.setBackground (enable ? Color.WHITE
            : BaseDialog.panelColor);
        portLabel.setEnabled (enable);  
        portField.setEnabled (enable);
        portField.setBackground (enable ? Color.WHITE
            : BaseDialog.panelColor);	   
    }
    
    public final void applyTo (SurfSet s) {
        s.proxyHttps = enableBox.isSelected();
        s.proxyHttpsHost = hostField.getText();
        // getValue is given 443, the same number the port document was created with.
        s.proxyHttpsPort = ((IntegerDocument) portField.getDocument()).
            getValue (443);
    }

    public final void loadFrom (SurfSet s) {
        enableBox.setSelected (s.proxyHttps);
        hostField.setText (s.proxyHttpsHost);
        ((IntegerDocument) portField.getDocument()).setValue (s.proxyHttpsPort);
        // Setting values in code fires no action events, so enabled states are synced by hand.
        updateEnabledState();
    }
    
    public final boolean isChanged (SurfSet s) {
        SurfSet current = ((SurfSetDialog) owner.dialog).current;
        // The flag and the port are compared directly and the host through textFormatter.differs;
        // the result is also stored in changed.
        return changed = current.proxyHttps != s.proxyHttps 
            || CategoryNode.textFormatter.differs (current.proxyHttpsHost, 
                s.proxyHttpsHost)
            || current.proxyHttpsPort != s.proxyHttpsPort;                    
    }

    /**
     * Both keys are -1; getTitle and getDescription build their texts by formatting instead.
     */
    public final int getTitleKey() { return -1; }
    
    public final String getTitle() {
        return UiResources.getFormatted (412, "HTPS");
    }
    
    public final int getDescriptionKey() { return -1; }
    
    public final String getDescription() {
        return UiResources.getFormatted (411, "HTTPS");
    }
}
