/*
 * Flags chat abuse for players in two ways: a chat handler matches each message against a fixed
 * set of decoded phrases and also counts each player's messages over short windows, while a kick
 * handler reacts to kicks whose reason equals one decoded string. All phrases and labels live in
 * the static strings array, which the static initializer fills once at class load by building an
 * index table, splitting the source file name into encoded parts, and decoding each pair through
 * one of four routines. Per-player counters sit in the static SpamTicks map, shared by all
 * instances. Both handlers report through PluginCore.doFlag and cancel the event only when
 * canSetback allows it.
 */
package me.almetia.lionguard.checks.chat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerKickEvent;

public class Spammer extends Check {

  /**
   * Index table: every array index and several lengths and thresholds in this class are read from
   * it, so initConstants must run before any other static code touches strings or encodedParts.
   */
  private static int[] constants;
  /**
   * Decoded text, indexed through constants; filled once by decodeStrings and then read by the
   * constructor and both handlers.
   */
  private static String[] strings;
  /**
   * Encoded text and key parts read in pairs by decodeStrings and set to null when it finishes, so
   * loadEncodedStrings must run first.
   */
  private static String[] encodedParts;

  /**
   * Maps each player's UUID to a pair of message count and window start time in milliseconds. It
   * is a concurrent map because chat events arrive asynchronously, and the constructor replaces
   * it, so building a second Spammer discards the counts kept so far.
   */
  public static Map<UUID, Map.Entry<Integer, Long>> SpamTicks;

  /**
   * Fills all 48 entries from fixed arithmetic expressions; the results are used only as indices,
   * lengths, the cipher mode and thresholds.
   */
  private static void initConstants() {
    constants = new int[48];
    constants[0] = (28 ^ 31) & ~(44 ^ 47);
    constants[1] = 1;
    constants[2] = 1 << 1;
    constants[3] = 3;
    constants[4] = 1 << (1 << 1);
    constants[5] = (94 ^ 75) << 1 ^ (12 ^ 35);
    constants[6] = 3 << 1;
    constants[7] = 12 ^ 11;
    constants[8] = 1 << 3;
    constants[9] = 59 ^ 24 ^ (17 ^ 4) << 1;
    constants[10] = (13 ^ 26 ^ (135 ^ 142) << 1) << 1;
    constants[11] = 55 ^ 60;
    constants[12] = 3 << (1 << 1);
    constants[13] = 158 ^ 147;
    constants[14] = ((221 ^ 196) << 1 ^ (52 ^ 1)) << 1;
    constants[15] = (86 ^ 81) << 1 ^ 1;
    constants[16] = 1 << (1 << (1 << 1));
    constants[17] = 93 ^ 76;
    constants[18] = ((78 ^ 97) << (1 << 1) ^ (159 + 2 - 104 + 124)) << 1;
    constants[19] = 129 ^ 146;
    constants[20] = (109 ^ 104) << (1 << 1);
    constants[21] = 255 ^ 186 ^ (82 ^ 87) << (1 << (1 << 1));
    constants[22] = (145 ^ 154) << 1;
    constants[23] = (14 ^ 91) << 1 ^ (83 + 125 - 148 + 129);
    constants[24] = 3 << 3;
    constants[25] = 205 ^ 152 ^ (82 ^ 65) << (1 << 1);
    constants[26] = ((3 << (14 ^ 11) ^ (66 ^ 47)) << 1);
    constants[27] = 178 ^ 169;
    constants[28] = (1 << (1 << 1) ^ 3) << (1 << 1);
    constants[29] = (90 ^ 87) << 1 ^ (199 ^ 192);
    constants[30] = ((165 ^ 180) << (1 << 1) ^ (140 ^ 199)) << 1;
    constants[31] = 221 ^ 194;
    constants[32] = 1 << ((233 ^ 192) << 1 ^ (57 ^ 110));
    constants[33] = 90 ^ 123;
    constants[34] = (7 ^ 22) << 1;
    constants[35] = 122 ^ 89;
    constants[36] = (151 ^ 158) << (1 << 1);
    constants[37] = (74 ^ 13) << 1 ^ (99 + 81 - 14 + 5);
    constants[38] = ((141 ^ 160) << 1 ^ (246 ^ 191)) << 1;
    constants[39] = 48 ^ 43 ^ (56 ^ 55) << (1 << 1);
    constants[40] = (164 ^ 161) << 3;
    constants[41] = (186 ^ 145) << 1 ^ (47 + 7 - -29 + 44);
    constants[42] = (44 ^ 57) << 1;
    constants[43] = (91 ^ 102) << 1 ^ (225 ^ 176);
    constants[44] = (129 ^ 142 ^ 1 << (1 << 1)) << (1 << 1);
    constants[45] = 154 ^ 183;
    constants[46] = (22 ^ 39 ^ (76 ^ 95) << 1) << 1;
    constants[47] = 59 ^ 20;
  }

