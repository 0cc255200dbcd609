package unnamed;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * One page of a WizardFrame; the wizard asks it for its navigation result and its button states.
 */
public abstract class WizardPage extends JPanel {
    public static final Config config = Config.INSTANCE;

    public final WizardFrame wizard;

    public WizardPage(WizardFrame wizard) {
        super();
        this.wizard = wizard;
        // Transparent so the wizard's background shows around the page.
        setOpaque(false);
        // Every page gets a 10 pixel margin on all sides.
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Called after the page is shown.
     */
    public abstract void focusContent();

    /**
     * Button 1 is Next, 0 is Back; -1 asks for the default navigation, -2 or lower vetoes it, any
     * other value is passed to the wizard's onNext.
     */
    public abstract int getNavigationResult(int button);

    /**
     * Sets the texts of the page; called whenever the language changes.
     */
    public abstract void setupLabels();

    public boolean isComplete() {
        return true;
    }

    public boolean isNextEnabled() {
        // Next is tied to isComplete unless a page overrides this.
        return isComplete();
    }

    public boolean isBackEnabled() {
        return true;
    }

    /**
     * True puts the page in the wizard's scroll pane.
     */
    public boolean usesScrollPane() {
        return true;
    }

    public boolean isLanguageEnabled() {
        return true;
    }

    public int getNextTextKey() {
        return 198;
    }

    /**
     * An HTML view that cannot be edited and lets the page background show through.
     */
    public final JEditorPane createHelpPane() {
        JEditorPane pane = new JEditorPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setOpaque(false);
        return pane;
    }

    public final JEditorPane createHelpPane(int key) {
        JEditorPane pane = createHelpPane();
        pane.setText(UiResources.getString(key));
        return pane;
    }

    public final void setLabelText(JLabel label, int key) {
        label.setText(UiResources.getString(key));
    }

    public final void setButtonText(AbstractButton button, int key) {
        button.setText(UiResources.getString(key));
    }

    public final void setFieldText(JTextComponent field, int key) {
        field.setText(UiResources.getString(key));
    }

    public final void setFieldEnabled(JTextComponent field, boolean enabled) {
        // Besides being disabled through the wizard, the field is also made read-only or editable
        // again.
        wizard.setEnabledSafely(field, enabled);
        field.setEditable(enabled);
    }

    public final void setLabelEnabled(JLabel label, boolean enabled) {
        label.setEnabled(enabled);
    }
}
