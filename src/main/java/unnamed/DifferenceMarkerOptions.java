/*
 * Settings panel that turns on a text change and chooses between a fixed sample style and custom
 * style text typed between fixed prefix and suffix labels. build creates the controls and nests
 * two section panels under the help pane, and refreshText fills in the resource texts. loadFrom
 * copies a SurfSet into the controls, and applyTo copies them back, ending with updateOpenTag. Any
 * checkbox or radio click runs actionPerformed, which recomputes enabled states and tells the
 * owner's dialog the content changed. Typing in the text field goes to the dialog's shared
 * document listener instead. isChanged compares a given SurfSet with the dialog's current one.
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

public class DifferenceMarkerOptions extends SettingsPanel 
    implements ActionListener {
    public SectionPanel checkboxPanel;
    public JCheckBox enableBox;
    public SectionPanel fieldsPanel;
    public JRadioButton [] styleRadios;
    public JTextField textField;
    public JLabel sampleLabel;
    public JLabel prefixLabel;
    public JLabel suffixLabel;
    
    /**
     * Owning page; its dialog supplies the shared document listener and the change notification,
     * and, cast to SurfSetDialog, the current SurfSet.
     */
    public final MarkerSettingsPage owner;
    
    public DifferenceMarkerOptions (MarkerSettingsPage owner) {
        super (owner);
        this.owner = owner;
    }

    public final String toString() {
        return UiResources.getString (487);
    }

    /**
     * The checkbox and both radios share this handler, so every click first recomputes which
     * controls are enabled and then reports a change to the dialog.
     */
    public final void actionPerformed (ActionEvent e) {
        updateEnabledState();
        owner.dialog.onContentChanged();
    }

    public final void build() {
        enableBox = new JCheckBox ();
        enableBox.addActionListener (this);
        enableBox.setOpaque (false);

        // Index 0 selects the fixed sample style and index 1 the custom text; SurfSet.changeTextMode
        // holds this index.
        styleRadios = super.createRadioButtons (2);
        styleRadios [0].addActionListener (this);	  
        styleRadios [1].addActionListener (this);	  

        textField = new JTextField (10);
        // Edits to the custom text reach only the dialog's listener; they do not recompute enabled
        // states.
        textField.getDocument().addDocumentListener (
            owner.dialog.documentListener);

        // Display text beside radio 0; applyTo never writes it to the SurfSet.
        sampleLabel = new JLabel ("style=\"background-color:#99ccee;\"");
        prefixLabel = new JLabel ("style=\"");
        suffixLabel = new JLabel ("\"");


        CellConstraintsFactory cc = new CellConstraintsFactory ();
        String layout = "p";
        String rowSpecs = "p";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        checkboxPanel = new SectionPanel (formLayout);
        checkboxPanel.add (enableBox, cc.xy (1,1));

        // Columns are radio, gap, prefix, gap, growing text field, gap, suffix; the sample label
        // spans columns 3 to 7 of row 1, so it lines up across the prefix, field and suffix of row
        // 3.
        layout = "p, 3dlu, min, 3dlu, p:grow, 3dlu, min";
        rowSpecs = "p, 3dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        // Rows 1 and 3 are grouped to share one height, as in the link marker panel.
        formLayout.setRowGroups (new int [][] {{1,3}});
        fieldsPanel = new SectionPanel (formLayout);
        fieldsPanel.add (styleRadios [0], cc.xy (1,1));
        fieldsPanel.add (sampleLabel, cc.xyw (3,1,5));

        fieldsPanel.add (styleRadios [1], cc.xy (1,3));
        fieldsPanel.add (prefixLabel, cc.xy (3,3));
        fieldsPanel.add (textField, cc.xy (5,3));
        fieldsPanel.add (suffixLabel, cc.xy (7,3));

        layout = "p:grow";
        // Row 3 is a 10dlu spacer between the checkbox section and the style section.
        rowSpecs = "p, p, 10dlu, p";
        formLayout = new FormLayout (layout, rowSpecs);
        panel.setLayout (formLayout);

        panel.add (helpPane, cc.xy (1, 1));  
        panel.add (checkboxPanel, cc.xy (1, 2));  
        panel.add (fieldsPanel, cc.xy (1, 4));  
    }

    /**
     * The style section and radio 0 follow the checkbox alone, while the text field and its prefix
     * and suffix labels also need radio 1. For example, with the checkbox on and radio 0 selected,
     * the field is disabled and painted in the panel colour.
     */
    private void updateEnabledState() {
        final boolean enable = enableBox.isSelected();
        fieldsPanel.setEnabled (enable);
        styleRadios [0].setEnabled (enable);
        sampleLabel.setEnabled (enable);

        styleRadios [1].setEnabled (enable);
        boolean fieldsEnabled = enable && styleRadios [1].isSelected();
        textField.setEnabled (fieldsEnabled);
        textField.setBackground (fieldsEnabled ? Color.WHITE 
            : BaseDialog.panelColor);

        prefixLabel.setEnabled (fieldsEnabled);
        suffixLabel.setEnabled (fieldsEnabled);
    }

    public final void applyTo (SurfSet s) {				       
        s.changeText = enableBox.isSelected();
        // The radio index is stored as the mode that loadFrom later uses as an array index; the
        // text is saved even when mode 0 is chosen.
        s.changeTextMode = super.getSelectedIndex (styleRadios);
        s.changeTextStyle = textField.getText();   
        // Called only after all three fields have been assigned.
        s.updateOpenTag();
    }
    
    public final void loadFrom (SurfSet s) { 
        enableBox.setSelected (s.changeText);        
        // changeTextMode outside 0..1 throws ArrayIndexOutOfBoundsException.
        styleRadios [s.changeTextMode].setSelected (true);
        textField.setText (s.changeTextStyle);        
        // Selecting controls in code fires no action events, so enabled states are synced here
        // explicitly.
        updateEnabledState(); 
    }

    public final boolean isChanged (SurfSet s) { 
        SurfSet current = ((SurfSetDialog) owner.dialog).current;
        // The result is also stored in the inherited changed flag; the style text is compared
        // through textFormatter.differs, not equals.
        return changed = current.changeText != s.changeText          	    
            || current.changeTextMode != s.changeTextMode                
            || CategoryNode.textFormatter.differs (current.changeTextStyle, 
                s.changeTextStyle);
    }

    public final void refreshText() {              
        super.setFieldText (helpPane, 484);

        // Each title takes a title id and a description id; the checkbox tooltip reuses 485, the
        // same id getDescriptionKey returns.
        checkboxPanel.setTitleFromIds (483, 485);
        super.setButtonTextWithTip (enableBox, 482, 485);

        fieldsPanel.setTitleFromIds (481, 480);
        super.setButtonTextWithTip (styleRadios [0], 479, 478);
        super.setButtonTextWithTip (styleRadios [1], 477, 476);
    }

    public final int getTitleKey() { return 486; }
    
    public final String getName() { return "markDifference"; }
    
    public final int getDescriptionKey() { return 485; }
}
