/*
 * Opens the search documentation at its index anchor with the configured browser program.
 */
package unnamed;

public class OpenIndexTask implements Runnable {
	public OpenIndexTask(OpenIndexListener listener) {
	}

	public final void run() {
		Browser.open(IndexerFrame.config.browserProgram, new StringBuffer().append(WizardFrame.loadDocumentation("search")).append("#index").toString());
	}
}
