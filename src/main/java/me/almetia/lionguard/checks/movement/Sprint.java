/*
 * Reports a player who is sprinting with a food level below 6 on each packet move event, and
 * cancels that packet event. The names used for the constructor and for PluginCore.doFlag are
 * built once in the static initializer. Its parts come from the class's recorded source file name
 * and pass through Blowfish, AES or a repeating-key XOR.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class Sprint
        extends Check {
    /**
     * Index table from initIntConstants; entries 0 to 6 hold 0, 6, 1, 2, 3, 4 and 5, a different
     * layout from HighJump's.
     */
    private static int[] _intConstants;
    private static String[] _encodedStrings;
    /**
     * Three names: entry 0 names the check, and entries 1 and 2 go to doFlag.
     */
    private static String[] _checkNames;

    public Sprint(PluginCore pluginCore) {
        super(_checkNames[0], pluginCore);
    }

    @EventHandler()
    public void onMove(PacketPlayerMoveEvent playerMoveEvent) {
        Player player = playerMoveEvent.getPlayer();
        // The food threshold is entry 1, which is 6. A food level of 5 while sprinting flags; a
        // level of 6 does not. No game mode or other state is exempted here.
        if (player.getPlayer().isSprinting() && player.getPlayer().getFoodLevel() < _intConstants[1]) {
            PluginCore.doFlag(_checkNames[1], player, _checkNames[2]);
            // Entry 2 is 1, so every flagged move cancels the packet event.
            playerMoveEvent.setCancelled(_intConstants[2] != 0);
        }
    }

    private static boolean isLessThan(int value, int limit) {
        return value < limit;
    }

    // Base64-decodes the input, then XORs it with the repeating key.
    private static String decodeXor5(String encoded, String key) {
        // Same scheme as in HighJump: the key is applied per char of the UTF-8 text, and an empty
        // key throws on the modulo.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = Sprint._intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = Sprint._intConstants[0];
        while (Sprint.isLessThan(i, length)) {
            char c = chars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
            if (" ".length() <= ((0xb3 ^ 0xa6) & ~(0x49 ^ 0x5c))) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    private static void buildCheckNames() {
        // Length comes from entry 4, which is 3. Through the shifted table, the part pairs read
        // are (0,1) for Blowfish, (2,3) for AES and (4,5) for XOR.
        Sprint._checkNames = new String[Sprint._intConstants[4]];
        Sprint._checkNames[Sprint._intConstants[0]] = Sprint.decryptBlowfish(Sprint._encodedStrings[Sprint._intConstants[0]], Sprint._encodedStrings[Sprint._intConstants[2]]);
        Sprint._checkNames[Sprint._intConstants[2]] = Sprint.decryptAes(Sprint._encodedStrings[Sprint._intConstants[3]], Sprint._encodedStrings[Sprint._intConstants[4]]);
        Sprint._checkNames[Sprint._intConstants[3]] = Sprint.decodeXor5(Sprint._encodedStrings[Sprint._intConstants[5]], Sprint._encodedStrings[Sprint._intConstants[6]]);
        Sprint._encodedStrings = null;
    }

    // The encoded strings are carried in the source file name.
    private static void loadEncodedStrings() {
        // Frame 0 is this method, and entry 2 is 1, which skips the ä marker itself.
        String string = new Exception().getStackTrace()[_intConstants[0]].getFileName();
        _encodedStrings = string.substring(string.indexOf("\u00e4") + _intConstants[2], string.lastIndexOf("\u00fc")).split("\u00f6");
    }

    static {
        // Must run in this order, since every index comes from initIntConstants and
        // buildCheckNames reads the parts just loaded.
        Sprint.initIntConstants();
        Sprint.loadEncodedStrings();
        Sprint.buildCheckNames();
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Entry 3 is 2, Cipher.DECRYPT_MODE; the key is the MD5 digest of the key string.
            cipher.init(_intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Entry 3 again selects decrypt mode; the SHA-256 key gives AES-256.
            cipher.init(_intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        // Entry 6 is (0xee ^ 0x8d) << 1 = 198, XORed with the sum 195, which gives 5. Entry 0 is 4
        // ANDed with its own complement, which gives 0.
        Sprint._intConstants = new int[7];
        Sprint._intConstants[0] = " ".length() << (" ".length() << " ".length()) & ~(" ".length() << (" ".length() << " ".length()));
        Sprint._intConstants[1] = "   ".length() << " ".length();
        Sprint._intConstants[2] = " ".length();
        Sprint._intConstants[3] = " ".length() << " ".length();
        Sprint._intConstants[4] = "   ".length();
        Sprint._intConstants[5] = " ".length() << (" ".length() << " ".length());
        Sprint._intConstants[6] = (0xee ^ 0x8d) << " ".length() ^ 161 + 75 - 200 + 159;
    }
}
