/*
 * Runnable queued by LinkHandler that opens the activated link through ConfigNode.settings when
 * the event thread runs it.
 */
package unnamed;

/**
 * Opens a URL when run.
 */
public class OpenUrlTask implements Runnable {
    public final String url;

    public OpenUrlTask(final LinkHandler linkHandler, final String url) {
        super();
        this.url = url;
    }

    public final void run() {
        ConfigNode.settings.openUrl(url);
    }
}
