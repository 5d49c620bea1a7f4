/*
 * Switches an entity's AI flag on or off through server internals reached by reflection. It takes
 * the entity's handle, passes an empty or existing tag compound through one handle method, writes
 * a single integer entry, and passes the compound to a second method. The class and method names
 * come from a string table built once in the static initialiser: a table of indices comes first,
 * then encoded pieces read from a stack frame's file name, then each piece decoded with XOR, DES,
 * Blowfish or AES using another piece as its key. The reflective lookups and the server version
 * are cached in static fields on first use, so later calls skip them.
 */
package me.almetia.lionguard.utils;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class NoAI {
    /**
     * Pieces split from the file name, kept only until initStringTable has decoded them.
     */
    private static String[] encodedStrings;
    /**
     * Decoded class-name parts, method names and the entry key used by setAiEnabled.
     */
    private static String[] stringTable;
    /**
     * Index and constant table that every other array access and the cipher mode depend on, so it
     * must be built before anything else runs.
     */
    private static int[] intTable;
    /**
     * One package-name segment of the server class, read on the first call and spliced between a
     * prefix and a suffix to form each internal class name.
     */
    private static String serverVersion;
    private static Method setInt;
    private static Class<?> nmsEntityClass;
    private static Class<?> nbtTagClass;
    private static Method getNBTTag;
    private static Method saveNbtMethod;
    private static Method loadNbtMethod;
    private static Method getHandle;

    public NoAI() {
    }

    // The encoded strings and their keys are carried in the source file name between marker characters.
    private static void loadEncodedStrings() {
        // The file name comes from a stack frame picked by the table, not from any resource or
        // argument.
        String fileName = (new Exception()).getStackTrace()[intTable[0]].getFileName();
        // The text between the first and last markers is split on a third marker. If either marker
        // is missing, the substring bounds are invalid and the exception fails class
        // initialisation.
        encodedStrings = fileName.substring(fileName.indexOf("ä") + intTable[2], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String decryptAes(String encoded, String key) {
        try {
            // The key text is hashed with SHA-256, and the full digest becomes the AES key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failed decode leaves null in its string-table slot, and this only shows up later
            // when a reflective lookup built from it fails.
            e.printStackTrace();
            return null;
        }
    }

    public static void setAiEnabled(Entity entity, boolean enabled) {
        // Any failure, such as a missing class or method, leaves the entity unchanged and is printed.
        try {
            Object handle;
            // The version segment is found by splitting the server class's name on a separator
            // from the string table and keeping one part. This runs only while no version is
            // cached.
            if (serverVersion == null) {
                String version = Bukkit.getServer().getClass().getName();
                String[] parts = version.split(stringTable[intTable[0]]);
                serverVersion = parts[intTable[1]];
            }

            // The loop body runs at most once: a successful lookup ends it, and a failed one
            // throws out to the catch.
            while (getHandle == null) {
                // The class name is prefix + version + suffix, so the lookup only succeeds where
                // the server's internal package carries that version segment.
                Class<?> craftEntityClass = Class.forName(stringTable[intTable[2]] + serverVersion + stringTable[intTable[3]]);
                getHandle = craftEntityClass.getDeclaredMethod(stringTable[intTable[1]]);
                getHandle.setAccessible(intTable[2] != 0);
            }

            // The body always reaches the return on its first pass, so the loop never repeats.
            while (true) {
                handle = getHandle.invoke(entity);
                if (nmsEntityClass == null) {
                    nmsEntityClass = Class.forName(stringTable[intTable[4]] + serverVersion + stringTable[intTable[5]]);
                }

                if (getNBTTag == null) {
                    getNBTTag = nmsEntityClass.getDeclaredMethod(stringTable[intTable[6]]);
                    getNBTTag.setAccessible(intTable[2] != 0);
                }

                Object nbtTag = getNBTTag.invoke(handle);
                if (nbtTagClass == null) {
                    nbtTagClass = Class.forName(stringTable[intTable[7]] + serverVersion + stringTable[intTable[8]]);
                }

                if (nbtTag == null) {
                    // When the handle yields no compound, a fresh one is made with the no-argument
                    // constructor.
                    nbtTag = nbtTagClass.newInstance();
                }
                if (saveNbtMethod == null) {
                    saveNbtMethod = nmsEntityClass.getDeclaredMethod(stringTable[intTable[9]], nbtTagClass);
                    saveNbtMethod.setAccessible(intTable[2] != 0);
                }

                // The compound goes through this method before the entry is written and through
                // the load method after it, so the entry is set on whatever this call leaves in
                // the compound.
                saveNbtMethod.invoke(handle, nbtTag);
                // 0 keeps the AI running, 1 switches it off
                int value = enabled ? intTable[0] : intTable[2];
                if (setInt == null) {
                    setInt = nbtTagClass.getDeclaredMethod(stringTable[intTable[10]], String.class, Integer.TYPE);
                    setInt.setAccessible(intTable[2] != 0);
                }

                setInt.invoke(nbtTag, stringTable[intTable[11]], value);
                if (loadNbtMethod == null) {
                    loadNbtMethod = nmsEntityClass.getDeclaredMethod(stringTable[intTable[12]], nbtTagClass);
                    loadNbtMethod.setAccessible(intTable[2] != 0);
                }

                loadNbtMethod.invoke(handle, nbtTag);
                return;
            }
        } catch (Exception e) {
            // Failures are only printed and never rethrown, so a caller cannot tell whether the
            // flag changed.
            e.printStackTrace();
        }

    }

    /**
     * Each slot pairs one encoded piece with a key piece, and the slot order fixes which name each
     * later lookup receives.
     */
    private static void initStringTable() {
        stringTable = new String[intTable[13]];
        stringTable[intTable[0]] = decryptXor(encodedStrings[intTable[0]], encodedStrings[intTable[2]]);
        stringTable[intTable[2]] = decryptBlowfish(encodedStrings[intTable[3]], encodedStrings[intTable[1]]);
        stringTable[intTable[3]] = decryptXor(encodedStrings[intTable[4]], encodedStrings[intTable[5]]);
        stringTable[intTable[1]] = decryptAes(encodedStrings[intTable[6]], encodedStrings[intTable[7]]);
        stringTable[intTable[4]] = decryptDes(encodedStrings[intTable[8]], encodedStrings[intTable[9]]);
        stringTable[intTable[5]] = decryptBlowfish(encodedStrings[intTable[10]], encodedStrings[intTable[11]]);
        stringTable[intTable[6]] = decryptBlowfish(encodedStrings[intTable[12]], encodedStrings[intTable[13]]);
        stringTable[intTable[7]] = decryptBlowfish(encodedStrings[intTable[14]], encodedStrings[intTable[15]]);
        stringTable[intTable[8]] = decryptDes(encodedStrings[intTable[16]], encodedStrings[intTable[17]]);
        stringTable[intTable[9]] = decryptBlowfish(encodedStrings[intTable[18]], encodedStrings[intTable[19]]);
        stringTable[intTable[10]] = decryptXor(encodedStrings[intTable[20]], encodedStrings[intTable[21]]);
        stringTable[intTable[11]] = decryptDes(encodedStrings[intTable[22]], encodedStrings[intTable[23]]);
        stringTable[intTable[12]] = decryptAes(encodedStrings[intTable[24]], encodedStrings[intTable[25]]);
        // After this the pieces are gone, so running this method a second time would fail on a
        // null array.
        encodedStrings = null;
    }

    /**
     * The values are built from shifts and XORs, and they serve as array indices, array sizes and
     * the cipher mode.
     */
    private static void initIntTable() {
        intTable = new int[26];
        intTable[0] = 3 << 1 & ~(3 << 1);
        intTable[1] = 3;
        intTable[2] = 1;
        intTable[3] = 1 << 1;
        intTable[4] = 1 << (1 << 1);
        intTable[5] = (171 ^ 174) << 1 ^ (207 ^ 192);
        intTable[6] = 3 << 1;
        intTable[7] = 37 + 13 - -6 + 93 ^ (115 ^ 58) << 1;
        intTable[8] = 1 << 3;
        intTable[9] = 102 + 17 - 81 + 93 ^ (52 ^ 113) << 1;
        intTable[10] = (91 ^ 94) << 1;
        intTable[11] = 204 ^ 199;
        intTable[12] = 3 << (1 << 1);
        intTable[13] = 23 ^ 26;
        intTable[14] = ((209 ^ 144) ^ (50 ^ 17) << 1) << 1;
        intTable[15] = (49 ^ 46) << 1 ^ (91 ^ 106);
        intTable[16] = 1 << (1 << (1 << 1));
        intTable[17] = 172 ^ 189;
        intTable[18] = ((179 ^ 166) << (1 << 1) ^ (92 ^ 1)) << 1;
        intTable[19] = 28 ^ 45 ^ (66 ^ 83) << 1;
        intTable[20] = (61 ^ 56) << (1 << 1);
        intTable[21] = 154 ^ 143;
        intTable[22] = (12 ^ 7) << 1;
        intTable[23] = (167 ^ 180) << (1 << 1) ^ (224 ^ 187);
        intTable[24] = 3 << 3;
        intTable[25] = 80 ^ 73;
    }

    private static String decryptXor(String encoded, String key) {
        // Base64 is undone first and the bytes are read as UTF-8. Each char is then XORed with the
        // key char at the same position modulo the key length, so an empty key throws
        // ArithmeticException.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        char[] chars;
        int length = (chars = encoded.toCharArray()).length;

        for (int i = intTable[0]; i < length; ++i) {
            char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(result);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The MD5 digest is 16 bytes, and copyOf cuts it to a length from the table to form
            // the DES key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // The full MD5 digest serves as the Blowfish key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // The order matters: the loaders index into the integer table, and the string table
        // decodes the pieces that loadEncodedStrings reads.
        initIntTable();
        loadEncodedStrings();
        initStringTable();
    }
}
