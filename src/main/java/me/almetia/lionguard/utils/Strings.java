package me.almetia.lionguard.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Strings {

    private static String[] decodedStrings;
    private static int[] constants;
    private static List<String> strings;
    private static String[] encodedParts;

    static {
        initConstants();
        loadEncodedParts();
        initStrings();
    }

    private static void loadEncodedParts() {
        String fileName = new Exception().getStackTrace()[constants[2]].getFileName();
        encodedParts = fileName
                .substring(fileName.indexOf("")  + constants[3], fileName.lastIndexOf(""))
                .split("");

    }

    private static String decryptDes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[4], secretKey);
            
            return new String(
                cipher.doFinal(
                    Base64.getDecoder()
                    .decode(str.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[2];
        char[] inputChars = input.toCharArray();
        int inputLength = inputChars.length;
        int i = constants[2];

        while (i < inputLength) {
            char inputChar = inputChars[i];
            result.append((char) (inputChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }

        return String.valueOf(result);
    }

    private static String decryptAes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[4], secretKey);
            
            return new String(
                cipher.doFinal(
                    Base64.getDecoder()
                    .decode(str.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    private static String decryptDefault(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[4], secretKey);
            
            return new String(
                cipher.doFinal(
                    Base64.getDecoder()
                    .decode(str.getBytes(StandardCharsets.UTF_8))
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public static String getString(int numberOfProcessorCall, int nonce) {
        nonce = constants[0] * (constants[1] - nonce);

        if (strings == null) {
            strings = new ArrayList<>();
            strings.add(decodedStrings[constants[2]]);
            strings.add(decodedStrings[constants[3]]);
            strings.add(decodedStrings[constants[4]]);
            strings.add(decodedStrings[constants[0]]);
            strings.add(decodedStrings[constants[1]]);
            strings.add(decodedStrings[constants[5]]);
            strings.add(decodedStrings[constants[6]]);
            strings.add(decodedStrings[constants[7]]);
            strings.add(decodedStrings[constants[8]]);
            strings.add(decodedStrings[constants[9]]);
            strings.add(decodedStrings[constants[10]]);
            strings.add(decodedStrings[constants[11]]);
            strings.add(decodedStrings[constants[12]]);

            nonce++;
        }
        nonce *= constants[5];
        String str = strings.get(numberOfProcessorCall);
        
        Charset utf8 = StandardCharsets.UTF_8;

        // The class name is derived from the nonce; its instance transforms the stored bytes via reflection
        try {
            Method gMethod;
            Object inst;
            Class cls;
            Class<?> utilsClass = Class.forName(
                    ( String.valueOf(
                        new StringBuilder(decodedStrings[constants[13]])
                        .append(nonce)
                    ) ).substring(constants[2], constants[14])
            );
            gMethod = utilsClass.getMethod(decodedStrings[constants[15]], new Class[constants[2]]);
            inst = gMethod.invoke(null, new Object[constants[2]]);
            cls = inst.getClass();
            gMethod = cls.getMethod(decodedStrings[constants[16]], new Class[]{byte[].class});
            
            byte[] bytes = (byte[]) gMethod.invoke(inst, new Object[] { str.getBytes(utf8) });
            return new String(bytes, utf8);
            
        } catch (ClassNotFoundException exc) {
            return decodedStrings[constants[14]];
        } catch (NoSuchMethodException exc) {
            return decodedStrings[constants[17]];
        } catch (InvocationTargetException exc) {
            return decodedStrings[constants[18]];
        } catch (IllegalAccessException exc) {
            return decodedStrings[constants[19]];
        }
    }

    private static void initConstants() {
        constants = new int[20 + 1];
        constants[0] = 2 + 1;
        constants[1] = 1 << (0 + 1) << (0 + 1);
        constants[2] = 0 + 3 & ~(0 + 3);
        constants[3] = 0 + 1;
        constants[4] = 1 << 1;
        constants[5] = 5;
        constants[6] = 2 + 1 << 1;
        constants[7] = 7;
        constants[8] = 0 + 1 << (2 + 1);
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 0 + 3 << 1 << (0 + 1);
        constants[13] = 13;
        constants[14] = 16;
        constants[15] = 14;
        constants[16] = 15;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[20]];
        decodedStrings[constants[2]] = decryptAes(encodedParts[constants[2]], encodedParts[constants[3]]);
        decodedStrings[constants[3]] = decryptDefault(encodedParts[constants[4]], encodedParts[constants[0]]);
        decodedStrings[constants[4]] = decryptDes(encodedParts[constants[1]], encodedParts[constants[5]]);
        decodedStrings[constants[0]] = decryptDefault(encodedParts[constants[6]], encodedParts[constants[7]]);
        decodedStrings[constants[1]] = decryptDes(encodedParts[constants[8]], encodedParts[constants[9]]);
        decodedStrings[constants[5]] = decryptDes(encodedParts[constants[10]], encodedParts[constants[11]]);
        decodedStrings[constants[6]] = decryptDes(encodedParts[constants[12]], encodedParts[constants[13]]);
        decodedStrings[constants[7]] = decryptDefault(encodedParts[constants[15]], encodedParts[constants[16]]);
        decodedStrings[constants[8]] = decryptAes(encodedParts[constants[14]], encodedParts[constants[17]]);
        decodedStrings[constants[9]] = decryptDefault("", "");
        decodedStrings[constants[10]] = decodeXor("", "");
        decodedStrings[constants[11]] = decryptDes("", "");
        decodedStrings[constants[12]] = decryptAes("", "");
        decodedStrings[constants[13]] = decodeXor("", "");
        decodedStrings[constants[15]] = decryptDes("", "");
        decodedStrings[constants[16]] = decryptAes("", "");
        decodedStrings[constants[14]] = decryptDefault("", "");
        decodedStrings[constants[17]] = decryptDefault("", "");
        decodedStrings[constants[18]] = decryptDefault("", "");
        decodedStrings[constants[19]] = decryptDefault("", "");

        encodedParts = null;
    }
}
