/*
 * Background thread that refreshes the license and leaves the outcome in the shared wizard.result,
 * where the registration page reads it. It then shows page 8 on return code 200 and page 6
 * otherwise.
 */
package unnamed;

/**
 * Checks the license in the background and then shows the matching page.
 */
public class LicenseCheckThread extends Thread {
    public final LicenseCheckPage page;

    public LicenseCheckThread(LicenseCheckPage page, String name) {
        super(name);
        this.page = page;
    }

    public final void run() {
        // Cleared first so a value from an earlier run does not survive a failed refresh.
        page.wizard.result = null;
        int returnCode = 0;

        try {
            returnCode = LicenseManager.INSTANCE.refreshLicense();
            page.wizard.result = new Integer(returnCode);
        } catch (Exception e) {
            Throwable npe = e;
            if (npe != null) {
                // Shortens the exception class name for display, e.g. "class java.io.IOException"
                // with the message "timeout" yields "IO: timeout". A name without a package dot,
                // or without an Exception or Error suffix, leaves result null.
                String shortClassName = npe.getClass().toString();
                int lastDotPos = shortClassName.lastIndexOf('.') + 1;

                if (lastDotPos > 0) {
                    int lastExcPos = shortClassName.lastIndexOf("Exception");
                    if (lastExcPos == -1) {
                        lastExcPos = shortClassName.lastIndexOf("Error");
                    }

                    if (lastDotPos < lastExcPos) {
                        shortClassName = shortClassName.substring(lastDotPos,
                                lastExcPos);
                        String message = npe.getMessage();
                        if (message != null && (message = message.trim()).length() > 0) {
                            // fehlerbeschreibung erhalten
                            shortClassName =
                                    new StringBuffer(100).append(shortClassName)
                                            .append(": ").append(message).toString();
                        }

                        page.wizard.result = shortClassName;
                    }
                }
            }
        }

        // An exception leaves returnCode at 0, so a failed check goes to page 6.
        page.wizard.showPage(returnCode == 200 ? 8 : 6);
    }
}
