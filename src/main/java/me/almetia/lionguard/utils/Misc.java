/*
 * Formats millisecond durations and moves list elements to the front, drawing both its format
 * patterns and all its indices from static tables. On class load, the static block fills an index
 * table, cuts encrypted patterns and their passwords out of the class's source file name, and
 * decrypts them into a three-slot array the formatter reads.
 */
package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Misc {

    private static String[] decryptedStrings;

    private static String[] encodedParts;
    private static int[] constants;

    /**
     * Evaluates to 0, 1, 3, 2, 4, 5, 8; slot 0 is 8 & (8 ^ -1) = 8 & ~8 = 0, and slot 5 is 0x3F ^
     * 0x3A = 5.
     */
    private static void initConstants() {
        constants = new int[7];
        constants[0] = " ".length() << "   ".length() & ( " ".length() << "   ".length() ^ -(" ".length()));
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = " ".length() << " ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 7 ^ 0x38 ^ (0x5B ^ 0x46) << " ".length();
        constants[6] = " ".length() << "   ".length();
    }

    /**
     * The 32-byte SHA-256 digest of the password is the AES key; any failure prints the trace and
     * returns null.
     */
    private static String decryptAes(String encryptedString, String password) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] passwordBytes = sha256.digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each field is the remainder past the larger unit: 90061000 ms gives days 1, hours 25-24=1,
     * minutes 1501-1500=1, seconds 90061-90060=1, and non-zero days selects the four-value
     * pattern.
     */
    public static String millisToShortDHMS(long duration) {
        String res = decryptedStrings[constants[0]];
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(duration) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(duration));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        if (days == 0L) {
            res = String.format(decryptedStrings[constants[1]], hours, minutes, seconds);
            return res;
        }
        res = String.format(decryptedStrings[constants[3]], days, hours, minutes, seconds);
        return res;
    }

    /**
     * The 16-byte MD5 digest is cut to its first 8 bytes, the DES key length.
     */
    private static String decryptDes(String encryptedString, String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md5.digest(password.getBytes(StandardCharsets.UTF_8));
            byte[] truncatedKeyBytes = Arrays.copyOf(keyBytes, constants[6]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(truncatedKeyBytes, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * remove drops only the first equal entry, so further duplicates stay; the element then goes
     * to index 0.
     */
    public static <T> void putFirst(T element, List<T> list) {
        if (list.contains(element)) {
            list.remove(element);
        }
        list.add(constants[0], element);
    }

    private static void initDecryptedStrings() {
        // Decrypts part 0 with key 1 and part 2 with key 3 by AES, and part 4 with key 5 by DES,
        // so six parts are needed.
        decryptedStrings = new String[constants[2]];
        decryptedStrings[constants[0]] = decryptAes(encodedParts[constants[0]], encodedParts[constants[1]]);
        decryptedStrings[constants[1]] = decryptAes(encodedParts[constants[3]], encodedParts[constants[2]]);
        decryptedStrings[constants[3]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
        encodedParts = null;
    }

    // The encoded strings and their keys are read from this class's source file name
    private static void loadEncodedParts() {
        // Element 0 of a fresh stack trace is this method's frame; the text between the first ä
        // and the last ü is split on ö.
        String string = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = string.substring(string.indexOf("ä") +
                constants[1], string.lastIndexOf("ü")).split("ö");
    }

    static {
        // Constants must come first since every index uses them, and the parts must exist before
        // decryption.
        initConstants();
        loadEncodedParts();
        initDecryptedStrings();
    }
}
