/*
 * Builds and drives a settings section that edits the frett fields of a SurfSet through a depth
 * combo, four radio choices and four link check boxes. build creates the controls and nests them
 * in FormLayout section panels, and refreshText fills in their text from numeric ids. loadFrom
 * copies a SurfSet into the controls, applyTo copies them back, and isChanged compares the
 * dialog's current SurfSet with another. updateEnabled derives enable state from the combo index
 * and the link box; it runs after loadFrom and on each combo or link-box action. When isAvailable
 * is false, build disables every control and adds a notice section.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class RuleOptionsPanel extends SettingsPanel implements ActionListener
{
   public RuleOptionsPanel( SettingsPage settingsPage )
   {
      super( settingsPage );

      page = settingsPage;
   }

   /**
    * Registered on the mode combo and handed to createCheckBox for the link box. Enable state is
    * recomputed first, so the controls already show their new state when the dialog is told the
    * content changed.
    */
   public final void actionPerformed( ActionEvent event )
   {
      updateEnabled();
      page.dialog.onContentChanged();
   }

   @Override
   public final void build()
   {
      titleLabel = new JLabel();

      // Combo index 0 is the mode in which updateEnabled disables the radio and check boxes; any
      // later index enables them.
      modeCombo = new RowComboBox( Defaults.FRETT_DEPTHS, 0 );
      modeCombo.addActionListener( this );

      // The four follow choices report to the dialog's shared buttonListener, not to this panel,
      // so picking one never changes what is enabled.
      radioButtons = createRadioButtons( 4 );
      radioButtons[0].addActionListener( page.dialog.buttonListener );
      radioButtons[1].addActionListener( page.dialog.buttonListener );
      radioButtons[2].addActionListener( page.dialog.buttonListener );
      radioButtons[3].addActionListener( page.dialog.buttonListener );

      // Only the link box goes through this panel, because toggling it must enable or disable the
      // image, pdf and zip boxes.
      linkCheck = createCheckBox( this );
      imageCheck = createCheckBox( page.dialog.buttonListener );
      pdfCheck = createCheckBox( page.dialog.buttonListener );
      zipCheck = createCheckBox( page.dialog.buttonListener );

      CellConstraintsFactory con = new CellConstraintsFactory();

      // Notice text, placed in its own section only when isAvailable is false.
      textPane = createHelpPane( false, 0, 0 );
      FormLayout textLayout = new FormLayout( "p:grow", "p" );
      textPanel = new SectionPanel( textLayout );
      textPanel.add( textPane, con.xy( 1, 1 ) );

      FormLayout layout = new FormLayout( "p", "p, 3dlu, p, 3dlu, p, 3dlu, p" );
      // Grouping rows 1, 3, 5 and 7 gives all four buttons the same height, with 3dlu gaps between
      // them.
      layout.setRowGroups( new int[][]{{1, 3, 5, 7}} );
      radioPanel = new SectionPanel( layout );
      radioPanel.add( radioButtons[0], con.xy( 1, 1 ) );
      radioPanel.add( radioButtons[1], con.xy( 1, 3 ) );
      radioPanel.add( radioButtons[2], con.xy( 1, 5 ) );
      radioPanel.add( radioButtons[3], con.xy( 1, 7 ) );

      // The 10dlu first column indents the pdf, image and zip boxes under the link box, which
      // spans both columns.
      layout = new FormLayout( "10dlu, p", "p, 3dlu, p, 3dlu, p, 3dlu, p" );
      layout.setRowGroups( new int[][]{{1, 3, 5, 7}} );
      checkPanel = new SectionPanel( layout );
      checkPanel.add( linkCheck, con.xyw( 1, 1, 2 ) );
      checkPanel.add( pdfCheck, con.xy( 2, 3 ) );
      checkPanel.add( imageCheck, con.xy( 2, 5 ) );
      checkPanel.add( zipCheck, con.xy( 2, 7 ) );

      layout = new FormLayout( "p, 10dlu, p", "p" );
      layout.setRowGroups( new int[][]{{1}} );
      // The column group makes the radio section and the check section equally wide, with 10dlu
      // between them.
      layout.setColumnGroups( new int[][]{{1, 3}} );
      JPanel ruleTypePanel = new JPanel( layout );
      ruleTypePanel.setOpaque( false );
      ruleTypePanel.add( radioPanel, con.xy( 1, 1 ) );
      ruleTypePanel.add( checkPanel, con.xy( 3, 1 ) );

      // The title label and combo share row 1; the rule type panel spans all four columns on row
      // 3, and column 4 takes any extra width.
      layout = new FormLayout( "p, 3dlu, p, p:grow", "p, 10dlu, p" );
      mainPanel = new SectionPanel( layout );
      mainPanel.add( titleLabel, con.xy( 1, 1 ) );
      mainPanel.add( modeCombo, con.xy( 3, 1 ) );
      mainPanel.add( ruleTypePanel, con.xyw( 1, 3, 4 ) );

      // Rows hold the help pane, the main panel, a 15dlu gap and a fourth row that only the notice
      // section below uses.
      layout = new FormLayout( "p:grow", "p, p, 15dlu, p" );
      panel.setLayout( layout );
      panel.add( helpPane, con.xy( 1, 1 ) );
      panel.add( mainPanel, con.xy( 1, 2 ) );

      // In the basic edition three more rows are appended, the notice goes into row 4 and every
      // control is disabled. updateEnabled does nothing then, so the controls stay disabled after
      // loadFrom.
      if( !isAvailable() )
      {
         layout.appendRow( new RowSpec( "15dlu" ) );
         layout.appendRow( new RowSpec( "p" ) );
         layout.appendRow( new RowSpec( "3dlu" ) );
         panel.add( textPanel, con.xy( 1, 4 ) );

         mainPanel.setEnabled( false );
         titleLabel.setEnabled( false );
         modeCombo.setEnabled( false );
         ruleTypePanel.setEnabled( false );
         radioPanel.setEnabled( false );
         radioButtons[0].setEnabled( false );
         radioButtons[1].setEnabled( false );
         radioButtons[2].setEnabled( false );
         radioButtons[3].setEnabled( false );
         checkPanel.setEnabled( false );
         linkCheck.setEnabled( false );
         pdfCheck.setEnabled( false );
         imageCheck.setEnabled( false );
         zipCheck.setEnabled( false );
      }
   }

   private final void updateEnabled()
   {
      if( isAvailable() )
      {
         // Example: index 0 disables all eight buttons and boxes; index 2 with the link box
         // checked enables the radios and the link box but leaves pdf, image and zip disabled.
         boolean singleMode = modeCombo.getSelectedIndex() > 0;

         radioButtons[0].setEnabled( singleMode );
         radioButtons[1].setEnabled( singleMode );
         radioButtons[2].setEnabled( singleMode );
         radioButtons[3].setEnabled( singleMode );
         radioPanel.setEnabled( singleMode );
         linkCheck.setEnabled( singleMode );
         checkPanel.setEnabled( singleMode );

         // Image, PDF and zip options apply only when the link box is clear, so they are
         // disabled while it is checked even in a single mode.
         singleMode = singleMode && !linkCheck.isSelected();
         imageCheck.setEnabled( singleMode );
         pdfCheck.setEnabled( singleMode );
         zipCheck.setEnabled( singleMode );
      }
   }

   /**
    * Title and description both use text id 472.
    */
   public final int getTitleKey()
   {
      return 472;
   }

   public final int getDescriptionKey()
   {
      return 472;
   }

   public final void applyTo( SurfSet surfSet )
   {
      // Stores the model's value for the selection, not the combo index, while loadFrom sets the
      // index directly from frettDepth; both sides must agree for a round trip.
      surfSet.frettDepth = ((IntComboModel) modeCombo.getModel()).getSelectedValue();
      // Stores the position of the selected radio button, the same index loadFrom uses to select
      // it again.
      surfSet.frettFollow = getSelectedIndex( radioButtons );
      surfSet.frettLinkAll = linkCheck.isSelected();
      surfSet.frettLinkPdf = pdfCheck.isSelected();
      surfSet.frettLinkImg = imageCheck.isSelected();
      surfSet.frettLinkZip = zipCheck.isSelected();
   }

   public final void loadFrom( SurfSet surfSet )
   {
      // Clears the flag that isChanged caches.
      changed = false;

      modeCombo.setSelectedIndex( surfSet.frettDepth );
      // frettFollow must lie in 0..3 or this throws; setSelected only turns one button on and
      // relies on a button group to clear the others.
      radioButtons[surfSet.frettFollow].setSelected( true );
      linkCheck.setSelected( surfSet.frettLinkAll );
      pdfCheck.setSelected( surfSet.frettLinkPdf );
      imageCheck.setSelected( surfSet.frettLinkImg );
      zipCheck.setSelected( surfSet.frettLinkZip );

      // Runs last so enable state follows the freshly loaded combo index and link box.
      updateEnabled();
   }

   public final boolean isChanged( SurfSet other )
   {
      // The cast assumes the owning dialog is a SurfSetDialog. All six frett fields are compared,
      // and the result is also kept in changed.
      SurfSet current = ((SurfSetDialog) page.dialog).current;
      changed = current.frettDepth != other.frettDepth ||
         current.frettFollow != other.frettFollow ||
         current.frettLinkAll != other.frettLinkAll ||
         current.frettLinkPdf != other.frettLinkPdf ||
         current.frettLinkImg != other.frettLinkImg ||
         current.frettLinkZip != other.frettLinkZip;
      return changed;
   }

   public final void refreshText()
   {
      // Each call maps a numeric text id onto a pane, label, section title or button; the title
      // label gets a second id for its tooltip.
      setFieldText( helpPane, 471 );
      mainPanel.setTitleFromIds( 470, 470 );
      setLabelTextWithTip( titleLabel, 469, 622 );
      radioPanel.setTitleFromIds( 468, 468 );
      setButtonText( radioButtons[0], 467 );
      setButtonText( radioButtons[1], 466 );
      setButtonText( radioButtons[2], 465 );
      setButtonText( radioButtons[3], 464 );
      checkPanel.setTitleFromIds( 463, 463 );
      setButtonText( linkCheck, 462 );
      setButtonText( imageCheck, 461 );
      setButtonText( pdfCheck, 460 );
      setButtonText( zipCheck, 459 );
      textPanel.setTitleFromIds( 365, 365 );
      setFieldText( textPane, 364 );
   }

   /**
    * Reads the edition flag on each call, so build and updateEnabled see its value at the moment
    * they run.
    */
   public final boolean isAvailable()
   {
      return LicenseManager.plusEdition;
   }

   /**
    * Owning page; its dialog supplies the shared button listener, the change notification and the
    * current SurfSet.
    */
   public final SettingsPage page;

   public SectionPanel mainPanel;
   public JLabel titleLabel;
   public RowComboBox modeCombo;
   public SectionPanel radioPanel;
   public JRadioButton[] radioButtons;
   public SectionPanel checkPanel;
   public JCheckBox linkCheck;
   public JCheckBox imageCheck;
   public JCheckBox pdfCheck;
   public JCheckBox zipCheck;
   public SectionPanel textPanel;
   public JTextPane textPane;
}
