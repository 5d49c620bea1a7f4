/*
 * Runs a ban command whose permission names, config keys and message texts are decrypted once,
 * when the class loads. The static block builds the `constants` index table first, then splits the
 * `encodedParts` pairs out of the class's recorded source file name, then decrypts each pair into
 * `decodedStrings` with AES, DES, Blowfish or a Base64 XOR scheme. `onCommand` reads only those
 * decrypted strings. When the sender is allowed and the named player is online, it notifies
 * permitted online players, logs the text and calls `PluginCore.ban`.
 */
package me.almetia.lionguard.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.Config;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Ban implements CommandExecutor {

    private static String[] decodedStrings;
    private static int[] constants;
    private static String[] encodedParts;

    static {
        // The order matters: every later step indexes through `constants`, and
        // `initDecodedStrings` consumes the `encodedParts` that `loadEncodedParts` fills in.
        initConstants();
        loadEncodedParts();
        initDecodedStrings();
    }

    private static void initDecodedStrings() {
        // Each slot is filled by one call using an (encoded text, key) pair from `encodedParts`. A
        // decryption that throws leaves null in its slot instead of stopping class loading.
        decodedStrings = new String[constants[17]];
        decodedStrings[constants[1]] = decryptBlowfish(encodedParts[constants[1]], encodedParts[constants[0]]);
        decodedStrings[constants[0]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
        decodedStrings[constants[2]] = xorDecode(encodedParts[constants[4]], encodedParts[constants[5]]);
        decodedStrings[constants[3]] = xorDecode(encodedParts[constants[6]], encodedParts[constants[7]]);
        decodedStrings[constants[4]] = decryptAes(encodedParts[constants[8]], encodedParts[constants[9]]);
        decodedStrings[constants[5]] = decryptAes(encodedParts[constants[10]], encodedParts[constants[11]]);
        decodedStrings[constants[6]] = decryptBlowfish(encodedParts[constants[12]], encodedParts[constants[13]]);
        decodedStrings[constants[7]] = decryptDes(encodedParts[constants[14]], encodedParts[constants[15]]);
        decodedStrings[constants[8]] = decryptBlowfish(encodedParts[constants[16]], encodedParts[constants[17]]);
        decodedStrings[constants[9]] = decryptDes(encodedParts[constants[18]], encodedParts[constants[19]]);
        decodedStrings[constants[10]] = decryptBlowfish(encodedParts[constants[20]], encodedParts[constants[21]]);
        decodedStrings[constants[11]] = decryptDes(encodedParts[constants[22]], encodedParts[constants[23]]);
        decodedStrings[constants[12]] = decryptAes(encodedParts[constants[24]], encodedParts[constants[25]]);
        decodedStrings[constants[13]] = xorDecode(encodedParts[constants[26]], encodedParts[constants[27]]);
        decodedStrings[constants[14]] = decryptDes(encodedParts[constants[28]], encodedParts[constants[29]]);
        decodedStrings[constants[15]] = decryptDes(encodedParts[constants[30]], encodedParts[constants[31]]);
        decodedStrings[constants[16]] = decryptDes(encodedParts[constants[32]], encodedParts[constants[33]]);
        // The raw parts are dropped once decrypted, so only `decodedStrings` stays reachable.
        encodedParts = null;
    }

    // The encoded string parts are carried in this class's source file name.
    private static void loadEncodedParts() {
        // A fresh exception's stack trace gives the current call frames, and each frame carries
        // the source file name recorded in the class file.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[0], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void initConstants() {
        // Some entries are built from shifts of `" ".length()`, which is 1. For example
        // `constants[8]` is 1 << 3 = 8 and `constants[2]` is 1 << 1 = 2.
        constants = new int[34];
        constants[0] = " ".length();
        constants[1] = (0x11 ^ 0x42 ^ (0x19 ^ 0x10) << " ".length()) & (0xb4 ^ 0x89 ^ (3 ^ 0x1c) << (" ".length() << " ".length()) ^ -" ".length());
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 0x8f ^ 0x8a;
        constants[6] = "   ".length() << " ".length();
        constants[7] = 0xbb ^ 0xbc;
        constants[8] = " ".length() << "   ".length();
        constants[9] = 113 + 33 - 86 + 125 ^ (0x40 ^ 0x4b) << (" ".length() << (" ".length() << " ".length()));
        constants[10] = (0xa0 ^ 0xa5) << " ".length();
        constants[11] = 0x25 ^ 0x2e;
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 0x7c ^ 0x71;
        constants[14] = (" ".length() << " ".length() ^ (0x35 ^ 0x30)) << " ".length();
        constants[15] = 0x18 ^ 0x17;
        constants[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        constants[17] = 0x29 ^ 0x38;
        constants[18] = ((0x9d ^ 0x90) << "   ".length() ^ (0xc8 ^ 0xa9)) << " ".length();
        constants[19] = 0x70 ^ 0x63;
        constants[20] = ((0x3a ^ 0x19) << (" ".length() << " ".length()) ^ 15 + 13 - -97 + 12) << (" ".length() << " ".length());
        constants[21] = (0xbb ^ 0x8a) << " ".length() ^ (0xd4 ^ 0xa3);
        constants[22] = (0xa ^ 0x6b ^ (0x62 ^ 0x57) << " ".length()) << " ".length();
        constants[23] = 0x46 ^ 0x51;
        constants[24] = "   ".length() << "   ".length();
        constants[25] = 0x22 ^ 0x3b;
        constants[26] = (0xd0 ^ 0x89 ^ (0x64 ^ 0x71) << (" ".length() << " ".length())) << " ".length();
        constants[27] = 0x55 ^ 0x22 ^ (0xde ^ 0xc5) << (" ".length() << " ".length());
        constants[28] = (0x29 ^ 0x38 ^ (0x15 ^ 0x1e) << " ".length()) << (" ".length() << " ".length());
        constants[29] = (0x85 ^ 0xb2) << " ".length() ^ (0xb7 ^ 0xc4);
        constants[30] = (89 + 78 - 55 + 39 ^ (0xa5 ^ 0xb6) << "   ".length()) << " ".length();
        constants[31] = 38 + 98 - 26 + 41 ^ (0x80 ^ 0x91) << "   ".length();
        constants[32] = " ".length() << ((0x74 ^ 0x73) << (" ".length() << (" ".length() << " ".length())) ^ (0x63 ^ 0x16));
        constants[33] = (0xd1 ^ 0xc0) << "   ".length() ^ 39 + 55 - 89 + 164;
    }

    private static String decryptAes(String data, String key) {
        try {
            // The key string is hashed with SHA-256 into 32 bytes, so any key length yields a
            // 256-bit AES key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // The data is Base64-decoded, decrypted and read back as UTF-8 text. A bad key,
            // padding or Base64 input lands in the catch and yields null.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String data, String key) {
        // The Base64 payload is first turned into UTF-8 text, and the XOR then works on UTF-16
        // chars rather than on raw bytes.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] cs = data.toCharArray();
        int length = cs.length;
        int i = constants[1];
        while (i < length) {
            char c = cs[i];
            // The key repeats cyclically through the modulo. With a two-char key, the third data
            // char uses `keyChars[2 % 2]`, the first key char. An empty key would make this modulo
            // throw `ArithmeticException`.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
            if ("   ".length() < 0) return null;
        }
        return String.valueOf(builder);
    }

    private static String decryptDes(String data, String key) {
        try {
            // The MD5 digest is 16 bytes and is cut to `constants[8]` = 8 bytes, the key length
            // DES requires.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(
                            "MD5")
                    .digest(key
                            .getBytes(StandardCharsets.UTF_8)),
                    constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and turned into null, which then sits in `decodedStrings`.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec keySpec =
                    new SecretKeySpec(
                            MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
                            "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], keySpec);
            return new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a call with exactly one argument (`constants[0]` is 1) reaches the ban path; any
        // other count gets the message at the bottom.
        if (args.length == constants[0]) {
            // The sender is refused only if it is a `Player`, lacks all three permissions and is
            // not op. Non-player senders such as the console always pass.
            if (!sender.hasPermission(decodedStrings[constants[1]])
                    && !sender.hasPermission(decodedStrings[constants[0]])
                    && !sender.hasPermission(decodedStrings[constants[2]])
                    && !sender.isOp()
                    && sender instanceof Player) {
                sender.sendMessage(Config.getMessage(decodedStrings[constants[3]]));
                // `constants[0]` is 1, so this returns true and Bukkit does not print the
                // command's usage text.
                return constants[0] != 0;
            } else {
                // `Bukkit.getPlayer` looks up an online player by the typed name. The lookup is
                // repeated on the next line to get the target.
                if (Bukkit.getPlayer(args[constants[1]]) != null) {
                    Player target = Bukkit.getPlayer(args[constants[1]]);
                    // The loop covers every online player, the target and the sender included.
                    Iterator<? extends Player> iterator = Bukkit.getServer().getOnlinePlayers().iterator();
                    if (" ".length() < 0) return ((0x3e ^ 0x71) & ~(0xea ^ 0xa5)) != 0;
                    else while (iterator.hasNext()) {
                        Player p = iterator.next();
                        // A player receives the notice only if they hold at least one of three
                        // permissions or are op.
                        if (!p.hasPermission(decodedStrings[constants[4]])
                                && !p.hasPermission(decodedStrings[constants[5]])
                                && !p.hasPermission(decodedStrings[constants[6]])
                                && !p.isOp()) continue;
                        // The config flag is read again for each qualifying player, so turning it
                        // off suppresses every notice and its log line.
                        if (Config.getBoolean(decodedStrings[constants[7]], decodedStrings[constants[8]])) {
                            // The configured template has one decrypted token replaced by the
                            // typed name and another by `Config.prefix()`.
                            String message = Config.getString(decodedStrings[constants[9]],
                                            decodedStrings[constants[10]])
                                    .replace(decodedStrings[constants[11]], args[constants[1]])
                                    .replace(decodedStrings[constants[12]], Config.prefix());
                            p.sendMessage(message);
                            // The message is logged once per notified player, so several staff
                            // online produce repeated log lines.
                            PluginCore.pl.getLogger().info(message);
                        }
                    }
                    // The ban runs after the notice loop, whether or not anyone was notified.
                    PluginCore.ban(target);
                    return constants[0] != 0;
                } else {
                    // Reached when no online player matches the typed name. Nothing is banned, and
                    // the method still returns true below.
                    sender.sendMessage(Config.getMessage(decodedStrings[constants[13]]));
                }
            }
        } else sender.sendMessage(Config.getMessage(decodedStrings[constants[14]])
                .replace(decodedStrings[constants[15]], decodedStrings[constants[16]]));
        return constants[0] != 0;
    }
}
