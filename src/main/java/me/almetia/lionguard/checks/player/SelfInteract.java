/*
 * Flags a player whose interaction targets themselves, as seen through Bukkit's entity-interact
 * event, a packet-level use-entity event where attacker and target are the same player, and a kick
 * whose reason matches a stored string. Each handler reports through PluginCore.doFlag and cancels
 * the event only when canSetback() allows it. The check name and every flag label and message are
 * looked up in decodedStrings, which the static initializer fills once per class load. It does
 * this from text held in the source file name, using intTable indexes.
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
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;

public class SelfInteract extends Check {

    /**
     * Small integers used as array indexes, as the length of decodedStrings, as the DES key length
     * and as the cipher mode. It is filled before anything else reads it.
     */
    private static int[] intTable;
    private static String[] decodedStrings;
    private static String[] encodedParts;

    static {
        // The order matters: segment extraction and string decoding both index through intTable,
        // and string decoding consumes encodedParts.
        initIntTable();
        initFileSegments();
        initStrings();
    }

    /**
     * Serves as the loop condition in decodeXor.
     */
    private static boolean isLess(int left, int right) {
        return left < right;
    }


    public SelfInteract(PluginCore core) {
        // Safe to read here because the static initializer has already completed before any
        // instance is built.
        super(decodedStrings[intTable[0]], core);
    }



    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        // This is a reference comparison, so it is true only when the clicked entity is the very
        // same Player object.
        if (event.getRightClicked() == event.getPlayer()) {
            PluginCore.doFlag(decodedStrings[intTable[3]], event.getPlayer(), decodedStrings[intTable[4]]);

            if (canSetback()) {
                // Since intTable[1] is the length of a one-character string, this always passes
                // true, so the interaction is blocked.
                event.setCancelled(intTable[1] != 0);
            }
        }
    }


    @EventHandler
    public void onKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        String reason = event.getReason();
        // Lowercasing before equalsIgnoreCase changes nothing, so the match is simply
        // case-insensitive.
        if (reason.toLowerCase().equalsIgnoreCase(decodedStrings[intTable[5]])) {
            PluginCore.doFlag(decodedStrings[intTable[6]], player, decodedStrings[intTable[7]]);

            if (canSetback()) {
                event.setCancelled(intTable[1] != 0);
            }
        }
    }


    @EventHandler
    public void onUse(PacketUseEntityEvent event) {
        // This reference check catches self-targeting at packet level, including cases the Bukkit
        // interact handler may never see.
        if (event.getAttacker() == event.getAttacked()) {
            PluginCore.doFlag(decodedStrings[intTable[1]], event.getAttacker(), decodedStrings[intTable[2]]);

            if (canSetback()) {
                event.setCancelled(intTable[1] != 0);
                // The wrapped underlying event is cancelled as well as the wrapper, so the use is
                // dropped at both levels.
                event.getEvent().setCancelled(intTable[1] != 0);
            }
        }
    }







    private static void initIntTable() {
        intTable = new int[16];
        intTable[0] = (0x3C ^ 0x67 ^ " ".length() << " ".length()) & ((0x5F ^ 0x34) << " ".length() ^ 77 + 136 - 207 + 137 ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = " ".length() << " ".length();
        intTable[3] = "   ".length();
        intTable[4] = " ".length() << (" ".length() << " ".length());
        intTable[5] = (0xCB ^ 0x86) << " ".length() ^ 77 + 112 - 121 + 91;
        intTable[6] = "   ".length() << " ".length();
        intTable[7] = 0xA7 ^ 0xA0;
        intTable[8] = " ".length() << "   ".length();
        intTable[9] = (0x40 ^ 0x61) << (" ".length() << " ".length()) ^ 78 + 129 - 188 + 122;
        intTable[10] = (0x63 ^ 0x66) << " ".length();
        intTable[11] = (0x43 ^ 0x44) << (" ".length() << (" ".length() << " ".length())) ^ (0x61 ^ 0x1A);
        intTable[12] = "   ".length() << (" ".length() << " ".length());
        intTable[13] = 0x38 ^ 0x35;
        intTable[14] = (0x35 ^ 0x32) << " ".length();
        intTable[15] = "   ".length() ^ "   ".length() << (" ".length() << " ".length());
    }

    // The encoded string parts are carried in this class's source file name.
    private static void initFileSegments() {
        // The stack frame is chosen by intTable[0], and its file name supplies the raw text.
        StackTraceElement element = new Exception().getStackTrace()[intTable[0]];
        String fileName = element.getFileName();
        // The text between the first "ä" and the last "ü" is kept, and adding 1 skips the "ä"
        // itself. If either marker is absent, substring throws and class loading fails.
        String decodedSegment = fileName.substring(fileName.indexOf("ä") + intTable[1], fileName.lastIndexOf("ü"));
        encodedParts = decodedSegment.split("ö");
    }

    private static String decodeXor(String encoded, String key) {
        // The input is Base64-decoded first, and the XOR then runs over the resulting UTF-8
        // characters rather than the bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = intTable[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        int index = intTable[0];
        while (isLess(index, length)) {
            char encodedChar = encodedChars[index];
            // The key repeats cyclically. For example, with a 3-character key, character 4 is
            // XORed with key character 1 (4 % 3).
            char decodedChar = (char) (encodedChar ^ keyChars[i % keyChars.length]);
            result.append(decodedChar);
            "".length();
            i++;
            index++;
            "".length();
            // Constant condition that is never true
            if ((" ".length() << (" ".length() << " ".length())) == ((154 + 130 - 147 + 32 ^ (0x78 ^ 0x6F) << "   ".length()) << " ".length() & (((0x9A ^ 0x89) << (" ".length() << " ".length()) ^ (0x43 ^ 0x1E)) << " ".length() ^ -" ".length())))
                return null;
        }
        return String.valueOf(result);
    }

    private static String decryptBlowfish(String encryptedBase64, String key) {
        try {
            // The key is the full 16-byte MD5 digest of the key text.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // intTable[2] is 2, which equals Cipher.DECRYPT_MODE.
            cipher.init(intTable[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String encryptedBase64, String key) {
        try {
            // A 32-byte SHA-256 digest gives a 256-bit AES key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intTable[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedBase64, String key) {
        try {
            // DES takes an 8-byte key, so the 16-byte MD5 digest is cut to its first intTable[8]
            // bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static void initStrings() {
        // Each slot is decoded from a pair of consecutive encodedParts entries, ciphertext first
        // and key second, so at least sixteen parts must exist.
        decodedStrings = new String[intTable[8]];
        decodedStrings[intTable[0]] = decodeXor(encodedParts[intTable[0]], encodedParts[intTable[1]]);
        decodedStrings[intTable[1]] = decryptBlowfish(encodedParts[intTable[2]], encodedParts[intTable[3]]);
        decodedStrings[intTable[2]] = decryptAes(encodedParts[intTable[4]], encodedParts[intTable[5]]);
        decodedStrings[intTable[3]] = decryptBlowfish(encodedParts[intTable[6]], encodedParts[intTable[7]]);
        decodedStrings[intTable[4]] = decryptBlowfish(encodedParts[intTable[8]], encodedParts[intTable[9]]);
        decodedStrings[intTable[5]] = decodeXor(encodedParts[intTable[10]], encodedParts[intTable[11]]);
        decodedStrings[intTable[6]] = decryptDes(encodedParts[intTable[12]], encodedParts[intTable[13]]);
        decodedStrings[intTable[7]] = decryptAes(encodedParts[intTable[14]], encodedParts[intTable[15]]);
        // The raw parts are dropped once decoded, so only the plain results stay reachable.
        encodedParts = null;
    }

}
