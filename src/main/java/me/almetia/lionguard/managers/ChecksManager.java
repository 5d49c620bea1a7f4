/*
 * Reads per-check threshold settings from the plugin configuration. On class load a static block
 * fills an int table, pulls text pieces out of this class's source file name as recorded in a
 * stack frame, and AES-decrypts one of them into the single slot of decodedStrings. getThreshold
 * then uses that decoded text as the name of a subsection under each check's section.
 */
package me.almetia.lionguard.managers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

public class ChecksManager {
    private static int[] intConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        initIntConstants();
        loadEncodedParts();
        decodeStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = (164 ^ 177) << (" ".length() << " ".length()) & ~((69 ^ 80) << (" ".length() << " ".length()));
        intConstants[1] = " ".length();
        intConstants[2] = " ".length() << " ".length();
    }

    private static void loadEncodedParts() {
        final String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" and before the last "ü" in the frame's file name,
        // then splits it on "ö"; if either marker is absent, substring gets a bad index and class
        // setup fails.
        final String content = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü"));
        encodedParts = content.split("ö");
    }

    private static void decodeStrings() {
        decodedStrings = new String[intConstants[1]];
        decodedStrings[intConstants[0]] = aesDecrypt(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
        // Drops the pieces once used, so this decoding can happen only during class setup.
        encodedParts = null;
    }

    private static String aesDecrypt(final String data, final String key) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // The key is the SHA-256 digest of the UTF-8 key text, giving a 32-byte AES key; the
            // data is Base64-decoded before decryption.
            final SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");

            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure prints the trace and leaves null in the caller's slot.
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, Object> getThreshold(String check) {
        // Lowercases the check name, so config sections must use lowercase keys; getValues(true)
        // returns nested keys as well. Bukkit returns null for an absent section, so a missing
        // check or subsection throws NullPointerException here.
        return PluginCore.getPluginer().getConfig().getConfigurationSection(check.toLowerCase()).getConfigurationSection(decodedStrings[intConstants[0]]).getValues(intConstants[1] != 0);
    }
}
