/*
 * Opens an inventory menu from PlayerMenuUI for a player who names one online target. onCommand
 * checks, in order, that the sender is a player, that exactly one argument is given, that the
 * sender is an operator or holds one of three permissions, and that the target is online. Each
 * failed check sends a message and stops. Its messages and permission names come from a static
 * initializer that builds an integer table, reads Base64 ciphertext and key entries from the
 * class's source file name, and decrypts them into strings.
 */
package me.almetia.lionguard.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.gui.PlayerMenuUI;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.Config;
import me.almetia.lionguard.utils.C;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerMenu implements CommandExecutor {
    /**
     * Indexes for strings and encodedParts, the DES key length and the Cipher mode; filled before
     * anything else reads it.
     */
    private static int[] constants;
    /**
     * Messages and permission names used by onCommand; a failed decryption leaves null in its
     * slot.
     */
    private static String[] strings;
    /**
     * Ciphertext and key entries read in pairs by decryptStrings, which clears the array when it
     * finishes.
     */
    private static String[] encodedParts;

    static {
        initConstants();
        loadEncodedParts();
        decryptStrings();
    }

    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        if (!(sender instanceof Player)) {
            // A non-player sender gets this text on standard output rather than through
            // sendMessage.
            System.out.println(strings[constants[0]]);
            // constants[1] is 1, so each path returns true and Bukkit never prints the command's
            // usage.
            return constants[1] != 0;
        }
        // Both zero arguments and two or more arguments land here, because exactly constants[1]
        // (1) is required.
        if (args.length != constants[1]) {
            // PluginCore.prefix is passed through C.msg, and the red text is appended after it.
            sender.sendMessage(String.valueOf(new StringBuilder(String.valueOf(C.msg(PluginCore.prefix)))
                    .append(ChatColor.RED).append(strings[constants[1]])));
            return constants[1] != 0;
        }
        // Every sender reaching this check is already known to be a Player.
        if (!sender.hasPermission(strings[constants[2]])
                && !sender.hasPermission(strings[constants[3]])
                && !sender.hasPermission(strings[constants[4]])
                && !sender.isOp()) {
            sender.sendMessage(Config.getMessage(strings[constants[5]]));
            return constants[1] != 0;
        }
        // Bukkit.getPlayer returns null when no online player matches the given name.
        if (Bukkit.getPlayer(args[constants[0]]) == null) {
            sender.sendMessage(Config.getMessage(strings[constants[6]]));
            return constants[1] != 0;
        }
        // The target is looked up a second time. The cast of sender is guaranteed by the first
        // check.
        Player target = Bukkit.getPlayer(args[constants[0]]);
        ((Player) sender).openInventory(PlayerMenuUI.GUI((Player) sender, target));
        return constants[1] != 0;
    }

    // The encrypted string table is stored in the class's source file name,
    // between '\u00e4' and '\u00fc', with parts separated by '\u00f6'.
    private static void loadEncodedParts() {
        // Frame constants[0] is the current method's frame, whose file name is the source file
        // name stored for this class.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Text after the first opening marker and before the last closing marker is split on the
        // separator character into the parts list.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void initConstants() {
        constants = new int[14];
        constants[0] = (169 + 5 - 79 + 138 ^ (0x22 ^ 0xd) << (" ".length() << " ".length()))
                & (0x53 ^ 0x1c ^ (0x8e ^ 0x83) << " ".length() ^ -" ".length());
        constants[1] = " ".length();
        // 1 << 1 = 2, the Cipher.DECRYPT_MODE value that every decrypt method passes to init.
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 0x2f ^ 0x2a;
        constants[6] = "   ".length() << " ".length();
        constants[7] = 0xac ^ 0xab;
        // 1 << 3 = 8, the DES key length in bytes used by decryptDes.
        constants[8] = " ".length() << "   ".length();
        constants[9] = (0xa ^ 0x55) << " ".length() ^ 19 + 73 - 15 + 106;
        constants[10] = (60 + 14 - -69 + 14 ^ (0x35 ^ 0x26) << "   ".length()) << " ".length();
        constants[11] = " ".length() ^ (9 ^ 0xc) << " ".length();
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 0x20 ^ 0x2d;
    }

    private static String decryptAes(String encoded, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encoded, String password) {
        // The Base64 payload is decoded and read as UTF-8 text before each character is XORed.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = password.toCharArray();
        int keyIndex = constants[0];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int i = constants[0];
        while (i < length) {
            char current = cs[i];
            // Key characters cycle. A four-character key covers positions 0 to 3, then position 4
            // uses keyChars[0] again.
            result.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
            if (((0x35 ^ 0x2a) << " ".length() & ~((0x22 ^ 0x3d) << " ".length())) != 0) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    private static void decryptStrings() {
        // constants[7] is 0xac ^ 0xab = 7, one slot per assignment below.
        strings = new String[constants[7]];
        strings[constants[0]] = decryptAes(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptXor(encodedParts[constants[2]], encodedParts[constants[3]]);
        strings[constants[2]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[3]] = decryptDes(encodedParts[constants[6]], encodedParts[constants[7]]);
        strings[constants[4]] = decryptAes(encodedParts[constants[8]], encodedParts[constants[9]]);
        strings[constants[5]] = decryptDes(encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[6]] = decryptBlowfish(encodedParts[constants[12]], encodedParts[constants[13]]);
        // The raw parts are dropped once all seven strings exist.
        encodedParts = null;
    }

    private static String decryptDes(String encoded, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encoded, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
