/*
 * Wizard page showing license-related text in a read-only scrolling area above two mutually
 * exclusive radio buttons. The page counts as complete only after the first radio click. That
 * click also makes the wizard's next button the default and refreshes navigation.
 * getNavigationResult returns 12 for the second radio and 2 otherwise, ignoring the value passed
 * in. setupLabels assembles the info text and the button labels.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class ProxyChoicePage extends WizardPage
    implements ActionListener {
    public JTextArea infoArea;
    public JLabel label;
    public JRadioButton firstRadio;
    public JRadioButton secondRadio;
    public boolean visited = false;

    public ProxyChoicePage (WizardFrame wizard) {
        super (wizard);
         
        setBorder (BorderFactory.createEmptyBorder());
        infoArea = new JTextArea (4, 40);
        infoArea.setEditable (false);
        infoArea.setLineWrap (false);
        infoArea.setWrapStyleWord (false);
        infoArea.setBackground (new Color (0xF0F0F0));
        infoArea.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 0));
        
        JScrollPane scrollPane = new JScrollPane (infoArea);
        scrollPane.setBorder (BorderFactory.createEmptyBorder());
        // Line wrap is off and there is no horizontal scrollbar, so long lines are neither wrapped
        // nor reachable by horizontal scrolling.
        scrollPane.setHorizontalScrollBarPolicy 
            (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        label = new JLabel();
        firstRadio = new JRadioButton ("", false);
        firstRadio.addActionListener (this);        
        firstRadio.setOpaque (false);
        secondRadio = new JRadioButton ("", false);
        secondRadio.addActionListener (this);        
        secondRadio.setOpaque (false);        
        // The group makes the two radios exclusive; neither starts selected.
        final ButtonGroup bg = new ButtonGroup ();
        bg.add (firstRadio);
        bg.add (secondRadio);
        
        String layout = "10dlu, fill:p:grow";
        // The first row grows to take spare height, so the info area absorbs resizing.
        String rowSpecs = "fill:p:grow, min, 3dlu, p, 3dlu, p , 3dlu, p, 3dlu";
        FormLayout formLayout = new FormLayout (layout, rowSpecs);
        setLayout (formLayout);
        CellConstraintsFactory cc = new CellConstraintsFactory ();
        add (scrollPane, cc.xyw (1, 1, 2)); 
        add (new JSeparator(), cc.xyw (1, 2, 2));
        add (label, cc.xy (2, 4));
        add (firstRadio, cc.xy (2, 6));
        add (secondRadio, cc.xy (2, 8));
    }
    
    public final void actionPerformed (ActionEvent e) {
        // Runs only once; later clicks change only the selection.
        if (! visited) {
            visited = true;
            getRootPane().setDefaultButton (wizard.nextButton);
            wizard.updateNavButtons();
        }
    }
    
    public final void focusContent() {firstRadio.grabFocus();}

    public final int getNavigationResult (int b) {
        if (secondRadio.isSelected())
        {
            return 12;
        }
        else
            b = 2;
        return b;
    }
    
    public final boolean isComplete() { return (visited); }
    
    public final boolean usesScrollPane() { return false; }
    
    public final void setupLabels() {
        int t;
        // License level 4 picks text id 1; any other level picks id 2.
        switch (LicenseManager.licenseLevel) {
            case 4: t = 1; break;
            default: t = 2; break;
        }

        // Five resource strings are joined in order: the formatted company line, id 3, the
        // level-dependent id, id 0 and the formatted edition line.
        final StringBuffer buf = new StringBuffer (15000);
        buf.append (UiResources.getFormatted (4, LicenseManager.company));
        buf.append (UiResources.getString (3));                
        buf.append (UiResources.getString (t));
        buf.append (UiResources.getString (0));
        buf.append (UiResources.getFormatted (686, LicenseManager.edition));
        infoArea.setText (buf.toString());
        // Moving the caret to 0 scrolls the area back to the top after the text is replaced.
        infoArea.setCaretPosition (0);

        super.setLabelText (label, 685);
        super.setButtonText (firstRadio, 684);
        super.setButtonText (secondRadio, 683);
        wizard.showMessageKey (187);
    }        
}
