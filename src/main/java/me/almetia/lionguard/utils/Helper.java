/*
 * Gives horizontal distance, yaw toward a point and a material-name test. The static block must
 * fill intConstants first, then fileNameParts, then decodedStrings, because decryption reads
 * intConstants[2] and the parts. The parts are dropped once the single decoded string exists, and
 * isSlab reads that string on every call.
 */
package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.util.Vector;

public class Helper {

    private static String[] fileNameParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    static {

        initIntConstants();
        initFileNameParts();
        initDecodedStrings();

    }

    private static void initFileNameParts() {
        // Takes the file name of the current stack frame, trims it between two found positions and
        // splits it; initDecodedStrings uses the pieces as a ciphertext and key pair.
        String str = new Exception().getStackTrace()[0].getFileName();
        str = str.substring(str.indexOf("") + 1, str.lastIndexOf(""));
        fileNameParts = str.split("");
    }

    /**
     * Ignores Y and skips the square root; points at X,Z of 0,0 and 3,4 give 25, so callers must
     * compare against a squared radius.
     */
    public static double getDistanceSquaredXZ(Location l1, Location l2) {
        double dX = Math.abs(l1.getX() - l2.getX());
        double dZ = Math.abs(l1.getZ() - l2.getZ());
        return dX * dX + dZ * dZ;
    }

    public static double getYawBetween(Location loc1, Location loc2) {
        // Works on a copy of loc1 so setting the direction leaves the caller's location as it was;
        // the yaw comes from the vector pointing from loc1 to loc2.
        Location copy = loc1.clone();
        Vector first = copy.toVector();
        Vector second = loc2.toVector();
        copy.setDirection(second.subtract(first));
        return copy.getYaw();
    }

    public static boolean isSlab(Material type) {
        // The material name is lowercased first, so the test is a plain substring match against
        // the decoded text.
        return type.toString().toLowerCase().contains(decodedStrings[0]);
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        // Both XORs give the same value and x & ~x is 0, so this is index 0, the one slot of
        // decodedStrings.
        intConstants[0] = (0xCD ^ 0xAE) & ~(0x60 ^ 0x3);
        intConstants[1] = 1;
        intConstants[2] = 2;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[1]];
        decodedStrings[intConstants[0]] = decryptAes(fileNameParts[0], fileNameParts[1]);
        fileNameParts = null;
    }

    private static String decryptAes(String encrypted, String pk) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(pk.getBytes(StandardCharsets.UTF_8)),
                    "AES"
            );
            Cipher cipher = Cipher.getInstance("AES");
            // Mode 2 is Cipher.DECRYPT_MODE and the key is the SHA-256 hash of pk. Any failure
            // prints the trace and returns null; the slot then holds null and the contains call in
            // isSlab throws a NullPointerException.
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
}
