/*
 * Flags players who damage or break a block whose type is AIR, and cancels the event when the
 * inherited canSetback() allows it. The check's name and the flag texts are not literals. A static
 * initializer first builds the intConstants table, then splits packed ciphertexts and keys out of
 * the source file name, then decrypts them with AES, Blowfish or a Base64-plus-XOR scheme into
 * decryptedStrings. That order is required, because every later step indexes intConstants and the
 * decryption reads encryptedStrings before it is cleared.
 */
package me.almetia.lionguard.checks.blocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;

public class AirInteract extends Check {

   /**
    * Decrypted texts: entry 0 is the check name given to the constructor, entries 1 and 2 are the
    * doFlag arguments for block damage, and entries 3 and 4 are those for block breaking. An entry
    * is null if its decryption threw.
    */
   private static String[] decryptedStrings;
   /**
    * Small integers used as array indices, as the 1 and 0 values in the handlers' ternaries, and
    * as the cipher mode.
    */
   private static int[] intConstants;
   /**
    * Alternating ciphertext and key entries, filled by loadEncryptedStrings and set to null once
    * initStrings2 has consumed them.
    */
   private static String[] encryptedStrings;


    static {
        initConstants2();
        loadEncryptedStrings();
        initStrings2();
    }

    private static String decryptBlowfish(String messageToDecrypt, String encryptionKey) {
        try {
            // The key is the 16-byte MD5 digest of the key string, and intConstants[2] (1 << 1 =
            // 2) is Cipher.DECRYPT_MODE. Any exception, such as bad Base64, a wrong key or bad
            // padding, is printed and yields null instead of aborting class initialization.
            SecretKeySpec encryptionKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], encryptionKeySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the message as UTF-8, then XORs each character with the key character at the
     * same position modulo the key length, so a 3-character key repeats every 3 characters. An
     * empty key makes the modulo throw ArithmeticException as soon as the message has a character.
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
            if ((" ".length() << "   ".length() & (" ".length() << "   ".length() ^ -" ".length())) != ("   ".length()
                    << (" ".length() << (" ".length() << " ".length()))
                    & ("   ".length() << (" ".length() << (" ".length() << " ".length())) ^ -" ".length()))) {
                return null;
            }
        }

        return String.valueOf(decoded);
    }


    private static void initStrings2() {
        // Five results are stored (6 ^ 3 = 5). Each call pairs a ciphertext entry with the key
        // entry that follows it.
        decryptedStrings = new String[intConstants[5]];
        decryptedStrings[intConstants[0]] = decryptAes2(encryptedStrings[intConstants[0]], encryptedStrings[intConstants[1]]);
        decryptedStrings[intConstants[1]] = decryptBlowfish(encryptedStrings[intConstants[2]], encryptedStrings[intConstants[3]]);
        decryptedStrings[intConstants[2]] = xorDecode(encryptedStrings[intConstants[4]], encryptedStrings[intConstants[5]]);
        decryptedStrings[intConstants[3]] = decryptBlowfish(encryptedStrings[intConstants[6]], encryptedStrings[intConstants[7]]);
        decryptedStrings[intConstants[4]] = decryptBlowfish(encryptedStrings[intConstants[8]], encryptedStrings[intConstants[9]]);
        encryptedStrings = null;
    }

    /**
     * Same flow as decryptBlowfish, but the 32-byte SHA-256 digest makes an AES-256 key, used with
     * the provider's default mode and padding.
     */
    private static String decryptAes2(String messageToDecrypt, String encryptionKey) {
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

    private static void initConstants2() {
        intConstants = new int[10];
        // Index 0 evaluates to 16 & ~16, which is 0, and index 1 is 1, so the handlers' ternaries
        // turn a boolean into 1 or 0.
        intConstants[0] = " ".length() << (" ".length() << (" ".length() << " ".length())) & ~(" ".length() << (" ".length() << (" ".length() << " ".length())));
        intConstants[1] = " ".length();
        intConstants[2] = " ".length() << " ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = " ".length() << (" ".length() << " ".length());
        intConstants[5] = 6 ^ 3;
        intConstants[6] = "   ".length() << " ".length();
        intConstants[7] = (0x96 ^ 0xc1) << " ".length() ^ 26 + 102 - 100 + 141;
        intConstants[8] = " ".length() << "   ".length();
        intConstants[9] = (0xe1 ^ 0x84) << " ".length() ^ 165 + 81 - 68 + 17;
    }


    public AirInteract(PluginCore core) {
        // Runs only after the static initializer, so decryptedStrings is already filled; a failed
        // decryption passes null as the name.
        super(decryptedStrings[intConstants[0]], core);
    }

    private static void loadEncryptedStrings() {
        // The encrypted strings and their keys are taken from the source file name recorded in the stack trace.
        String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits it on "ö". If "ü" is
        // absent, lastIndexOf returns -1, substring throws, and class initialization stops.
        encryptedStrings = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // Only blocks of type AIR are flagged; damage to any other block returns with no effect.
        if ((event.getBlock().getType().equals(Material.AIR) ? intConstants[1] : intConstants[0]) != 0) {
            PluginCore.doFlag(decryptedStrings[intConstants[1]], event.getPlayer(), decryptedStrings[intConstants[2]]);
            if ((this.canSetback() ? intConstants[1] : intConstants[0]) != 0) {
                // intConstants[1] != 0 is always true, so this cancels the damage.
                event.setCancelled(intConstants[1] != 0);
            }
        }

    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if ((event.getBlock().getType().equals(Material.AIR) ? intConstants[1] : intConstants[0]) != 0) {
            // Same rule as onBlockDamage, but entries 3 and 4 are passed to doFlag for a break.
            PluginCore.doFlag(decryptedStrings[intConstants[3]], event.getPlayer(), decryptedStrings[intConstants[4]]);
            if ((this.canSetback() ? intConstants[1] : intConstants[0]) != 0) {
                event.setCancelled(intConstants[1] != 0);
            }
        }

    }

    /**
     * Loop bound test used by xorDecode.
     */
    private static boolean isLessThan(int left, int right) {
        if (left < right) {
            return true;
        } else {
            return false;
        }
    }

}
