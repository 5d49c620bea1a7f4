/*
 * Registers a check whose name is decrypted once in the static block. A constant table is built,
 * the file name in a stack frame is cut into an encoded text and its key, and DES decryption of
 * that text yields the name passed to the Check constructor. The three static steps must run in
 * this order, because each reads what the one before it fills.
 */
package me.almetia.lionguard.checks.combat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

public class Reach extends Check {

    private static int[] constants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        initConstants();
        loadEncodedParts();
        decodeStrings();
    }

    public Reach(PluginCore plugin) {
        // If decryption failed, decodedStrings holds null here and null is passed as the name.
        super(decodedStrings[constants[0]], plugin);
    }

    /**
     * Initializes the table of commonly used constants.
     */
    private static void initConstants() {
        constants = new int[4];
        constants[0] = (74 ^ 121) & ~(161 ^ 146);
        constants[1] = 1;
        constants[2] = 1 << 3;
        constants[3] =  1 << 1;
    }

    /**
     * Loads the encoded parts.
     */
    private static void loadEncodedParts() {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        String fileName = stackTraceElements[constants[0]].getFileName();
        // If 'ü' is absent, lastIndexOf returns -1 and substring throws, which fails class
        // initialization.
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1],
                fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Decodes the single encoded string.
     */
    private static void decodeStrings() {
        decodedStrings = new String[constants[1]];
        decodedStrings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        encodedParts = null;
    }

    /**
     * Decrypts a string using a DES key.
     *
     * @param encodedStr The encoded string.
     * @param des The provided DES key.
     * @return The decrypted string.
     */
    private static String decryptDes(String encodedStr, String des) {

        try {
            // The MD5 digest is 16 bytes; copyOf keeps the first constants[2], the 8 bytes a DES
            // key needs.
            SecretKeySpec desSpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(des.getBytes(StandardCharsets.UTF_8)), constants[2]), "DES");

            Cipher decryptionCipher = Cipher.getInstance("DES");
            // constants[3] equals Cipher.DECRYPT_MODE, and the bare "DES" name uses the provider's
            // default mode and padding.
            decryptionCipher.init(constants[3], desSpec);

            return new String(decryptionCipher.doFinal(Base64.getDecoder()
                    .decode(encodedStr.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            // Failures are printed and null is returned rather than thrown.
            e.printStackTrace();
        }

        return null;
    }

}
