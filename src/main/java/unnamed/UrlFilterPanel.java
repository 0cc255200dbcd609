/*
 * Edits a SurfSet's URL filtering through an enable box, an add button, a left table of named
 * rules with a check column, and a right table listing the rules that the checked entries yield.
 * loadFrom fills the left table from ruleSet.rulesByName with the SurfSet's filter names checked,
 * selects the first row, then runs refresh and updateEnabled. refresh passes the checked items
 * through removeRedundant into urlModel and fits column widths to the text. applyTo writes the
 * names and the enable flag back, and isChanged compares them with the dialog's current SurfSet.
 * In the basic edition only the enable box is disabled and a notice section is appended.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UrlFilterPanel extends SettingsPanel implements ActionListener, Refreshable, Resettable
{
   public UrlFilterPanel( FilterNode node )
   {
      super( node );

      page = node;
      new CellConstraintsFactory();

      // The default rule set supplies the left table's entries and removes redundant rules for the
      // right table.
      ruleSet = RuleSet.DEFAULT;
   }

   public final boolean usesGrid()
   {
      return false;
   }

   public final void build()
   {
      enableCheck = createCheckBox( this );
      addButton = new JButton();
      addButton.addActionListener( this );
      addButton.setOpaque( false );

      filterModel = new EntryTableModel( page.dialog, this );
      filterTable = new JTable( filterModel );

      // Equal min, max and preferred widths keep the check column at 20 pixels whatever the
      // table's width.
      TableColumn column = filterTable.getColumnModel().getColumn( 0 );
      column.setCellRenderer( new CheckBoxRenderer() );
      column.setPreferredWidth( 20 );
      column.setMinWidth( 20 );
      column.setMaxWidth( 20 );

      filterTable.setShowGrid( false );
      filterTable.setRowMargin( 0 );
      filterTable.setShowHorizontalLines( false );
      filterTable.setShowVerticalLines( false );
      filterTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      filterTable.setAutoscrolls( false );
      filterTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
      // Without a header only the URL table's header needs coloring in updateEnabled.
      filterTable.setTableHeader( null );
      filterTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );

      filterScroll = new JScrollPane( filterTable );
      filterScroll.setOpaque( false );

      CellConstraintsFactory con = new CellConstraintsFactory();
      // Fill alignment stretches the left scroll pane across its growing column.
      FormLayout filterLayout = new FormLayout( "fill:p:grow, 1dlu", "2dlu, fill:p:grow, 5dlu" );
      JPanel filterPanel = new JPanel( filterLayout );
      filterPanel.setOpaque( false );
      filterPanel.add( filterScroll, con.xy( 1, 2 ) );

      // ItemTableModel2 is held in the ItemTableModel field urlModel, which refresh and
      // resizeColumns use.
      urlModel = new ItemTableModel2( false );
      urlTable = new JTable( urlModel );
      urlTable.setShowGrid( false );
      urlTable.setRowMargin( 0 );
      urlTable.setShowHorizontalLines( false );
      urlTable.setShowVerticalLines( false );
      urlTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
      urlTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      urlTable.getTableHeader().setReorderingAllowed( false );
      urlTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );

      // set custom cell renderer.
      TableColumnModel columnModel = urlTable.getColumnModel();
      // Only columns 0 to 2 get the FilterRuleRenderer; any later columns keep the default.
      FilterRuleRenderer renderer = new FilterRuleRenderer();
      columnModel.getColumn( 0 ).setCellRenderer( renderer );
      columnModel.getColumn( 1 ).setCellRenderer( renderer );
      columnModel.getColumn( 2 ).setCellRenderer( renderer );

      urlScroll = new JScrollPane( urlTable );
      urlScroll.setOpaque( false );

      FormLayout urlLayout = new FormLayout( "2dlu, fill:p:grow", "2dlu, fill:p:grow, 5dlu" );
      JPanel urlPanel = new JPanel( urlLayout );
      urlPanel.setOpaque( false );
      urlPanel.add( urlScroll, con.xy( 2, 2 ) );

      JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, filterPanel, urlPanel );
      splitPane.setDividerSize( 3 );
      splitPane.setBorder( BorderFactory.createEmptyBorder() );
      splitPane.setOpaque( false );
      // The left side receives a fifth of any extra width; the divider is asked to start halfway.
      splitPane.setResizeWeight( 0.2 );
      splitPane.setDividerLocation( 0.5 );

      infoPane = createHelpPane( false, 0, 0 );
      FormLayout scrollerLayout = new FormLayout( "p:grow", "p" );
      scrollPanel = new SectionPanel( scrollerLayout );
      scrollPanel.add( infoPane, con.xy( 1, 1 ) );

      // Row 1 holds the help pane across both columns, row 2 the enable box and add button, and
      // row 4 the split pane filling the rest.
      FormLayout layout = new FormLayout( "fill:p:grow, p", "p, p, 5dlu, fill:p:grow" );
      panel.setLayout( layout );
      panel.add( helpPane, con.xyw( 1, 1, 2 ) );
      panel.add( enableCheck, con.xy( 1, 2 ) );
      panel.add( addButton, con.xy( 2, 2 ) );
      panel.add( splitPane, con.xyw( 1, 4, 2 ) );

      // In the basic edition three rows are appended and the notice section goes into row 6 below
      // the split pane.
      if( !isAvailable() )
      {
         layout.appendRow( new RowSpec( "5dlu" ) );
         layout.appendRow( new RowSpec( "p" ) );
         layout.appendRow( new RowSpec( "3dlu" ) );
         panel.add( scrollPanel, con.xyw( 1, 6, 2 ) );
      }
   }

   private final void updateEnabled()
   {
      // Only the enable box depends on the edition; the tables and add button follow its selected
      // state even while the box is disabled.
      if( !isAvailable() )
         enableCheck.setEnabled( false );
      else
         enableCheck.setEnabled( true );

      boolean selected = enableCheck.isSelected();
      // Enabled areas are white, disabled ones take the dialog's panel color.
      Color color = (selected) ? Color.white : BaseDialog.panelColor;
      addButton.setEnabled( selected );

      filterTable.setEnabled( selected );
      filterTable.setBackground( color );
      filterScroll.getViewport().setBackground( color );

      urlTable.setEnabled( selected );
      urlTable.setBackground( color );
      urlTable.getTableHeader().setBackground( color );
      urlScroll.getViewport().setBackground( color );
   }

   public final String toString()
   {
      return UiResources.getString( 456 );
   }

   public final void refresh()
   {
      // Rebuilds the right table from the checked items after removeRedundant, then refits the
      // column widths.
      urlModel.setRows( ruleSet.removeRedundant( filterModel.getSelectedItems(), true ) );
      resizeColumns();
   }

   @Override
   public final void reset()
   {
      // Keeps the names checked now, rebuilds the entries from the current rulesByName with them,
      // and selects row 0 if any row exists.
      String[] selectedNames = filterModel.getSelectedNames();
      filterModel.setEntries( ruleSet.rulesByName, selectedNames );
      if( filterModel.getRowCount() > 0 )
      {
         filterTable.setRowSelectionInterval( 0, 0 );
      }
      refresh();
   }

   public final int getTitleKey()
   {
      return 455;
   }

   public final int getDescriptionKey()
   {
      return 453;
   }

   private final void resizeColumns()
   {
      TableColumnModel columnModel = urlTable.getColumnModel();
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Text is measured with a fixed 14 point Verdana font rather than the table's font.
      FontMetrics metrics = toolkit.getFontMetrics( new Font( "Verdana", Font.PLAIN, 14 ) );

      int columnCount = urlModel.getColumnCount();
      // every column but the last one
      for( int col = columnCount - 1; col-- > 0; )
      {
         int maxWidth = -1;
         TableColumn column = columnModel.getColumn( col );
         // Keeps the widest cell text in the column; with no rows maxWidth stays -1 and that is
         // set as the preferred width.
         for( int row = urlModel.getRowCount(); row > 0; )
         {
            row--;
            String text = urlModel.getValueAt( row, col ).toString();
            int stringWidth = metrics.stringWidth( text );
            if( stringWidth > maxWidth )
            {
               maxWidth = stringWidth;
            }
         }
         column.setPreferredWidth( maxWidth );
      }
   }

   public final void applyTo( SurfSet surfSet )
   {
      // Names are stored before loadFilters, which receives only the enable flag.
      surfSet.filterNames = filterModel.getSelectedNames();
      surfSet.loadFilters( enableCheck.isSelected() );
   }

   @Override
   public final void loadFrom( SurfSet surfSet )
   {
      // Clears the flag that isChanged caches.
      changed = false;

      enableCheck.setSelected( surfSet.filtersEnabled );

      filterModel.setEntries( ruleSet.rulesByName, surfSet.filterNames );
      if( filterModel.getRowCount() > 0 )
      {
         filterTable.setRowSelectionInterval( 0, 0 );
      }

      refresh();
      // Runs after refresh so colors and enabled state apply to the just-filled tables.
      updateEnabled();
   }

   @Override
   public final boolean isChanged( SurfSet other )
   {
      SurfSet current = ((SurfSetDialog) page.dialog).current;
      // The result is true if the enable flags differ or arraysDiffer reports the filter name
      // arrays unequal; the cast assumes a SurfSetDialog owner.
      changed = (current.filtersEnabled != other.filtersEnabled ||
         CategoryNode.textFormatter.arraysDiffer( current.filterNames, other.filterNames ));
      return changed;
   }

   public final void actionPerformed( ActionEvent event )
   {
      Object source = event.getSource();
      // The add button opens a UrlFilterListDialog on this panel; the enable box updates enabled
      // state before notifying the dialog. Other sources are ignored.
      if( addButton == source )
      {
         new UrlFilterListDialog( page.dialog, this );
      }
      else if( enableCheck == source )
      {
         updateEnabled();
         page.dialog.onContentChanged();
      }
   }

   public final void refreshText()
   {
      setFieldText( helpPane, 452 );
      setButtonTextWithTip( enableCheck, 450, 449 );
      setButtonTextWithTip( addButton, 448, 447 );
      scrollPanel.setTitleFromIds( 365, 365 );
      setFieldText( infoPane, 364 );
   }

   /**
    * Reads the edition flag on each call; build and updateEnabled use it.
    */
   public final boolean isAvailable()
   {
      return LicenseManager.plusEdition;
   }

   public final String getName()
   {
      return "urlFilter";
   }

   public final FilterNode page;
   public final RuleSet ruleSet;

   public JCheckBox enableCheck;
   public JButton addButton;
   public EntryTableModel filterModel;
   public JTable filterTable;
   public ItemTableModel urlModel;
   public JTable urlTable;
   public JScrollPane filterScroll;
   public JScrollPane urlScroll;
   public SectionPanel scrollPanel;
   public JTextPane infoPane;
}
