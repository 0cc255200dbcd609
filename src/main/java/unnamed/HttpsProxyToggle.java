/*
 * Settings panel with a single checkbox mapped to SurfSet.https. build places the help pane and
 * the checkbox. When isAvailable is false, build appends three rows, shows an explanation section
 * in row 12 and disables the checkbox. A click runs actionPerformed, which notifies the dialog,
 * and loadFrom, applyTo and isChanged move and compare the one flag.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class HttpsProxyToggle extends SettingsPanel 
    implements ActionListener {
    public JCheckBox enableBox;        
    public SectionPanel noticePanel;
    public JTextPane editorPane;
    
    public final ProxySettingsPage owner;

    public HttpsProxyToggle (ProxySettingsPage owner) {
        super (owner);
        this.owner = owner;
    }
    
    public final String toString() {
        return UiResources.getString (388);
    }
    
    public final void actionPerformed (ActionEvent e) {
        updateEnabledState();
        owner.dialog.onContentChanged();
    }
    
    public final void build() {
        enableBox = new JCheckBox(); 
        enableBox.addActionListener (this);
        enableBox.setOpaque (false);

        CellConstraintsFactory cc = new CellConstraintsFactory ();
        editorPane = super.createHelpPane (false, 0, 0);
        String layout = "p:grow";
        String rowSpecs = "p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        noticePanel = new SectionPanel (formLayout);
        noticePanel.add (editorPane, cc.xy (1,1 ));            

        layout = "10dlu, 10dlu, p:grow";
        // Ten rows are declared, but unless the explanation is shown only rows 1 and 2 get
        // controls.
        rowSpecs = "p, p, 10dlu, p, 5dlu, p, 10dlu, p, 3dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        panel.setLayout (formLayout);

        panel.add (helpPane, cc.xyw (1, 1, 3));
        panel.add (enableBox, cc.xyw (1, 2, 3));
        if (! isAvailable()) {
            formLayout.appendRow (new RowSpec ("15dlu"));
            formLayout.appendRow (new RowSpec ("p"));
            formLayout.appendRow (new RowSpec ("3dlu"));
            // Row 12 is the second appended row, the p row between the 15dlu and 3dlu spacers.
            panel.add (noticePanel, cc.xyw (1, 12, 3));                  
            enableBox.setEnabled (false);
        }  
    }
    
    private void updateEnabledState() {
        enableBox.isSelected();
    }

    public final void applyTo (SurfSet s) {
        s.https = enableBox.isSelected();
    }
    
    public final void loadFrom (SurfSet s) {				       
        enableBox.setSelected (s.https);
        updateEnabledState();
    }
    
    public final boolean isChanged (SurfSet s) { 
        // The comparison is stored in the inherited changed flag and also returned.
        return changed = ((SurfSetDialog) owner.dialog).current.https 
            != s.https;
    }
    
    public final boolean isAvailable() {
        return LicenseManager.enterpriseEdition;            
    }

    public final void refreshText() {
        super.setFieldText (helpPane, 386);
        super.setButtonText (enableBox, 385);
        // Uses text ids 365 and 364, the same ones as the explanation section of the HTTPS proxy
        // options panel.
        noticePanel.setTitleFromIds (365, 365);            
        super.setFieldText (editorPane, 364);
    }

    public final int getTitleKey() { return 387; }   

    public final int getDescriptionKey() { return 387; }
}
