/*
 * Settings node named "ftp" that groups the FTP proxy page and the anonymous-password page, in
 * that order, with its title and description resource keys.
 */
package unnamed;

public class FtpProxyConfig extends FilterNode {

    public FtpProxyConfig(BaseDialog dialog) {
        super(dialog);
        this.children = new ControlNode[]{new FtpProxyPanel(this), new FtpModePanel(this)};
    }

    public final String getName() {
        return "ftp";
    }

    public final int getTitleId() {
        return 382;
    }

    public final int getTitleKey() {
        return 384;
    }

    public final int getDescriptionKey() {
        return 383;
    }

}
