/*
 * Validates Minecraft user names and parses UUID text, taking the name pattern and the error
 * message text from a static strings array built once when the class loads. Class loading runs
 * three steps in a fixed order: fill the constants table, cut encoded pieces out of this class's
 * source file name, then decrypt three piece pairs with DES, XOR and Blowfish. UUIDFromStringSafe
 * wraps UUIDFromString and turns null input or an IllegalArgumentException into null.
 */
package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class IdUtil {

    /**
     * Filled by decodeStrings: slot 0 is the user name pattern; slots 1 and 2 are the message text
     * placed before and after the length when UUIDFromString rejects input.
     */
    private static String[] strings;

    private static int[] constants;
    private static String[] encodedParts;

    static {
        initConstants();
        loadEncodedParts();
        decodeStrings();
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 36;
        constants[3] = 32;
        constants[4] = 45;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 4;
        constants[8] = 5;
        constants[9] = 8;
    }

    // The encoded parts are taken from this class's source file name, between the marker characters
    private static void loadEncodedParts() {

        // Frame 0 is this method, so getFileName gives the source file of this class; only the
        // text after the first "ä" and before the last "ü" is kept.
        String fSrc = new Exception().getStackTrace()[constants[0]].getFileName();
        fSrc = fSrc.substring(fSrc.indexOf("ä") + constants[1], fSrc.lastIndexOf("ü"));

        // decodeStrings reads indices 0 to 5, so the name must yield at least six parts.
        encodedParts = fSrc.split("ö");
    }

    /**
     * Base64-decodes txt as UTF-8, then XORs each char with the key chars in a cycle; with a
     * 3-char key, the fifth char uses keyChars[1].
     */
    private static String decryptXor(String txt, String key) {
        txt = new String(Base64.getDecoder().decode(txt.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyPos = constants[0];
        for (char encodedChar : txt.toCharArray()) {
            sb.append((char) (encodedChar ^ keyChars[keyPos++ % keyChars.length]));
        }
        return sb.toString();
    }

    /**
     * The key is the 16-byte MD5 of the key text; mode 2 is Cipher.DECRYPT_MODE. Any failure
     * prints the stack trace and returns null.
     */
    private static String decryptBlowfish(final String text, final String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKey secretKey = new SecretKeySpec(digestOfPassword, "Blowfish");
            final Cipher decipher = Cipher.getInstance("Blowfish");
            decipher.init(constants[5], secretKey);
            byte[] plainTextBytes = decipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String txt, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so only the first 8 of the 16 MD5 bytes are kept.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, constants[9]);
            SecretKey k = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], k);

            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(txt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void decodeStrings() {
        strings = new String[constants[6]];
        // Parts are read in pairs, cipher text then key: (0,1) for DES, (2,3) for XOR and (4,5)
        // for Blowfish.
        strings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptXor(encodedParts[constants[5]], encodedParts[constants[6]]);
        strings[constants[5]] = decryptBlowfish(encodedParts[constants[7]], encodedParts[constants[8]]);

        //Nullify, so they can be garbage collected;
        encodedParts = null;
    }

    public static boolean isValidMinecraftUserName(String username) {
        // matches needs the whole name to fit the pattern, not just a substring.
        return username != null && username.matches(strings[constants[0]]);
    }

    public static UUID UUIDFromStringSafe(String uuid) {
        if (uuid == null) return null;
        try {
            return UUIDFromString(uuid);
        }catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * A 36-char string goes straight to UUID.fromString and a 32-char one gets dashes first. Any
     * other length throws, with the length and the input in the message.
     */
    public static UUID UUIDFromString(String uuid) {
        int length = uuid.length();
        if (length == constants[2])
            return UUID.fromString(uuid);
        if (length == constants[3]) {
            // Insert dashes into an undashed UUID
            char[] hex = uuid.toCharArray();
            char[] result = new char[constants[2]];
            // After each copy, src counts the chars taken so far; at 8, 12, 16 and 20 a dash (char
            // 45) follows. For example, after the 8th char a dash lands at index 8 and after the
            // 12th at index 13. The 32 hex chars plus 4 dashes fill all 36 slots.
            for (int src = constants[0], dst = constants[0]; dst < constants[2]; ) {
                result[dst] = hex[src];
                src++;
                dst++;
                switch (src) {
                    case 8, 12, 16, 20 -> {
                        result[dst] = (char)constants[4];
                        dst++;
                    }
                }
            }
            return UUID.fromString(new String(result));
        }
        throw new IllegalArgumentException(strings[constants[1]] + length + strings[constants[5]] + uuid);
    }
}
