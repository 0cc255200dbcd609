package unnamed;

/**
 * Deferred action that opens the looked-up documentation URL in the configured browser.
 */
public class TextCopyTask implements Runnable {

    public final String text;

    /**
     * The dialog argument is not kept.
     */
    public TextCopyTask(BaseDialog dialog, final String text) {
        this.text = text;
    }

    public final void run() {
        BaseDialog.clipboard.saveToFile(text);
    }
}
