/*
 * Settings node named "http" that groups the HttpPanel page and the header page HttpProxyPanel, in
 * that order, with its title and description keys.
 */
package unnamed;

public class HttpProxyConfig extends FilterNode {

    public HttpProxyConfig(BaseDialog dialog) {
        super(dialog);
        this.children = new ControlNode[]{new HttpPanel(this), new HttpProxyPanel(this)};
    }

    public final String getName() {
        return "http";
    }

    public final int getTitleKey() {
        return 416;
    }

    public final int getDescriptionKey() {
        return 415;
    }

    public final int getTitleId() {
        return 414;
    }
}
