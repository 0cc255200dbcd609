/*
 * Cleans and checks email addresses. sanitizeName lowercases trimmed text and drops the symbol
 * characters listed in its literal. isValidEmail splits an address at its last '@' and then splits
 * its domain at the last dot, and all three private checks must pass.
 */
package unnamed;

/*
 * EmailValidator
 */
public class EmailValidator {
    // -------------------------
    // Email management functions
    // -------------------------

    /**
     * Returns a lowercase valid email name or null when it is not possible to create one
     */
    public final String sanitizeName(String text) {
        int length;
        // Null or all-blank input skips the loop and returns null, and the trimmed length bounds
        // the loop.
        if (text != null && (length = (text = text.trim()).length()) > 0) {
            text = text.toLowerCase();
            StringBuffer buf = new StringBuffer(length);
            char ch;
            for (int index = 0; index < length; ++index) {

                if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;:".indexOf(
                        ch = text.charAt(index)) != -1) {

                    if (ch == '@') {
                        buf.append('@');
                    }
                } else {
                    buf.append(ch);
                }
            }
            // Null when every character was removed.
            if (buf.length() > 0) {
                return buf.toString();
            }
        }
        // No email name available
        return null;
    }

    /**
     * Returns true if the specified email address has a useful format
     */
    public final boolean isValidEmail(String email) {
        // At least one character must come before the last '@', and the local part must hold a
        // lowercase letter or digit.
        if (email == null || (email = email.trim()).length() <= 0 ||

                email.lastIndexOf('@') < 1 ||
                !(isValidLocalPart(email.substring(0, email.lastIndexOf('@'))))) {
            return false;
        }
        // Split the domain at the last dot into the domain name and the top level domain
        if (((email = email.substring(email.lastIndexOf('@') + 1)).lastIndexOf('.') <= 1 ||

                email.lastIndexOf('.') >= email.length() - 1) ||
                !(isValidDomainName(email.substring(0, email.lastIndexOf('.')))) ||
                !(isValidTopLevelDomain(email.substring(email.lastIndexOf('.') + 1)))) {
            return false;
        }
        return true;
    }

    /**
     * Scanning from the end, this returns true at the first lowercase ASCII letter or digit, so
     * uppercase letters alone fail.
     */
    private final boolean isValidLocalPart(String local) {
        if (local != null) {
            char ch;
            for (int i = local.length(); i > 0; ) {
                if (((ch = local.charAt(--i)) >= 'a' && ch <= 'z') ||
                        (ch <= '9' && ch >= '0')) {
                    return true;
                }
            }
        }
        return false;
    }

    private final boolean isValidDomainName(String domain) {
        if (domain == null || domain.startsWith(".") || domain.endsWith(".")) {
            return false;
        }
        char ch;
        for (int i = domain.length(); i > 0; ) {
            if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;:".indexOf(
                    (ch = domain.charAt(--i))) != -1 || (ch == '.' && domain.charAt(i - 1) == '.')) {
                return false;
            }
        }
        return true;
    }

    private final boolean isValidTopLevelDomain(String domain) {
        int length;
        if (domain != null && (length = domain.length()) > 0) {
            char ch;
            // A letter-led top-level domain needs at least two characters, all lowercase, while a
            // digit-led one may be a single digit; so com and 1 pass, but c and c1 fail.
            if ((ch = domain.charAt(0)) >= 'a' && ch <= 'z' && length > 1) {
                // Check a..z based domain names
                while (--length > 0) {
                    if ((ch = domain.charAt(length)) >= 'a' && ch <= 'z') {
                        continue;
                    }
                    return false;
                }
                return true;

            } else if (ch <= '9' && ch >= '0') {
                // Check 0..9 based domain names
                while (--length > 0) {
                    if ((ch = domain.charAt(length)) <= '9' && ch >= '0') {
                        continue;
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
