/*
 * Flags players whose plugin messages arrive on any of four channel names, with all names and
 * messages recovered when the class loads instead of stored as literals. Class loading fills an
 * integer table used for indices, the cipher mode and the DES key length. It then pulls eighteen
 * ciphertext and key parts from the source file name and decodes nine strings with DES, Blowfish,
 * AES or a repeating-key XOR; each step needs the one before. Constructing the check registers one
 * incoming channel routed to onPluginMessageReceived and one outgoing channel, and the handler
 * matches each arriving channel name against the decoded table.
 */
package me.almetia.lionguard.checks.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class WorldDownloader extends Check implements PluginMessageListener {

    private static int[] constants;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    /**
     * A null table entry left by a failed decryption never equals a channel name, so that
     * comparison simply fails instead of throwing.
     */
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Flag the player if the message arrived on any of the known channels
        if (channel.equals(decodedStrings[constants[3]])
                || channel.equals(decodedStrings[constants[4]])
                || channel.equals(decodedStrings[constants[5]])
                || channel.equals(decodedStrings[constants[6]])) {
            PluginCore.doFlag(decodedStrings[constants[7]], player, decodedStrings[constants[8]]);
        }
    }

    private static void initConstants() {
        // Eighteen slots; most serve as indices into the encoded-part and decoded-string arrays,
        // and two also act as the cipher mode and the DES key length.
        constants = new int[18];
        constants[0] = (0x51 ^ 0x30 ^ (0x6b ^ 0x60) << 2) & (0x12 ^ 0x73 ^ (0xb8 ^ 0xb3) << 2 ^ -1);
        constants[1] = 1;
        constants[2] = 1 << constants[1];
        constants[3] = 2 + 1;
        constants[4] = 1 << constants[2];
        constants[5] = 0x5f ^ 8 ^ (0x8a ^ 0xa3) << 1;
        constants[6] = 3 << 1;
        constants[7] = (0x8e ^ 0xa5) << 1 ^ 0x22 ^ 0x73;
        // constants[1] << 3 is 8, the DES key length in bytes used by decryptDes, which doubles as
        // an array index.
        constants[8] = constants[1] << 3;
        constants[9] = 0x80 ^ 0x89;
        constants[10] = ((0x9d ^ 0xac) << 2 ^ 142 + 184 - 292 + 159) << 1;
        constants[11] = 0x10 ^ 0x1b;
        constants[12] = 2 + 1 << constants[2];
        constants[13] = 0x40 ^ 0x4d;
        constants[14] = (0xd ^ 0xa) << constants[1];
        constants[15] = 2 + 1 << (0x6c ^ 0x69) ^ 0x5d ^ 0x32;
        constants[16] = 1 << 4;
        constants[17] = 0x6f ^ 0x7e;
    }

    private static String decryptBlowfish(String encodedText, String secretKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 gives a 16-byte Blowfish key whatever the key string's length; the provider's
            // default mode and padding apply.
            SecretKeySpec keySpec = new SecretKeySpec(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encodedText, String secretKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The 16-byte MD5 digest is cut to its first eight bytes, the key size DES requires; a
            // longer key would make init fail.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A plain comparison, used as the loop bound in xorDecode.
     */
    private static boolean isLessThan(int valueA, int valueB) {
        return valueA < valueB;
    }

    // The encoded string parts are kept in the source file name between marker characters.
    private static void loadEncodedStrings() {
        // The frame's file name holds the packed parts; a missing name or a missing "ü" marker
        // makes this throw, and the class then fails to load.
        String currentClassName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = currentClassName.substring(currentClassName.indexOf("ä") + constants[1], currentClassName.lastIndexOf("ü")).split("ö");
    }

    public WorldDownloader(PluginCore core) {
        super(decodedStrings[constants[0]], core);
        // Incoming messages on the channel in slot constants[1] go to this object's
        // onPluginMessageReceived; the outgoing channel in slot constants[2] is only registered,
        // and nothing here writes to it.
        PluginCore.getPluginer().getServer().getMessenger().registerIncomingPluginChannel(PluginCore.getPluginer(), decodedStrings[constants[1]], this);
        PluginCore.getPluginer().getServer().getMessenger().registerOutgoingPluginChannel(PluginCore.getPluginer(), decodedStrings[constants[2]]);
    }

    private static String decryptAes(String encodedText, String secretKey) {
        try {
            // SHA-256 always yields 32 bytes, so the key is AES-256; if the runtime rejects that
            // key size, init throws and null is returned.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] keyBytes = digest.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[2], keySpec);
            byte[] decodedText = Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedText = cipher.doFinal(decodedText);
            return new String(decryptedText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null marks a failed decryption.
        return null;
    }

    private static void initStrings() {
        // Nine slots are filled, each from a consecutive ciphertext and key pair of encoded parts,
        // so the file name must split into at least eighteen parts.
        decodedStrings = new String[constants[9]];
        decodedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        decodedStrings[constants[1]] = decryptBlowfish(encodedStrings[constants[2]], encodedStrings[constants[3]]);
        decodedStrings[constants[2]] = xorDecode(encodedStrings[constants[4]], encodedStrings[constants[5]]);
        decodedStrings[constants[3]] = decryptBlowfish(encodedStrings[constants[6]], encodedStrings[constants[7]]);
        decodedStrings[constants[4]] = xorDecode(encodedStrings[constants[8]], encodedStrings[constants[9]]);
        decodedStrings[constants[5]] = decryptAes(encodedStrings[constants[10]], encodedStrings[constants[11]]);
        decodedStrings[constants[6]] = decryptAes(encodedStrings[constants[12]], encodedStrings[constants[13]]);
        decodedStrings[constants[7]] = decryptAes(encodedStrings[constants[14]], encodedStrings[constants[15]]);
        decodedStrings[constants[8]] = decryptDes(encodedStrings[constants[16]], encodedStrings[constants[17]]);
        // The parts are released once every slot is decoded; nothing reads them later.
        encodedStrings = null;
    }

    private static String xorDecode(String encodedText, String secretKey) {
        // The Base64 output is read back as UTF-8 before the XOR, so each char, not each byte, is
        // combined with the key.
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedText = new StringBuilder();
        char[] keyChars = secretKey.toCharArray();
        int index = constants[0];
        int encodedLength = encodedText.length();
        for (int i = constants[0]; isLessThan(i, encodedLength); i++) {
            char c = encodedText.charAt(i);
            // Key chars cycle, so a three-char key applies its chars in turn to each run of three
            // text chars; an empty key throws ArithmeticException for non-empty text.
            char keyChar = keyChars[index % keyChars.length];
            decodedText.append((char) (c ^ keyChar));
            index++;
        }
        return String.valueOf(decodedText);
    }

    static {
        // The order matters: loadEncodedStrings indexes with the constants table, and initStrings
        // reads the parts that loadEncodedStrings loaded.
        initConstants();
        loadEncodedStrings();
        initStrings();
    }
}
