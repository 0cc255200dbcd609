/*
 * Runnable queued by openUrlLater that opens its URL through the shared config when the event
 * thread runs it.
 */
package unnamed;

public class OpenLinkTask implements Runnable {
	public final String urlName;

	// Constructor
	public OpenLinkTask(WizardFrame wizFrm, String url) {
		super();
		this.urlName = url;
	}

	// Override: Runnable
	public final void run() {
		WizardFrame.config.openUrl(urlName);
	}

}
