package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MainFrame4 extends JFrame implements ActionListener {
	public static final Config settings = Config.INSTANCE;
	public Document document;
	public int textLength;
	public boolean cancelled = false;
	public JTextPane outputPane;
	public MutableAttributeSet textStyle;
	public int colorMode;
	public JButton mirrorButton;
	public JButton startButton;
	public JButton stopButton;
	public JButton clearButton;
	public JTextField urlField;
	public JComboBox levelCombo;
	public JComboBox targetCombo;
	public JCheckBox optionsCheckBox;
	public JRadioButton[] radioButtons;

	public MainFrame4() {
		super(UiResources.getString(605));
		// Register a window handler that cancels the crawler if necessary
		addWindowListener(new MainWindowCloseListener2(this));
		// Associate the application icon with this window
		setIconImage(Resources.appIcon);

		// CREATE COMPONENTS ////////////////////////////////////////////////

		// URL input
		JLabel urlLabel = new JLabel(UiResources.getString(603) + ": ");
		urlLabel.setToolTipText(UiResources.getString(602));
		urlField = new JTextField(30);
		urlField.setText("http://");
		// Target mirror
		JLabel targetLabel = new JLabel(UiResources.getString(599) + ": ");
		// Lists the surf sets; the selected item is cast to SurfSet when a download
		// starts.
		targetCombo = new JComboBox(settings.surfSets);
		targetCombo.setOpaque(false);
		// Crawler depth
		JLabel levelLabel = new JLabel(UiResources.getString(601) + ": ");
		levelLabel.setToolTipText(UiResources.getString(600));
		levelCombo = new JComboBox(new IntComboModel(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, 5));
		levelCombo.setEditable(false);
		levelCombo.setMaximumRowCount(levelCombo.getModel().getSize());
		levelCombo.setOpaque(false);
		// Check box and radio button group
		optionsCheckBox = new JCheckBox(UiResources.getString(598), null, settings.mirrorProtocol);
		optionsCheckBox.addActionListener(this);
		optionsCheckBox.setOpaque(false);
		radioButtons = new JRadioButton[2];
		radioButtons[0] = new JRadioButton(UiResources.getString(597));
		radioButtons[1] = new JRadioButton(UiResources.getString(596));
		// mirrorFileNameMode must be 0 or 1, or indexing the two-button array throws.
		radioButtons[settings.mirrorFileNameMode].setSelected(true);
		int count = radioButtons.length;
		while (count-- > 0) {
			radioButtons[count].setOpaque(false);
		}
		ButtonGroup group = new ButtonGroup();
		group.add(radioButtons[0]);
		group.add(radioButtons[1]);
		// Buttons
		mirrorButton = createButtonWithTooltip(558, 557);
		clearButton = createButtonWithTooltip(589, 588);
		startButton = createButton(587);
		stopButton = createButton(585);
		stopButton.setEnabled(false);
		// Log textarea
		outputPane = new NoWrapTextPane(this);
		// Assemble default parameters for output
		textStyle = new SimpleAttributeSet();
		StyleConstants.setFontSize(textStyle, 12);
		StyleConstants.setForeground(textStyle, Color.black);
		colorMode = 0;
		textLength = 0;
		document = outputPane.getDocument();
		// Insert welcome message into output field
		appendMessage(595, 2);
		appendMessage(594, 0);
		appendMessage(593, 1);
		appendMessage(592, 3);
		appendMessage(591, 2);
		// Fill the output field with whitespace
		appendText(new StringBuffer("                                                                                                                                                                                                                                  "), 2);
		// Add some initial left inset
		outputPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		// Place the output area inside a scroll pane
		JScrollPane scrollPane = new JScrollPane(outputPane);

		// PREPARE LAYOUT ///////////////////////////////////////////////////

		// Start when the user hits return
		getRootPane().setDefaultButton(startButton);
		// Define an appropriate cell layout for the upper area of the window
		FormLayout topLayout = new FormLayout("r:p, 3dlu, p, " + "p:grow", "3dlu," + "p, 3dlu," + "p, 3dlu," + "p, 10dlu");
		CellConstraints constraints = new CellConstraints();
		JPanel topPanel = new JPanel(topLayout);
		topPanel.setOpaque(false);
		// Add the components for the top area
		topPanel.add(urlLabel, constraints.xy(1, 2));
		topPanel.add(urlField, constraints.xyw(3, 2, 2));
		topPanel.add(targetLabel, constraints.xy(1, 4));
		topPanel.add(targetCombo, constraints.xy(3, 4));
		topPanel.add(levelLabel, constraints.xy(1, 6));
		topPanel.add(levelCombo, constraints.xy(3, 6));
		// Define a layout for the upper area of the window
		FormLayout northLayout = new FormLayout("10dlu, 10dlu, p:grow, 10dlu", "p," + "p," + "3dlu," + "p," + "3dlu," + "p, " + "10dlu");
		// Assemble the north panel
		Container northPanel = new GradientPanel2(northLayout);
		// Add the components to the north panel
		northPanel.add(topPanel, constraints.xyw(2, 1, 2));
		northPanel.add(optionsCheckBox, constraints.xyw(2, 2, 3));
		northPanel.add(radioButtons[0], constraints.xyw(3, 4, 2));
		northPanel.add(radioButtons[1], constraints.xyw(3, 6, 2));
		// Assemble the button bar using a matching layout manager
		FormLayout southLayout = new FormLayout("10dlu, p, " + "max(p;10dlu):grow, p, " + "max(p;10dlu):grow, p, 10dlu, p, " + "10dlu", "3dlu,p,3dlu");
		southLayout.setColumnGroups(new int[][] { { 2, 4, 6, 8 } });
		// Prepare the button panel
		Container southPanel = new ResizeGripPanel(southLayout);
		southPanel.add(mirrorButton, constraints.xy(2, 2));
		southPanel.add(clearButton, constraints.xy(4, 2));
		southPanel.add(startButton, constraints.xy(6, 2));
		southPanel.add(stopButton, constraints.xy(8, 2));
		// Place components in window
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(northPanel, BorderLayout.NORTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
		contentPane.add(southPanel, BorderLayout.SOUTH);
		scrollPane.getViewport().setBackground(Color.WHITE);
		// Enable the radio buttons according to the check box
		updateRadioState();
		// Size the window to its contents
		pack();
		setVisible(true);
	}

	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		// Check if the mirror-protocol check box was clicked
		if (optionsCheckBox == source) {
			updateRadioState();
			return;
		}

		// Check if Start button was clicked
		if (startButton == source) {
			// Disable start button and enable stop button
			setButtonEnabled(startButton, false);
			setButtonEnabled(stopButton, true);
			// Retrieve settings from component state
			settings.mirrorProtocol = optionsCheckBox.isSelected();
			settings.mirrorFileNameMode = radioButtons[0].isSelected() ? 0 : 1;
			// The level combo uses IntComboModel, so the depth is the selected value, not its
			// index.
			int depth = ((IntComboModel) levelCombo.getModel()).getSelectedValue();
			SurfSet target = (SurfSet) targetCombo.getSelectedItem();
			// Instantiate and launch the crawler thread
			cancelled = false;
			new DownloadThread(this, depth, target).start();
			return;
		}

		// Check if the stop button was clicked
		if (stopButton == source) {
			// Raise the stop flag to inform the crawler
			stop();
			return;
		}

		// Check if the clear button was clicked
		if (clearButton == source) {
			// Clear the output area
			try {
				// textLength mirrors the document length, so it must be kept in step with every
				// insert here.
				document.remove(0, textLength);
				textLength = 0;
			} catch (BadLocationException ex) {
				;
			}
			return;
		}

		// Last remaining button is the one that redirects to the mirror page
		if (mirrorButton == source) {
			// Open the mirror page on the event dispatch thread
			SwingUtilities.invokeLater(new MirrorPageOpener(this));
		}
	}

	/**
	 * Only raises a flag; the crawler thread has to poll isCancelled to actually halt.
	 */
	public final void stop() {
		// Allow another start action now
		cancelled = true;
		setButtonEnabled(startButton, true);
		setButtonEnabled(stopButton, false);
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Appends the text and a newline; the StringBuffer passed in is modified by this call.
	 */
	public final void appendText(StringBuffer text, int colorMode) {
		// Abort if called with improper arguments
		if (text == null) {
			return;
		}

		// The style is changed only when the mode differs, since textStyle is reused for each
		// insert.
		if (this.colorMode != colorMode) {
			this.colorMode = colorMode;
			// Change the color depending on the message type
			switch (this.colorMode) {
				case 0:
					StyleConstants.setForeground(textStyle, MainFrame2.slateColor);
					break;
				case 1:
					StyleConstants.setForeground(textStyle, MainFrame2.greenColor);
					break;
				case 2:
					StyleConstants.setForeground(textStyle, Color.black);
					break;
				// Any mode other than 0, 1 or 2 is shown in red.
				default:
					StyleConstants.setForeground(textStyle, MainFrame2.redColor);
					break;
			}
		}
		try {
			// Append a new-line character to the message
			text.append('\n');
			// Append the message
			int length = text.length();
			document.insertString(textLength, text.toString(), textStyle);
			// Length is taken after adding the newline, so textLength counts it too.
			textLength += length;
			// Scroll to end of target area
			outputPane.setCaretPosition(textLength);
		} catch (Exception e) {
			;
		}
	}

	private final void appendMessage(int messageKey, int colorMode) {
		appendText(new StringBuffer(UiResources.getString(messageKey)), colorMode);
	}

	private final void updateRadioState() {
		// Toggles the radio button enabled state depending
		// on whether the check box is checked or not
		boolean writeProtocol = optionsCheckBox.isSelected();
		radioButtons[0].setEnabled(writeProtocol);
		radioButtons[1].setEnabled(writeProtocol);
	}

	private final void setButtonEnabled(JComponent button, boolean enabled) {
		// Moves focus away before disabling, so keyboard focus is not left on a disabled button.
		if (!enabled && button.isFocusable()) {
			button.transferFocus();
		}
		button.setEnabled(enabled);
	}

	private final JButton createButton(int labelKey) {
		JButton button = new JButton(UiResources.getString(labelKey));
		// register button observer
		button.addActionListener(this);
		return button;
	}

	private final JButton createButtonWithTooltip(int labelKey, int tooltipKey) {
		JButton button = new JButton(UiResources.getString(labelKey));
		button.setToolTipText(UiResources.getString(tooltipKey));
		// register button observer
		button.addActionListener(this);
		return button;
	}
}
