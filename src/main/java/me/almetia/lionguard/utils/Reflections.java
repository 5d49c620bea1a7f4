/*
 * Sends packets to players and resolves server-internal classes by name through reflection, plus
 * field get and set helpers. Every name these reflective calls use comes from decodedStrings,
 * which the static initializer builds in order: index constants, then segments cut from this
 * class's source file name, then per-entry decryption with DES, AES, Blowfish or Base64 plus XOR.
 * The reflective sendPacket relies on getNMSClass for its parameter type, so both need the table
 * intact; the Packet-typed overloads bypass the table and call the server classes directly.
 */
package me.almetia.lionguard.utils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.server.v1_8_R3.Packet;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Reflections {
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int[] constants;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    public static Class<?> getNMSClass(String nmsClassString) throws ClassNotFoundException {
        // Splits the server implementation class's package name on a decoded separator, which
        // split treats as a regular expression, and keeps the piece at index 3 (constants[1]);
        // fewer than four pieces throws ArrayIndexOutOfBoundsException.
        String version = Bukkit.getServer().getClass().getPackage().getName().split(decodedStrings[constants[0]])[constants[1]];
        // The text before the first entry-1 separator goes through three decoded replacements in
        // turn: entry 2 to 3, 4 to 5, then 6 to 7.
        String name = nmsClassString.split(decodedStrings[constants[2]])[constants[0]].replace(decodedStrings[constants[3]], decodedStrings[constants[1]])
                .replace(decodedStrings[constants[4]], decodedStrings[constants[5]]).replace(decodedStrings[constants[6]], decodedStrings[constants[7]]);
        // Takes the text before the first entry-8 separator, appends entry 9, and replaces every
        // occurrence of that string with entry 10, since String.replace acts on all matches.
        nmsClassString = nmsClassString.replace(nmsClassString.split(decodedStrings[constants[8]])[constants[0]] + decodedStrings[constants[9]], decodedStrings[constants[10]]);
        // The full name joins the rewritten prefix, entry 11, the version piece, entry 12 and the
        // tail; Class.forName throws ClassNotFoundException if no class matches.
        return Class.forName(name + decodedStrings[constants[11]] + version + decodedStrings[constants[12]] + nmsClassString);
    }

    /**
     * Every slot holds its own index except 1, 2 and 3, which hold 3, 1 and 2, so code reading
     * constants[1] gets 3, not 1.
     */
    private static void initConstants() {
        constants = new int[34]; // Número de constantes usadas
        constants[0] = 0;
        constants[1] = 3;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 33;
    }

    private static void loadEncodedStrings() {
        // Frame 0 is this method, so the name is the source file recorded for this class; a null
        // name or a missing closing marker throws and fails class initialisation.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = className.substring(className.indexOf("\u00e4") + constants[2], className.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void decodeStrings() {
        decodedStrings = new String[constants[17]]; // Ajustar tamanho para decodificação
        // Once the rotated indexes are resolved, entry i is always decoded from segment 2i as text
        // and segment 2i+1 as key, so 34 segments are needed; for example, entry 3 comes from
        // segments 6 and 7 by AES.
        decodedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[2]]);
        decodedStrings[constants[2]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[1]]);
        decodedStrings[constants[3]] = decryptDes(encodedStrings[constants[4]], encodedStrings[constants[5]]);
        decodedStrings[constants[1]] = decryptAes(encodedStrings[constants[6]], encodedStrings[constants[7]]);
        decodedStrings[constants[4]] = decryptBlowfish(encodedStrings[constants[8]], encodedStrings[constants[9]]);
        decodedStrings[constants[5]] = decryptBlowfish(encodedStrings[constants[10]], encodedStrings[constants[11]]);
        decodedStrings[constants[6]] = decryptBlowfish(encodedStrings[constants[12]], encodedStrings[constants[13]]);
        decodedStrings[constants[7]] = xorDecode(encodedStrings[constants[14]], encodedStrings[constants[15]]);
        decodedStrings[constants[8]] = decryptBlowfish(encodedStrings[constants[16]], encodedStrings[constants[17]]);
        decodedStrings[constants[9]] = decryptAes(encodedStrings[constants[18]], encodedStrings[constants[19]]);
        decodedStrings[constants[10]] = decryptDes(encodedStrings[constants[20]], encodedStrings[constants[21]]);
        decodedStrings[constants[11]] = xorDecode(encodedStrings[constants[22]], encodedStrings[constants[23]]);
        decodedStrings[constants[12]] = decryptDes(encodedStrings[constants[24]], encodedStrings[constants[25]]);
        decodedStrings[constants[13]] = xorDecode(encodedStrings[constants[26]], encodedStrings[constants[27]]);
        decodedStrings[constants[14]] = decryptAes(encodedStrings[constants[28]], encodedStrings[constants[29]]);
        decodedStrings[constants[15]] = xorDecode(encodedStrings[constants[30]], encodedStrings[constants[31]]);
        decodedStrings[constants[16]] = xorDecode(encodedStrings[constants[32]], encodedStrings[constants[33]]);
        encodedStrings = null; // Limpar encodedStrings após a decodificação
    }

    private static String xorDecode(String encryptedText, String key) {
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decryptedText = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        for (char c : encryptedText.toCharArray()) {
            // Key chars cycle from position 0; an empty key makes the modulo divide by zero, while
            // empty text yields an empty string.
            decryptedText.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return decryptedText.toString();
    }

    public void setValue(Object obj, String name, Object value) {
        try {
            // Only fields declared on the runtime class are found; a failed lookup or set is
            // printed and the field keeps its old value.
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(constants[2] != 0); // true
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getValue(Object obj, String name) {
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(constants[2] != 0); // true
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendPacket(Player player, Object packet) throws Exception {
        // Calls a no-argument method named by entry 13 on the player, then reads the public field
        // named by entry 14 from its result; getField, unlike getDeclaredField, also finds
        // inherited public fields.
        Object handle = player.getClass().getMethod(decodedStrings[constants[13]]).invoke(player);
        Object playerConnection = handle.getClass().getField(decodedStrings[constants[14]]).get(handle);
        // getMethod needs an exact parameter-type match, which getNMSClass with entry 16 supplies;
        // any reflective failure propagates to the caller.
        playerConnection.getClass().getMethod(decodedStrings[constants[15]], getNMSClass(decodedStrings[constants[16]])).invoke(playerConnection, packet);
    }

    private static String decryptAes(String encryptedText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // SHA-256 turns any key string into 32 bytes, giving a 256-bit AES key whatever the
            // input length.
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure; the null lands in decodedStrings and shows up later
        // wherever that entry is used.
        return null;
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // MD5 yields 16 bytes; copyOf keeps bytes 0 to 7 and drops the rest.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[8]), "DES"); // 8-byte DES key

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptBlowfish(String encryptedText, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendPacket(Packet<?> packet) {
        // Sends the same packet object to each player online at the time of the call.
        for (Player player : Bukkit.getOnlinePlayers()) {
            sendPacket(packet, player);
        }
    }

    /**
     * Casts to CraftPlayer, so any other Player implementation throws ClassCastException; the
     * argument order is the reverse of the static sendPacket(Player, Object).
     */
    public void sendPacket(Packet<?> packet, Player player) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
