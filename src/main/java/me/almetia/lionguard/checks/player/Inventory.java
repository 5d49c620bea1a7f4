/*
 * Watches block interactions, movement and entity-use packets while BehaviourManager reports the
 * player's inventory as open, and for each it flags the player through PluginCore.doFlag and
 * cancels the event. Every text it passes comes from strings, filled once at class load:
 * initConstants runs first, then loadEncodedParts reads cipher texts and keys out of the class's
 * source file name, then decodeStrings turns each pair into text through XOR, DES or AES.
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
import me.almetia.lionguard.managers.BehaviourManager;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class Inventory extends Check {

   public Inventory(PluginCore pl) {
       // strings is already filled here because the static initializer runs before any
       // constructor; if slot 0 failed to decode, the name passed up is null.
       super(strings[0], pl);
   }

   @EventHandler(priority = EventPriority.MONITOR)
   public void onInteract(PlayerInteractEvent event) {
      // constants[1] is 1, so once the player is flagged the event is always cancelled.
      if (BehaviourManager.hasInventoryOpened(event.getPlayer())) {
         PluginCore.doFlag(strings[3], event.getPlayer(), strings[4]);
         event.setCancelled(constants[1] != 0);
      }

   }

   @EventHandler(priority = EventPriority.MONITOR)
   public void onMove(PlayerMoveEvent event) {
      if (BehaviourManager.hasInventoryOpened(event.getPlayer())) {
         PluginCore.doFlag(strings[1], event.getPlayer(), strings[2]);
         event.setCancelled(constants[1] != 0);
         // Resetting the destination to the origin keeps the player where they stood before the
         // move.
         event.setTo(event.getFrom());
      }

   }

   @EventHandler(priority = EventPriority.MONITOR)
   public void onUseEntity(PacketUseEntityEvent event) {
      // The player checked and flagged is the one reported as the attacker in the packet.
      if (BehaviourManager.hasInventoryOpened(event.getAttacker())) {
         PluginCore.doFlag(strings[5], event.getAttacker(), strings[6]);
         event.setCancelled(constants[1] != 0);
      }

   }

   /**
    * Slot i of this array is decoded from encodedParts at 2i and 2i+1.
    */
   private static String[] strings;
   private static String[] encodedParts;
   private static int[] constants;

   static {
       // Order matters: the later steps read constants, and decodeStrings needs encodedParts
       // loaded.
       initConstants();
       loadEncodedParts();
       decodeStrings();
   }

   private static String xorDecode(String input, String key) {
      // The input is Base64 whose bytes are read as UTF-8 before the XOR, so the key works on
      // chars, not raw bytes.
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keys = key.toCharArray();
      int keyIndex = constants[0];
      char[] inputA = input.toCharArray();

      for(int i = constants[0]; isLess(i, inputA.length); ++i) {
         char ch = inputA[i];
         // The key repeats: with a 3-char key, input char 4 is XORed with keys[1]; an empty key
         // makes the modulo throw ArithmeticException.
         result.append((char)(ch ^ keys[keyIndex % keys.length]));
         ++keyIndex;
      }

      return String.valueOf(result);
   }

   private static String decryptAes(String encryptedText, String aesKey) {
      try {
         // The SHA-256 digest gives 32 bytes, an AES-256 key, whatever the key text's length.
         SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(aesKey.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(constants[2], secretKey);
         byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean isLess(int oper1, int oper2) {
      return oper1 < oper2;
   }

   private static void decodeStrings() {
      strings = new String[constants[7]];
      // Pairs run cipher text then key, so the file name must hold at least 14 parts.
      strings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
      strings[constants[1]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
      strings[constants[2]] = xorDecode(encodedParts[constants[4]], encodedParts[constants[5]]);
      strings[constants[3]] = xorDecode(encodedParts[constants[6]], encodedParts[constants[7]]);
      strings[constants[4]] = decryptDes(encodedParts[constants[8]], encodedParts[constants[9]]);
      strings[constants[5]] = decryptDes(encodedParts[constants[10]], encodedParts[constants[11]]);
      strings[constants[6]] = decryptAes(encodedParts[constants[12]], encodedParts[constants[13]]);
      // The parts are dropped once decoded, so decoding can't run a second time.
      encodedParts = null;
   }

   // The encoded strings and their keys are stored in the source file name between 'ä' and 'ü', separated by 'ö'
   private static void loadEncodedParts() {
      // Frame 0 is this method itself, so the file name read is this class's own source file.
      StackTraceElement parser = (new Exception()).getStackTrace()[constants[0]];
      String className = parser.getFileName();
      // With no 'ü', lastIndexOf gives -1 and substring throws, so the class fails to load with
      // ExceptionInInitializerError; with no 'ä', parsing starts at index 0.
      encodedParts = className.substring(className.indexOf("ä") + constants[1], className.lastIndexOf("ü")).split("ö");
   }

   private static void initConstants() {
      // Each slot holds its own index (slot 2 is written as 1 << 1), so constants[i] reads as the
      // number i.
      constants = new int[14];
      constants[0] = 0;
      constants[1] = 1;
      constants[2] = 1 << 1;
      constants[3] = 3;
      constants[4] = 4;
      constants[5] = 5;
      constants[6] = 6;
      constants[7] = 7;
      constants[8] = 8;
      constants[9] = 9;
      constants[10] = 10;
      constants[11] = 11;
      constants[12] = 12;
      constants[13] = 13;
   }

   private static String decryptDes(String encryptedText, String desKey) {
      try {
         // MD5 gives 16 bytes; copying the first 8 fits the 8-byte DES key.
         SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(desKey.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(constants[2], secretKey);
         byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
