/*
 * Handles a command that relays its arguments to every online player who is an operator or holds
 * one of three permissions. A static initializer builds an integer table, pulls Base64 ciphertext
 * and key entries from the class's source file name, and decrypts them with XOR, AES, Blowfish or
 * DES into the permission names and message keys onCommand reads. Every array index goes through
 * constants, so it must be filled before the other two steps run. encodedParts is dropped once
 * strings is complete.
 */
package me.almetia.lionguard.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.managers.Config;
import me.almetia.lionguard.utils.Args;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Notify implements CommandExecutor {
    /**
     * Ciphertext and key entries that decryptStrings reads in pairs; null after static
     * initialization ends.
     */
    private static String[] encodedParts;
    /**
     * Decrypted permission names and message keys, looked up by onCommand through constants; a
     * slot whose decryption failed holds null.
     */
    private static String[] strings;
    /**
     * Integer table supplying every array index, the DES key length and the Cipher mode.
     */
    private static int[] constants;

    static {
        // Runs first because both later steps index into constants.
        initConstants();
        loadEncodedParts();
        decryptStrings();
    }

    // The encrypted string table is stored in the class's source file name,
    // between '\u00e4' and '\u00fc', with parts separated by '\u00f6'.
    private static void loadEncodedParts() {
        // constants[0] is 0 (3 << 2 masked by its own complement), so this reads the current
        // method's own frame, whose file name is the source file name recorded for this class.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Adding constants[1] (1) skips the opening marker itself. A name with no closing marker
        // makes lastIndexOf return -1, substring throws, and class initialization fails.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static String decryptDes(String encoded, String password) {
        try {
            // The 16-byte MD5 digest of the key string is cut to constants[8] (1 << 3 = 8) bytes,
            // the key length DES takes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 1 << 1 = 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or bad padding is printed and yields null rather than
            // stopping class initialization.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encoded, String password) {
        // The Base64 payload decodes to UTF-8 bytes, so it is turned back into characters before
        // each one is XORed.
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
            // The key repeats. With a three-character key, index 3 uses keyChars[3 % 3], the first
            // key character again.
            result.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
            if ("   ".length() == 0) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        // Only a Player lacking all three permissions and operator status is refused; the console
        // and other non-player senders pass this check.
        if (!sender.hasPermission(strings[constants[0]])
                && !sender.hasPermission(strings[constants[1]])
                && !sender.hasPermission(strings[constants[2]])
                && !sender.isOp() && sender instanceof Player) {
            sender.sendMessage(Config.getMessage(strings[constants[3]]));
            // constants[1] is 1, so every path returns true and Bukkit never shows the command's
            // usage text.
            return constants[1] != 0;
        }
        // Any argument at all triggers the broadcast. With none, the sender gets a message with
        // one token replaced.
        if (args.length != 0) {
            Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
            if (("   ".length() << "   ".length() & ~("   ".length() << "   ".length())) <= -" ".length()) {
                return ((0x95 ^ 0x9c) & ~(0x11 ^ 0x18)) != 0;
            }
            while (iterator.hasNext()) {
                Player player = (Player) iterator.next();
                // Recipients must be operators or hold one of three permissions, looked up from
                // strings[4..6], not the ones checked for the sender.
                if (!player.isOp()
                        && !player.hasPermission(strings[constants[4]])
                        && !player.hasPermission(strings[constants[5]])
                        && !player.hasPermission(strings[constants[6]])) {
                    continue;
                }
                // Args.args receives the whole argument array, and each qualifying player gets the
                // same result.
                player.sendMessage(Args.args(args));
            }
            return constants[1] != 0;
        }
        sender.sendMessage(Config.getMessage(strings[constants[7]])
                .replace(strings[constants[8]], strings[constants[9]]));
        return constants[1] != 0;
    }

    private static void initConstants() {
        // Twenty entries, because decryptStrings reads encodedParts through constants[0] to
        // constants[19].
        constants = new int[20];
        constants[0] = "   ".length() << (" ".length() << " ".length())
                & ~("   ".length() << (" ".length() << " ".length()));
        constants[1] = " ".length();
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = (0x76 ^ 0x5d) << (" ".length() << " ".length()) ^ 68 + 41 - -37 + 23;
        constants[6] = "   ".length() << " ".length();
        constants[7] = 27 + 51 - -29 + 42 ^ (0x52 ^ 0x1b) << " ".length();
        constants[8] = " ".length() << "   ".length();
        constants[9] = 39 + 52 - 52 + 100 ^ (0xd5 ^ 0x94) << " ".length();
        constants[10] = (0x7f ^ 0x7a) << " ".length();
        constants[11] = 0x43 ^ 0x48;
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 0x53 ^ 0x60 ^ (0x4a ^ 0x55) << " ".length();
        constants[14] = (0x12 ^ 0x15) << " ".length();
        constants[15] = 0x8b ^ 0x84;
        constants[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        constants[17] = 0x61 ^ 2 ^ (0x78 ^ 0x41) << " ".length();
        constants[18] = ((0x8f ^ 0x88) << "   ".length() ^ (0x7a ^ 0x4b)) << " ".length();
        constants[19] = 0x4b ^ 0x58;
    }

    private static String decryptBlowfish(String encoded, String password) {
        try {
            // Blowfish accepts variable key lengths, so the full 16-byte MD5 digest is used,
            // unlike the DES path.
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

    private static String decryptAes(String encoded, String password) {
        try {
            // SHA-256 yields 32 bytes, giving a 256-bit AES key. The bare "AES" name takes the
            // provider's default mode and padding.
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

    private static void decryptStrings() {
        // Sized by constants[10]. Each slot is filled from the ciphertext and key pair named on
        // its line.
        strings = new String[constants[10]];
        strings[constants[0]] = decryptXor(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptAes(encodedParts[constants[2]], encodedParts[constants[3]]);
        strings[constants[2]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[3]] = decryptBlowfish(encodedParts[constants[6]], encodedParts[constants[7]]);
        strings[constants[4]] = decryptXor(encodedParts[constants[8]], encodedParts[constants[9]]);
        strings[constants[5]] = decryptBlowfish(encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[6]] = decryptAes(encodedParts[constants[12]], encodedParts[constants[13]]);
        strings[constants[7]] = decryptDes(encodedParts[constants[14]], encodedParts[constants[15]]);
        strings[constants[8]] = decryptBlowfish(encodedParts[constants[16]], encodedParts[constants[17]]);
        strings[constants[9]] = decryptXor(encodedParts[constants[18]], encodedParts[constants[19]]);
        // The raw parts are not read again after this, so the array is released.
        encodedParts = null;
    }
}
