/*
 * Holds a customer's registration and license details and turns them into CRLF line text, URL
 * query fragments and a byte string used with the key. Setters trim input and store null for blank
 * text, so the has methods test for null and the text getters return an empty string instead.
 * Dates are parsed with the shared yyyy.MM.dd format into milliseconds, and zero means unset.
 * setLicense splits license text into a type code and a seat count, and formatLicense writes that
 * text back, so feeding getLicenseString to setLicense restores both values.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * LicenseInfo
 */
public class LicenseInfo {
    // ------------ Public Fields ------------

    public String company = null;
    // 0 = Mr., 1 = Mrs.
    public int salutationCode = 0;
    public String firstName = null;
    public String lastName = null;
    public String email = null;
    // English - German languages
    public int languageCode = 0;
    // Private User license
    public int licenseType = 1;
    // -2 = none, -1 = evaluation, 0 = single user, else the multi user count
    public int seatCount = 0 - 2;
    // Previous license type, reported as upgrade when it differs
    public int previousLicenseType = 1;
    // Register date
    public long registerDate = 0L;
    // Update date
    public long updateDate = 0L;
    public String message = null;
    public String coupon = null;
    /**
     * Only its first four characters go into toKeyBytes; the rest is what getKeySuffix returns.
     */
    public String key = null;
    // Date format for the register and update dates
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

    // -----------------------------
    // customer information accessor
    // -----------------------------

    public final void setCompany(String text) {
        company = trimToNull(text);
    }

    public final String getCompany() {
        return company != null ? company : "";
    }

    public final boolean hasCompany() {
        return (company != null);
    }

    public final void setSalutationCode(int code) {
        salutationCode = code;
    }

    public final void setSalutation(String text) {
        // Only the exact text Mrs., after trimming, gives code 1; other text, blank text and null
        // all give 0.
        salutationCode = "Mrs.".equals(trimToNull(text)) ? 1 : 0;
    }

    public final int getSalutationCode() {
        return salutationCode;
    }

    public final String getSalutation() {
        // Any code other than 1 reads as Mr., even out-of-range values from setSalutationCode,
        // while isSalutationMr is true only for 0.
        return salutationCode == 1 ? "Mrs." : "Mr.";
    }

    public final boolean isSalutationMr() {
        return (0 == salutationCode);
    }

    public final void setFirstName(String text) {
        firstName = trimToNull(text);
    }

    public final String getFirstName() {
        return firstName != null ? firstName : "";
    }

    public final boolean hasFirstName() {
        return (firstName != null);
    }

    public final void setLastName(String text) {
        lastName = trimToNull(text);
    }

    public final String getLastName() {
        return lastName != null ? lastName : "";
    }

    public final boolean hasLastName() {
        return (lastName != null);
    }

    /**
     * Joins with one space only when both parts are set; otherwise it returns the part that is
     * present, or an empty string.
     */
    public final String getFullName() {
        if (firstName != null && lastName != null) {
            return new StringBuffer(100).append(firstName).append(' ').append(lastName).toString();
        } else if (firstName != null) {
            return firstName;
        } else if (lastName != null) {
            return lastName;
        }
        return "";
    }

    public final boolean hasName() {
        return (firstName != null || lastName != null);
    }

    public final void setEmail(String text) {
        EmailValidator validator = new EmailValidator();
        // The address is only sanitized, never passed to isValidEmail, so text such as john is
        // kept; text made only of removed symbols becomes null.
        email = validator.sanitizeName(trimToNull(text));
    }

    public final String getEmail() {
        return email != null ? email : "";
    }

    public final boolean hasEmail() {
        return (email != null);
    }

    public final void setLanguageCode(int code) {
        languageCode = code;
    }

    public final int getLanguageCode() {
        return languageCode;
    }

    public final String getLanguage() {
        // Code 1 maps to de and every other code maps to en.
        return languageCode == 1 ? "de" : "en";
    }

    public final void setKey(String text) {
        key = trimToNull(text);
    }

    public final boolean hasKey() {
        return (key != null);
    }

    public final void setMessage(String text) {
        message = trimToNull(text);
    }

    public final String getMessageHtml() {
        return (message != null ? new StringBuffer(100).append("<html>").append(message).toString() : "");
    }

    public final boolean hasMessage() {
        return (message != null);
    }

    public final void setCoupon(String text) {
        coupon = trimToNull(text);
    }

    public final String getCoupon() {
        return coupon != null ? coupon : "";
    }

    public final boolean hasCoupon() {
        return (coupon != null);
    }

