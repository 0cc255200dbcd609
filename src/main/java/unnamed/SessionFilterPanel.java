/*
 * Edits a SurfSet's session filtering through an enable box, an add button, a left table of named
 * session rules with a check column, and a right table showing the rules that the checked entries
 * yield. loadFrom fills the left table from filterKind.rulesByName with the SurfSet's names
 * checked, selects the first row, then calls refresh and updateEnabled. refresh passes the checked
 * items through removeRedundant into sessionModel and sizes columns to their text. applyTo writes
 * the checked names and the enable flag back, and isChanged compares them with the dialog's
 * current SurfSet. In the basic edition all table controls stay disabled and a notice section is
 * appended.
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

public class SessionFilterPanel extends SettingsPanel implements ActionListener, Refreshable, Resettable
{
   public SessionFilterPanel( FilterNode node )
   {
      super( node );

      page = node;
      // Shared session rule set; reset and loadFrom build the left table from its rulesByName.
      filterKind = SessionParamFilter.INSTANCE;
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

      // Setting min, max and preferred width to 20 fixes the check column's width while the other
      // column takes the rest.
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
      // The left table has no header, so updateEnabled colors only the session table's header.
      filterTable.setTableHeader( null );
      // A tiny preferred viewport lets the grow rows of the FormLayout, not the table contents,
      // decide the visible size.
      filterTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );

      filterScroll = new JScrollPane( filterTable );
      filterScroll.setOpaque( false );

      CellConstraintsFactory con = new CellConstraintsFactory();
      FormLayout filterLayout = new FormLayout( "p:grow, 1dlu", "2dlu, fill:p:grow, 5dlu" );
      JPanel filterPanel = new JPanel( filterLayout );
      filterPanel.setOpaque( false );
      filterPanel.add( filterScroll, con.xy( 1, 2 ) );

      sessionModel = new ItemTableModel( false, 0 );
      sessionTable = new JTable( sessionModel );

      TableColumnModel columns = sessionTable.getColumnModel();
      FilterRuleRenderer renderer = new FilterRuleRenderer();
      // Column 3 keeps the table's default renderer; columns 0, 1, 2 and 4 share one
      // FilterRuleRenderer.
      columns.getColumn( 0 ).setCellRenderer( renderer );
      columns.getColumn( 1 ).setCellRenderer( renderer );
      columns.getColumn( 2 ).setCellRenderer( renderer );
      columns.getColumn( 4 ).setCellRenderer( renderer );

      sessionTable.setShowGrid( false );
      sessionTable.setRowMargin( 0 );
      sessionTable.setShowHorizontalLines( false );
      sessionTable.setShowVerticalLines( false );
      sessionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      sessionTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );
      sessionTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
      sessionTable.getTableHeader().setReorderingAllowed( false );

      sessionScroll = new JScrollPane( sessionTable );
      sessionScroll.setOpaque( false );

      FormLayout sessionLayout = new FormLayout( "2dlu, fill:p:grow", "2dlu, fill:p:grow, 5dlu" );
      JPanel sessionPanel = new JPanel( sessionLayout );
      sessionPanel.setOpaque( false );
      sessionPanel.add( sessionScroll, con.xy( 2, 2 ) );

      JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, filterPanel, sessionPanel );
      splitPane.setDividerSize( 3 );
      splitPane.setBorder( BorderFactory.createEmptyBorder() );
      splitPane.setOpaque( false );
      // Resize weight 0.2 gives the left side a fifth of any extra width when the split pane
      // grows.
      splitPane.setResizeWeight( 0.2 );
      splitPane.setDividerLocation( 0.5 );

      infoPane = createHelpPane( false, 0, 0 );
      FormLayout scrollerLayout = new FormLayout( "p:grow", "p" );
      scrollPanel = new SectionPanel( scrollerLayout );
      scrollPanel.add( infoPane, con.xy( 1, 1 ) );

      // Column 1 grows and column 2 holds the add button beside the enable box; row 4 holds the
      // split pane and fills the remaining height.
      FormLayout layout = new FormLayout( "p:grow, p", "p, p, 5dlu, fill:p:grow" );
      panel.setLayout( layout );
      panel.add( helpPane, con.xyw( 1, 1, 2 ) );
      panel.add( enableCheck, con.xy( 1, 2 ) );
      panel.add( addButton, con.xy( 2, 2 ) );
      panel.add( splitPane, con.xyw( 1, 4, 2 ) );

      // Only in the basic edition: three rows are appended and the notice section goes into row 6,
      // below the split pane.
      if( !LicenseManager.plusEdition )
      {
         layout.appendRow( new RowSpec( "5dlu" ) );
         layout.appendRow( new RowSpec( "p" ) );
         layout.appendRow( new RowSpec( "3dlu" ) );
         panel.add( scrollPanel, con.xyw( 1, 6, 2 ) );
      }
   }

   public final String toString()
   {
      return UiResources.getString( 431 );
   }

   public final int getDescriptionKey()
   {
      return 428;
   }

   public final int getTitleKey()
   {
      return 430;
   }

   public final void refresh()
   {
      // Rebuilds the right table from the items checked on the left after removeRedundant, then
      // refits column widths to the new rows.
      sessionModel.setRows( filterKind.removeRedundant( filterModel.getSelectedItems(), true ) );
      resizeColumns();
   }

   @Override
   public final void reset()
   {
      // Keeps the names checked now, rebuilds the entries from the current rulesByName with those
      // names, and selects row 0 if there is one before the right table is rebuilt.
      String[] selectedNames = filterModel.getSelectedNames();
      filterModel.setEntries( filterKind.rulesByName, selectedNames );
      if( filterModel.getRowCount() > 0 )
      {
         filterTable.setRowSelectionInterval( 0, 0 );
      }
      refresh();
   }

   private final void updateEnabled()
   {
      // In the basic edition everything stays disabled whatever the box says; otherwise the box
      // decides. Enabled areas are white, disabled ones take the dialog's panel color.
      boolean enabled;
      if( !LicenseManager.plusEdition )
         enabled = false;
      else
         enabled = enableCheck.isSelected();
      Color color = (enabled) ? Color.white : BaseDialog.panelColor;
      addButton.setEnabled( enabled );

      filterTable.setEnabled( enabled );
      filterTable.setBackground( color );
      filterScroll.getViewport().setBackground( color );

      sessionTable.setEnabled( enabled );
      sessionTable.setBackground( color );
      sessionTable.getTableHeader().setBackground( color );
      sessionScroll.getViewport().setBackground( color );
   }

   private final void resizeColumns()
   {
      TableColumnModel columnModel = sessionTable.getColumnModel();
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Widths are measured with a fixed 14 point Verdana font, not the table's own font.
      FontMetrics metrics = toolkit.getFontMetrics( new Font( "Verdana", Font.PLAIN, 14 ) );

      int columnCount = sessionModel.getColumnCount();
      // every column but the last one
      for( int col = columnCount - 1; col-- > 0; )
      {
         int maxWidth = -1;
         TableColumn column = columnModel.getColumn( col );
         // Walks rows from last to first and keeps the widest cell text; with no rows the body
         // never runs and -1 is passed as the preferred width.
         for( int row = sessionModel.getRowCount(); row > 0; )
         {
            row--;
            String text = sessionModel.getValueAt( row, col ).toString();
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
      // Names are stored before loadSessions is called, which receives only the enable flag.
      surfSet.sessionNames = filterModel.getSelectedNames();
      surfSet.loadSessions( enableCheck.isSelected() );
   }

   @Override
   public final void loadFrom( SurfSet surfSet )
   {
      changed = false;

      enableCheck.setSelected( surfSet.sessionsEnabled );

      // Checked names come from the SurfSet; row 0 is selected when the table is not empty.
      filterModel.setEntries( filterKind.rulesByName, surfSet.sessionNames );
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
      // The result is true if the enable flags differ or arraysDiffer reports the name arrays
      // unequal; the cast assumes a SurfSetDialog owner.
      changed = (current.sessionsEnabled != other.sessionsEnabled ||
         CategoryNode.textFormatter.arraysDiffer( current.sessionNames, other.sessionNames ));
      return changed;
   }

   public final void actionPerformed( ActionEvent event )
   {
      Object source = event.getSource();
      // The add button opens a FilterListDialog on this panel; the enable box recomputes enabled
      // state and then tells the dialog its content changed. Other sources are ignored.
      if( addButton == source )
      {
         new FilterListDialog( page.dialog, this );
      }
      else if( enableCheck == source )
      {
         updateEnabled();
         page.dialog.onContentChanged();
      }
   }

   public final void refreshText()
   {
      setFieldText( helpPane, 427 );
      setButtonTextWithTip( enableCheck, 425, 424 );
      setButtonTextWithTip( addButton, 448, 447 );
      scrollPanel.setTitleFromIds( 365, 365 );
      setFieldText( infoPane, 364 );
   }

   public final String getName()
   {
      return "sessionFilter";
   }

   public final FilterNode page;
   public final RuleSet filterKind;

   public JCheckBox enableCheck;
   public JButton addButton;
   public EntryTableModel filterModel;
   public JTable filterTable;
   public ItemTableModel sessionModel;
   public JTable sessionTable;
   public JScrollPane filterScroll;
   public JScrollPane sessionScroll;
   public SectionPanel scrollPanel;
   public JTextPane infoPane;
}
