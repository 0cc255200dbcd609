package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Simple panneau exploitant une barre de progression unique,
 * déterminée ou indéterminée.  Les mises à jour de la barre sont
 * transmises au thread de l'interface graphique.
 */

public class ProgressPanel extends JPanel {
    public JProgressBar bar;
    public int value = 0, maximum = 0;

    /**
     * Crée une barre de progression déterminée par défaut.
     */

    public ProgressPanel() { this(false); }

    public ProgressPanel(final boolean indeterminate) {
        bar = new JProgressBar();
        bar.setIndeterminate(indeterminate);
        setLayout(new BorderLayout());
        add(bar, BorderLayout.CENTER);
    }

    public final void setValue(final int value) {
        this.value = value;
        // The field changes right away on the calling thread; the bar is updated later on the
        // event thread.
        SwingUtilities.invokeLater(new ProgressValueUpdater(this));
    }

    public final void increment() { setValue(value + 1); }

    public final void setMaximum(final int maximum) {
        // The value is reset to 0 here but not pushed to the bar until the next setValue.
        value = 0;
        this.maximum = maximum;
        SwingUtilities.invokeLater(new ProgressMaxUpdater(this));
    }
}