    public final void setRegisterDate(String text) {
        registerDate = parseDate(text);
    }

    public final String getRegisterDateText() {
        return (registerDate > 0L) ? DATE_FORMAT.format(new Date(registerDate)) : "";
    }

    public final boolean hasRegisterDate() {
        return (registerDate > 0L);
    }

    public final void setUpdateDate(String text) {
        updateDate = parseDate(text);
        // A parse failure leaves zero here, which skips the end-of-day adjustment.
        if (updateDate > 0L) {
            // Move the update date to the last moment of that day
            try {
                Calendar calendar;
                (calendar = Calendar.getInstance(Locale.ENGLISH))
                        .setLenient(true);
                calendar.setTimeInMillis(updateDate);
                // Setting 23:59:59.999 of the same day, in the default time zone, makes the stored
                // instant cover the whole day named by the text.
                calendar.set(Calendar.MILLISECOND, 999);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                updateDate = calendar.getTimeInMillis();
            } catch (final Exception exc) {
            }
        }
    }

    public final long getUpdateDate() {
        return updateDate;
    }

    public final String getUpdateDateText() {
        return (updateDate > 0L) ? DATE_FORMAT.format(new Date(updateDate)) : "";
    }

    public final boolean hasUpdateDate() {
        return (updateDate > 0L);
    }

    public final void setLicense(String license) {
        // Blank or null text counts as Private, which gives type 1 and seat count -2.
        if ((license = trimToNull(license)) == null) {
            license = "Private";
        }
        // Detect the license type
        if (license.indexOf("Basic") != -1) {
            licenseType = 2;
        } else if (license.indexOf("Standard") != -1) {
            licenseType = 3;
        } else if (license.indexOf("Professional") != -1) {
            licenseType = 4;
        } else {
            licenseType = 1;
        }
        // Evaluation and Single are tested before Multi, so the first word found decides the seat
        // count.
        if (license.indexOf("Evaluation") != -1) {
            seatCount = -1;
        } else if (license.indexOf("Single") != -1) {
            seatCount = 0;
        } else if (license.indexOf("Multi") != -1) {
            try {
                // Takes the text after the last space minus its last character, the closing
                // parenthesis that formatLicense writes; "(Multi 5)" gives 5, and a missing number
                // falls back to 1.
                seatCount = Integer.parseInt(license.substring(license.lastIndexOf(' ') + 1, license.length() - 1).trim());
            } catch (final Exception exc) {
                seatCount = 1;
            }
        } else {
            seatCount = 0 - 2;
        }
    }

    public final int getLicenseType() {
        return licenseType;
    }

    public final boolean isLicenseType(int code) {
        return (licenseType == code);
    }

    public final boolean isSeatCount(int count) {
        return (seatCount == count);
    }

    public final String getLicenseName() {
        // Unknown codes fall through default to Private.
        switch (licenseType) {
            default:
            case 1:
                return "Private";
            case 2:
                return "Basic";
            case 3:
                return "Standard";
            case 4:
                return "Professional";
        }
    }

    public final String getLicenseString() {
        return formatLicense(licenseType, seatCount);
    }

    private static String formatLicense(int licenseType, int seatCount) {
        // Seat count -1 adds (Evaluation), 0 adds (Single) and a positive n adds (Multi n); below
        // -1 no parentheses are added, so type 3 with -2 gives the prefix followed by Standard.
        StringBuffer buf = new StringBuffer(41);
        buf.append("MM3-WebAssistant ");
        String license;
        switch (licenseType) {
            case 2:
                license = "Basic";
                break;
            default:
            case 1:
                license = "Private";
                break;
            case 3:
                license = "Standard";
                break;
            case 4:
                license = "Professional";
                break;
        }
        buf.append(license);
        if (seatCount >= -1) {
            buf.append(" (");
            if (-1 == seatCount) {
                // Evaluation license
                buf.append("Evaluation");
            } else if (0 == seatCount) {
                // Single user license
                buf.append("Single");
            } else {
                // Multi user license
                buf.append("Multi").append(' ').append(seatCount);
            }
            buf.append(')');
        }
        return buf.toString();
    }

    // -----------------------------
    // serialization functions
    // -----------------------------

    public final String toString() {
        StringBuffer buf = new StringBuffer(500);
        appendFields(buf);
        return buf.toString();
    }

