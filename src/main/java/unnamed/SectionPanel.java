/*
 * Builds a titled section: a bold label followed by a horizontal separator across the top, and an
 * inner content panel below it that receives added components. The constructor places the header
 * and content into the section itself with super.add, while the overridden add, removeAll and
 * setContentLayout act on contentPanel, so callers fill and clear only the content.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A panel with a separator and a title. The layout of the content can be changed using the setContentLayout method.
 */
public class SectionPanel extends JPanel {
    
    public JLabel titleLabel ;
    public JPanel contentPanel ;
    public CellConstraintsFactory layoutHelper = new CellConstraintsFactory() ;
    
    public SectionPanel(final LayoutManager layout) {
        // Three columns give the content a 10dlu margin on each side; the rows are the header at
        // minimum height, a 2dlu gap and the growing content.
        super(new FormLayout("10dlu, p:grow, 10dlu", "min, 2dlu, p:grow"));
		this.setOpaque(false) ;
        this.titleLabel = new JLabel() ;
        this.titleLabel.setOpaque(false) ;
        // Copies the label font's attributes with bold weight added, so size and family stay as
        // the look and feel set them.
        final Map attributes; (attributes = this.titleLabel.getFont().getAttributes()).put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD) ;
        this.titleLabel.setFont(new Font(attributes)) ;
        this.titleLabel.setVerticalAlignment(SwingConstants.CENTER) ;
        this.titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 4)) ;
        
        final JPanel sectionPanel ; (sectionPanel = new JPanel(new GridBagLayout())).setOpaque(false) ;
        
        // ADD SECTION LABEL
        final GridBagConstraints gbc ; (gbc = new GridBagConstraints()).anchor = GridBagConstraints.CENTER ; gbc.fill = GridBagConstraints.BOTH ;
        gbc.gridx = 0  ; gbc.gridy = 0 ; gbc.gridwidth = 1; gbc.gridheight = 1 ; gbc.weightx = 0 ; gbc.weighty = 0 ;
        sectionPanel.add(this.titleLabel, gbc) ;
        
        // ADD A LINE SEPARATOR
        gbc.anchor = GridBagConstraints.CENTER ; gbc.fill = GridBagConstraints.HORIZONTAL ;
        // The separator takes all extra width (weightx 1.0) while the title keeps its natural
        // width.
        gbc.gridx = 1 ; gbc.gridy = 0 ; gbc.gridwidth = 1 ; gbc.gridheight = 1 ; gbc.weightx = 1.0 ; gbc.weighty = 0 ;
        sectionPanel.add(new JSeparator(), gbc) ;
            
        
        // CREATE EMPTY CONTENT PANEL
        this.contentPanel = new JPanel(layout) ;
        this.contentPanel.setOpaque(false) ;
        
        // HEADER ACROSS ALL THREE COLUMNS, CONTENT IN THE MIDDLE COLUMN
        super.add(sectionPanel, this.layoutHelper.xyw(1, 1, 3)) ;
        super.add(this.contentPanel, this.layoutHelper.xy(2, 3)) ;
    }
    
    public final void setContentLayout(final LayoutManager layout) {
        this.contentPanel.setLayout(layout) ;
    }
    /**
     * Only the two-argument add is redirected; other add overloads inherited from Container still
     * add to the section itself.
     */
    public final void add(final Component comp, final Object param) {
        this.contentPanel.add(comp, param) ;
    }
    public final void removeAll() {
        this.contentPanel.removeAll() ;
    }
    
    public final void setTitle(final String title, final String toolTip) {
        this.titleLabel.setText(title) ;
        this.titleLabel.setToolTipText(toolTip) ;
    }

    public final void setTitleFromIds(final int titleId, final int tooltipId) {
        this.setTitle(UiResources.getString(titleId), UiResources.getString(tooltipId)) ;
    }

    /**
     * Dims the title and the section panel; components inside contentPanel keep their own enabled
     * state.
     */
    public final void setEnabled(final boolean enabled) {
        this.titleLabel.setEnabled(enabled) ;
        super.setEnabled(enabled) ;
    }
}
