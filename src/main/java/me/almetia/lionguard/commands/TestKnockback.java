/*
 * Runs a player-only command that checks one argument and the sender's permissions, then tells the
 * sender the named player was targeted and pushes that player by setting its velocity. If the
 * argument count is wrong, the sender gets a usage message and is also reported to
 * VLManager.addVL. All message keys, permission nodes and placeholders are decoded strings,
 * prepared once when the class loads. initConstants fills the index table, init cuts delimited
 * pieces out of a stack-trace file name, and decrypt decodes each pair of pieces with AES, DES or
 * Blowfish. These steps must run in that order because each depends on the state the previous one
 * set up.
 */
package me.almetia.lionguard.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.Config;
import me.almetia.lionguard.managers.VLManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class TestKnockback implements CommandExecutor {
    /**
     * Pieces cut from the file name. decrypt consumes them and then sets this field to null.
     */
    private static String parts[];
    /**
     * Index table for every subscript, the expected argument count, the cipher mode and the DES
     * key length.
     */
    private static int[] constants;
    /**
     * Decoded texts used by onCommand. An entry is null if its decoder failed.
     */
    private static String[] strings;

    static {
        // Order matters: init and decrypt both subscript through constants, and decrypt needs
        // parts from init. Reordering these calls throws during class loading.
        initConstants();

        init();

        decrypt();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // Console senders only get a line on standard output.
            System.out.println(strings[constants[0]]);
            return constants[1] != 0;
        }
        if (args.length != constants[1]) {
            sender.sendMessage(PluginCore.prefix + ChatColor.RED + strings[constants[1]]);

            // Runs after the usage message, and only for a wrong argument count. The cast holds
            // because non-player senders have already returned above.
            VLManager.addVL(((Player) sender), strings[constants[2]], strings[constants[3]]);
            return constants[1] != 0;
        }
        // The sender needs any one of three permission nodes, or operator status.
        if (!sender.hasPermission(strings[constants[4]]) && !sender.hasPermission(strings[constants[5]]) && !sender.hasPermission(strings[constants[6]]) && !sender.isOp()) {
            sender.sendMessage(Config.getMessage(strings[constants[7]]));
            return constants[1] != 0;
        }
        // A null result means no online player matched the given name.
        if (Bukkit.getPlayer(args[constants[0]]) == null) {
            sender.sendMessage(Config.getMessage(strings[constants[8]]));
            return constants[1] != 0;
        }

        // Repeats the lookup that just passed the null check, to get the target.
        Player player = Bukkit.getPlayer(args[constants[0]]);

        // Fills two placeholders in the configured message: one with the target's name, one with
        // Config.prefix().
        sender.sendMessage(Config.getMessage(strings[constants[9]]).replace(strings[constants[10]], player.getName()).replace(strings[constants[11]], Config.prefix()));
        // Replaces the target's current motion with 0.2 blocks per tick on each axis, which
        // produces a small diagonal push.
        player.setVelocity(new Vector(0.2, 0.2, 0.2));
        return constants[1] != 0;
    }

    /**
     * Hashes the secret with MD5 and uses all 16 digest bytes as a Blowfish key. It then
     * Base64-decodes and decrypts the input, returning null after printing the stack trace on any
     * failure.
     */
    private static String blowfish(String s, String secret) {
        try {
            Cipher cipher;
            SecretKeySpec key;

            // Generate Blowfish key
            key = new SecretKeySpec(MessageDigest.getInstance("MD5").
                    digest(secret.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            // Create a Blowfish object
            cipher = Cipher.getInstance("Blowfish");

            // Decrypt encrypted message
            cipher.init(constants[2], key);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));

            // Return decrypted message
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the SHA-256 digest of the secret as an AES key with the provider's default mode and
     * padding. Failures yield null instead of aborting class loading.
     */
    private static String aes(String s, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").
                    digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");

            // Create a AES object
            Cipher cipher = Cipher.getInstance("AES");

            // Decrypt encrypted message
            cipher.init(constants[2], key);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));

            // Return decrypted message
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces fixed integers from string lengths, shifts and XORs. The values are the same on
     * every load; entry 0 must exist before init runs.
     */
    private static void initConstants() {
        constants = new int[24];
        constants[0] = " ".length() & (" ".length() ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 95 ^ (110 ^ 52);
        constants[6] = "   ".length() << " ".length();
        constants[7] = (187 ^ 158) << " ".length() ^ (37 ^ 104);
        constants[8] = " ".length() << "   ".length();
        constants[9] = 74 ^ (81 ^ 18);
        constants[10] = (161 ^ 164) << " ".length();
        constants[11] = 48 ^ (83 ^ 104);
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 28 ^ (54 ^ 39);
        constants[14] = (((100 ^ 119) << (" ".length() << " ".length())) ^ (124 ^ 55)) << " ".length();
        constants[15] = 186 ^ (212 ^ 97);
        constants[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        constants[17] = ("   ".length() << (" ".length() << (" ".length() << " ".length()))) ^ (117 ^ 84);
        constants[18] = (55 ^ 62) << " ".length();
        constants[19] = ((58 ^ 29) << "   ".length()) ^ (90 ^ 369);
        constants[20] = (21 ^ 16) << (" ".length() << " ".length());
        constants[21] = 5 ^ (18 ^ 2);
        constants[22] = (((41 ^ 89) << " ".length()) ^ (22 ^ 253)) << " ".length();
        constants[23] = ((21 ^ 26) << (" ".length() << " ".length())) ^ (114 ^ 89);
    }

    private static void init() {
        // Reads the file name recorded for one frame of a fresh exception's stack trace. A null
        // file name throws here.
        final String string = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text between the first 'ä' and the last 'ü', then splits it on 'ö'. If 'ü' is
        // missing, substring throws StringIndexOutOfBoundsException.
        parts = string.substring(string.indexOf('ä') + constants[1],
                string.lastIndexOf('ü')).split("ö");
    }

    private static void decrypt() {
        // Each entry comes from two consecutive pieces: ciphertext first, then its secret. Which
        // decoder applies is fixed per entry and must match how the piece was produced.
        strings = new String[constants[12]];

        strings[constants[0]] = aes(parts[constants[0]], parts[constants[1]]);
        strings[constants[1]] = des(parts[constants[2]], parts[constants[3]]);
        strings[constants[2]] = des(parts[constants[4]], parts[constants[5]]);
        strings[constants[3]] = blowfish(parts[constants[6]], parts[constants[7]]);
        strings[constants[4]] = des(parts[constants[8]], parts[constants[9]]);
        strings[constants[5]] = des(parts[constants[10]], parts[constants[11]]);
        strings[constants[6]] = des(parts[constants[12]], parts[constants[13]]);
        strings[constants[7]] = aes(parts[constants[14]], parts[constants[15]]);
        strings[constants[8]] = blowfish(parts[constants[16]], parts[constants[17]]);
        strings[constants[9]] = aes(parts[constants[18]], parts[constants[19]]);
        strings[constants[10]] = des(parts[constants[20]], parts[constants[21]]);
        strings[constants[11]] = aes(parts[constants[22]], parts[constants[23]]);

        // Releases the pieces once all entries are decoded; calling decrypt again would throw.
        parts = null;
    }

    private static String des(String s, String secret) {
        try {
            // MD5 gives 16 bytes, and only the first constants[8] of them are kept as the DES key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").
                    digest(secret.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");

            // Create a DES object
            Cipher cipher = Cipher.getInstance("DES");

            // Decrypt encrypted message
            cipher.init(constants[2], key);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));

            // Return decrypted message
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Printing instead of rethrowing lets class loading finish, leaving only this entry of
            // strings null.
            e.printStackTrace();
            return null;
        }
    }
}
