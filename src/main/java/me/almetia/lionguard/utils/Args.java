package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for handling string arguments with encryption
 */
public class Args {

    /**
     * Holds the cipher text and password pairs read from the file name. decryptStrings sets it to
     * null once it has used them.
     */
    private static String[] encodedParts;
    private static int[] constants;

    /**
     * Static initializer for setting up the class
     */
    static {
        // Order matters. The later steps index through constants, and decryptStrings reads
        // encodedParts. An exception in any step surfaces as ExceptionInInitializerError.
        initConstants();
        loadEncodedParts();
        decryptStrings();
    }

    /**
     * Loads the encoded string parts from the current class filename
     */
    private static void loadEncodedParts() {
        // constants[0] is 0, so this reads the top frame, this method's own source file name. A
        // null file name throws NullPointerException here.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first "ä" up to the last "ü" and splits it on "ö". If there is
        // no "ü", lastIndexOf gives -1 and substring throws.
        Args.encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Decrypts a DES encrypted string
     * @param encryptedData The encrypted data
     * @param password The password
     * @return The decrypted string
     */
    private static String decryptDes(final String encryptedData, final String password) {
        try {
            // MD5 gives 16 bytes, and only the first constants[8] = 8 are kept as the DES key.
            // Mode constants[2] is 2, which is Cipher.DECRYPT_MODE.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure yields null, so slots of decryptedStrings may hold null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts an AES encrypted string
     * @param encryptedData The encrypted data
     * @param password The password
     * @return The decrypted string
     */
    private static String decryptAes(final String encryptedData, final String password) {
        try {
            // The whole 32-byte SHA-256 digest becomes the AES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An array for keeping the decrypted strings
     */
    private static String[] decryptedStrings;

    /**
     * Decrypts all the strings using different encryption methods
     */
    private static void decryptStrings() {
        // There are four slots. Parts come as cipher text then password, so at least eight parts
        // are needed. Slots 0, 1 and 3 use DES and slot 2 uses AES.
        Args.decryptedStrings = new String[constants[4]];
        Args.decryptedStrings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        Args.decryptedStrings[constants[1]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
        Args.decryptedStrings[constants[2]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]]);
        Args.decryptedStrings[constants[3]] = decryptDes(encodedParts[constants[6]], encodedParts[constants[7]]);
        Args.encodedParts = null;
    }

    /**
     * Processes an array of strings and returns a formatted result
     * @param parts The array of strings to process
     * @return The formatted string
     */
    public static String args(final String[] parts) {
        // The result is the prefix in slot 0, then each part followed by the separator in slot 1,
        // so the separator also trails the last part. For example, {"a","b"} gives prefix a sep b
        // sep. An empty array gives only the prefix, and a null slot or element becomes the text
        // "null".
        String result = Args.decryptedStrings[constants[0]];
        int i = constants[0];
        if (null != null) {
            return null;
        }
        for (; i < parts.length; i++) {
            result = String.valueOf(new StringBuilder(String.valueOf(result)).append(parts[i]).append(Args.decryptedStrings[constants[1]]));
        }
        // Slot 2 is a regular expression and slot 3 a replacement in which $ and \ are special. A
        // null slot 2 throws NullPointerException.
        return result.replaceAll(Args.decryptedStrings[constants[2]], Args.decryptedStrings[constants[3]]);
    }

    /**
     * Initializes the constants used throughout the class.
     * This method handles all the constants needed for the decryption process.
     */
    private static void initConstants() {
        // Every entry evaluates to its own index, 0 to 8. For example, index 0 is 0x4a & ~0x4a =
        // 0, and index 7 is 175 ^ 168 = 7.
        Args.constants = new int[9];
        Args.constants[0] = ((0x77 ^ 0x52) << " ".length() & ~((0x89 ^ 0xac) << " ".length()));
        Args.constants[1] = " ".length();
        Args.constants[2] = " ".length() << " ".length();
        Args.constants[3] = "   ".length();
        Args.constants[4] = " ".length() << (" ".length() << " ".length());
        Args.constants[5] = (0x21 ^ 0x4c ^ (0x9d ^ 0x90) << "   ".length());
        Args.constants[6] = "   ".length() << " ".length();
        Args.constants[7] = 161 + 8 - 128 + 134 ^ (0x1a ^ 0xf) << "   ".length();
        Args.constants[8] = " ".length() << "   ".length();
    }
}
