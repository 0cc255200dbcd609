/*
 * Shows a modal about box whose text and homepage link switch between two languages. The
 * constructor picks the start language from the user.language property, builds the three
 * components, fills them through updateText and then shows the dialog centred through showDialog.
 * The language button flips the index and repeats those two steps, while the homepage button hands
 * the current homepageUrl to Browser.open with no custom command. The texts array is indexed by
 * the language value, so it needs entries at 0 and 1.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutDialog extends Dialog implements ActionListener {

    public String[] texts;

    public int language = 0;

    public Button languageButton;

    public Button homepageButton;

    public String homepageUrl;

    public TextArea textArea;

    public AboutDialog(int exitCode, String[] texts) {
        super(new Frame(), "Sample Page Cache", true);
        this.texts = texts;

        try {
            // A SecurityException from reading the property is swallowed, leaving language at 0.
            language = "de".equals(System.getProperty("user.language")) ? 1 : 0;
        } catch (Exception x) {
            // ignore
        }

        addWindowListener(new ExitOnCloseListener(exitCode));

        homepageButton = new Button();
        homepageButton.setFont(new Font("Dialog", Font.BOLD, 14));
        homepageButton.addActionListener(this);

        textArea = new TextArea(22, 62);
        textArea.setFont(new Font("Dialog", Font.PLAIN, 13));
        textArea.setBackground(Color.white);
        textArea.setForeground(Color.red);
        textArea.setEditable(false);

        languageButton = new Button();
        languageButton.setFont(new Font("Dialog", Font.BOLD, 14));
        languageButton.addActionListener(this);

        setLayout(new BorderLayout());
        add("North", homepageButton);
        add("Center", textArea);
        add("South", languageButton);

        updateText();

        showDialog();
    }

    private final void updateText() {
        // Rebuilt on each switch so the link follows the chosen language.
        homepageUrl = new StringBuffer().append("http://www.sample-product-").append(language == 1 ? "de" : "com").append(".example").toString();
        homepageButton.setLabel(new StringBuffer().append("Homepage ").append(homepageUrl).toString());

        textArea.setText(texts[language]);
        languageButton.setLabel(language == 1 ? "Englisch (English)" : "German (Deutsch)");
        UiResources.print(new StringBuffer(500).append("\r\n").append(homepageUrl).append("\r\n").append(texts[language]));
    }

    public final void actionPerformed(ActionEvent evt) {
        Object actor = evt.getSource();
        if (languageButton == actor) {
            language = (language == 1) ? 0 : 1;
            updateText();
            showDialog();
        } else if (homepageButton == actor) {
            Browser.open(null, homepageUrl);
        }
    }

    private final void showDialog() {
        pack();
        Dimension dlgSize = getSize();
        Dimension scrSize = getToolkit().getScreenSize();
        // Halving both sizes centres the packed dialog: a 1280 pixel wide screen and a 500 pixel
        // wide dialog give x = 640 - 250 = 390.
        setLocation((scrSize.width >> 1) - (dlgSize.width >> 1), (scrSize.height >> 1) - (dlgSize.height >> 1));
        setVisible(true);
    }

}
