package unnamed;

/**
 * Deferred action that opens the looked-up documentation URL in the configured browser.
 */
public class TextCopyTask implements Runnable {

    public final String url;

    /**
     * The dialog argument is not kept.
     */
    public TextCopyTask(BaseDialog dialog, final String url) {
        this.url = url;
    }

    public final void run() {
        BaseDialog.config.openUrl(url);
    }
}
