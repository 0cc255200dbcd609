/*
 * Loads a license text from the install directory and checks its DSA signature over the stored
 * fields. It then derives static state: a bit set in flags, the license level and a group of
 * edition booleans. applyLicense is where a license text becomes that state; loadLicense,
 * importLicense and refreshLicense all feed it. A license with an older header version is
 * rewritten in the current format. importLicense can decrypt a DES-encrypted license with a
 * password asked from the user. All state is static, and building INSTANCE in the static block
 * performs the first load.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LicenseManager {
    public final static Config installPaths;
    public final static LicenseInfo licenseStore;

    public static int licenseLevel;
    public static boolean basicEdition;
    public static boolean standardEdition;
    public static boolean advancedEdition;
    public static boolean enterpriseEdition;
    public static boolean plusEdition;
    public static boolean proEdition;

    public static String company;
    public static String displayName;
    public static String edition = "professional";

    public final static LicenseManager INSTANCE;

    /**
     * Bit set rebuilt by applyLicense. Bit 1 means no language entry and bit 2 an unsigned license
     * with a valid e-mail. Bit 8 means seat count -1, and a signed license gets either 4 or 16
     * from the date checks. hasFlag tests it.
     */
    public static int flags = 0;

    static {
        installPaths = Config.INSTANCE;
        licenseStore = new LicenseInfo();
        // INSTANCE is created last because its constructor reads installPaths and writes
        // licenseStore.
        INSTANCE = new LicenseManager();
    }

    private LicenseManager() {
        this.loadLicense();
        // Records the type loaded at startup so later loads can be compared against it.
        licenseStore.previousLicenseType = licenseStore.getLicenseType();
    }

    /**
     * Tries three locations in order and uses the first regular file. If none exists, the last
     * path is still passed on and readLicenseFile supplies its fallback. writeAlways is false, so
     * only older header versions get rewritten.
     */
    public final void loadLicense() {
        File source = new File(LicenseManager.installPaths.installDir, "config/license/MM3-WebAssistant.license");
        if (!source.isFile()) {
            // fall back to the older key files
            source = new File(LicenseManager.installPaths.installDir, "config/license/MM3-WebAssistant.key");
            if (!source.isFile()) {
                source = new File(LicenseManager.installPaths.installDir, "config/MM3-WebAssistant.key");
            }
        }
        applyLicense(readLicenseFile(source), false);
    }

    /**
     * Checks the bytes from licenseStore.toKeyBytes against the Base64 signature in the key
     * suffix, using a public key decoded from UiResources string 5. Any exception, such as bad
     * Base64 or a missing field, yields false.
     */
    private final boolean verifySignature() {
        try {
            Signature signer = Signature.getInstance("SHA1withDSA");
            signer.initVerify(KeyFactory.getInstance("DSA").
                    generatePublic(new X509EncodedKeySpec(Base64Decoder.decode(UiResources.getString(5)))));
            signer.update(licenseStore.toKeyBytes());
            return signer.verify(Base64Decoder.decode(Base64Decoder.sanitize(licenseStore.getKeySuffix())));
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * The store is cleared and filled from the parsed pairs before verification, because
     * verifySignature reads the store. Returns true only when bit 4 ends up set.
     */
    private final boolean applyLicense(String str, boolean writeAlways) {

        int version;
        int selected;
        PropertyMap information;

        licenseStore.clear();
        information = new PropertyMap(0);
        version = this.parseHeader(str, information);
        licenseStore.setCompany(information.getString("company"));
        licenseStore.setSalutation(information.getString("address"));
        licenseStore.setFirstName(information.getString("firstName"));
        licenseStore.setLastName(information.getString("lastName"));
        // Underscore-named fields are used only when the camel-case names gave no value.
        if (!licenseStore.hasFirstName()) {
            licenseStore.setFirstName(information.getString("first_name"));
        }
        if (!licenseStore.hasLastName()) {
            licenseStore.setLastName(information.getString("last_name"));
        }
        licenseStore.setEmail(information.getString("email"));
        licenseStore.setLanguageCode(LicenseManager.installPaths.languageIndexOf(information.getString("language")));
        licenseStore.setLicense(information.getString("license"));
        licenseStore.setRegisterDate(information.getString("registerDate"));
        licenseStore.setUpdateDate(information.getString("updateDate"));
        licenseStore.setMessage(information.getString("message"));
        licenseStore.setCoupon(information.getString("coupon"));
        licenseStore.setKey(information.getString("key"));
        // flags is rebuilt from scratch on every call, starting with bit 1 for a license without a
        // language entry.
        flags = information.containsKey("language") ? 0 : 1;

        if (this.verifySignature()) {
            long updatedAt = licenseStore.getUpdateDate();
            if (licenseStore.isSeatCount(-1)) {
                long now = System.currentTimeMillis();
                flags |= 8;
                // With seat count -1, bit 4 needs the current time to lie between a fixed start
                // instant and the update date. Otherwise license type 1 or an update date at or
                // after a fixed instant gives 4, and anything else gives 16.
                flags |= (1131750000375L <= now && now <= updatedAt) ? 4 : 16;
            } else {
                flags |= (licenseStore.isLicenseType(1) || (updatedAt >= 1134342000375L)) ? 4 : 16;
            }
        } else {
            // without a valid signature, a valid e-mail address sets flag 2
            flags |= new EmailValidator().isValidEmail(licenseStore.getEmail()) ? 2 : 0;
        }

        licenseLevel = licenseStore.getLicenseType();
        company = licenseStore.getLicenseName();
        edition = company.toLowerCase();
        displayName =  ((flags & 4) == 4) ? company : "Private";
        // selected is flags masked to bit 4. basic, standard and advanced each include the one
        // before; e.g. level 3 with bit 4 makes advanced true but basic and standard false.
        // Without bit 4 all three are true.
        basicEdition = (selected = flags & 4) != 4 || licenseLevel == 1;
        standardEdition = basicEdition || (selected == 4 && licenseLevel == 2);
        advancedEdition = standardEdition || (selected == 4 && licenseLevel == 3);

        // enterprise, plus and pro nest the opposite way: level 4 with bit 4 makes all three true,
        // level 2 only pro.
        enterpriseEdition = (selected == 4 && licenseLevel == 4);
        plusEdition = enterpriseEdition || (selected == 4 && licenseLevel == 3);
        proEdition = plusEdition || (selected == 4 && licenseLevel == 2);

        // store the license on disk in the latest format
        if ((writeAlways || version < 5) && saveLicense()) {
            // remove an old key file
            try {
                // Deletion runs only after a successful save, so the old file goes only once the
                // new one exists. Version 3 or lower deletes the key file in config, and version 4
                // the one in config/license.
                if (version <= 3) {
                    (new File(LicenseManager.installPaths.installDir, "config/MM3-WebAssistant.key")).delete();
                } else if (version <=4) {
                    (new File(LicenseManager.installPaths.installDir, "config/license/MM3-WebAssistant.key")).delete();
                }
            } catch (Exception ignored) {
            }
        }
        return (selected == 4);
    }

    /**
     * Expects a first line beginning with the register prefix followed by a version number, e.g.
     * "... Register 5" gives 5. Each later line longer than two characters and not starting with
     * '#' is parsed as a key=value pair. Returns 0 when the prefix is missing or its number does
     * not parse; later exceptions keep what was parsed so far.
     */
    private final int parseHeader(String str, PropertyMap information) {
        // parse license block
        int v = 0;
        try {
            String header;
            StringTokenizer tok = new StringTokenizer(str, "\n");
            if (tok.hasMoreTokens()) {
                header = tok.nextToken();
                if (header.startsWith("MM3-WebAssistant Register ")) {
                    // 26 is the length of the prefix just checked, so the rest of the line is the
                    // version text.
                    v = Integer.parseInt(header.substring(26).trim());
                    while (tok.hasMoreTokens()) {
                        header = tok.nextToken();
                        if (header.length() > 2 && header.charAt(0) != '#') {
                            information.parseDecodedPair(header, '=');
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return v;
    }

    /**
     * Keeps trimmed, non-blank lines that do not start with '#', each ended by LF. It returns the
     * text only if it starts with the product prefix. On a read failure or other content it
     * returns an empty string, or, when AssistantRequestHandler reports edition level 4, a
     * built-in version 5 evaluation license.
     */
    private final String readLicenseFile(File source) {

        String content;
        // read from the file:
        try {
            StringBuffer data = new StringBuffer(1000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(source), "ISO-8859-1"));
            while ((content = reader.readLine()) != null) {
                content = content.trim();
                if (content.length() > 0 && content.charAt(0) != '#') {
                    data.append(content).append('\n');
                }
            }
            reader.close();
            content = data.toString();
            if (content.startsWith("MM3-WebAssistant ")) {
                return content;
            }
        } catch (Exception ignored) {
        }
        // without a readable license, run mode 4 falls back to an evaluation license
        content = "";
        if (AssistantRequestHandler.getEditionLevel() == 4) {
            content = "MM3-WebAssistant Register 5\r\nlicense=MM3-WebAssistant Professional (Evaluation)";
        }
        return content;
    }

    /**
     * Builds a version 5 header and a comment line with the current time, company and display
     * name. The text returned by licenseStore.appendFields then gets written. A timestamped backup
     * copy is written first and its failure is ignored; the return value reflects only the main
     * file.
     */
    public final boolean saveLicense() {
        StringBuffer content = null;
        content = new StringBuffer(1000).append("MM3-WebAssistant Register 5\r\n#").
                append(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH).format(new Date())).append(" - ");
        if (company != null) {
            content.append(company);
            if (!company.equals(displayName)) {
                content.append(" (").append(displayName).append(')');
            }
        }
        content.append(" 2005/500\r\n\r\n");

        String info = licenseStore.appendFields(content);

        File licenseDir = null;
        try {
            // create the license dir if necessary
            licenseDir = new File(installPaths.installDir, "config/license/");
            // The mkdirs result is ignored; a missing directory shows up as an exception when the
            // file is opened, and the method then returns false.
            licenseDir.mkdirs();

            // also write a backup copy of the license:
            try {
                OutputStreamWriter writer = new OutputStreamWriter(
                        new FileOutputStream(new File(licenseDir,
                            new StringBuffer(100).append(licenseStore.getLicenseName()).append(' ').
                            append(new SimpleDateFormat("yyyy.MM.dd-HH.mm", Locale.ENGLISH).format(new Date())).toString())),
                        "ISO-8859-1"
                );
                writer.write(info);
                writer.flush();
                writer.close();
            } catch (Exception ignored) {
            }

            OutputStreamWriter outputStream = new OutputStreamWriter(
                    new FileOutputStream(new File(licenseDir, "MM3-WebAssistant.license")),
                    "ISO-8859-1"
            );
            outputStream.write(info);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a file chooser on the install directory; cancelling returns false with no message. A
     * file whose first line carries the Crypto prefix prompts for a password until decryption
     * succeeds or the prompt is cancelled. The text is applied with writeAlways, so a valid import
     * is saved at once. Returns true when the license applies with bit 4; every other failure
     * shows an error dialog and returns false.
     */
    public final boolean importLicense(Component component) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(UiResources.getString(156));
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(false);
        chooser.setCurrentDirectory(installPaths.installDir);
        chooser.setSelectedFile(new File(installPaths.installDir, "MM3-WebAssistantRegister.txt"));
        chooser.addChoosableFileFilter(new RegisterFileFilter(this));
        if (chooser.showOpenDialog(component) == 0) {
            boolean success;
            int fodder;
            String input;
            String password;
            success = ((input = readLicenseFile(chooser.getSelectedFile())).length() > 0);
            if (success && (fodder = input.indexOf('\n')) != -1 && input.substring(0, fodder).startsWith("MM3-WebAssistant Register Crypto ")) {
                do {
                    try {
                        if ((password = JOptionPane.showInputDialog(component, UiResources.getString(154), UiResources.getString(155), JOptionPane.QUESTION_MESSAGE)) == null) {
                            success = false;
                            break;
                        }
                        // Only the text from the first LF on is decrypted; a wrong password makes
                        // the cipher throw, and the loop prompts again.
                        input = decryptLicense(input.substring(fodder), password);
                        success = true;
                    } catch (Exception e) {
                        success = false;
                    }
                } while (!success);
            }
            if (success && this.applyLicense(input, true)) {
                return !showLicenseNotice(component);
            }
        } else {
            // cancelled
            boolean success = false;
            return success;
        }
        JOptionPane.showMessageDialog(component, UiResources.getString(152), UiResources.getString(153), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Shows an error dialog only when bit 16 is set, picking its text by bit 8, and reports
     * whether it showed one.
     */
    public final boolean showLicenseNotice(Component component) {
        if (hasFlag(16)) {
            int messageKey;
            int titleKey;
            if (hasFlag(8)) {
                titleKey = 194;
                messageKey = 193;
            } else {
                titleKey = 192;
                messageKey = 191;
            }
            // show warning
            JOptionPane.showMessageDialog(component, UiResources.getString(messageKey), UiResources.getString(titleKey), JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * The key text is the password's ASCII letters and digits plus a fixed suffix, or the suffix
     * alone for null. DESKeySpec takes only its first 8 bytes; e.g. "ab-12" keeps "ab12", and the
     * suffix fills the remaining bytes. The body is sanitized and Base64-decoded, decrypted with
     * the provider's default DES mode and padding, and read as ISO-8859-1.
     */
    private final String decryptLicense(String str, String password) throws Exception {
        int i;
        String key;
        char c;
        if (password == null) {
            key = "MM3WAPro";
        } else {
            int length = password.length();
            StringBuffer keyBuffer = new StringBuffer(length + 8);
            for (i = 0; i < length; i++) {
                if ((c = password.charAt(i)) >= 'a' && c <= 'z'
                    || c >= 'A'  && c <= 'Z'
                    || c <= '9'  && c >= '0'
                ) {
                    keyBuffer.append(c);
                }
            }
            key = keyBuffer.append("MM3WAPro").toString();
        }
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").
                generateSecret(new DESKeySpec(key.getBytes("ISO-8859-1"))));
        return new String(cipher.doFinal(Base64Decoder.decode(Base64Decoder.sanitize(str))), "ISO-8859-1");
    }

    public final String toString() {
        return "";
    }

    public final String getEditionName() {
        return UiResources.getString(licenseStore.getLanguageCode() == 1 ? 313 : 312);
    }

    /**
     * Saves the current state, then reloads it from the written file so every static field is
     * recomputed. It then sends registration for the active set and returns that result.
     */
    public final int refreshLicense() throws Exception {
        saveLicense();
        loadLicense();
        return AssistantRequestHandler.sendRegistration(installPaths.activeSurfSet);
    }

    /**
     * True when any bit of the given mask is set in flags.
     */
    public static boolean hasFlag(int flag) {
        if ((flags & flag) > 0) return true;
        else return false;
    }
}
