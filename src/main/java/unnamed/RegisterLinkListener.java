/*
 * When a link in the registration pane is activated, selects the page's hidden third radio button,
 * so that Next then routes to page 9 or 10, and opens the link's URL.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This listener reflects page-specific activation of URL's.
 */
public class RegisterLinkListener implements HyperlinkListener {
    public final RegisterPage page;

    public RegisterLinkListener(RegisterPage regPage) {
        super();
        this.page = regPage;
    }

    // Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            page.tertiaryRadio.setSelected(true);
            WizardPage.config.openUrl(e.getURL().toString());
        }
    }
}
