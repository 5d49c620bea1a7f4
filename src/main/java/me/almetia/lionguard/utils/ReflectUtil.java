/*
 * Reads and writes fields by reflection. Lookups by name or by field type search the target's own
 * declared fields and pass each match to one accessor that opens the field and casts its value. A
 * static setter clears a final modifier before writing. Its two strings, a message prefix and a
 * field name looked up on Field, are decoded once in the static initialiser: first the integer
 * table, then the file-name pieces, then XOR and AES.
 */
package me.almetia.lionguard.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReflectUtil {
    private static int[] intTable;
    private static String[] stringTable;
    private static String[] encodedStrings;

    public ReflectUtil() {
    }

    // The encoded strings and their keys are carried in the source file name between marker characters.
    private static void loadEncodedStrings() {
        String fileName = (new Exception()).getStackTrace()[intTable[0]].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf("ä") + intTable[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String decryptAes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value of the wrong type throws ClassCastException, which is not caught. An access failure
     * is printed, and null is returned.
     */
    public static <T> T get(Object target, Field field, Class<T> type) {
        try {
            field.setAccessible(intTable[1] != 0);
            return type.cast(field.get(target));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encoded, String key) {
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

    /**
     * Only the fields declared directly on owner are scanned, so inherited fields are never found.
     * When no name matches, the method throws with the name appended to the decoded prefix.
     */
    public static <T> T get(Object target, Class<?> owner, String name, Class<T> type) {
        Field[] fields;
        int length = (fields = owner.getDeclaredFields()).length;

        for (int i = intTable[0]; i < length; ++i) {
            Field field = fields[i];
            if ((name.equals(field.getName()) ? intTable[1] : intTable[0]) != 0) {
                return get(target, field, type);
            }
        }

        throw new IllegalArgumentException(stringTable[intTable[0]] + name);
    }

    public static <T> T get(Object target, String name, Class<T> type) {
        // The runtime class is used as the owner, so a field declared in a superclass gives
        // IllegalArgumentException.
        return get(target, target.getClass(), name, type);
    }

    /**
     * Only an exact type match counts, not a subtype. The method returns null when no field
     * matches, and getDeclaredFields has no fixed order, so with several fields of that type the
     * one returned may vary.
     */
    public static <T> T getOfT(Object target, Class<T> type) {
        Field[] fields;
        int length = (fields = target.getClass().getDeclaredFields()).length;

        for (int i = intTable[0]; i < length; ++i) {
            Field field = fields[i];
            if ((type.equals(field.getType()) ? intTable[1] : intTable[0]) != 0) {
                return get(target, field, type);
            }
        }

        return null;
    }

    public static void setStatic(String name, Class<?> owner, Object value) {
        try {
            // The field must be declared on owner itself, and a NoSuchFieldException is printed
            // rather than thrown.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(intTable[1] != 0);
            if ((Modifier.isFinal(field.getModifiers()) ? intTable[1] : intTable[0]) != 0) {
                // Clear the final flag so the static field can be written
                Field modifiersField = Field.class.getDeclaredField(stringTable[intTable[1]]);
                modifiersField.setAccessible(intTable[1] != 0);
                modifiersField.setInt(field, field.getModifiers() & intTable[2]);
            }

            // The null target works only for a static field. On an instance field, set throws
            // NullPointerException, which this catch does not cover.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

    }

    private static void initIntTable() {
        intTable = new int[5];
        intTable[0] = (130 ^ 173) & ~(186 ^ 149);
        intTable[1] = 1;
        intTable[2] = -(165 ^ 180);
        intTable[3] = 1 << 1;
        intTable[4] = 3;
    }

    private static void initStringTable() {
        // There are two slots, and each decodes one piece with a later piece as its key.
        stringTable = new String[intTable[3]];
        stringTable[intTable[0]] = decryptXor(encodedStrings[intTable[0]], encodedStrings[intTable[1]]);
        stringTable[intTable[1]] = decryptAes(encodedStrings[intTable[3]], encodedStrings[intTable[4]]);
        encodedStrings = null;
    }

    static {
        // The integer table must exist before the file-name pieces are indexed, and the pieces
        // must exist before they are decoded.
        initIntTable();
        loadEncodedStrings();
        initStringTable();
    }
}
