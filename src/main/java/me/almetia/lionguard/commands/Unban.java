/*
 * Handles a one-argument command that, for an online player named in the argument, notifies
 * permitted staff and the server log, then calls PluginCore.unban on that player. Every permission
 * node, config path, message key and placeholder it uses comes from decodedStrings. The static
 * initializer fills that array once at class load: intConstants first, then the raw table taken
 * from the class's recorded source file name, then each pair of table entries decrypted by one of
 * four routines. onCommand only reads these arrays, so it relies on class loading having finished
 * without error.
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

public class Unban implements CommandExecutor
{
   /**
    * Holds the seventeen plain-text values built by initDecodedStrings; onCommand reads them by
    * position, so slot order is what ties each lookup to its permission, config key or
    * placeholder.
    */
   private static String[ ] decodedStrings;
   
   /**
    * Holds the raw table only between loadStringTable and initDecodedStrings; entries are read in
    * pairs, with the even index as ciphertext and the next odd index as its key.
    */
   private static String[ ] encryptedStrings;
   
   /**
    * Small integers used as indices and sizes; most slots hold their own index, while slot 0 holds
    * 1 and slot 1 holds 0.
    */
   private static int[ ] intConstants;
   
   static {
      // The order matters: the other two steps index intConstants, and initDecodedStrings reads
      // the table that loadStringTable stores.
      initIntConstants();
      loadStringTable();
      initDecodedStrings();
   }
   
   /**
    * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
    * the same position modulo the key length, so a 3-character key repeats as 0,1,2,0,… and
    * position 4 uses key index 1. An empty key makes the modulo throw ArithmeticException, and an
    * empty input gives an empty string.
    */
   private static String decryptXor(final String encoded, final String key) {
      final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      final StringBuilder result = new StringBuilder();
      final char[ ] keyChars = key.toCharArray();
      int keyIndex = Unban.intConstants[1];
      final char[ ] chars = decoded.toCharArray();
      final int length = chars.length;
      int i = Unban.intConstants[1];
      while (i < length) {
         final char c = chars[i];
         result.append(((char)(c ^ keyChars[keyIndex % keyChars.length])));
         if (4 <= 3) {
            return null;
         }
         ++keyIndex;
         ++i;
      }
      return String.valueOf(result);
   }
   
   private static String decryptDes(final String encoded, final String key) {
      try {
         // MD5 yields 16 bytes but DES takes an 8-byte key, so the digest is cut to its first
         // intConstants[8] = 8 bytes.
         final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), Unban.intConstants[8]), "DES");
         final Cipher cipher = Cipher.getInstance("DES");
         // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(Unban.intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   
   // The encrypted string table is embedded in the source file name of this class.
   private static void loadStringTable() {
      // Index 0 of a fresh stack trace is this method's own frame, so getFileName returns the
      // source file name recorded for this class.
      final String fileName = new Exception().getStackTrace()[Unban.intConstants[1]].getFileName();
      // Takes the text after the first ä, skipping the marker itself by adding intConstants[0] =
      // 1, up to the last ü, then splits it on ö; initDecodedStrings reads indices up to 33, so at
      // least 34 pieces are needed.
      Unban.encryptedStrings = fileName.substring((fileName.indexOf("\u00e4") + Unban.intConstants[0]), fileName.lastIndexOf("\u00fc")).split("\u00f6");
   }
   
   public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[ ] args) {
      // Only exactly one argument proceeds; any other count gets the usage message at the end.
      if (args.length == Unban.intConstants[0]) {
         // The sender is refused only when it lacks all three nodes, is not op and is a Player, so
         // the console always passes.
         if (!sender.hasPermission(Unban.decodedStrings[Unban.intConstants[1]]) && !sender.hasPermission(Unban.decodedStrings[Unban.intConstants[0]]) && !sender.hasPermission(Unban.decodedStrings[Unban.intConstants[2]]) && !sender.isOp() && sender instanceof Player) {
            sender.sendMessage(Config.getMessage(Unban.decodedStrings[Unban.intConstants[3]]));
            // intConstants[0] is 1, so every branch returns true and Bukkit never prints the
            // command's own usage text.
            return Unban.intConstants[0] != 0;
         }
         // A null result means no online player matches the name, which leads to the not-found
         // message.
         if (Bukkit.getPlayer(args[Unban.intConstants[1]]) != null) {
            final Player target = Bukkit.getPlayer(args[Unban.intConstants[1]]);
            final Iterator players = Bukkit.getServer().getOnlinePlayers().iterator();
            if (null != null) {
               return (39 & ~39) != 0;
            }
            // Notify staff members, if enabled in the config
            while (players.hasNext()) {
               final Player staff = (Player) players.next();
               // A player is skipped if they hold none of the three staff nodes and are not op, or
               // if the config toggle is off; the toggle is read again for each player.
               if ((!staff.hasPermission(Unban.decodedStrings[Unban.intConstants[4]]) && !staff.hasPermission(Unban.decodedStrings[Unban.intConstants[5]]) && !staff.hasPermission(Unban.decodedStrings[Unban.intConstants[6]]) && !staff.isOp()) || !Config.getBoolean(Unban.decodedStrings[Unban.intConstants[7]], Unban.decodedStrings[Unban.intConstants[8]])) {
                  continue;
               }
               // The name substituted is the argument as typed, not the matched player's name.
               final String message = Config.getString(Unban.decodedStrings[Unban.intConstants[9]], Unban.decodedStrings[Unban.intConstants[10]]).replace(Unban.decodedStrings[Unban.intConstants[11]], args[Unban.intConstants[1]]).replace(Unban.decodedStrings[Unban.intConstants[12]], Config.prefix());
               staff.sendMessage(message);
               // Logging sits inside the loop, so the line is written once per notified staff
               // member and not at all when nobody qualifies.
               PluginCore.pl.getLogger().info(message);
            }
            // Runs whether or not any staff were notified.
            PluginCore.unban(target);
            return Unban.intConstants[0] != 0;
         }
         else {
            sender.sendMessage(Config.getMessage(Unban.decodedStrings[Unban.intConstants[13]]));
            return Unban.intConstants[0] != 0;
         }
      }
      else {
         // Sends the usage reply, with one placeholder filled by another decoded value.
         sender.sendMessage(Config.getMessage(Unban.decodedStrings[Unban.intConstants[14]]).replace(Unban.decodedStrings[Unban.intConstants[15]], Unban.decodedStrings[Unban.intConstants[16]]));
         return Unban.intConstants[0] != 0;
      }
   }
   
   private static String decryptAes(final String encoded, final String key) {
      try {
         // SHA-256 gives 32 bytes, so this is a 256-bit AES key; the transformation names only the
         // algorithm, so the provider's default mode and padding apply.
         final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         final Cipher cipher = Cipher.getInstance("AES");
         cipher.init(Unban.intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   
   /**
    * Fills 34 slots. Slots 0 to 8 are computed from string lengths and shifts: for example, slot 4
    * is 1 << (1 << 1) = 4 and slot 8 is 1 << 3 = 8. Every slot equals its index except slots 0 and
    * 1.
    */
   private static void initIntConstants() {
      Unban.intConstants = new int[34];
      Unban.intConstants[0] = " ".length();
      Unban.intConstants[1] = 0;
      Unban.intConstants[2] = " ".length() << " ".length();
      Unban.intConstants[3] = "   ".length();
      Unban.intConstants[4] = " ".length() << (" ".length() << " ".length());
      Unban.intConstants[5] = 5;
      Unban.intConstants[6] = "   ".length() << " ".length();
      Unban.intConstants[7] = 7;
      Unban.intConstants[8] = " ".length() << "   ".length();
      Unban.intConstants[9] = 9;
      Unban.intConstants[10] = 10;
      Unban.intConstants[11] = 11;
      Unban.intConstants[12] = 12;
      Unban.intConstants[13] = 13;
      Unban.intConstants[14] = 14;
      Unban.intConstants[15] = 15;
      Unban.intConstants[16] = 16;
      Unban.intConstants[17] = 17;
      Unban.intConstants[18] = 18;
      Unban.intConstants[19] = 19;
      Unban.intConstants[20] = 20;
      Unban.intConstants[21] = 21;
      Unban.intConstants[22] = 22;
      Unban.intConstants[23] = 23;
      Unban.intConstants[24] = 24;
      Unban.intConstants[25] = 25;
      Unban.intConstants[26] = 26;
      Unban.intConstants[27] = 27;
      Unban.intConstants[28] = 28;
      Unban.intConstants[29] = 29;
      Unban.intConstants[30] = 30;
      Unban.intConstants[31] = 31;
      Unban.intConstants[32] = 32;
      Unban.intConstants[33] = 33;
   }
   
   private static void initDecodedStrings() {
      // The size is intConstants[17] = 17, one slot per ciphertext/key pair in the 34-entry table.
      Unban.decodedStrings = new String[Unban.intConstants[17]];
      // Slot k takes table entries 2k and 2k+1; the routine differs per slot, so a replacement
      // entry must be encrypted with that slot's routine.
      Unban.decodedStrings[Unban.intConstants[1]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[1]], Unban.encryptedStrings[Unban.intConstants[0]]);
      Unban.decodedStrings[Unban.intConstants[0]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[2]], Unban.encryptedStrings[Unban.intConstants[3]]);
      Unban.decodedStrings[Unban.intConstants[2]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[4]], Unban.encryptedStrings[Unban.intConstants[5]]);
      Unban.decodedStrings[Unban.intConstants[3]] = decryptXor(Unban.encryptedStrings[Unban.intConstants[6]], Unban.encryptedStrings[Unban.intConstants[7]]);
      Unban.decodedStrings[Unban.intConstants[4]] = decryptAes(Unban.encryptedStrings[Unban.intConstants[8]], Unban.encryptedStrings[Unban.intConstants[9]]);
      Unban.decodedStrings[Unban.intConstants[5]] = decryptBlowfish(Unban.encryptedStrings[Unban.intConstants[10]], Unban.encryptedStrings[Unban.intConstants[11]]);
      Unban.decodedStrings[Unban.intConstants[6]] = decryptXor(Unban.encryptedStrings[Unban.intConstants[12]], Unban.encryptedStrings[Unban.intConstants[13]]);
      Unban.decodedStrings[Unban.intConstants[7]] = decryptBlowfish(Unban.encryptedStrings[Unban.intConstants[14]], Unban.encryptedStrings[Unban.intConstants[15]]);
      Unban.decodedStrings[Unban.intConstants[8]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[16]], Unban.encryptedStrings[Unban.intConstants[17]]);
      Unban.decodedStrings[Unban.intConstants[9]] = decryptBlowfish(Unban.encryptedStrings[Unban.intConstants[18]], Unban.encryptedStrings[Unban.intConstants[19]]);
      Unban.decodedStrings[Unban.intConstants[10]] = decryptAes(Unban.encryptedStrings[Unban.intConstants[20]], Unban.encryptedStrings[Unban.intConstants[21]]);
      Unban.decodedStrings[Unban.intConstants[11]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[22]], Unban.encryptedStrings[Unban.intConstants[23]]);
      Unban.decodedStrings[Unban.intConstants[12]] = decryptDes(Unban.encryptedStrings[Unban.intConstants[24]], Unban.encryptedStrings[Unban.intConstants[25]]);
      Unban.decodedStrings[Unban.intConstants[13]] = decryptXor(Unban.encryptedStrings[Unban.intConstants[26]], Unban.encryptedStrings[Unban.intConstants[27]]);
      Unban.decodedStrings[Unban.intConstants[14]] = decryptXor(Unban.encryptedStrings[Unban.intConstants[28]], Unban.encryptedStrings[Unban.intConstants[29]]);
      Unban.decodedStrings[Unban.intConstants[15]] = decryptBlowfish(Unban.encryptedStrings[Unban.intConstants[30]], Unban.encryptedStrings[Unban.intConstants[31]]);
      Unban.decodedStrings[Unban.intConstants[16]] = decryptXor(Unban.encryptedStrings[Unban.intConstants[32]], Unban.encryptedStrings[Unban.intConstants[33]]);
      // Once the table is cleared, decodedStrings holds the only copy of these values.
      Unban.encryptedStrings = null;
   }
   
   private static String decryptBlowfish(final String encoded, final String key) {
      try {
         // Uses the full 16-byte MD5 digest as a 128-bit Blowfish key; decrypt mode and failure
         // handling match the other cipher routines.
         final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         final Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(Unban.intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
