/*
 * Shows an error text from the UI resources in a dialog, with a homepage button above and a
 * language button below the scrollable text. The constructor builds the layout, may turn a
 * Throwable into the first message, then calls loadContent. loadContent fills the texts, echoes
 * them through UiResources.print, then packs, centres and shows the dialog. A language switch runs
 * loadContent again. Closing the window goes through DialogCloseAdapter to dismiss.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class ErrorDialog extends JDialog implements ActionListener {
  public static final Config CONFIG = Config.INSTANCE;
  public boolean exitOnClose;
  public int errorCode;
  public String[] messages;
  
  public JButton homepageButton;
  public String homepageUrl;
  public JTextPane textPane;
  public JButton languageButton;
  
  public ErrorDialog(Throwable e, int errorCode, String[] messages, boolean exitOnClose) {
    // The dialog is modal only when exitOnClose is true, and then setVisible in showDialog blocks
    // inside this constructor until the dialog is closed.
    super(MainFrame2.instance, "MM3-WebAssistant - Proxy Offline Browser - " + LicenseManager.company, exitOnClose);
    this.exitOnClose = exitOnClose;
    this.errorCode = errorCode;
    this.messages = messages;
    if (e != null) {
      String text = e.getClass().toString();
      // For class java.io.FileNotFoundException, pos points past the last dot and the text becomes
      // FileNotFound; a name ending in neither Exception nor Error keeps its whole simple name,
      // and a name without a dot leaves pos at 0 so the text stays unchanged.
      int pos = text.lastIndexOf('.') + 1;
      if(pos > 0) {
        int epos = text.lastIndexOf("Exception");
        if(epos == -1) {
          epos = text.lastIndexOf("Error");
        }
        if(pos < epos) {
          text = text.substring(pos, epos);
        } else {
          text = text.substring(pos);
        }
      }
      // This overwrites the first message slot, so messages must be non-null and hold at least one
      // element whenever e is given.
      this.messages[0] = new StringBuffer(100).append(text).append(": ").append(e.getMessage()).toString();
    }
    addWindowListener(new DialogCloseAdapter(this));
    
    homepageButton = new JButton();  
    homepageButton.setFont(new Font("Dialog", Font.BOLD, 16));
    homepageButton.addActionListener(this);
    textPane = new JTextPane();
    textPane.setFont(new Font("Dialog", Font.PLAIN, 14));
    textPane.setEditable(false);
    textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 0));
    languageButton = new JButton();  
    languageButton.setFont(new Font("Dialog", Font.BOLD, 14));
    languageButton.addActionListener(this);
    
    final JScrollPane scrollPane = new JScrollPane(textPane);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    textPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    
    FormLayout topLayout = new FormLayout(
      "max(10dlu;p):grow, p, max(10dlu;p):grow",  // columns
      "5dlu, p, 5dlu");  // rows
    // Grouping columns 1 and 3 keeps both side gaps equally wide, which centres the button; the
    // bottom panel does the same.
    topLayout.setColumnGroups(new int[][] { { 1, 3 } });
    JPanel topPanel = new JPanel(topLayout);
    final CellConstraintsFactory cc = new CellConstraintsFactory();
    topPanel.add(homepageButton, cc.at(2, 2));
                     
    FormLayout bottomLayout = new FormLayout(
      "max(10dlu;p):grow, p, max(10dlu;p):grow",  // columns
      "5dlu, p, 5dlu");  // rows
    bottomLayout.setColumnGroups(new int[][] { { 1, 3 } });
    JPanel bottomPanel = new JPanel(bottomLayout);
    bottomPanel.add(languageButton, cc.at(2, 2));
    
    Container c = getContentPane();
    c.setLayout(new BorderLayout());
    c.add("North", topPanel);
    c.add("Center", scrollPane);
    c.add("South", bottomPanel);
    
    loadContent();
  }
  
  private final void loadContent() {
    homepageUrl = new StringBuffer(37).append("http://www.webcache-home.").append(CONFIG.isGerman() ? "de.example" : "com.example").toString();
    homepageButton.setText(new StringBuffer(50).append("Homepage ").append(homepageUrl).toString());
    // The formatted variant is used when message arguments exist, otherwise the plain string for
    // errorCode.
    String text = messages != null ? UiResources.getFormatted(errorCode, messages).trim() : UiResources.getString(errorCode).trim();
    try {
      // Only text starting with <html> is shown as HTML, and the base stylesheet is loaded before
      // setText so its rules apply; any failure here keeps the previous content type.
      if(!text.startsWith("<html>")) {
        textPane.setContentType("text/plain");
      } else {
        textPane.setContentType("text/html");
        StyleSheet styleSheet = ((HTMLEditorKit)textPane.getEditorKit()).getStyleSheet();
        styleSheet.loadRules(new StringReader(HtmlPages.baseStylesheet()), null);
      }
    } catch (Exception e) {
      // dont set content type
    }
    textPane.setForeground(Color.red);
    textPane.setText(text);
    languageButton.setText(UiResources.getString(CONFIG.isGerman() ? 312 : 313));
    textPane.setCaretPosition(0);
    
    UiResources.print(new StringBuffer(100).append(homepageUrl).append("\r\n").toString());
    // For HTML the document text is printed, which leaves out the markup; plain text is printed as
    // it is.
    if (textPane.getDocument() instanceof HTMLDocument) {
      HTMLDocument doc = (HTMLDocument)textPane.getDocument();
      try {
        UiResources.print(doc.getText(0, doc.getLength()));
      } catch (BadLocationException e) {
        // ignored
      }
    } else {
      UiResources.print(text);
    }
    
    // Each call repacks and shows the dialog again, so a language switch resizes it to the new
    // text.
    showDialog();
  }
  
  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (languageButton == source) {
      // Switches the language and rebuilds the text so the dialog is shown again in the other
      // language.
      CONFIG.setLanguage(CONFIG.isGerman() ? 0 : 1);
      loadContent();
    } else if (homepageButton == source) {
      CONFIG.openUrl(homepageUrl);
    }
  }
  
  private final void dismiss() {
    if (exitOnClose) {
      // Ends the JVM with status 130, so dispose is reached only for dialogs without exitOnClose.
      System.exit(130);
    }
    dispose();
  }
  
  private final void showDialog() {
    pack();
    Dimension pref = getSize();
    if(pref.height > 520) {
      setSize(pref.width, 520);
      pref = getSize();
    }
    Dimension screenSize = getToolkit().getScreenSize();
    // Centres by halving with shifts: a 600×520 dialog on a 1920×1080 screen lands at 660, 280.
    setLocation((screenSize.width >> 1) - (pref.width >> 1), (screenSize.height >> 1) - (pref.height >> 1));
    setVisible(true);
  }
  
  public static void handleWindowClosing(ErrorDialog dlg) {
    dlg.dismiss();
  }
}
