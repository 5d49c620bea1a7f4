/*
 * Screens players as they log in, refusing any whose address fails the IPUtil checks and any whose
 * name matches an online player regardless of case. The four kick messages are built once when the
 * class loads: loadEncodedParts must run first, then decodeMessages turns each pair of parts into
 * one message and drops the parts. Each refusal calls kickPlayer and also sets the event's kick
 * message, using a different message for each.
 */
package me.almetia.lionguard.blocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.utils.IPUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class BotBlock implements Listener {
    /**
     * Eight entries used as four data-and-key pairs; null once decoding is done.
     */
    private static String[] encodedParts;

    /**
     * Entries 0 and 1 serve a rejected address, 2 and 3 a duplicate name; an entry is null if its
     * decryption failed.
     */
    private static String[] messages;

    static {
        loadEncodedParts();
        decodeMessages();
    }

    // the encoded kick messages are stored in this class's source file name
    private static void loadEncodedParts() {
        // Frame 0 is this method, so this is the name recorded in the class file; the text between
        // two marker characters is split on a third.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decodeMessages() {
        messages = new String[4];
        messages[0] = xorDecode(encodedParts[0], encodedParts[1]);
        messages[1] = decryptDes(encodedParts[2], encodedParts[3]);
        messages[2] = decryptDes(encodedParts[4], encodedParts[5]);
        messages[3] = decryptBlowfish(encodedParts[6], encodedParts[7]);
        encodedParts = null;
    }

    /**
     * After Base64 and UTF-8 decoding, each char is XORed with the key char at its position modulo
     * key length, so with a 3-char key the fifth char uses keys[1].
     */
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keys = key.toCharArray();
        int j = 0;
        for (char c : data.toCharArray()) {
            stringBuilder.append((char) (c ^ keys[j % keys.length]));j++;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decryptDes(String chiperTxt, String keyString) {
        try {
            // MD5 yields 16 bytes; only the first 8 become the DES key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(chiperTxt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String chiperTxt, String keyString) {
        try {
            // Blowfish takes the full 16-byte MD5 digest as its key.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(chiperTxt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        Player player = e.getPlayer();
        // The player has no address yet while logging in; the event carries it.
        String ip = e.getAddress().getHostAddress();

        if (!IPUtil.isIP(ip) || IPUtil.isProxy(ip)) {
            player.kickPlayer(messages[0]);
            e.setKickMessage(messages[1]);
            return;
        }

        for (Player online : Bukkit.getOnlinePlayers()) {
            // Skips unless online is this same player or has the same name ignoring case, so "AbC"
            // logging in while "abc" is online is refused.
            if (player != online && !player.getName().toLowerCase().equalsIgnoreCase(online.getName().toLowerCase())) continue;
            player.kickPlayer(messages[2]);
            e.setKickMessage(messages[3]);
            return;
        }
    }
}
