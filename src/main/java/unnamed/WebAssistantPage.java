/*
 * Opening page of the wizard: a help pane with a link to the installation documentation, with Back
 * disabled and Next always allowed.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import javax.swing.JEditorPane;

/**
 * First page of the wizard.
 */
public class WebAssistantPage extends WizardPage {
    public JEditorPane editor;

    // Constructor
    public WebAssistantPage(WizardFrame wiz) {
        super(wiz);
        editor = super.createHelpPane(188);

        super.setLayout(new FormLayout("p", "p"));
        CellConstraints cc = new CellConstraints();
        super.add(editor, cc.xy(1, 1));
    }

    // Override
    public final void focusContent() {
        // Focusing Next lets the keyboard act on it at once.
        wizard.nextButton.grabFocus();
    }

    // Override
    public final int getNavigationResult(int button) {
        // -1 reaches onNext, whose case 0 ignores nav and shows page 1.
        return -1; // default action - next
    }

    // Override
    public final boolean isBackEnabled() {
        return false;
    }

    // Override
    public final void setupLabels() {
        // The link target is the local or web documentation URL from loadDocumentation, and its
        // visible text ends in "/install.html".
        editor.setText(UiResources.getFormatted(
                189,
                new StringBuffer(150).append("<a href='").
                        append(WizardFrame.loadDocumentation("installation")).
                        append("'>").append("Example-WebAssistant").
                        append(LicenseManager.company).append("/install.html").
                        append("</a>").toString()));
        super.wizard.showMessageKey(190);
    }
}
