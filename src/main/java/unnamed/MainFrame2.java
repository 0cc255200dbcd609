/*
 * Builds and runs the main window as a lazily created singleton. getInstance creates the frame,
 * initComponents then creates every control for all license levels, and rebuildLayout places only
 * those the current edition and Config flags allow. The frame listens for actions, mouse entry and
 * exit, and focus on most controls, so actionPerformed handles the log-pane toggles, clear button
 * and filter toggles, while updateHelpText writes a hint into the bottom title label. State is
 * shared through the static Config instance and the activeSettings surf set. refreshState copies
 * that set into the controls, and updateSplitPanes turns the pane flags into a center area of up
 * to three log panes.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import de.mm3.webassistant.gui.MacOSXDock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class MainFrame2 extends JFrame implements ActionListener, MouseListener, FocusListener   {

    /**
     * Shared configuration read and written throughout the frame: pane flags, window position,
     * tray and display options all live here, so changes are seen by every other reader of
     * Config.INSTANCE.
     */
    public static final Config settings = Config.INSTANCE ;
    /**
     * Surf set the controls currently reflect; starts as settings.activeSurfSet and is replaced
     * together with it in setActiveSettings.
     */
    public SurfSet activeSettings ;
    
    /**
     * Counts append calls per log area since its last clear, not text lines; the append methods
     * clear an area once its count passes 1000, and the clear button resets all three to 0.
     */
    public int firstLogLines = 0 ;
    public int secondLogLines = 0 ;
    public int thirdLogLines = 0 ;
    /**
     * Fragment chosen by updateHelpText for the hovered or focused control, or empty when no
     * control matches.
     */
    public String helpAnchor = "" ;
    public Container contentArea ;
    public JComponent reportPanel ;
    public TrayIconManager trayManager ;


    // COMMON COMPONENTS
    public Action surfModeAction ;
    public JToggleButton surfModeToggle ;
    public JLabel firstLabel ;
    public JLabel secondLabel ;

    // ADVANCED COMPONENTS
    public Action firstComboAction ;
    public Action secondComboAction ;
    /**
     * Time combos whose selections refreshState derives from the active set's htmlReloadTime and
     * gifReloadTime.
     */
    public JComboBox firstSurfCombo ;        
    public JComboBox secondSurfCombo ;

    // COMMON COMPONENTS
    public Action optionAction ;
    public JButton optionButton ;
    public Action setAction ;
    public JButton setButton ;
    /**
     * Lists settings.surfSets; shown only in plus editions by rebuildLayout.
     */
    public JComboBox surfSetCombo ;

    // ADVANCED COMPONENTS
    public JButton frettButton ;
    public Action mirrorAction ;
    public JButton mirrorButton ;
    public JToggleButton urlFilterToggle ;
    public JToggleButton sessionFilterToggle ;
    public JButton clearButton ;

    // DUAL PANE LOG
    public JToggleButton firstPaneToggle ;
    public JToggleButton secondPaneToggle ;
    public JToggleButton thirdPaneToggle ;
    public JTextArea firstLog ;
    public JTextArea secondLog ;
    public JTextArea thirdLog ;
    public JScrollPane firstScroll ;
    public JScrollPane secondScroll ;                                                       
    public JScrollPane thirdScroll ;                                                        

    /**
     * Container whose contents updateSplitPanes replaces each time the pane flags change.
     */
    public JPanel centerPanel ;
    
    public JLabel titleLabel ;
    public JTextPane helpLink ;                                                   

    // RESIZE GRIP 
    public JPanel southPanel ;
    /**
     * Open option dialog, or null; openDialog creates it once and closeDialog clears it so the
     * next openDialog builds a new one.
     */
    public MainFrame3 activeDialog ;
    public JFrame protocolFrame = null ;
    /**
     * Text area inside protocolFrame; it is null until updateProtocolWindow first creates the
     * window.
     */
    public JTextArea protocolArea ;


    /**
     * Entries offered by both time combos, in display order; the two null entries are drawn
     * through NullSafeCellRenderer. The ninth value is 12*3600000+3600000/12 = 43200000+300000 =
     * 43500000, and 7*24*3600000 = 604800000 still fits int arithmetic, while 2419200000 exceeds
     * int range and so is a long literal. There are 14 entries, and both combos use this length as
     * their maximum row count, so all show without scrolling.
     */
    public static final LongOption [] intervalChoices = new LongOption [] {
            new LongOption(0, 639),
            null,
            new LongOption(60000, 637),
            new LongOption(300000, 636),
            new LongOption(600000, 635),
            new LongOption(1800000, 634),
            new LongOption(3600000, 633),
            new LongOption(6*3600000, 632),
            new LongOption(12*3600000+3600000/12, 631),
            new LongOption(24*3600000, 630),
            new LongOption(7*24*3600000, 629), 
            new LongOption(2419200000L, 628),
            null,
            new LongOption(290304000000L, 626)
    } ;

    public static final Color slateColor = new Color(90, 115, 148) ;
    public static final Color greenColor = new Color(31, 181, 59) ;                                                                                               
    public static final Color redColor = new Color(203, 3, 86) ;                                                                                               

    /**
     * Set by the first getInstance call and never reset in this class.
     */
    public static MainFrame2 instance = null ;
    

	/**
	 * Lazily creates the frame on first call; the private constructor builds no controls, so
	 * callers must run initComponents before rebuildLayout, refreshState or any append method.
	 */
	public static MainFrame2 getInstance() {
		if (instance == null) {
			instance = new MainFrame2() ;
		}
		return instance ;
	}

	        
    /**
     * Title is one of two prefixes, chosen by Mac platform together with pro edition, followed by
     * LicenseManager.displayName; 29 is only the initial buffer capacity and grows as needed.
     */
    private MainFrame2() {
        super(new StringBuffer(29)                                                 
                .append(Platform.isMac && LicenseManager.proEdition ? "MM3-WebAssistant " : "WebAssistant ")
                .append(LicenseManager.displayName)
                .toString()) ;

        this.activeSettings = settings.activeSurfSet ;

        this.addWindowListener(new MainWindowListener(this)) ;

        // F1 and Shift+Meta+Minus both map to the "help" key in the focused-window input map, so
        // they work whichever child has focus, and RefreshAction2 runs for it. Any Throwable is
        // swallowed so a key-binding failure does not stop construction.
        try {                                                                       
            JComponent contentPane ;
            (contentPane = (JComponent) this.getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help") ;
            contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.META_MASK), "help") ;
            contentPane.getActionMap().put("help", new RefreshAction2(this)) ;
        } catch (Throwable t) {
        }
    }
    

    /**
     * Order: both listener servers are closed first, the window is disposed, the active surf set
     * is saved, the tray manager is cleaned up if present, and System.exit(130) ends the JVM, so
     * nothing placed after it would run.
     */
    public final void shutdown() {
        ProxyListener.closeServer() ;
        SslListener.closeServer() ;

        this.dispose() ;

        (new SurfSetFile()).saveSurfSet(settings.activeSurfSet) ;


        // run cleanup on tray/dock
        if (this.trayManager != null) {
            this.trayManager.dispose() ;
        }

        System.exit(130) ;
    }

    @Override
	public final void actionPerformed(ActionEvent actionEvent) {
		final Object source = actionEvent.getSource() ;

		// PRO Level
		if (LicenseManager.proEdition) {
			if (source==this.firstPaneToggle) {
				// Each pane toggle stores its state in Config, rebuilds the center area from all
				// three flags and packs so the window resizes to the new panes.
				settings.protocolBrowser = this.firstPaneToggle.isSelected() ;
				this.updateSplitPanes() ;
				this.pack() ;
			} else if (source==this.secondPaneToggle) {
				settings.protocolFrett = this.secondPaneToggle.isSelected() ;
				this.updateSplitPanes() ;
				this.pack() ;
			} else if (source==this.thirdPaneToggle) {
				settings.protocolError = this.thirdPaneToggle.isSelected() ;
				this.updateSplitPanes() ;
				this.pack() ;
			} else if (source==this.clearButton) {
				// Clearing resets the per-area counters and Reporter.lineCount together so the
				// trim thresholds start over; protocolArea is only touched once the protocol
				// window has created it.
				this.firstLog.setText("") ;
				this.secondLog.setText("") ;
				this.thirdLog.setText("") ;
				if (this.protocolArea != null) {
					this.protocolArea.setText("") ;
				}
				this.firstLogLines = 0 ;
				this.secondLogLines = 0 ;
				this.thirdLogLines = 0 ;
				Reporter.lineCount = 0 ;

			// PLUS level
			} else if (LicenseManager.plusEdition) {
				if (source==this.frettButton) {
					// The traffic panel exists only in pro editions; the formatter and reporter
					// counters are reset regardless.
					if (this.reportPanel instanceof TrafficPanel) {
						((TrafficPanel)this.reportPanel).resetTick() ;
					}
					Formatter.INSTANCE.resetTick() ;
					Reporter.resetTick() ;
				} else if (source==this.urlFilterToggle) {
					// The toggle's new selection is passed straight to the active surf set.
					this.activeSettings.loadFilters(this.urlFilterToggle.isSelected()) ;
				} else if (source==this.sessionFilterToggle) {
					this.activeSettings.loadSessions(this.sessionFilterToggle.isSelected()) ;
				}
			}
		}
	}
	/**
	 * Trims by call count: the check runs before appending, so after 1001 appends the count is
	 * 1001 and the 1002nd call clears the area and restarts the count at 1; a text with several
	 * newlines counts once. FirstPaneCaretEndRunnable is queued with invokeLater, so it runs on
	 * the event thread after this call returns.
	 */
	public final void appendToFirstLog(final String text) {
		if (this.firstLogLines > 1000) {
			this.firstLog.setText("") ;
			this.firstLogLines = 0 ;
		}
		this.firstLog.append(text) ;
		this.firstLogLines++ ;
		SwingUtilities.invokeLater(new FirstPaneCaretEndRunnable(this)) ;
	}
	/**
	 * Same trimming as appendToFirstLog, applied to the third area with its own counter and
	 * runnable.
	 */
	public final void appendToThirdLog(final String text) {
		if (this.thirdLogLines > 1000) {
			this.thirdLog.setText("") ;
			this.thirdLogLines = 0 ;
		}
		this.thirdLog.append(text) ;
		this.thirdLogLines++ ;
		SwingUtilities.invokeLater(new ThirdPaneCaretEndRunnable(this)) ;
	}
	/**
	 * Same trimming as appendToFirstLog, applied to the second area with its own counter and
	 * runnable.
	 */
	public final void appendToSecondLog(final String text) {
		if (this.secondLogLines > 1000) {
			this.secondLog.setText("") ;
			this.secondLogLines = 0 ;
		}
		this.secondLog.append(text) ;
		this.secondLogLines++ ;
		SwingUtilities.invokeLater(new SecondPaneCaretEndRunnable(this)) ;
	}
    private final JToggleButton createToggleFromId(final int resourceId, final boolean selected) {
        return createToggleButton(Resources.getIcon(resourceId), selected) ;
    }
    /**
     * Mac uses a plain JToggleButton, other platforms IconToggleButton; the frame registers as
     * action, mouse and focus listener so actionPerformed, mouseEntered and focusGained can
     * identify the button by reference.
     */
    private final JToggleButton createToggleButton(final Icon icon, final boolean selected) {
        final JToggleButton button = Platform.isMac ? new JToggleButton(icon, selected) : new IconToggleButton(icon, selected) ;
        button.addActionListener(this) ;
        button.addMouseListener(this) ;
        button.addFocusListener(this) ;
        button.setOpaque(false) ;
        button.setBorderPainted(true) ;
        return button ;
    }
    private final JButton createButton(final Icon icon) {
    	final JButton button = Platform.isMac ? new JButton(icon) : new IconButton(icon) ;
    	button.addActionListener(this) ;
    	button.addMouseListener(this) ;
    	button.addFocusListener(this) ;
    	button.setRolloverEnabled(true) ;
    	return button ;
    }
    /**
     * The Action supplies the behaviour; the frame still listens for actions, hover and focus, so
     * the button also drives the help text.
     */
    private final JButton createActionButton(final Action action) {
    	final JButton button = Platform.isMac ? new JButton(action) : new IconButton(action) ;
    	button.addActionListener(this) ;
    	button.addMouseListener(this) ;
    	button.addFocusListener(this) ;
    	button.setRolloverEnabled(true) ;
    	return button ;
    }
    private final JButton createButtonFromId(final int resourceId) {
        return createButton(Resources.getIcon(resourceId)) ;
    }
    /**
     * Creates every control for all license levels, whether or not the current edition shows it,
     * so rebuildLayout can later place any of them; must run after construction and before
     * rebuildLayout.
     */
    public final void initComponents() {
        
        this.setLocation(settings.windowX, settings.windowY) ;
        this.setIconImage(Resources.appIcon) ;

     // BASIC level                                                                       
        this.surfModeAction = new ToggleAction(this) ;                                                                                                        
        // Mac uses a JCheckBox, other platforms IconCheckBox; ToggleAction does the work, so the
        // frame only tracks hover and focus here.
        this.surfModeToggle = Platform.isMac ? new JCheckBox(surfModeAction) : new IconCheckBox(this.surfModeAction) ;
        this.surfModeToggle.setIcon(Resources.getIcon(29)) ;                                                              
        this.surfModeToggle.setSelectedIcon(Resources.getIcon(30)) ;                                                                                   
        this.surfModeToggle.addMouseListener(this) ;                                                                                                          
        this.surfModeToggle.addFocusListener(this) ;                                                                                                          
        this.firstLabel = new JLabel(Resources.getIcon(16)) ;
        this.firstLabel.addMouseListener(this) ;
        this.secondLabel = new JLabel(Resources.getIcon(31)) ;
        this.secondLabel.addMouseListener(this) ;


     // ADVANCED level
        // BEGIN COMBOBOXES
        this.firstComboAction = new SecondaryComboAction(this) ;                                                                                                      
        this.secondComboAction = new ProfileComboAction(this) ;                                                                                                       

        // FIRST TIME SEGMENT COMBO
        this.firstSurfCombo = new JComboBox(new FilterComboModel(0, intervalChoices)) ;                                                                                     
        this.firstSurfCombo.setRenderer(new NullSafeCellRenderer(this.firstSurfCombo.getRenderer())) ;            
        this.firstSurfCombo.setMaximumRowCount(intervalChoices.length) ;                                                      
        this.firstSurfCombo.addActionListener(this.firstComboAction) ;
        // The hover listener goes on the combo's first child component, while the focus listener
        // goes on the combo itself, which updateHelpText matches by reference.
        this.firstSurfCombo.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, firstSurfCombo)) ;                                                
        this.firstSurfCombo.addFocusListener(this) ;

        this.secondSurfCombo = new JComboBox(new FilterComboModel(0, intervalChoices)) ;                                                                           
        this.secondSurfCombo.setRenderer(new NullSafeCellRenderer(this.secondSurfCombo.getRenderer())) ;         
        this.secondSurfCombo.setMaximumRowCount(intervalChoices.length) ;                                                     
        this.secondSurfCombo.addActionListener(this.secondComboAction) ;
        this.secondSurfCombo.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, secondSurfCombo)) ;
        this.secondSurfCombo.addFocusListener(this) ;
        // END COMBOBOXES


     // COMMON Buttons and controls
        this.optionAction = new CloseAction(this) ;                                                                                                           
        this.optionButton = this.createActionButton(this.optionAction) ;
        this.optionButton.setIcon(Resources.getIcon(44)) ;                                                                                       

        this.setAction = new RefreshAction(this) ;                                                                                                           
        this.setButton = this.createActionButton(this.setAction) ;
        this.setButton.setIcon(Resources.getIcon(32)) ;

        // Selection changes go to SelectionListener3, and up to 20 entries show before the list
        // scrolls.
        this.surfSetCombo = new JComboBox(settings.surfSets) ;
        this.surfSetCombo.addActionListener(new SelectionListener3(this)) ;
        this.surfSetCombo.setMaximumRowCount(20) ;
        this.surfSetCombo.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, surfSetCombo)) ;
        this.surfSetCombo.addFocusListener(this) ;

        // The counter button's icon is a CounterIcon; refreshState repaints this button in plus
        // editions.
        this.frettButton = this.createButton(new CounterIcon()) ;

        this.mirrorAction = new HelpAction(this) ;                                                                                                        
        this.mirrorButton = this.createActionButton(this.mirrorAction) ;
        this.mirrorButton.setIcon(Resources.getIcon(33)) ;
        
        // Filter toggles start from the active surf set's flags; refreshState resyncs them later
        // in plus editions.
        this.urlFilterToggle = this.createToggleButton(Resources.getIcon(42), activeSettings.filtersEnabled) ;
        this.sessionFilterToggle = this.createToggleButton(Resources.getIcon(43), activeSettings.sessionsEnabled) ;
        
        this.clearButton = this.createButtonFromId(37) ;


     // PRO Level
        // DUAL PANE LOG
        this.firstPaneToggle = this.createToggleFromId(34, settings.protocolBrowser) ;
        this.firstLog = new JTextArea(5, 2) ;
        this.firstLog.setForeground(greenColor) ;
        this.firstLog.setAutoscrolls(true) ;
        this.firstLog.setBorder(BorderFactory.createEmptyBorder()) ;
        this.firstLog.addMouseListener(this) ;
        this.firstScroll = new JScrollPane(this.firstLog) ;
        this.firstScroll.setBorder(BorderFactory.createEmptyBorder()) ;

        this.secondPaneToggle = this.createToggleFromId(35, settings.protocolFrett) ;
        this.secondLog = new JTextArea(5, 2) ;
        this.secondLog.setForeground(slateColor) ;
        this.secondLog.setAutoscrolls(true) ;
        this.secondLog.setBorder(BorderFactory.createEmptyBorder()) ;
        this.secondLog.addMouseListener(this) ;
        this.secondScroll = new JScrollPane(this.secondLog) ;
        this.secondScroll.setBorder(BorderFactory.createEmptyBorder()) ;

        this.thirdPaneToggle = this.createToggleFromId(36, settings.protocolError) ;
        this.thirdLog = new JTextArea(5, 1) ;
        this.thirdLog.setForeground(redColor) ;
        this.thirdLog.setAutoscrolls(true) ;
        this.thirdLog.setBorder(BorderFactory.createEmptyBorder()) ;
        this.thirdLog.addMouseListener(this) ;
        this.thirdScroll = new JScrollPane(this.thirdLog) ;
        this.thirdScroll.setBorder(BorderFactory.createEmptyBorder()) ;


     // COMMON controls
        // HELP LINK
        this.helpLink = new JTextPane() ;
        this.helpLink.setOpaque(false) ;
        this.helpLink.setContentType("text/html") ;
        this.helpLink.setBorder(BorderFactory.createEmptyBorder()) ;
        this.helpLink.setEditable(false) ;
        this.helpLink.addHyperlinkListener(new HyperlinkHandler(this)) ;
        this.helpLink.setText("<html>&#160;<a href='jump'>?</a>&#160;") ;
        // Starts with a fixed title and later shows the help text written by updateHelpText.
        this.titleLabel = new JLabel("MM3-WebAssistant") ;
        this.titleLabel.setVerticalAlignment(SwingConstants.BOTTOM) ;

        // Separator on top, help link on the left, title label filling the rest; rebuildLayout
        // adds this panel in every edition.
        this.southPanel = new ResizeGripPanel(new BorderLayout(5, 0)) ;
        this.southPanel.add(BorderLayout.NORTH, new JSeparator()) ;
        this.southPanel.add(BorderLayout.WEST, this.helpLink) ;
        this.southPanel.add(BorderLayout.CENTER, this.titleLabel) ;


     // PRO Level
        // INITIALIZE REPORTPANEL
        if (LicenseManager.proEdition)  {
           
            // TOTALS PANEL for PRO level
            this.reportPanel = new TrafficPanel() ;
            // Only the TrafficPanel gets the mouse listener, so the report help text appears only
            // in pro editions.
            this.reportPanel.addMouseListener(this) ;
        } else {      
            this.reportPanel = new JPanel() ;
        }
        this.centerPanel = new JPanel() ;
        
        // INITIALIZE SETTINGS
        this.refreshState() ;
        
        // INITIALIZE TRAY ICON CONTROLLER
        if (settings.trayAvailable && settings.trayIcon) {
            // refreshState has already run with trayManager still null on the first call, so its
            // updateController step skipped the tray. Windows gets a TrayIconManager, Mac gets
            // dock menu items, other platforms neither; any Throwable switches the tray settings
            // off and leaves trayManager null so later updateController and stopSurfing calls skip
            // it.
            try {
                
                if (Platform.isWindows) {
                    this.trayManager = new TrayIconManager(this) ;
                    this.trayManager.createTrayIcon() ;
                } else if (Platform.isMac) {
                    
                    // INITIALIZE MACINTOSH DOCK for global actions
                    MacOSXDock.getInstance().installMenuItems(this) ;
                }
            } catch (Throwable cause) {
                // tray and dock unavailable: switch them off
                settings.trayAvailable = false ;
                settings.trayIcon = false ;
                settings.iconified = false ;
                this.trayManager = null ;
            }
        }

        
        // INITIALIZE MACOS MENU REPLACEMENT
        try {
            // Mac gets menu items from MacAppHandler; elsewhere one shared ColoredToggleUI
            // instance is set on all six toggles. Exceptions are ignored, leaving the default
            // look.
            if (Platform.isMac) {
                MacAppHandler.getInstance().installMenuItems(this) ;
            } else {

                ColoredToggleUI toggleUi = new ColoredToggleUI() ;
                this.urlFilterToggle.setUI(toggleUi) ;
                this.sessionFilterToggle.setUI(toggleUi) ;
                this.firstPaneToggle.setUI(toggleUi) ;
                this.secondPaneToggle.setUI(toggleUi) ;
                this.thirdPaneToggle.setUI(toggleUi) ;
                this.surfModeToggle.setUI(toggleUi) ;
            }
        } catch (Exception ignored) {
        }

        // ToolTipManager is shared by the whole application, so these delays apply to every
        // tooltip: 1000 ms before showing, 20*1000 = 20000 ms before hiding.
        try {
            final ToolTipManager manager ;
            (manager = ToolTipManager.sharedInstance()).setInitialDelay(1000) ;
            manager.setDismissDelay(20*1000) ;
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
    }

    /**
     * Rebuilds the content pane layout for the current license level and settings.
     */
    public final void rebuildLayout() {

        // refreshState runs first so selections and enabled states match the active set before the
        // controls are placed.
        this.refreshState() ;

        final CellConstraintsFactory layoutHelper = new CellConstraintsFactory() ;

        // CLEAR CONTENT AREA AND START OVER
        this.contentArea = this.getContentPane() ;
        // All children are removed, so each call starts from an empty content pane and components
        // are re-added rather than duplicated.
        this.contentArea.removeAll() ;
        this.contentArea.setLayout(new BorderLayout()) ;



        // CREATE NORTH PANEL (SURF MODE, COMBOS, BUTTONS, CONTROLS)
        if (LicenseManager.basicEdition)  {

            // The basic edition swaps in its own surf mode icons before placing just three
            // controls.
            this.surfModeToggle.setSelectedIcon(Resources.getIcon(47)) ;
            this.surfModeToggle.setIcon(Resources.getIcon(48)) ;

            // Seven columns alternate grow gaps with preferred-size controls; grouping columns 1,
            // 3, 5 and 7 keeps the four gaps equal so the three controls stay evenly spaced.
            final FormLayout formLayout; (formLayout = new FormLayout("max(2dlu;p):grow, p, max(2dlu;p):grow, p, max(2dlu;p):grow, p, max(2dlu;p):grow", "p")).setColumnGroups(new int [][] { { 1, 3, 5, 7 } }) ;
            final Container sectionPanel; (sectionPanel = new JPanel(formLayout)).add(surfModeToggle, layoutHelper.xy(2, 1)) ;
            sectionPanel.add(setButton, layoutHelper.xy(4, 1)) ;
            sectionPanel.add(optionButton, layoutHelper.xy(6, 1)) ;
            contentArea.add(sectionPanel, BorderLayout.NORTH) ;
        } else {

            // Standard editions get 7 columns, others 11 to hold the plus controls; rows 1 and 2
            // are grouped to equal height and row 3 is a 1px strip.
            final FormLayout formLayout ;
            (formLayout = new FormLayout(LicenseManager.standardEdition ? "p,4dlu, p,2px,p, 3dlu,p" : "p,4dlu, p,2px,p, 3dlu,p, p, p, p, p", "c:p, c:p, 1px")).setRowGroups(new int [][] { { 1, 2 } }) ;
            final Container sectionPanel ;

            // COMBOS
            (sectionPanel = new JPanel(formLayout)).add(surfModeToggle, layoutHelper.xywh(1, 1, 1, 2)) ;
            sectionPanel.add(firstLabel, layoutHelper.xy(3, 1)) ;
            sectionPanel.add(secondLabel, layoutHelper.xy(3, 2)) ;
            sectionPanel.add(this.firstSurfCombo, layoutHelper.xy(5, 1)) ;
            sectionPanel.add(this.secondSurfCombo, layoutHelper.xy(5, 2)) ;

            // BUTTONS
            sectionPanel.add(this.setButton, layoutHelper.xy(7, 1)) ;
            sectionPanel.add(this.optionButton, layoutHelper.xy(7, 2)) ;


            // last used column
            int column = 7 ;

            // PLUS LEVEL ADDS MORE CONTROLS
            if (LicenseManager.plusEdition)  {
                // The surf set combo spans columns 8 to 11 on row 1, with the four smaller
                // controls beneath it.
                sectionPanel.add(this.surfSetCombo, layoutHelper.xyw(8, 1, 4)) ;
                sectionPanel.add(this.frettButton, layoutHelper.xy(8, 2)) ;
                sectionPanel.add(this.mirrorButton, layoutHelper.xy(9, 2)) ;
                sectionPanel.add(this.urlFilterToggle, layoutHelper.xy(10, 2)) ;
                sectionPanel.add(this.sessionFilterToggle, layoutHelper.xy(11, 2)) ;
                column = 11 ;
            }


            // DUAL PANE LOG
            final boolean extraControls ;
            // The pane toggles are re-selected from Config on each rebuild so they match flags
            // changed elsewhere.
            if (extraControls = settings.displayProtocol) {

                this.firstPaneToggle.setSelected(settings.protocolBrowser) ;
                this.secondPaneToggle.setSelected(settings.protocolFrett) ;
                this.thirdPaneToggle.setSelected(settings.protocolError) ;

                formLayout.appendColumn(new ColumnSpec("3dlu")) ;
                formLayout.appendColumn(new ColumnSpec("p")) ;
                formLayout.appendColumn(new ColumnSpec("p")) ;
                // There are three appended columns, a 3dlu gap and two "p" columns. The column += 2
                // skips the gap, so with plus the toggles land in columns 13 and 14, and in 9 and
                // 10 without it.
                sectionPanel.add(this.firstPaneToggle, layoutHelper.xy((column += 2), 1)) ;
                sectionPanel.add(this.secondPaneToggle, layoutHelper.xy(column, 2)) ;
                sectionPanel.add(this.clearButton, layoutHelper.xy(++column, 1)) ;
                sectionPanel.add(this.thirdPaneToggle, layoutHelper.xy(column, 2)) ;
            }

            // One more column holds the report panel, spanning both rows and centred; for example
            // plus with protocol puts it at column 15, and neither plus nor protocol puts it at 8.
            if (settings.displayStatistic) {
                formLayout.appendColumn(new ColumnSpec("p")) ;
                sectionPanel.add(this.reportPanel, layoutHelper.xywh(++column, 1, 1, 2, "c, c")) ;
            }

            contentArea.add(sectionPanel, BorderLayout.NORTH) ;

            // The center area is rebuilt only when the protocol controls are shown and at least
            // one pane flag is set; otherwise the content pane has no center component after the
            // removeAll above.
            if (extraControls) {
                if (settings.protocolBrowser || settings.protocolFrett || settings.protocolError) {
                    this.updateSplitPanes() ;
                }
            }
        }

        // ADD THE SOUTH PANEL - IN ALL LICENSE MODES
        contentArea.add(this.southPanel, BorderLayout.SOUTH) ;

        // UPDATE AFTER INSERTING/REMOVING BIG PARTS
        if (this.isVisible()) {
            this.pack() ;
        }
    }



    /**
     * Recomputes the *Shown flags from the pane settings protocolBrowser, protocolFrett and protocolError
     * and rebuilds the center panel. contentArea must already be set by rebuildLayout, or the
     * final add will fail. Outside pro level it only clears the flags.
     */
    private final void updateSplitPanes() {

        // disable by default
        settings.anyPaneShown = false ;
        settings.firstPaneShown = false ;
        settings.secondPaneShown = false ;
        settings.thirdPaneShown = false ;

        // Flags are cleared first so each combination below sets only the panes it shows.
        if (LicenseManager.proEdition)  {
            // we might have extra components in the center area
            JComponent centerArea = null ;

            // at least one is selected to be displayed
            if (settings.protocolBrowser || settings.protocolFrett || settings.protocolError) {

                // ONLY FIRST PANE
                if (settings.protocolBrowser && !settings.protocolFrett && !settings.protocolError) {

                    settings.anyPaneShown = true ;
                    settings.firstPaneShown = true ;
                    // Single pane: its scroll pane goes into the center directly, with no split.
                    centerArea = this.firstScroll ;

                // ONLY SECOND PANE
                } else if (!settings.protocolBrowser && settings.protocolFrett && !settings.protocolError) {

                    settings.anyPaneShown = true ;
                    settings.secondPaneShown = true ; 
                    centerArea = this.secondScroll ;

                // ONLY THIRD PANE
                } else if (!settings.protocolBrowser && !settings.protocolFrett && settings.protocolError) {
                    settings.thirdPaneShown = true ;
                    centerArea = this.thirdScroll ;

                // FIRST AND SECOND PANE
                } else if (settings.protocolBrowser && settings.protocolFrett && !settings.protocolError) {

                    settings.anyPaneShown = true ;
                    settings.firstPaneShown = true ;
                    settings.secondPaneShown = true ;   

                    // Two panes share a vertical split with continuous layout, a 7-pixel divider
                    // and one-touch arrows; the first-listed pane goes on top.
                    JSplitPane splitPane ;
                    (splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.firstScroll, this.secondScroll)).setBorder(BorderFactory.createEmptyBorder()) ;
                    splitPane.setDividerSize(7) ;
                    splitPane.setOneTouchExpandable(true) ;
                    centerArea = splitPane ;

                // FIRST AND THIRD PANE
                } else if (settings.protocolBrowser && !settings.protocolFrett && settings.protocolError) {
                    settings.anyPaneShown = true ;
                    settings.firstPaneShown = true ;
                    settings.thirdPaneShown = true ;

                    JSplitPane splitPane ;
                    (splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.firstScroll, this.thirdScroll)).setBorder(BorderFactory.createEmptyBorder()) ;
                    splitPane.setDividerSize(7) ;
                    splitPane.setOneTouchExpandable(true) ;
                    centerArea = splitPane ;

                // SECOND AND THIRD PANE
                } else if (!settings.protocolBrowser && settings.protocolFrett && settings.protocolError) {
                    settings.anyPaneShown = true ;
                    settings.secondPaneShown = true ;
                    settings.thirdPaneShown = true ;

                    JSplitPane splitPane ;
                    (splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.secondScroll, this.thirdScroll)).setBorder(BorderFactory.createEmptyBorder()) ;
                    splitPane.setDividerSize(7) ;
                    splitPane.setOneTouchExpandable(true) ;
                    centerArea = splitPane ;

                // ALL THREE PANES
                } else if (settings.protocolBrowser && settings.protocolFrett && settings.protocolError) {

                    settings.anyPaneShown = true ;
                    settings.firstPaneShown = true ;                                                                                                                  
                    settings.secondPaneShown = true ;                                                                                                                  
                    settings.thirdPaneShown = true ;                                                                                                                  

                    // All three: first and second are split in an inner pane, which then sits
                    // above the third, so the third is resized against the other two together.
                    JSplitPane splitPane ;
                    (splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.firstScroll, this.secondScroll)).setBorder(BorderFactory.createEmptyBorder()) ;
                    splitPane.setDividerSize(7) ;
                    splitPane.setOneTouchExpandable(true) ;

                    JSplitPane primaryPane ;
                    (primaryPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, splitPane, this.thirdScroll)).setBorder(BorderFactory.createEmptyBorder()) ;
                    primaryPane.setDividerSize(7) ;
                    primaryPane.setOneTouchExpandable(true) ;
                    centerArea = primaryPane ;
                }
            }


            // SHOW COMPONENT(S) ONLY IF CREATED
            this.centerPanel.removeAll() ;
            this.centerPanel.setLayout(new BorderLayout()) ;
            if (centerArea != null) {
                this.centerPanel.add(centerArea) ;
            }
            this.centerPanel.invalidate() ;
            this.centerPanel.validate() ;
            // BorderLayout keeps one component per position, so this replaces any earlier center
            // component.
            contentArea.add(this.centerPanel, BorderLayout.CENTER) ;
        }
    }



    /**
     * JComboBox notifies its action listeners on setSelectedItem, so SelectionListener3 also runs
     * for selections made here.
     */
    @SuppressWarnings("unchecked")
	public final void selectSurfSet(final SurfSet sset) {
        this.surfSetCombo.setSelectedItem(sset) ;
        this.surfSetCombo.repaint() ;
    }

    /**
     * A null set is ignored; otherwise the frame and Config.activeSurfSet both point to the new
     * set before the controls are refreshed.
     */
    public final void setActiveSettings(final SurfSet sset) {
        if (sset != null) {
            this.activeSettings = settings.activeSurfSet = sset ;
            
            // UPDATE COMPONENTS AND OBJECTS
            this.refreshState() ;
        }
    }


	/**
	 * Copies the active surf set into the controls: surf mode toggle and help text in every
	 * edition, combo selections and enabled states in pro, filter toggles in plus; ends by
	 * refreshing the tray menu. Requires initComponents to have run.
	 */
	private final void refreshState() {
        final boolean enabled ; enabled = this.activeSettings.enabled ;  
        this.surfModeToggle.setSelected(enabled) ;
        this.updateHelpText(surfModeToggle) ;


     // PRO level
        if (LicenseManager.proEdition)  {
	
	        // FORCE FOCUS HANDLING	
	        if (!enabled && (this.firstSurfCombo.hasFocus() || this.secondSurfCombo.hasFocus())) {
	                this.surfModeToggle.grabFocus() ;
	        }
	        this.firstLabel.setEnabled(enabled) ;
	        // The entry is found with a probe LongOption carrying the stored reload time;
	        // setSelectedIndex notifies the combo's action listener, so SecondaryComboAction, and
	        // ProfileComboAction for the second combo, run here too.
	        this.firstSurfCombo.setSelectedIndex(((FilterComboModel)this.firstSurfCombo.getModel()).indexOfMatch(new LongOption(this.activeSettings.htmlReloadTime, 0))) ;
	        this.firstSurfCombo.setEnabled(enabled) ;
	        this.secondLabel.setEnabled(enabled) ;
	        this.secondSurfCombo.setSelectedIndex(((FilterComboModel)this.secondSurfCombo.getModel()).indexOfMatch(new LongOption(this.activeSettings.gifReloadTime, 0))) ;
	        this.secondSurfCombo.setEnabled(enabled) ;
	
	
	     // PLUS Level
	        if (LicenseManager.plusEdition)  {
	            this.sessionFilterToggle.setSelected(this.activeSettings.sessionsEnabled) ;
	            this.urlFilterToggle.setSelected(this.activeSettings.filtersEnabled) ;
	            this.frettButton.repaint() ;
	        }
		}

		this.updateController() ;
	}

    /**
     * Defers MainMenuLoader to the event queue; other classes reach it through scheduleHelpOf.
     */
    private final void scheduleHelp() {
        SwingUtilities.invokeLater(new MainMenuLoader(this)) ;
    }


    /**
     * At most one protocol window exists at a time, and it is created or disposed to follow
     * settings.clientServerFrame. The area is cleared by the clear button only while it exists.
     */
    public final void updateProtocolWindow() {
        if (LicenseManager.proEdition) {

            // DISPLAY PROTOCOL WINDOW
            if (settings.clientServerFrame && this.protocolFrame == null) {
                this.protocolFrame = new JFrame("Browser Server Protocol") ;
                this.protocolFrame.setSize(400, 800) ;
                this.protocolFrame.setLocation(0, 0) ;
                this.protocolFrame.addWindowListener(new HelpWindowListener(this)) ;
                final Container contentPane ;
                (contentPane = this.protocolFrame.getContentPane()).setLayout(new BorderLayout()) ;
                this.protocolArea = new JTextArea(1, 1) ;
                contentPane.add(BorderLayout.CENTER, new JScrollPane(this.protocolArea)) ;
                this.protocolFrame.setVisible(true) ;
                this.protocolFrame.setIconImage(Resources.appIcon) ;
            } else if (!settings.clientServerFrame && this.protocolFrame != null) {
                this.protocolFrame.dispose() ;
                this.protocolFrame = null ;
            }
        }
    }

    /*
     * Opens the option dialog, or brings it to front, and selects the given node
     */
    public final Object openDialog(final int nodeId) {
        // optionAction stays disabled while the dialog is open; a second call only brings the
        // existing dialog forward. Returns whatever selectNodeById returns for nodeId.
        this.optionAction.setEnabled(false) ;
        this.updateController() ;
        if (this.activeDialog == null) {
            this.activeDialog = new MainFrame3(this) ;
        } else {
            this.activeDialog.toFront() ;
        }
        return this.activeDialog.selectNodeById(nodeId) ;
    }

    /**
     * Must be called when the dialog closes: it re-enables the option action and drops the
     * reference so the next openDialog creates a fresh dialog.
     */
    public final void closeDialog() {
        this.optionAction.setEnabled(true) ;
        this.activeDialog = null ;
        this.updateController() ;
    }

    /**
     * Identity check: only a change to the very surf set object now active triggers a refresh;
     * other sets and equal copies are ignored.
     */
    public final void onSettingsChanged(final Object sset) {

        // SETTINGS CHANGED ?
        if (this.activeSettings==sset) {
            this.refreshState() ;
        }
    }



    /**
     * Asks the tray manager to refresh its menu; does nothing when no tray manager exists, as on
     * Mac or after tray setup failed.
     */
    private final void updateController() {

        // DOCK AND TRAY ICON MENUS AVAILABLE
        if (trayManager != null) {
            this.trayManager.refreshMenu() ;
        }
    }

    /**
     * setAction's enabled state guards against a second SurfSetDialog: it is disabled here and
     * re-enabled by stopSurfing. updateController runs even when no dialog opens.
     */
    public final void startSurfing() {
    	if (setAction.isEnabled()) {
	        this.setAction.setEnabled(false) ;
	
	        new SurfSetDialog(this, settings.surfSets) ;
    	}
        this.updateController() ;
    }

    /**
     * Rebuilds the tray popup menu with buildPopupMenu rather than the refreshMenu call used by
     * updateController.
     */
    public final void stopSurfing() {

        this.setAction.setEnabled(true) ;
        
        // REBUILD TRAY ICON MENU
        if (this.trayManager != null) {
            this.trayManager.buildPopupMenu() ;
        }

    }
    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
    }
    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
    }
    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        // Hovering any control registered with this listener shows its help text.
        this.updateHelpText(mouseevent.getSource()) ;
    }

    /**
     * Matches the source by reference against the frame's controls, sets helpAnchor and writes
     * either a fixed resource string or composed text into titleLabel. Unmatched sources,
     * including null, clear helpAnchor and return early, so the label keeps its previous text.
     */
    private final void updateHelpText(final Object source) {
        String text = null ;
        int resourceId = -1 ; 

        if (this.surfModeToggle == source) {     
            // The surf mode text depends on whether the active set is enabled.
            resourceId = this.activeSettings.enabled ? 645 : 644 ;
            this.helpAnchor = "#surfMode" ;
        } 
        else if (this.firstLabel == source || this.firstSurfCombo == source) {
            // Combo hints append the current selection's string form to a fixed prefix.
            text = new StringBuffer(30).append(UiResources.getString(643)).append(this.firstSurfCombo.getSelectedItem()).toString() ;
            this.helpAnchor = "#surfMode" ;
        }
        else if (this.secondLabel == source || this.secondSurfCombo == source) {
            text = new StringBuffer(30).append(UiResources.getString(641)).append(this.secondSurfCombo.getSelectedItem()).toString() ;
            this.helpAnchor = "#surfMode" ;
        }
        else if (this.setButton == source) {
            resourceId = 544 ;
            this.helpAnchor = "#surfSet" ;
        }
        else if (this.surfSetCombo == source) {
            text = UiResources.getString(543) ;
            // Plus editions add the selected surf set after a colon.
            if (LicenseManager.plusEdition) {
                text = new StringBuffer(30).append(text).append(": ").append(this.surfSetCombo.getSelectedItem()).toString() ;
            }
            this.helpAnchor = "#surfSet" ;
        }
        else if (this.optionButton == source) {
            resourceId = 615 ;
            this.helpAnchor = "#option" ;
        }
        else if (this.frettButton == source) {

            final StringBuffer sb ;
            sb = new StringBuffer(100).append(UiResources.getString(624)) ;
            final int frettMode ;
            // Depth 0 and 1 have their own strings; any other depth is formatted in with its
            // number, for example depth 3 passes "3" to formatInto with id 616.
            if ((frettMode = this.activeSettings.frettDepth) == 0) {
                sb.append(UiResources.getString(620)) ;
            } else if (frettMode == 1) {
                sb.append(UiResources.getString(618)) ;
            } else {
                UiResources.formatInto(sb, 616, Integer.toString(frettMode)) ;
            }
            text = sb.toString() ;
            this.helpAnchor = "#frett" ;
        }
        else if (this.mirrorButton == source) {
            resourceId = 604 ;
            this.helpAnchor = "#mirror" ;
        }
        else if (this.urlFilterToggle == source) {
            resourceId = 454 ;
            this.helpAnchor = "#urlFilter" ;
        }
        else if (this.sessionFilterToggle == source) {
            resourceId = 429 ;
            this.helpAnchor = "#sessionFilter" ;
        }

        else if (this.firstPaneToggle == source || this.firstLog == source) {
            resourceId = 613 ;
            this.helpAnchor = "" ;
        }
        else if (this.secondPaneToggle == source || this.secondLog == source) {
            resourceId = 612 ;
            this.helpAnchor = "#report" ;
        }
        else if (this.thirdPaneToggle == source || this.thirdLog == source) {
            resourceId = 611 ;
            this.helpAnchor = "#report" ;
        }
        else if (this.clearButton == source) {
            resourceId = 614 ;
            this.helpAnchor = "#report" ;
        }
        else if (this.reportPanel == source) {
            resourceId = 610 ;
            this.helpAnchor = "#report" ;
        } else {
            this.helpAnchor = "" ;
            return ;
        }

        // resourceId stays -1 in the branches that composed their own text.
        if (resourceId != -1) {
            text = UiResources.getString(resourceId) ;
        }
        this.titleLabel.setText(text) ;
    }

    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        // On leaving a control, the help reverts to whichever component has focus; a null focus
        // owner keeps the current text.
        this.updateHelpText(this.getFocusOwner()) ;
    }

    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.updateHelpText(focusEvent.getSource()) ;
    }
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
    }

    /**
     * These static entry points let other classes reach the frame's private methods on a given
     * instance.
     */
    public static void scheduleHelpOf(final MainFrame2 mainFrame) {
        mainFrame.scheduleHelp() ;
    }

    public static void refreshStateOf(final MainFrame2 mainFrame) {
        mainFrame.refreshState() ;
    }
    public static void updateHelpTextOf(final MainFrame2 mainFrame, final Object source) {
        mainFrame.updateHelpText(source) ;
    }

    public static void updateControllerOf(final MainFrame2 mainFrame) {
        mainFrame.updateController() ;
    }
}
