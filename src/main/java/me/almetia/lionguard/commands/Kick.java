/*
 * Handles a command that kicks a named online player with a reason, telling staff and the log
 * about it first. At class load a static block builds an index table, cuts the source file name
 * into pieces and turns pairs of pieces into the permission names, config keys, separator and
 * placeholders that onCommand reads, using Base64 with XOR or AES, DES or Blowfish decryption.
 * onCommand checks the argument count, then the sender's permissions, then whether the target is
 * online. It sends a filled-in notice to qualifying online players and the logger, and schedules
 * the kick as a server task. The anonymous task repeats the same decoding scheme for its own four
 * placeholders.
 */
package me.almetia.lionguard.commands;

import com.google.common.base.Joiner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.Config;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Обработчик команды кика игрока
 */
public class Kick implements CommandExecutor {
    /**
     * Pieces cut from the source file name by initSourceChars, read in pairs of data and key by
     * initDecodedStrings, then released.
     */
    private static String[] encryptedStrings;
    /**
     * Index table in which entry k holds k for k of 3 or more, while entry 0 holds 2, entry 1
     * holds 0 and entry 2 holds 1, so intConstants[0] doubles as the cipher mode and as the
     * minimum argument count.
     */
    private static int[] intConstants;
    /**
     * Plaintext table read by onCommand, with 22 slots sized by intConstants[22].
     */
    private static String[] decodedStrings;

    static {
        // Order matters: both later initialisers index through intConstants, and decoding reads
        // the pieces that initSourceChars produces.
        initIntConstants();
        initSourceChars();
        initDecodedStrings();
    }

