/*
 * Settings panel with two independent checkboxes and a two-way style choice: a fixed sample style,
 * or custom text between prefix and suffix labels. build nests a checkbox section and a style
 * section under the help pane, and refreshText fills in the resource texts. Any click runs
 * actionPerformed, which recomputes enabled states and notifies the owner's dialog; typing in the
 * text field goes to the dialog's shared document listener. loadFrom copies a SurfSet into the
 * controls. applyTo writes them back and then calls updateRouting and updateColorStyle, and
 * isChanged compares the four values with the dialog's current SurfSet.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LocalLinkMarkerOptions extends SettingsPanel 
    implements ActionListener {
    public SectionPanel checkboxPanel;
    public JCheckBox enableBox;
    public JCheckBox secondBox;
    public SectionPanel optionsPanel;
    public JRadioButton [] styleRadios;
    public JTextField colorField;
    public JLabel sampleLabel;
    public JLabel prefixLabel;
    public JLabel suffixLabel;
    
    public final MarkerSettingsPage owner;
    
    public LocalLinkMarkerOptions (MarkerSettingsPage owner) {
        super (owner);
        this.owner = owner;
    }
    
    public final String toString() {
        return UiResources.getString (501);
    }
    
    public final void actionPerformed (ActionEvent e) {
        updateEnabledState();
        owner.dialog.onContentChanged();
    }

    public final void build() {
        enableBox = new JCheckBox ();
        enableBox.addActionListener (this);
        enableBox.setOpaque (false);
        
        secondBox = new JCheckBox();
        secondBox.addActionListener (this);
        secondBox.setOpaque (false);
        
        styleRadios = super.createRadioButtons (2);
        styleRadios [0].addActionListener (this);	  
        styleRadios [1].addActionListener (this);	  

        colorField = new JTextField (10);
        colorField.getDocument().addDocumentListener (
            owner.dialog.documentListener);

        // Display text beside radio 0; applyTo never writes it to the SurfSet.
        sampleLabel = new JLabel ("style=\"color:#1fb53b;cursor:crosshair;\"");
        prefixLabel = new JLabel ("style=\"");
        suffixLabel = new JLabel ("\"");
        
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        String layout = "p";
        String rowSpecs = "p, 3dlu, p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        checkboxPanel = new SectionPanel (formLayout);
        checkboxPanel.add (enableBox, cc.xy (1,1));
        checkboxPanel.add (secondBox, cc.xy (1,3));
        
        // The sample label spans columns 3 to 7 of row 1, across the prefix, field and suffix of
        // row 3.
        layout = "p, 3dlu, min, 3dlu, p:grow, 3dlu, min";
        rowSpecs = "p, 3dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        // Rows 1 and 3 are grouped so the sample row and the prefix row keep a shared
        // height.
        formLayout.setRowGroups (new int [][] {{1,3}});

        optionsPanel = new SectionPanel (formLayout);
        optionsPanel.add (styleRadios [0], cc.xy (1,1));
        optionsPanel.add (sampleLabel, cc.xyw (3,1,5));

        optionsPanel.add (styleRadios [1], cc.xy (1,3));
        optionsPanel.add (prefixLabel, cc.xy (3,3));
        optionsPanel.add (colorField, cc.xy (5,3));
        optionsPanel.add (suffixLabel, cc.xy (7,3));

        layout = "p:grow";
        rowSpecs = "p, p, 10dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        panel.setLayout (formLayout);

        panel.add (helpPane, cc.xy (1, 1));  
        panel.add (checkboxPanel, cc.xy (1, 2));  
        panel.add (optionsPanel, cc.xy (1, 4));  
    }
    
    private void updateEnabledState() {
        // The style section is enabled when either checkbox is ticked. enable is then narrowed to
        // also require radio 1 for the text field and its labels. For example, with only secondBox
        // ticked and radio 0 chosen, the radios stay active but the field is disabled.
        boolean enable = enableBox.isSelected() || secondBox.isSelected();
        optionsPanel.setEnabled (enable);
        styleRadios [0].setEnabled (enable);
        sampleLabel.setEnabled (enable);

        styleRadios [1].setEnabled (enable);
        enable = enable && styleRadios [1].isSelected();
        colorField.setEnabled (enable);
        colorField.setBackground (enable ? Color.white
            : BaseDialog.panelColor);
        prefixLabel.setEnabled (enable);
        suffixLabel.setEnabled (enable);
    }

    public final void applyTo (SurfSet s) {				       
        // enableBox maps to linkOffline and secondBox to linkOnline.
        s.linkOffline = enableBox.isSelected();
        s.linkOnline = secondBox.isSelected();
        s.colorMode = super.getSelectedIndex (styleRadios);
        s.highlightStyle = colorField.getText();
        // Both update calls run only after all four fields have been assigned.
        s.updateRouting();
        s.updateColorStyle();
    }
    
    public final void loadFrom (SurfSet s) { 
        enableBox.setSelected (s.linkOffline);        
        secondBox.setSelected (s.linkOnline);
        // colorMode is used directly as an index into the radio array; a value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        styleRadios [s.colorMode].setSelected (true);
        colorField.setText (s.highlightStyle);        
        // Selecting controls in code fires no action events, so enabled states are refreshed
        // explicitly.
        updateEnabledState(); 
    }

    public final boolean isChanged (SurfSet s) { 
        SurfSet current = ((SurfSetDialog) owner.dialog).current;
        // The result is also stored in the inherited changed flag; only the style text goes
        // through textFormatter.differs.
        return changed = current.linkOffline != s.linkOffline          	    
            || current.linkOnline != s.linkOnline                    
            || current.colorMode != s.colorMode                
            || CategoryNode.textFormatter.differs (current.highlightStyle, 
                s.highlightStyle);
    }

    public final void refreshText() {              
        super.setFieldText (helpPane, 498);
        // Sections take a title and description id pair; the two checkboxes get text only, while
        // the radios get text plus a tooltip.
        checkboxPanel.setTitleFromIds (497, 496);
        super.setButtonText (enableBox, 495);
        super.setButtonText (secondBox, 494);
        optionsPanel.setTitleFromIds (493, 492);
        super.setButtonTextWithTip (styleRadios [0], 491, 490);
        super.setButtonTextWithTip (styleRadios [1], 489, 488);
    }

    public final String getName() { return "markLocalLink"; }
    
    public final int getTitleKey() { return 500; }
    
    public final int getDescriptionKey() { return 499; }
}
