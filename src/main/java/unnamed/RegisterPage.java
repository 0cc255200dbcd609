/*
 * Registration page that offers two visible radio choices and a hidden third one that only a
 * clicked link selects. The selected radio becomes the navigation result, which MainWizard uses
 * directly as the next page index. focusContent reads wizard.result, as left by
 * LicenseCheckThread, and turns a non-numeric value into an error line at the top of the help
 * text.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

/**
 * Registration page
 */
public class RegisterPage extends WizardPage {
    public String resultMessage = null;
    public JEditorPane infoPane;
    public JRadioButton primaryRadio;
    public JRadioButton secondaryRadio;
    public JRadioButton tertiaryRadio;

    /**
     * Fixed at construction; it decides both the target of the hidden choice and which
     * registration document setupLabels links to.
     */
    public boolean evaluation;

    public RegisterPage(WizardFrame wiz, boolean eval) {
        super(wiz);
        this.evaluation = eval;
        infoPane = super.createHelpPane();

        infoPane.addHyperlinkListener(new RegisterLinkListener(this));

        primaryRadio = new JRadioButton("", true);
        primaryRadio.setOpaque(false);
        secondaryRadio = new JRadioButton("", false);
        secondaryRadio.setOpaque(false);
        tertiaryRadio = new JRadioButton("", false);

        // The group keeps one of the three buttons selected, and primary starts selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(primaryRadio);
        buttonGroup.add(secondaryRadio);
        buttonGroup.add(tertiaryRadio);

        // Layout
        super.setLayout(new FormLayout("p", "p, 20dlu, p, 3dlu, p"));
        CellConstraints cc = new CellConstraints();
        super.add(infoPane, cc.xy(1, 1));
        super.add(primaryRadio, cc.xy(1, 3));
        super.add(secondaryRadio, cc.xy(1, 5));
        // the third radio is not shown; the link listener selects it
    }

    // Override
    public final void focusContent() {
        resultMessage = null;
        // An Integer result carries no text; any other object, such as the shortened exception
        // from the license check, becomes resultMessage and is shown through setupLabels.
        Object result = wizard.result;
        if (result != null) {
            if (result instanceof Integer) {
                if (((Integer) result).intValue() != 200) {
                    // numeric results give no message
                }
            } else {
                resultMessage = result.toString();
            }

            this.setupLabels();
        }

        if (primaryRadio.isSelected()) {
            primaryRadio.grabFocus();
        } else if (secondaryRadio.isSelected()) {
            secondaryRadio.grabFocus();
        }
    }

    // Override
    public final int getNavigationResult(int button) {
        // Results 5, 7, and 9 or 10 are page indices for MainWizard's case 6; -2 makes
        // NextButtonListener stop.
        if (primaryRadio.isSelected()) {
            return 5;
        }

        if (secondaryRadio.isSelected()) {
            return 7;
        }

        if (tertiaryRadio.isSelected()) {
            return evaluation ? 9 : 10;
        }

        return -2;
    }

    // Override
    public final void setupLabels() {
        StringBuffer pageId = new StringBuffer(80);

        String registerPage;
        if (evaluation) {
            // pageId becomes, for example, "private/en/register" and is passed with registerPage
            // into the formatted help text, after the error line or an empty string.
            pageId.append("professional/").append(
                    WizardPage.config.getLanguageCode()).append("/registerEvaluation");
            registerPage = "evaluation";
        } else {
            pageId.append("private/").append(
                    WizardPage.config.getLanguageCode()).append("/register");
            registerPage = "register";
        }

        infoPane.setText(UiResources.getFormatted(
                136,
                new String[] {resultMessage != null ? UiResources.getFormatted(
                        135, resultMessage) : "",
                        pageId.toString(), registerPage}));

        super.setButtonText(secondaryRadio, 126);
        super.setButtonText(primaryRadio, 137);
        wizard.showMessage(-2, 138);
    }
}
