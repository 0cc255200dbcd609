/*
 * Handles hyperlinks in a pane. Activating a link opens its URL later on the event thread through
 * OpenUrlTask. Hovering shows configNode's translation of the URL as a tooltip, or the raw URL if
 * there is none, and leaving the link clears the tooltip.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This listener regards both hyperlink events and mouse cursor movements.
 *
 * @see HyperlinkEvent
 */
public class LinkHandler implements HyperlinkListener {
    public final ConfigNode configNode;

    public LinkHandler(ConfigNode configNode) {
        super();
        this.configNode = configNode;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        // The event source is cast to JComponent because the tooltip is set on it.
        final JComponent comp = (JComponent) e.getSource();
        final String urlName = e.getURL().toString();
        final HyperlinkEvent.EventType eventType = e.getEventType();

        if (HyperlinkEvent.EventType.ACTIVATED == eventType) {
            SwingUtilities.invokeLater(new OpenUrlTask(this, urlName));
        } else if (HyperlinkEvent.EventType.ENTERED == eventType) {
            String translation = configNode.translate(urlName);
            comp.setToolTipText(translation != null ? translation : urlName);
        } else if (HyperlinkEvent.EventType.EXITED == eventType) {
            comp.setToolTipText(null);
        }
    }
}
