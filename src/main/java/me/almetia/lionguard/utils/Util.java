/*
 * Reads an integer field from a player's underlying handle object through reflection, and checks
 * for non-air blocks around a player's feet. getPing looks up a method and a field by the names in
 * lookupNames, caches both in static fields and reuses them on later calls. The static initializer
 * must build intConstants before the string steps, which index into it.
 */
package me.almetia.lionguard.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Util {

    static {
        initConstants();
        loadStringTable();
        initStrings();
    }

    public static int getPing(Player player) {
        try {
            if (getHandleMethod == null) {
                // Found on the first player's class and cached; later calls reuse it whatever the
                // player's class.
                getHandleMethod = player.getClass().getDeclaredMethod(lookupNames[intConstants[2]]);
                // intConstants[0] is 1, so this passes true and lets invoke reach a non-public
                // method; the field below is opened the same way.
                getHandleMethod.setAccessible(intConstants[0] != 0);
            }
            Object entityPlayer = getHandleMethod.invoke(player);
            if (pingField == null) {
                pingField = entityPlayer.getClass().getDeclaredField(lookupNames[intConstants[0]]);
                pingField.setAccessible(intConstants[0] != 0);
            }
            return pingField.getInt(entityPlayer);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure prints the trace and returns intConstants[3], which is -1.
            return intConstants[3];
        }
    }

    // Checks the 3x3 blocks around the player at foot level for anything other than air
    public boolean isThereWallsAround(Player player) {
        // Bounds run from one below to one above the block coordinate, e.g. blockX 10 gives x 9,
        // 10 and 11, so the player's own block counts.
        for (int x = player.getLocation().getBlockX() - intConstants[0]; x < player.getLocation().getBlockX() + intConstants[1]; x++) {
            for (int z = player.getLocation().getBlockZ() - intConstants[0]; z < player.getLocation().getBlockZ() + intConstants[1]; z++) {
                Block block = player.getWorld().getBlockAt(x, player.getLocation().getBlockY(), z);
                if (block.getType() != Material.AIR) {
                    // intConstants[0] is 1, so the first non-air block returns true; a full scan
                    // without one returns intConstants[2] != 0, which is false.
                    return intConstants[0] != 0;
                }
            }
        }
        return intConstants[2] != 0;
    }

    private static void loadStringTable() {
        // Frame 0 is this method's own, so entries come from this class's recorded file name,
        // between the first ä and last ü, split on ö.
        StackTraceElement trace = new Exception().getStackTrace()[intConstants[2]];
        String fileName = trace.getFileName();
        int start = fileName.indexOf("ä") + intConstants[0];
        int end = fileName.lastIndexOf("ü");
        encodedStrings = fileName.substring(start, end).split("ö");
    }

    private static void initStrings() {
        lookupNames = new String[intConstants[1]];
        lookupNames[0] = xorDecode(encodedStrings[0], encodedStrings[1]);
        lookupNames[1] = blowfishDecrypt(encodedStrings[2], encodedStrings[3]);
        // After this a second call would fail on the null table.
        encodedStrings = null; // Clear after initialization
    }

    private static void initConstants() {
        intConstants = new int[5];
        intConstants[0] = 1;
        intConstants[1] = (1 << 1);
        intConstants[2] = (0x24 ^ 0x3F) & ~(0x48 ^ 0x53);
        intConstants[3] = -1;
        intConstants[4] = (1 << 1 ^ 1);
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key characters in rotation.
     */
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return result.toString();
    }

    /**
     * The full 16-byte MD5 digest is the Blowfish key; mode intConstants[1] is 2,
     * Cipher.DECRYPT_MODE, and any failure yields null.
     */
    private static String blowfishDecrypt(String data, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(digest, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[1], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Static fields
    private static String[] encodedStrings;
    private static int[] intConstants;
    /**
     * Index 0 names the method getPing calls on the player, index 1 the int field read from its
     * result.
     */
    private static String[] lookupNames;

    /**
     * Filled lazily by getPing and shared by all callers; null means not yet looked up.
     */
    private static Method getHandleMethod;

    private static Field pingField;

}
