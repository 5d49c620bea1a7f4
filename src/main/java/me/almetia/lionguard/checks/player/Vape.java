/*
 * Flags players as a cheat check and sends each joining player a message, using text that is
 * recovered when the class loads instead of being stored as literals. The static initializer first
 * fills a table of small integers. That table supplies every array index and the cipher mode. It
 * then reads ciphertext and key pairs from this class's source file name and decodes them into a
 * string table. Each step reads what the one before wrote, so the order is fixed. The constructor,
 * the join handler and the message handler only read the finished table.
 */
package me.almetia.lionguard.checks.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Vape extends Check implements PluginMessageListener {

    static {
        // The fields are declared after this block but have no initializers, so the values set
        // here are not overwritten when their declarations are reached.
        initConstants();
        loadEncodedStrings();
        initStrings();
    }

    private static int[] constants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    private static String decryptBlowfish(String encodedText, String secretKey) {
        try {
            // The MD5 digest is always 16 bytes whatever the key string's length, which Blowfish
            // accepts as a key; the plain "Blowfish" transformation uses the provider's default
            // mode and padding.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad Base64 or bad padding, leaves a null table entry instead of
            // stopping class loading.
            return null;
        }
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Every message delivered to this listener flags the sender; neither the channel nor the
        // payload is examined.
        PluginCore.doFlag(decodedStrings[constants[2]], player, decodedStrings[constants[3]]);
    }

    private static String xorDecode(String encodedText, String secretKey) {
        // The Base64 bytes are read back as UTF-8 text first, so the XOR is applied per char, not
        // per byte.
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedText = new StringBuilder();
        char[] keyChars = secretKey.toCharArray();
        int index = constants[0];
        for (char c : encodedText.toCharArray()) {
            char encodedChar = c;
            // The key repeats, so with a two-char key the text's chars are XORed alternately with
            // its two chars; an empty key makes the modulo throw ArithmeticException for any
            // non-empty text.
            char keyChar = keyChars[index % keyChars.length];
            decodedText.append((char) (encodedChar ^ keyChar));
            index++;
        }
        return String.valueOf(decodedText);
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = ((0xef ^ 0xb4) << 1 ^ 133 + 121 - 189 + 86) << 1 & ((3 << 1 ^ (0x70 ^ 0x57)) << 1 ^ -1);
        constants[1] = 1;
        constants[2] = 1 << 1;
        constants[3] = 2 + 1;
        constants[4] = 1 << constants[2];
        constants[5] = 9 ^ 0x6a ^ (0xa3 ^ 0x90) << 1;
        constants[6] = 3 << 1;
        constants[7] = 60 + 40 - 29 + 62 ^ (0x31 ^ 0x70) << 1;
    }

    private static void initStrings() {
        // Four slots are filled, each from a consecutive ciphertext and key pair, so the file name
        // must split into at least eight parts.
        decodedStrings = new String[constants[4]];
        decodedStrings[constants[0]] = decryptBlowfish(encodedParts[constants[0]], encodedParts[constants[1]]);
        decodedStrings[constants[1]] = xorDecode(encodedParts[constants[2]], encodedParts[constants[3]]);
        decodedStrings[constants[2]] = xorDecode(encodedParts[constants[4]], encodedParts[constants[5]]);
        decodedStrings[constants[3]] = xorDecode(encodedParts[constants[6]], encodedParts[constants[7]]);
        // The raw parts are dropped once decoded; nothing reads them afterwards.
        encodedParts = null;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage(decodedStrings[constants[1]]);
    }

    public Vape(PluginCore core) {
        // Class initialization finishes before any constructor runs, so the check name is already
        // decoded here; it is null if its decryption failed.
        super(decodedStrings[constants[0]], core);
    }

    // The encoded string parts are kept in the source file name between marker characters.
    private static void loadEncodedStrings() {
        // If the frame has no file name, or the name lacks the "ü" marker, this throws inside the
        // static initializer and the class fails to load.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = className.substring(className.indexOf("ä") + constants[1], className.lastIndexOf("ü")).split("ö");
    }
}