    /**
     * Hashes the key's UTF-8 bytes with a MessageDigest and uses the digest as the Blowfish key;
     * any exception is printed and null is returned, leaving that table slot null.
     */
    private static String decryptBlowfish(String encrypted, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish"); // Используем Blowfish для дешифрования
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[0], keySpec);
            // The input is Base64 text, and the decrypted bytes are read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills slot k from pieces 2k and 2k+1: slot 0 from pieces 0 and 1 by XOR, slot 1 from pieces
     * 2 and 3 by AES, and slot 10 from pieces 20 and 21 by Blowfish.
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[22]];
        decodedStrings[intConstants[1]] = decodeXor(encryptedStrings[intConstants[1]], encryptedStrings[intConstants[2]]);
        decodedStrings[intConstants[2]] = decryptAes(encryptedStrings[intConstants[0]], encryptedStrings[intConstants[3]]);
        decodedStrings[intConstants[0]] = decodeXor(encryptedStrings[intConstants[4]], encryptedStrings[intConstants[5]]);
        decodedStrings[intConstants[3]] = decodeXor(encryptedStrings[intConstants[6]], encryptedStrings[intConstants[7]]);
        decodedStrings[intConstants[4]] = decryptAes(encryptedStrings[intConstants[8]], encryptedStrings[intConstants[9]]);
        decodedStrings[intConstants[5]] = decryptDes(encryptedStrings[intConstants[10]], encryptedStrings[intConstants[11]]);
        decodedStrings[intConstants[6]] = decryptAes(encryptedStrings[intConstants[12]], encryptedStrings[intConstants[13]]);
        decodedStrings[intConstants[7]] = decryptDes(encryptedStrings[intConstants[14]], encryptedStrings[intConstants[15]]);
        decodedStrings[intConstants[8]] = decodeXor(encryptedStrings[intConstants[16]], encryptedStrings[intConstants[17]]);
        decodedStrings[intConstants[9]] = decryptDes(encryptedStrings[intConstants[18]], encryptedStrings[intConstants[19]]);
        decodedStrings[intConstants[10]] = decryptBlowfish(encryptedStrings[intConstants[20]], encryptedStrings[intConstants[21]]);
        decodedStrings[intConstants[11]] = decryptAes(encryptedStrings[intConstants[22]], encryptedStrings[intConstants[23]]);
        decodedStrings[intConstants[12]] = decodeXor(encryptedStrings[intConstants[24]], encryptedStrings[intConstants[25]]);
        decodedStrings[intConstants[13]] = decryptAes(encryptedStrings[intConstants[26]], encryptedStrings[intConstants[27]]);
        decodedStrings[intConstants[14]] = decryptAes(encryptedStrings[intConstants[28]], encryptedStrings[intConstants[29]]);
        decodedStrings[intConstants[15]] = decryptAes(encryptedStrings[intConstants[30]], encryptedStrings[intConstants[31]]);
        decodedStrings[intConstants[16]] = decodeXor(encryptedStrings[intConstants[32]], encryptedStrings[intConstants[33]]);
        decodedStrings[intConstants[17]] = decryptBlowfish(encryptedStrings[intConstants[34]], encryptedStrings[intConstants[35]]);
        // Slots 18 to 21 take literal arguments instead of source pieces.
        decodedStrings[intConstants[18]] = decryptAes("", "");
        decodedStrings[intConstants[19]] = decodeXor("", "");
        decodedStrings[intConstants[20]] = decodeXor("", "");
        decodedStrings[intConstants[21]] = decryptBlowfish("", "");
        // Dropping the array lets the pieces be collected once every slot is decoded.
        encryptedStrings = null;
    }

    /**
     * Fills the 36-entry table that the static block and every method index through.
     */
    private static void initIntConstants() {
        intConstants = new int[36];
        // 2 = Cipher.DECRYPT_MODE
        intConstants[0] = 2;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
    }

    /**
     * The AES key is the 32-byte SHA-256 of the key text, and Cipher.getInstance("AES") uses the
     * provider's default mode and padding.
     */
    private static String decryptAes(String encrypted, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"); //Указываем AES ключ
            final Cipher cipher = Cipher.getInstance("AES"); //Используем AES для дешифрования
            cipher.init(intConstants[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The digest is cut to intConstants[8], which is 8 bytes, the DES key length.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES"); // Подготавливаем ключ
            final Cipher cipher = Cipher.getInstance("DES"); //Используем DES для дешифрования
            cipher.init(intConstants[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input into a UTF-8 string and XORs each char with the key chars in turn;
     * with a 3-char key the fourth char uses key index 3 % 3 = 0, so the key repeats.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[1];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * Every path returns intConstants[2] != 0, which is true, so Bukkit never shows the command's
     * registered usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // intConstants[0] is 2, so a target name and at least one reason word are required;
        // anything shorter falls through to the message sent at the end.
        if (args.length >= intConstants[0]) {
            // Refuses only a Player sender who is not op and lacks all three permissions; console
            // and other non-player senders always pass.
            if (!sender.hasPermission(decodedStrings[intConstants[1]]) && !sender.hasPermission(decodedStrings[intConstants[2]]) && !sender
                    .hasPermission(decodedStrings[intConstants[0]]) && !sender.isOp() && sender instanceof Player) {
                sender.sendMessage(Config.getMessage(decodedStrings[intConstants[3]]));
                return intConstants[2] != 0;
            }
            // args[0] is looked up among online players; a null result leads to the not-found
            // message further down.
            if (Bukkit.getPlayer(args[intConstants[1]]) != null) {
                // The reason joins args from index 1 onward with decodedStrings[4] between them,
                // so args of Steve, spam and again give spam, separator, again; skipNulls drops
                // null elements.
                final String reason = Joiner.on(decodedStrings[intConstants[4]]).skipNulls().join(Arrays.copyOfRange(args, intConstants[2], args.length));
                final Player target = Bukkit.getPlayer(args[intConstants[1]]);
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    // Since && binds tighter than ||, a player is skipped if they lack all three
                    // permissions and are not op, or if the config flag is false; the flag does
                    // not depend on the player, so when it is false nobody is notified.
                    if (!player.hasPermission(decodedStrings[intConstants[5]]) && !player.hasPermission(decodedStrings[intConstants[6]]) && !player.hasPermission(decodedStrings[intConstants[7]]) && !player.isOp() || !Config.getBoolean(decodedStrings[intConstants[8]], decodedStrings[intConstants[9]])) {
                        continue;
                    }
                    // Placeholders are replaced in order with the reason, the target's UUID, the
                    // name as typed and the prefix; text inserted by an earlier replace can be
                    // matched by a later one.
                    final String message = Config.getString(decodedStrings[intConstants[10]], decodedStrings[intConstants[11]]).replace(decodedStrings[intConstants[12]], reason).replace(decodedStrings[intConstants[13]], target.getUniqueId().toString()).replace(decodedStrings[intConstants[14]], args[intConstants[1]]).replace(decodedStrings[intConstants[15]], Config.prefix());
                    player.sendMessage(message);
                    // The notice is logged once per notified player, so several staff online give
                    // several identical log lines.
                    PluginCore.pl.getLogger().info(message);
                }
                // The kick template is read now, before the task runs, so a config change in
                // between does not affect this kick.
                final String kickMessage = Config.getString(decodedStrings[intConstants[16]], decodedStrings[intConstants[17]]);
                // Bukkit runs the task on the main server thread at a later tick; target, reason
                // and args are captured as effectively final locals.
                Bukkit.getScheduler().runTask(PluginCore.pl, new Runnable() {
                    // Static members inside an anonymous class need Java 16 or later.
                    private static String[] chars;
                    private static int[] ints;
                    private static String[] strings;

                    static {
                        initInts();
                        initChars();
                        initStrings();
                    }

                    private static void initChars() {
                        // Frame 0 of a fresh exception's stack trace is this method, so this reads
                        // the source file name recorded for this class.
                        final String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
                        // The cut-out text is split into the pieces that initStrings pairs up;
                        // fewer than 8 pieces throws during class initialisation.
                        chars = fileName.substring(fileName.indexOf("") + ints[1], fileName.lastIndexOf("")).split("");
                    }

                    private static void initStrings() {
                        // Four slots, each filled from pieces 2k and 2k+1, the same pairing as the
                        // outer class.
                        strings = new String[ints[4]];
                        strings[ints[0]] = decryptAes(chars[ints[0]], chars[ints[1]]);
                        strings[ints[1]] = decryptBlowfish(chars[ints[2]], chars[ints[3]]);
                        strings[ints[2]] = decryptBlowfish(chars[ints[4]], chars[ints[5]]);
                        strings[ints[3]] = decryptBlowfish(chars[ints[6]], chars[ints[7]]);
                        // The pieces are not needed once the four strings are decoded.
                        chars = null;
                    }

                    // Same as the outer AES helper, except the mode comes from ints[2].
                    private static String decryptAes(String encrypted, String key) {
                        try {
                            final SecretKeySpec keySpec = new SecretKeySpec(
                                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"); //Указываем AES ключ
                            final Cipher cipher = Cipher.getInstance("AES"); //Используем AES для дешифрования
                            cipher.init(ints[2], keySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Same as the outer Blowfish helper, with the mode taken from ints[2].
                    private static String decryptBlowfish(String encrypted, String key) {
                        try {
                            final SecretKeySpec keySpec = new SecretKeySpec(
                                    MessageDigest.getInstance("")
                                            .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish"); // Используем Blowfish для дешифрования
                            final Cipher cipher = Cipher.getInstance("Blowfish");
                            cipher.init(ints[2], keySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Every entry holds its own index.
                    private static void initInts() {
                        ints = new int[8];
                        ints[0] = 0;
                        ints[1] = 1;
                        // 2 = Cipher.DECRYPT_MODE
                        ints[2] = 2;
                        ints[3] = 3;
                        ints[4] = 4;
                        ints[5] = 5;
                        ints[6] = 6;
                        ints[7] = 7;
                    }

                    @Override
                    public void run() {
                        // Fills the kick template in the same order as the staff notice: reason,
                        // UUID, typed name, prefix.
                        target.kickPlayer(kickMessage.replace(strings[ints[0]], reason).replace(strings[ints[1]], target.getUniqueId().toString()).replace(strings[ints[2]], args[ints[0]]).replace(strings[ints[3]], Config.prefix()));
                    }
                });
                return intConstants[2] != 0;
            }
            // Sent when the named player is not online.
            sender.sendMessage(Config.getMessage(decodedStrings[intConstants[18]]));
            return intConstants[2] != 0;
        }
        // Sent when fewer than two arguments are given, after replacing one placeholder in the
        // configured message.
        sender.sendMessage(Config.getMessage(decodedStrings[intConstants[19]]).replace(decodedStrings[intConstants[20]], decodedStrings[intConstants[21]]));
        return intConstants[2] != 0;
    }

    /**
     * Frame 0 is this method, so the name is this class's source file name; decoding reads up to
     * index 35, so fewer than 36 pieces throws during class initialisation.
     */
    private static void initSourceChars() {
        final String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        encryptedStrings = fileName.substring(fileName.indexOf("") + intConstants[2], fileName.lastIndexOf("")).split("");
    }
}
