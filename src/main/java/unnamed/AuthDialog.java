/*
 * Asks the user for a user name and password in a modal dialog and turns them into a Basic
 * credential string. The constructor parses the challenge header for the scheme and realm. It then
 * either shows an error and returns with no dialog built, or builds the fields, prefills them from
 * the current header value and shows the dialog. Because the dialog is modal, setVisible(true)
 * blocks inside the constructor until dismiss disposes it, so the caller reads getCredentials once
 * construction returns. The result stays null when the scheme is not Basic or the user cancels.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class AuthDialog extends JDialog implements ActionListener {

    /**
     * Null until OK is pressed; then the scheme, a space and the encoded "user:password" text.
     */
    public String           credentials = null;
    /**
     * Set by parseChallenge from the first token of the challenge, keeping its case, and defaulted
     * to "Basic" when absent.
     */
    public String           scheme;
    /**
     * Challenge parameters keyed by trimmed name, filled by parseChallenge; only "realm" is read
     * here.
     */
    public Map              params;
    public JTextField       userField;
    public JTextField       passwordField;
    public JButton          okButton;
    public JButton          cancelButton;
    /**
     * Receives edits to both the user and the password document.
     */
    public DocumentListener documentListener = new DocumentChangeListener2(this);


    public AuthDialog(JFrame owner, String host, String challenge, String currentAuth) {
        // The true flag makes the dialog modal, which is what lets the constructor wait for the
        // user's answer.
        super(owner, UiResources.getString(579), true);
        String realm = parseChallenge(challenge);
        // A null or blank challenge makes parseChallenge return before it sets a scheme, so Basic
        // is assumed.
        if (scheme == null)
            scheme = "Basic";
        // Compared in lower case, so "BASIC" and "basic" both pass; any other scheme, such as
        // "Digest", ends here with credentials still null.
        if (!"basic".equals(scheme.toLowerCase())) {
            JOptionPane.showMessageDialog(this, UiResources.getFormatted(573, scheme), UiResources.getString(574), JOptionPane.ERROR_MESSAGE);
            return;
        }
        addWindowListener(new OwnerCloseListener(this));
        okButton = new JButton(UiResources.getString(556));
        okButton.addActionListener(this);
        cancelButton = new JButton(UiResources.getString(547));
        cancelButton.addActionListener(this);
        userField = new JTextField();
        userField.getDocument().addDocumentListener(documentListener);
        passwordField = new JPasswordField();
        passwordField.getDocument().addDocumentListener(documentListener);
        // Must follow creation of both fields, since it writes the decoded values into them.
        prefillCredentials(currentAuth);
        CellConstraints cc = new CellConstraints();
        // Labels sit right-aligned in column 2 and values in the growing column 4; rows 2, 4, 6
        // and 8 hold host, realm, user and password, and row 10 the buttons.
        FormLayout layout = new FormLayout("5dlu, r:p, 5dlu, p:grow, 5dlu", "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p");
        Container panel = new GradientPanel2(layout);
        panel.add(new JLabel((new StringBuilder()).append(UiResources.getString(578)).append(":").toString()), cc.xy(2, 2));
        panel.add(new JLabel(host), cc.xy(4, 2));
        panel.add(new JLabel((new StringBuilder()).append(UiResources.getString(577)).append(":").toString()), cc.xy(2, 4));
        // Without a realm parameter the realm label has no value beside it.
        if (realm != null)
            panel.add(new JLabel(realm), cc.xy(4, 4));
        JLabel label = new JLabel((new StringBuilder()).append(UiResources.getString(576)).append(":").toString());
        label.addMouseListener(new FocusOnPress(userField));
        panel.add(label, cc.xy(2, 6));
        panel.add(userField, cc.xy(4, 6));
        label = new JLabel((new StringBuilder()).append(UiResources.getString(575)).append(":").toString());
        label.addMouseListener(new FocusOnPress(passwordField));
        panel.add(label, cc.xy(2, 8));
        panel.add(passwordField, cc.xy(4, 8));
        layout = new FormLayout("max(p;20dlu):grow, min, 20dlu, min, 20dlu", "2px, 3dlu, p, 2dlu");
        // Grouping columns 2 and 4 gives Cancel and OK the same width.
        layout.setColumnGroups(new int[][] {
            {
                2, 4
            }
        });
        Container buttonPanel = new ResizeGripPanel(layout);
        buttonPanel.add(new JSeparator(), cc.xyw(1, 1, 5));
        buttonPanel.add(cancelButton, cc.xy(2, 3));
        buttonPanel.add(okButton, cc.xy(4, 3));
        panel.add(buttonPanel, cc.xyw(1, 10, 5));
        Container topLevel = getContentPane();
        topLevel.setLayout(new BorderLayout());
        topLevel.add("Center", panel);
        // Adding buttonPanel here moves it out of panel, since a Swing component has one parent,
        // so the buttons end up in the South region.
        topLevel.add("South", buttonPanel);
        // Run once before showing, so Enter has a default button even before any typing.
        updateDefaultButton();
        pack();
        // Blocks until dismiss disposes the dialog.
        setVisible(true);
    }

    /**
     * Splits an existing "Basic <encoded>" value back into user and password. For a decoded
     * "ann:a:b" the first colon gives user "ann" and password "a:b"; text without a colon fills
     * only the user field.
     */
    private final void prefillCredentials(String currentAuth) {
        if (currentAuth == null)
            return;
        currentAuth = currentAuth.trim();
        if (currentAuth.length() == 0)
            return;
        String prefix = "basic";
        // Any scheme other than Basic leaves both fields empty.
        if (!currentAuth.toLowerCase().startsWith(prefix))
            return;
        // Malformed or too short input, such as a bare "basic", throws inside this block and is
        // ignored, leaving the fields as they were.
        try {
            // skip the scheme and the separator after it
            currentAuth = currentAuth.substring(prefix.length() + 1).trim();
            // Decodes with the same ISO-8859-1 charset that actionPerformed encodes with.
            currentAuth = new String(Base64Codec.decode(currentAuth.getBytes("US-ASCII")), "ISO-8859-1");
            int index = currentAuth.indexOf(':');
            if (index != -1) {
                userField.setText(currentAuth.substring(0, index));
                passwordField.setText(currentAuth.substring(index + 1));
            } else {
                userField.setText(currentAuth);
            }
        } catch (Exception ignore) {
        }
    }

    public final void updateDefaultButton() {
        // Enter presses OK only when both fields hold non-blank text after trimming; otherwise
        // Cancel is the default.
        getRootPane().setDefaultButton(userField.getText().trim().length() <= 0 || passwordField.getText().trim().length() <= 0 ? cancelButton : okButton);
    }

    /**
     * Any source other than OK, which is Cancel, leaves credentials null; both paths close the
     * dialog.
     */
    public final void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (okButton == src)
            try {
                String user = userField.getText().trim();
                String password = passwordField.getText().trim();
                // User and password are trimmed, joined with a colon and encoded from ISO-8859-1
                // bytes; for user "ann" and password "pw" the bytes of "ann:pw" are encoded and
                // prefixed with the parsed scheme and a space.
                credentials = (new StringBuilder()).append(scheme).append(" ").append(new String(Base64Codec.encode((new StringBuilder()).append(user).append(":").append(password).toString().getBytes("ISO-8859-1")), "US-ASCII")).toString();
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                credentials = null;
            }
        dismiss();
    }

    public final String getCredentials() {
        return credentials;
    }

    /**
     * Parses a challenge such as Basic realm="x y". The first whitespace-free token becomes the
     * scheme, then each name=value pair goes into params: for that input the scheme is "Basic",
     * the name " realm" is trimmed to "realm" and the quoted value is "x y".
     */
    private final String parseChallenge(String authString) {
        if (authString == null)
            return null;
        authString = authString.trim();
        int tlen = authString.length();
        if (tlen == 0)
            return null;
        params = new HashMap();
        // Parsing errors are swallowed, keeping whatever pairs were stored before the failure.
        try {
            String n = null;
            String v = null;
            char c = ' ';
            int start = 0;
            int i;
            for (i = 0; i < tlen; i++) {
                c = authString.charAt(i);
                if (c <= ' ')
                    break;
            }

            scheme = authString.substring(start, i);
            while (i < tlen) {
                start = i;
                while (i < tlen && (c = authString.charAt(i)) != '=') i++;
                n = authString.substring(start, i);
                i++;
                while (i < tlen && (c = authString.charAt(i)) <= ' ') i++;
                // Quoted values, in single or double quotes, may contain spaces and run to the
                // matching quote; unquoted values end at the first whitespace or control
                // character.
                if (c == '"' || c == '\'') {
                    char quote = c;
                    i++;
                    start = i;
                    while (i < tlen && (c = authString.charAt(i)) != quote)
                        i++;
                    v = authString.substring(start, i);
                    i++;
                } else {
                    start = i;
                    if (i < tlen) {
                        for (; i < tlen; i++) {
                            c = authString.charAt(i);
                            if (c <= ' ')
                                break;
                        }

                        v = authString.substring(start, i);
                    } else {
                        // A name at the end with nothing after "=" gets an empty value.
                        v = "";
                    }
                }
                params.put(n.trim(), v.trim());
            }
        } catch (Exception ex) {
        }
        if (scheme == null)
            scheme = "Basic";
        // Null when the challenge has no realm parameter.
        return (String) params.get("realm");
    }

    public final void dismiss() {
        dispose();
    }

}
