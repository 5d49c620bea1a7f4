/*
 * Checks whether text looks like an IP, asks a remote service whether an address is a proxy, and
 * reads remote text lists line by line. Every pattern, URL, header and marker comes from
 * decodedStrings, which the static block fills once by decrypting ciphertext and key pairs.
 * intConstants must be filled first because each decryptor reads its mode and key length from it.
 * Network failures never escape: the public methods return false or an empty list.
 */
package me.almetia.lionguard.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods for IP address and proxy checks.
 */
public class IPUtil {

    private static String[] fileNameParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    static {

        initIntConstants();
        initFileNameParts();
        initDecodedStrings();

    }

    private static void initFileNameParts() {
        String str = new Exception().getStackTrace()[0].getFileName();
        str = str.substring(str.indexOf("") + 1, str.lastIndexOf(""));
        fileNameParts = str.split("");
    }

    /**
     * Hashes pk and keeps the first intConstants[8], that is 8, bytes, the key length DES
     * requires. Mode 2 is Cipher.DECRYPT_MODE. A failure prints the trace and returns null,
     * leaving null in that decodedStrings slot.
     */
    private static String decryptDes(String encrypted, String pk) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("").digest(pk.getBytes(StandardCharsets.UTF_8)),
                            intConstants[8]
                    ),
                    "DES"
            );
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    encrypted.getBytes(StandardCharsets.UTF_8)
                            )
                    ),
                    StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a page from an URL and returns it as a list
     * 
     * @param url URL to read
     * @param getFirstArgument if true, keep only the part of each line before the delimiter
     * @return List with lines 
     */
    public static List<String> getURLList(String url, Boolean getFirstArgument) {
        // Sends one header from slots 9 and 10 and collects every response line. With
        // getFirstArgument, each line is split by the regex in slot 11 and only the first piece is
        // kept. Any error prints the trace and gives an empty list, the same result as an empty
        // page.
        try {  
            final URL urlname = new URL(url);
            URLConnection con = urlname.openConnection();
            con.setRequestProperty(decodedStrings[9], decodedStrings[10]);  
            con.connect();  

            final BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            List<String> list = new ArrayList<>();
            while ((line = in.readLine()) != null) {
                // Unboxed for each line, so a null flag throws here once a line arrives and the
                // catch returns an empty list.
                if (getFirstArgument) {
                    list.add(line.split(decodedStrings[11])[intConstants[0]]);  
                } else {
                    list.add(line);
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same steps as decryptDes but the whole digest becomes the AES key, so its length must be 16,
     * 24 or 32 bytes.
     */
    private static String decryptAes(String encrypted, String pk) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(pk.getBytes(StandardCharsets.UTF_8)),
                    "AES"
            );
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], secretKey);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    encrypted.getBytes(StandardCharsets.UTF_8)
                            )
                    ),
                    StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithDefaultCipher(String encrypted, String pk) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(pk.getBytes(StandardCharsets.UTF_8)),
                    ""
            );
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    encrypted.getBytes(StandardCharsets.UTF_8)
                            )
                    ),
                    StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes bs, then XORs each char with the key char at its position modulo the key
     * length, so the key repeats; with a 3-char key, char 4 uses key char 1. An empty key makes
     * the modulo throw ArithmeticException.
     */
    private static String xorDecode(String bs, String key) {
        bs = new String(
                Base64.getDecoder().decode(bs.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
        );
        StringBuilder sb = new StringBuilder();
        int index = intConstants[0];
        for (char c : bs.toCharArray()) {
            sb.append((char) (c ^ (key.toCharArray()[index % key.length()])));
            if (++index < bs.length()) {
                continue;
            }
            break;
        }
        return String.valueOf(sb);
    }

    private static void initIntConstants() {
        // Index k holds k, so intConstants[k] is just k; index 12 sizes decodedStrings.
        intConstants = new int[13];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
    }

    public static Boolean isIP(String ip) {
        // find() accepts a match anywhere in ip, not only the whole string, and the pattern is
        // recompiled on every call.
        Matcher m = Pattern.compile(decodedStrings[intConstants[0]]).matcher(ip);
        if (m.find()) {
            // intConstants[1] != 0 is true and intConstants[0] != 0 is false, so this returns true
            // only on a match.
            return intConstants[1] != 0;
        }
        return intConstants[0] != 0;
    }

    private static void initDecodedStrings() {
        // Slot 0 feeds isIP, slots 1 to 8 feed isProxy and slots 9 to 11 feed getURLList. Slots 0
        // to 4 come from consecutive ciphertext and key pairs of the file-name parts, and the rest
        // from literals.
        decodedStrings = new String[intConstants[12]];
        decodedStrings[intConstants[0]] = decryptDes(fileNameParts[0], fileNameParts[1]);
        decodedStrings[intConstants[1]] = decryptAes(fileNameParts[2], fileNameParts[3]);
        decodedStrings[intConstants[2]] = decryptAes(fileNameParts[4], fileNameParts[5]);
        decodedStrings[intConstants[3]] = decryptAes(fileNameParts[6], fileNameParts[7]);
        decodedStrings[intConstants[4]] = decryptAes(fileNameParts[8], fileNameParts[9]);
        decodedStrings[intConstants[5]] = decryptAes(
                "",
                ""
        );
        decodedStrings[intConstants[6]] = decryptAes(
                "",
                ""
        );
        decodedStrings[intConstants[7]] = xorDecode(
                "",
                ""
        );
        decodedStrings[intConstants[8]] = decryptDes(
                "",
                ""
        );
        decodedStrings[intConstants[9]] = decryptDes(
                "",
                ""
        );
        decodedStrings[intConstants[10]] = decryptDes(
                "",
                ""
        );
        decodedStrings[intConstants[11]] = decryptWithDefaultCipher(
                "",
                ""
        );
        fileNameParts = null;
    }

    public static Boolean isProxy(String ip) {
        // String.matches needs the whole ip to match slot 2, unlike isIP; either test skips the
        // network call and returns false.
        if (ip.equals(decodedStrings[intConstants[1]]) || ip.matches(decodedStrings[intConstants[2]])) {
            return intConstants[0] != 0;
        }

        try {
            URL url = new URL(decodedStrings[intConstants[3]] + ip);
            URLConnection con = url.openConnection();
            con.setRequestProperty(decodedStrings[intConstants[4]], decodedStrings[intConstants[5]]);
            con.connect();

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String returnString = decodedStrings[intConstants[6]];
            // Only the first response line is read and counts as a proxy when it contains slot 7;
            // no line, or any exception, gives false, so a failed lookup lets the address through.
            if ((returnString = in.readLine()) != null) {
                return returnString.contains(decodedStrings[intConstants[7]]);
            }
            return intConstants[0] != 0;
        } catch (Exception e) {
            System.out.println(decodedStrings[intConstants[8]] + ip);
            return intConstants[0] != 0;
        }
    }

}