  // The encoded string parts are taken from this class's source file name.
  private static void loadEncodedStrings() {
    // Takes the source file name recorded in a frame of a freshly created exception's stack trace;
    // StackTraceElement.getFileName returns null when the class carries no source file attribute.
    String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
    // The name is cut between the indexOf and lastIndexOf bounds, then split into the parts that
    // decodeStrings consumes two at a time.
    encodedParts =
        fileName.substring(fileName.indexOf("") + constants[1], fileName.lastIndexOf(""))
            .split("");
  }

  @EventHandler
  public void onKick(PlayerKickEvent event) {
    // The reason is lowercased and then compared ignoring case with one decoded string, so a match
    // needs the full reason, not a substring.
    if (event.getReason().toLowerCase().equalsIgnoreCase(strings[constants[1]])) {

      // The kick is cancelled only when canSetback permits, but the player is flagged below in
      // either case.
      if (canSetback()) {
        event.setCancelled(constants[1] != 0);
      }

      PluginCore.doFlag(strings[constants[2]], event.getPlayer(), strings[constants[3]]);
    }
  }

  /**
   * Each entry pairs an encoded part with the following part as its key, and the routine called
   * per entry decides how it is decoded. The first three routines print any exception and leave
   * null in that slot, while decodeXor lets exceptions propagate out of the static initializer.
   * Entries after the twenty-first take literal arguments instead of parts.
   */
  private static void decodeStrings() {
    strings = new String[constants[47]];
    strings[constants[0]] = decryptDes4(encodedParts[constants[0]], encodedParts[constants[1]]);
    strings[constants[1]] = decodeXor(encodedParts[constants[2]], encodedParts[constants[3]]);
    strings[constants[2]] = decodeXor(encodedParts[constants[4]], encodedParts[constants[5]]);
    strings[constants[3]] = decryptAes5(encodedParts[constants[6]], encodedParts[constants[7]]);
    strings[constants[4]] = decryptAes5(encodedParts[constants[8]], encodedParts[constants[9]]);
    strings[constants[5]] = decryptDes4(encodedParts[constants[10]], encodedParts[constants[11]]);
    strings[constants[6]] = decryptAes5(encodedParts[constants[12]], encodedParts[constants[13]]);
    strings[constants[7]] = decryptAes5(encodedParts[constants[14]], encodedParts[constants[15]]);
    strings[constants[8]] = decryptDefault(encodedParts[constants[16]], encodedParts[constants[17]]);
    strings[constants[9]] = decryptAes5(encodedParts[constants[18]], encodedParts[constants[19]]);
    strings[constants[10]] = decryptAes5(encodedParts[constants[20]], encodedParts[constants[21]]);
    strings[constants[11]] = decryptDefault(encodedParts[constants[22]], encodedParts[constants[23]]);
    strings[constants[12]] = decryptAes5(encodedParts[constants[24]], encodedParts[constants[25]]);
    strings[constants[13]] = decodeXor(encodedParts[constants[26]], encodedParts[constants[27]]);
    strings[constants[14]] = decryptDes4(encodedParts[constants[28]], encodedParts[constants[29]]);
    strings[constants[15]] = decryptDefault(encodedParts[constants[30]], encodedParts[constants[31]]);
    strings[constants[16]] = decodeXor(encodedParts[constants[32]], encodedParts[constants[33]]);
    strings[constants[17]] = decryptDes4(encodedParts[constants[34]], encodedParts[constants[35]]);
    strings[constants[18]] = decryptDes4(encodedParts[constants[36]], encodedParts[constants[37]]);
    strings[constants[19]] = decodeXor(encodedParts[constants[38]], encodedParts[constants[39]]);
    strings[constants[20]] = decryptDes4(encodedParts[constants[40]], encodedParts[constants[41]]);
    strings[constants[21]] = decryptDefault("", "");
    strings[constants[22]] = decodeXor("", "");
    strings[constants[23]] = decryptAes5("", "");
    strings[constants[24]] = decryptAes5("", "");
    strings[constants[25]] = decryptDes4("", "");
    strings[constants[26]] = decryptDefault("", "");
    strings[constants[27]] = decodeXor("", "");
    strings[constants[28]] = decodeXor("", "");
    strings[constants[29]] = decryptAes5("", "");
    strings[constants[30]] = decodeXor("", "");
    strings[constants[31]] = decryptAes5("", "");
    strings[constants[32]] = decryptDes4("", "");
    strings[constants[33]] = decryptDefault("", "");
    strings[constants[34]] = decryptAes5("", "");
    strings[constants[35]] = decodeXor("", "");
    strings[constants[36]] = decryptDes4("", "");
    strings[constants[37]] = decodeXor("", "");
    strings[constants[38]] = decryptAes5("", "");
    strings[constants[39]] = decryptDefault("", "");
    strings[constants[40]] = decodeXor("", "");
    strings[constants[41]] = decryptDes4("", "");
    strings[constants[42]] = decryptDefault("", "");
    strings[constants[43]] = decryptAes5("", "");
    strings[constants[44]] = decryptAes5("", "");
    strings[constants[45]] = decryptDes4("", "");
    strings[constants[46]] = decodeXor("", "");
    // After this only the decoded strings stay reachable from the class.
    encodedParts = null;
  }

