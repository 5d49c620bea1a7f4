/*
 * Reads and writes declared fields through reflection, including a path that clears one modifier
 * bit so a final field can be assigned. The static initializer's three steps must run in this
 * order: numeric constants first, because every later index and flag reads them, then a string
 * table cut from this class's source file name, then decoding of that table into the single name
 * setPrivateFinal looks up. Accessor failures are swallowed, either printed or turned into null.
 */
package me.almetia.lionguard.utils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ReflectionHelper {
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int[] constants;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    public static void setPrivateField(Object instance, String fieldName, Object value) {
        // getDeclaredField on the runtime class finds only fields declared there, not inherited
        // ones; pass the declaring class to the other overload for those.
        setPrivateField(instance.getClass(), instance, fieldName, value);
    }

    /**
     * Any lookup or access failure leaves the field unchanged and is printed.
     */
    public static void setPrivateField(Class<? extends Object> clazz, Object instance, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(constants[0] != 0);
            field.set(instance, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getPrivateField(Object instance, String fieldName) {
        return getPrivateField(instance.getClass(), instance, fieldName);
    }

    public static Object getPrivateField(Class<? extends Object> clazz, Object instance, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(constants[0] != 0); // true
            return field.get(instance);
        } catch (Exception e) {
            // A missing field and a field that holds null both come back as null, so callers
            // cannot tell them apart.
            return null;
        }
    }

    public static void setPrivateFinal(Object instance, String fieldName, Object value) {
        try {
            // Uses the runtime class only, so a final field inherited from a superclass is not
            // found.
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(constants[0] != 0); // true

            Field modifiersField = Field.class.getDeclaredField(decodedStrings[constants[1]]);
            modifiersField.setAccessible(constants[0] != 0); // true
            // Worked example: modifiers 0x12 (private and final) AND the mask give 0x02, and every
            // other bit stays as it was.
            modifiersField.setInt(field, field.getModifiers() & constants[2]); // strips the final bit

            field.set(instance, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initConstants() {
        constants = new int[3]; // Número de constantes usadas
        constants[0] = 1;
        constants[1] = 0 & (0b10110 ^ 0b11001); // 0
        constants[2] = ~(0b01011 ^ 0b11011); // ~0x10, mask without the final bit
    }

    private static void loadEncodedStrings() {
        // Frame 0 is this method, so the name is the source file recorded for this class; a null
        // name or a missing closing marker throws and fails class initialisation.
        String className = new Exception().getStackTrace()[constants[1]].getFileName();
        encodedStrings = className.substring(className.indexOf("\u00e4") + constants[0], className.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void decodeStrings() {
        decodedStrings = new String[constants[0]]; // Ajustar tamanho para decodificação
        decodedStrings[constants[1]] = xorDecode(encodedStrings[constants[1]], encodedStrings[constants[0]]);
        encodedStrings = null; // Limpar encodedStrings após a decodificação
    }

    private static String xorDecode(String encryptedText, String key) {
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decryptedText = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        for (char c : encryptedText.toCharArray()) {
            // The key repeats: with a 3-char key, chars 0 to 5 use key positions 0,1,2,0,1,2. An
            // empty key makes the modulo divide by zero.
            decryptedText.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return decryptedText.toString();
    }
}
