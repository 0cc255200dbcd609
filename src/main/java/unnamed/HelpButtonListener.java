/*
 * Opens the installation chapter found by WizardFrame.loadDocumentation, deferred through
 * openUrlLater; buildUi binds it to F1 and to Shift+Meta+Minus.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the installation documentation.
 */
public class HelpButtonListener implements ActionListener {
    public final WizardFrame wizard;

    public HelpButtonListener(WizardFrame wizardFrame) {
        super();
        this.wizard = wizardFrame;
    }

    public final void actionPerformed(ActionEvent evnt) {
        wizard.openUrlLater(WizardFrame.loadDocumentation(
                "installation"));
    }
}