  static {
    // Order matters: constants supplies the indices used by both later steps, and decodeStrings
    // reads the parts that loadEncodedStrings sets.
    initConstants();
    loadEncodedStrings();
    decodeStrings();
  }

  public Spammer(PluginCore plugin) {
    // The check name given to Check is the first decoded string, so it is null if its decoding
    // failed.
    super(strings[constants[0]], plugin);
    SpamTicks = new ConcurrentHashMap<>();
  }

  /**
   * Plain comparison used as the loop guard in decodeXor.
   */
  private static boolean isLess(int value, int other) {
    return value < other;
  }

  /**
   * Hashes the key's UTF-8 bytes with a MessageDigest, uses the hash as the raw key bytes,
   * Base64-decodes the input, decrypts it and returns the result as UTF-8 text. Any exception is
   * printed and null is returned instead of thrown.
   */
  private static String decryptDefault(String encrypted, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(
              MessageDigest.getInstance("")
                  .digest(key.getBytes(StandardCharsets.UTF_8)),
              "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(constants[2], keySpec);
      return new String(
          cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
          StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Same flow as decryptDefault, but the digest is cut with Arrays.copyOf to the length in
   * constants[8] before building a DES key spec, since a DES key has a fixed length.
   */
  private static String decryptDes4(String encrypted, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(
              Arrays.copyOf(
                  MessageDigest.getInstance("")
                      .digest(key.getBytes(StandardCharsets.UTF_8)),
                  constants[8]),
              "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(constants[2], keySpec);
      return new String(
          cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
          StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Same flow with the full digest as an AES key; Cipher.getInstance("AES") uses the provider's
   * default mode and padding, and init throws, giving null, unless the digest length is a valid
   * AES key size.
   */
  private static String decryptAes5(String encrypted, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(
              MessageDigest.getInstance("")
                  .digest(key.getBytes(StandardCharsets.UTF_8)),
              "AES");
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(constants[2], keySpec);
      return new String(
          cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
          StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Two independent stages run for every message, a phrase match and then a rate count, so a
   * single message can be flagged twice.
   */
  @EventHandler
  public void onPlayerChat(AsyncPlayerChatEvent event) {
    String message = event.getMessage();
    Player player = event.getPlayer();
    // Matches only when the message contains two fixed phrases, ends with a third, and contains at
    // least one phrase from each of two alternative groups; contains and endsWith are
    // case-sensitive.
    if (message.contains(strings[constants[4]])
        && message.endsWith(strings[constants[5]])
        && message.contains(strings[constants[6]])
        && (message.contains(strings[constants[7]])
            || message.contains(strings[constants[8]])
            || message.contains(strings[constants[9]])
            || message.contains(strings[constants[10]])
            || message.contains(strings[constants[11]])
            || message.contains(strings[constants[12]])
            || message.contains(strings[constants[13]])
            || message.contains(strings[constants[14]])
            || message.contains(strings[constants[15]])
            || message.contains(strings[constants[16]]))
        && (message.contains(strings[constants[17]])
            || message.contains(strings[constants[18]])
            || message.contains(strings[constants[19]])
            || message.contains(strings[constants[20]])
            || message.contains(strings[constants[21]])
            || message.contains(strings[constants[22]])
            || message.contains(strings[constants[23]])
            || message.contains(strings[constants[24]])
            || message.contains(strings[constants[25]])
            || message.contains(strings[constants[26]])
            || message.contains(strings[constants[27]])
            || message.contains(strings[constants[28]])
            || message.contains(strings[constants[29]])
            || message.contains(strings[constants[30]])
            || message.contains(strings[constants[31]])
            || message.contains(strings[constants[32]])
            || message.contains(strings[constants[33]])
            || message.contains(strings[constants[34]])
            || message.contains(strings[constants[35]])
            || message.contains(strings[constants[36]])
            || message.contains(strings[constants[37]])
            || message.contains(strings[constants[38]])
            || message.contains(strings[constants[39]])
            || message.contains(strings[constants[40]])
            || message.contains(strings[constants[41]])
            || message.contains(strings[constants[42]]))) {
      PluginCore.doFlag(strings[constants[43]], player, strings[constants[44]]);
      if (canSetback()) {
        event.setCancelled(constants[1] != 0);
      }
    }

    /**
     * ANTI SPAM
     */
    int ticks = constants[0];
    // Defaults for a player with no entry: the starting count and the current time as the window
    // start.
    long time = System.currentTimeMillis();
    if (SpamTicks.containsKey(player.getUniqueId())) {
      ticks = SpamTicks.get(player.getUniqueId()).getKey();
      time = SpamTicks.get(player.getUniqueId()).getValue();
    }

    if (SpamTicks.containsKey(player.getUniqueId())) {
      // Once UtilTime.elapsed reports that 2500 ms have passed since the stored window start, the
      // count restarts and a new window starts now.
      if (UtilTime.elapsed(time, 2500L)) {
        ticks = constants[0];
        time = UtilTime.nowlong();
      }
    }

    // Each message adds one, and a message at least constants[25] characters long adds a second.
    // Example: four short messages in one window give counts 1, 2, 3, 4, and the fourth exceeds 3
    // and is flagged; two long messages reach 4 at the second.
    ticks++;
    if (event.getMessage().length() >= constants[25]) {
      ticks += 1;
    }

    if (ticks > constants[3]) {
      PluginCore.doFlag(strings[constants[45]], player, strings[constants[46]]);

      if (canSetback()) {
        event.setCancelled(constants[1] != 0);
      }

      // The count restarts after a flag, but the window start time is kept.
      ticks = constants[0];
    }

    // Stored on every message, which creates the entry on a player's first one; nothing in this
    // class removes entries.
    SpamTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, time));
  }

  /**
   * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
   * keyIndex modulo key length, cycling the key. Example: with a three-character key, character
   * index 4 uses key index 1. The key must be non-empty whenever the decoded text is, or the
   * modulo divides by zero.
   */
  private static String decodeXor(String encoded, String key) {
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = constants[0];
    char[] cs = encoded.toCharArray();
    int length = cs.length;
    int i = constants[0];
    while (isLess(i, length)) {
      char c = cs[i];
      sb.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
      ++i;
    }
    return String.valueOf(sb);
  }

}
