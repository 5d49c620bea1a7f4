/*
 * Flags players who damage or break a liquid block, as reported by Block.isLiquid(), and cancels
 * the event when canSetback() allows it. The static initializer builds intConstants, reads packed
 * ciphertexts and keys from the source file name, and decrypts them with XOR, DES or AES into
 * decryptedStrings. The constructor and both handlers then read those strings. The three steps
 * must run in that order, because each one reads what the one before it filled in.
 */
package me.almetia.lionguard.checks.blocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;

public class Liquids extends Check {

   /**
    * Entry 0 is the check name, entries 1 and 2 are the damage-flag arguments, and entries 3 and 4
    * are the break-flag arguments; an entry is null where decryption threw.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   /**
    * Holds indices, the 1/0 flag values and cipher parameters: index 2 (1 << 1) is
    * Cipher.DECRYPT_MODE and index 8 (1 << 3) is the DES key length in bytes.
    */
   private static int[] intConstants;


    private static void initConstants3() {
        intConstants = new int[10];
        intConstants[0] = ((0x5c ^ 0x49) << " ".length() ^ (0x77 ^ 0xc)) & ((0xa6 ^ 0x97) << " ".length() ^ (0x5f ^ 0x6c) ^ -" ".length());
        // Index 1 is 1, the value the handlers compare against zero as true.
        intConstants[1] = " ".length();
        intConstants[2] = " ".length() << " ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = " ".length() << (" ".length() << " ".length());
        intConstants[5] = (0x54 ^ 0x7b) << (" ".length() << " ".length()) ^ 16 + 15 - 3 + 157;
        intConstants[6] = "   ".length() << " ".length();
        intConstants[7] = "   ".length() ^ " ".length() << (" ".length() << " ".length());
        intConstants[8] = " ".length() << "   ".length();
        intConstants[9] = 0x3a ^ 0x33;
    }

    static {
        initConstants3();
        loadEncryptedStrings();
        initStrings3();
    }


    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // isLiquid() decides which blocks are flagged here; damage to other blocks passes
        // untouched.
        if ((event.getBlock().isLiquid() ? intConstants[1] : intConstants[0]) != 0) {
            PluginCore.doFlag(decryptedStrings[intConstants[1]], event.getPlayer(), decryptedStrings[intConstants[2]]);
            if ((this.canSetback() ? intConstants[1] : intConstants[0]) != 0) {
                // This comparison is always true, so an allowed setback cancels the damage event.
                event.setCancelled(intConstants[1] != 0);
            }
        }

    }

    private static String decryptDes2(String messageToDecrypt, String decryptionKey) {
        try {
            // DES takes an 8-byte key, so Arrays.copyOf keeps only the first 8 bytes of the
            // 16-byte MD5 digest. Errors are printed and return null.
            SecretKeySpec encryptionKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], encryptionKeySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int left, int right) {
        if (left < right) {
            return true;
        } else {
            return false;
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if ((event.getBlock().isLiquid() ? intConstants[1] : intConstants[0]) != 0) {
            // Break events pass entries 3 and 4, which are decrypted with AES, to doFlag.
            PluginCore.doFlag(decryptedStrings[intConstants[3]], event.getPlayer(), decryptedStrings[intConstants[4]]);
            if ((this.canSetback() ? intConstants[1] : intConstants[0]) != 0) {
                event.setCancelled(intConstants[1] != 0);
            }
        }

    }


	public Liquids(PluginCore core) {
		// The static initializer fills decryptedStrings before any instance exists; a failed
		// decryption passes null as the name.
		super(decryptedStrings[intConstants[0]], core);

	}

    private static void loadEncryptedStrings() {
        // The encrypted strings and their keys are taken from the source file name recorded in the stack trace.
        String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
        // Everything after the first "ä" up to the last "ü" is split on "ö". An absent "ü" makes
        // substring throw during class initialization.
        encryptedStrings = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initStrings3() {
        // Each decryption pairs a ciphertext entry with the key entry after it, and
        // encryptedStrings is released once all five results are stored.
        decryptedStrings = new String[intConstants[5]];
        decryptedStrings[intConstants[0]] = xorDecode(encryptedStrings[intConstants[0]], encryptedStrings[intConstants[1]]);
        decryptedStrings[intConstants[1]] = decryptDes2(encryptedStrings[intConstants[2]], encryptedStrings[intConstants[3]]);
        decryptedStrings[intConstants[2]] = decryptDes2(encryptedStrings[intConstants[4]], encryptedStrings[intConstants[5]]);
        decryptedStrings[intConstants[3]] = decryptAes3(encryptedStrings[intConstants[6]], encryptedStrings[intConstants[7]]);
        decryptedStrings[intConstants[4]] = decryptAes3(encryptedStrings[intConstants[8]], encryptedStrings[intConstants[9]]);
        encryptedStrings = null;
    }

    /**
     * The SHA-256 digest gives a 32-byte AES key, used with the provider's default mode and
     * padding.
     */
    private static String decryptAes3(String messageToDecrypt, String encryptionKey) {
        try {
            SecretKeySpec encryptionKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], encryptionKeySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes, then XORs each character with the key, cycling through the key by position
     * modulo its length. An empty key throws ArithmeticException on the first character.
     */
    private static String xorDecode(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] messageChars = message.toCharArray();
        int length = messageChars.length;
        int index = intConstants[0];
        while (isLessThan(index, length)) {
            char c = messageChars[index];
            decoded.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
            if (-" ".length() < -" ".length()) {
                return null;
            }
        }

        return String.valueOf(decoded);
    }

}
