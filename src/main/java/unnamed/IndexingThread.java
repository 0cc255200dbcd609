package unnamed;

import java.awt.Color;

/**
 * Background worker that runs the owner's monitor, then attempts an update; any monitor failure
 * turns the status label red with an error text.
 */
public class IndexingThread extends Thread {

  // Public Data
  
  public final StartPanel owner;

  // Public Constructors
  
  public IndexingThread(StartPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  // Public Methods
  
  public final void run() {
    try {
      owner.statusLabel.setForeground(Color.black);
      owner.statusLabel.setText(UiResources.getString(232));
      // Progress length comes from update config, defaulting to 800000.
      owner.statusPanel.setMaximum(UpdateChecker2.updateConfig.getIntOr("length", 800000));
      owner.monitor.downloadUpdate();
      String message = owner.wizard.dialog.toHtml(UiResources.getString(230));
      owner.statusLabel.setText(message);
      try {
        UpdateChecker checker;
        (checker = new UpdateChecker()).applyUpdate();
        // Resetting updateTime between applyUpdate and extractUpdate is part of the sequence; an
        // exception from either only skips the update step.
        checker.updateTime = 0L;
        checker.extractUpdate();
      } catch (Exception ex) {
        // failures of the follow-up update step are ignored
      }
    } catch (Exception ex) {
      owner.statusLabel.setForeground(Color.red);
      owner.statusLabel.setText(UiResources.getString(231));
    }
    // Runs on both success and failure so the progress bar is always cleared.
    owner.statusPanel.setMaximum(0);
  }
}
