/*
 * Runs a player-only command that takes one argument, checks the sender against three permission
 * nodes or operator status, finds the named online player and replies with a configured message
 * carrying that player's name and the configured prefix. Every message key, permission node and
 * placeholder comes from the strings array, which is filled once when the class loads.
 * initConstants builds the index table, init cuts delimited pieces out of a stack-trace file name,
 * and decrypt turns each pair of pieces into one string with one of four decoders. These three
 * steps must run in that order, since each reads what the one before it set up.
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

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TestKillaura implements CommandExecutor {
    /**
     * Decoded texts, read by onCommand through constants. An entry is null if its decoder failed.
     */
    private static String[] strings;
    /**
     * Index table behind every subscript, the expected argument count and the DES key length.
     * Changing an entry shifts which piece or string each call reads.
     */
    private static int[] constants;

    static {
        // Order matters: init and decrypt subscript through constants, and decrypt reads parts, so
        // any reordering fails with a NullPointerException during class loading.
        initConstants();

        init();

        decrypt();
    }

    private static void decrypt() {
        // Each call pairs two consecutive pieces, the first as Base64 ciphertext and the second as
        // its secret. parts must hold at least as many entries as the highest index read here.
        strings = new String[constants[10]];

        strings[constants[0]] = des(parts[constants[0]], parts[constants[1]]);
        strings[constants[1]] = aes(parts[constants[2]], parts[constants[3]]);
        strings[constants[2]] = des(parts[constants[4]], parts[constants[5]]);
        strings[constants[3]] = des(parts[constants[6]], parts[constants[7]]);
        strings[constants[4]] = xor(parts[constants[8]], parts[constants[9]]);
        strings[constants[5]] = blowfish(parts[constants[10]], parts[constants[11]]);
        strings[constants[6]] = xor(parts[constants[12]], parts[constants[13]]);
        strings[constants[7]] = blowfish(parts[constants[14]], parts[constants[15]]);
        strings[constants[8]] = des(parts[constants[16]], parts[constants[17]]);
        strings[constants[9]] = blowfish(parts[constants[18]], parts[constants[19]]);

        // Drops the pieces once decoded, so only strings stays in memory; a second call to decrypt
        // would throw.
        parts = null;
    }

    /**
     * Hashes the secret with MD5, keeps the first constants[8] bytes as a DES key, Base64-decodes
     * the input and decrypts it with the provider's default DES mode and padding.
     */
    private static String des(String s, String secret) {
        try {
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
            // Failures are printed rather than thrown, so class loading still completes and only
            // the matching strings entry is null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the full SHA-256 digest of the secret as the AES key, then decodes and decrypts the
     * input the same way des does.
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
     * Checks run in a fixed order: console sender, wrong argument count, missing permissions,
     * unknown player. Each failing check sends its own message and returns the same expression as
     * the success path.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // Console senders get a line on standard output instead of a chat message.
            System.out.println(strings[constants[0]]);
            return constants[1] != 0;
        }
        if (args.length != constants[1]) {
            sender.sendMessage(PluginCore.prefix  + ChatColor.RED + strings[constants[1]]);
            return constants[1] != 0;
        }
        // Access needs any one of three permission nodes, or operator status.
        if (!sender.hasPermission(strings[constants[2]]) && !sender.hasPermission(strings[constants[3]]) && !sender.hasPermission(strings[constants[4]]) && !sender.isOp()) {
            sender.sendMessage(Config.getMessage(strings[constants[5]]));
            return constants[1] != 0;
        }
        // A null result means no online player matched the given name.
        if (Bukkit.getPlayer(args[constants[0]]) == null) {
            sender.sendMessage(Config.getMessage(strings[constants[6]]));
            return constants[1] != 0;
        }

        Player player = Bukkit.getPlayer(args[constants[0]]);

        // Looks up a configured message by key and fills two placeholders: one with the target's
        // name and one with Config.prefix(). The target is only named here; nothing else is done
        // to it.
        sender.sendMessage(Config.getMessage(strings[constants[7]]).replace(strings[constants[8]], player.getName()).replace(strings[constants[9]], Config.prefix()));
        return constants[1] != 0;
    }

    /**
     * Uses the 16-byte MD5 digest of the secret as the Blowfish key, then decrypts as des does.
     */
    private static String blowfish(String s, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5").
                    digest(secret.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            // Create a Blowfish object
            Cipher cipher = Cipher.getInstance("Blowfish");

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
     * Builds fixed integers from string lengths, shifts and XORs. The result is identical on every
     * load and must exist before init reads constants[0].
     */
    private static void initConstants() {
        constants = new int[20];
        constants[0] = (" ".length() << ("   ".length() << " ".length())) & ((" ".length() << ("   ".length() << " ".length())) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = (31 ^ 32) << " ".length() ^ (55 ^ 76);
        constants[6] = "   ".length() << " ".length();
        constants[7] = 26 ^ (13 ^ 16);
        constants[8] = " ".length() << "   ".length();
        constants[9] = 95 ^ (126 ^ 40);
        constants[10] = (118 ^ 115) << " ".length();
        constants[11] = 21 ^ (74 ^ 84);
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 29 ^ (19 ^ 3);
        constants[14] = (5 ^ 2) << " ".length();
        constants[15] = 108 ^ (93 ^ 104) ^ ((71 ^ 108) << " ".length());
        constants[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        constants[17] = 21 ^ (124 ^ 120);
        constants[18] = (48 ^ 57) << " ".length();
        constants[19] = 58 ^ (76 ^ 101);
    }

    /**
     * Base64-decodes s to text, then XORs each character with the key's characters, cycling
     * through them from index constants[0]. With a three-character key, the fourth character
     * reuses the first key character.
     */
    private static String xor(final String s, String key) {
        String string = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8), result = "";
        char[] keyc = key.toCharArray();
        int q = constants[0];

        // An empty key makes the modulo divide by zero and throws ArithmeticException, unless the
        // decoded text is also empty.
        for (char curChar : string.toCharArray())
            result += (char) (curChar ^ keyc[q++ % keyc.length]);
        return result;
    }

    private static void init() {
        // Takes the file name recorded for one frame of a fresh exception's stack trace. A null
        // file name throws here.
        final String string = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text between the first 'ä' and the last 'ü', then splits it on 'ö'. If 'ü' is
        // absent, substring throws StringIndexOutOfBoundsException.
        parts = string.substring(string.indexOf('ä') + constants[1],
                string.lastIndexOf('ü')).split("ö");
    }

    /**
     * Pieces cut from the file name; decrypt consumes them and then clears the field.
     */
    private static String parts[];
}
