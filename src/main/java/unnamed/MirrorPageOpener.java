/*
 * Opens the mirror.html documentation page through the shared settings.
 */
package unnamed;

public class MirrorPageOpener implements Runnable {

	public MirrorPageOpener(MainFrame4 owner) {
		super();
	}

	public final void run() {
		MainFrame4.settings.openUrl(MainFrame4.settings.docUrl("mirror.html"));
	}
}