    /**
     * Language and license are always written; date and key lines appear only when a key is set.
     * Email, key and dates are written without StringEncoder.escape.
     */
    public final String appendFields(StringBuffer buf) {
        if (hasCompany()) buf.append("company=").append(StringEncoder.escape(company)).append("\r\n");
        if (hasName()) appendNameFields(buf);
        if (hasEmail()) buf.append("email=").append(email).append("\r\n");
        buf.append("language=").append(getLanguage())
                .append("\r\nlicense=").append(getLicenseString()).append("\r\n");
        if (hasMessage()) buf.append("message=").append(StringEncoder.escape(message)).append("\r\n");
        if (hasCoupon()) buf.append("coupon=").append(StringEncoder.escape(coupon)).append("\r\n");
        if (hasKey()) {
            if (hasRegisterDate()) buf.append("registerDate=").append(getRegisterDateText()).append("\r\n");
            if (hasUpdateDate()) buf.append("updateDate=").append(getUpdateDateText()).append("\r\n");
            buf.append("key=").append(key).append("\r\n");
        }
        return buf.toString();
    }

    public final void appendNameFields(StringBuffer buf) {
        buf.append("address=").append(getSalutation()).append("\r\n");
        if (hasFirstName()) buf.append("firstName=").append(StringEncoder.escape(firstName)).append("\r\n");
        if (hasLastName()) buf.append("lastName=").append(StringEncoder.escape(lastName)).append("\r\n");
    }

    /**
     * Every query starts with language and license, each ending in '&', so later fields can follow
     * the same pattern.
     */
    public final StringBuffer newQueryBuffer() {
        // Prepare a simple query buffer with some common fields
        return new StringBuffer(500)
                .append("language=").append(getLanguage()).append('&')
                .append("license=").append(getLicenseString()).append('&');
    }

    public final void appendEncodedFields(StringBuffer buf) {
        if (hasCompany()) buf.append("company=").append(StringEncoder.urlEncode(company)).append('&');
        buf.append("address=").append(getSalutation()).append('&');
        if (hasFirstName()) buf.append("firstName=").append(StringEncoder.urlEncode(firstName)).append('&');
        if (hasLastName()) buf.append("lastName=").append(StringEncoder.urlEncode(lastName)).append('&');
        // Added only when the previous type differs; it is formatted with seat count -2, so it
        // carries no seat text.
        if (previousLicenseType != licenseType) {
            buf.append("upgrade=").append(formatLicense(previousLicenseType, -2)).append('&');
        }
        // Unlike the other optional fields, email is appended even when hasEmail is false.
        buf.append("email=").append(StringEncoder.urlEncode(email)).append('&');
    }

    // -----------------------------
    // Key functions
    // -----------------------------

    public final byte[] toKeyBytes() throws Exception {
        // The bytes depend on this exact concatenation order and the ISO-8859-1 encoding; unset
        // dates add empty strings, and only the first four key characters are used.
        StringBuffer buf = new StringBuffer(500);
        buf.append(getLicenseString()).append(getRegisterDateText());
        if (this.key != null && this.key.length() >= 4) {
            buf.append(this.key.substring(0, 4));
        }
        buf.append(getUpdateDateText());
        if (hasEmail()) buf.append(this.email);
        if (this.company != null) buf.append(StringEncoder.escape(company));
        if (hasName()) {
            buf.append(getSalutation());
            if (this.firstName != null) buf.append(StringEncoder.escape(firstName));
            if (this.lastName != null) buf.append(StringEncoder.escape(lastName));
        }
        if (hasMessage()) buf.append(StringEncoder.escape(message));
        if (hasCoupon()) buf.append(StringEncoder.escape(coupon));
        return buf.toString().getBytes("ISO-8859-1");
    }

    public final String getKeySuffix() {
        // Only keys longer than four characters have a suffix, which is the part left out of
        // toKeyBytes.
        return (this.key != null && this.key.length() > 4) ? this.key.substring(4) : "";
    }

    public final void clear() {
        company = null;
        salutationCode = 0;
        firstName = null;
        lastName = null;
        email = null;
        languageCode = 0;
        licenseType = 1;
        seatCount = 0 - 2;
        registerDate = updateDate = 0L;
        message = coupon = key = null;
    }

    public final String trimToNull(String text) {
        return (text != null && (text = text.trim()).length() > 0 ? text : (String) null);
    }

    private final long parseDate(String text) {
        if ((text = trimToNull(text)) != null) {
            try {
                // Strict parsing rejects out-of-range parts such as month 13; any failure or null
                // text returns 0, which the date has methods read as unset.
                DATE_FORMAT.setLenient(false);
                return DATE_FORMAT.parse(text).getTime();
            } catch (final Exception exc) {
            }
        }
        return 0L;
    }
}
