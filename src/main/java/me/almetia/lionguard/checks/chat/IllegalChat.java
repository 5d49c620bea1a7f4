/*
 * Flags players whose chat message holds any character outside a fixed set, and flags kicks whose
 * reason contains a given text, cancelling the event in both cases. All text the check uses (the
 * value passed to the Check constructor, the values given to PluginCore.doFlag, and the text
 * sought in kick reasons) is held encrypted. The static initializer decrypts it once:
 * initConstants fills an integer table, loadEncryptedStrings takes cipher texts and keys from the
 * class's recorded source file name, and decryptStrings turns them into the messages array. The
 * constructor and both handlers then read messages and constants only by index.
 */
package me.almetia.lionguard.checks.chat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerKickEvent;

public class IllegalChat extends Check {

    /**
     * Six decrypted texts, filled by decryptStrings. Index 0 goes to the Check constructor, 1 and
     * 2 are used by onChat, and 3 to 5 are used by onKick.
     */
    private static String[] messages;
    /**
     * Integer table of 140 entries that every index, count and allowed character in this class is
     * read from. Entries 0 through 11 at odd positions hold 0 to 5, which is why constants[3] is 1
     * and constants[13] is 6.
     */
    private static int[] constants;
    /**
     * Cipher text and key pairs in alternating order (text at even index, key at the next odd
     * index). It exists only between loadEncryptedStrings and the end of decryptStrings.
     */
    private static String[] encryptedStrings;

    /**
     * Must run before the other two static steps, because both of them read indices and offsets
     * from this table.
     */
    private static void initConstants() {
        constants = new int[0x8C];
        constants[0] = 0;
        constants[1] = 102;
        constants[2] = 92;
        constants[3] = 1;
        constants[4] = 124;
        constants[5] = 2;
        constants[6] = 33;
        constants[7] = 3;
        constants[8] = 49;
        constants[9] = 4;
        constants[10] = 34;
        constants[11] = 5;
        constants[12] = 50;
        constants[13] = 6;
        constants[14] = 163;
        constants[15] = 7;
        constants[16] = 51;
        constants[17] = 8;
        constants[18] = 36;
        constants[19] = 9;
        constants[20] = 52;
        constants[21] = 10;
        constants[22] = 37;
        constants[23] = 11;
        constants[24] = 53;
        constants[25] = 12;
        constants[26] = 38;
        constants[27] = 13;
        constants[28] = 54;
        constants[29] = 14;
        constants[30] = 55;
        constants[31] = 15;
        constants[32] = 56;
        constants[33] = 16;
        constants[34] = 57;
        constants[35] = 17;
        constants[36] = 48;
        constants[37] = 18;
        constants[38] = 47;
        constants[39] = 19;
        constants[40] = 40;
        constants[41] = 20;
        constants[42] = 41;
        constants[43] = 21;
        constants[44] = 61;
        constants[45] = 22;
        constants[46] = 63;
        constants[47] = 23;
        constants[48] = 94;
        constants[49] = 24;
        constants[50] = 236;
        constants[51] = 25;
        constants[52] = 113;
        constants[53] = 26;
        constants[54] = 119;
        constants[55] = 27;
        constants[56] = 101;
        constants[57] = 28;
        constants[58] = 114;
        constants[59] = 29;
        constants[60] = 116;
        constants[61] = 30;
        constants[62] = 121;
        constants[63] = 31;
        constants[64] = 117;
        constants[65] = 32;
        constants[66] = 105;
        constants[67] = 111;
        constants[68] = 112;
        constants[69] = 35;
        constants[70] = 232;
        constants[71] = 233;
        constants[72] = 123;
        constants[73] = 125;
        constants[74] = 39;
        constants[75] = 91;
        constants[76] = 42;
        constants[77] = 93;
        constants[78] = 43;
        constants[79] = 44;
        constants[80] = 97;
        constants[81] = 45;
        constants[82] = 115;
        constants[83] = 46;
        constants[84] = 100;
        constants[85] = 103;
        constants[86] = 104;
        constants[87] = 106;
        constants[88] = 107;
        constants[89] = 108;
        constants[90] = 242;
        constants[91] = 176;
        constants[92] = 249;
        constants[93] = 60;
        constants[94] = 58;
        constants[95] = 62;
        constants[96] = 59;
        constants[97] = 64;
        constants[98] = 95;
        constants[99] = 65;
        constants[100] = 98;
        constants[101] = 66;
        constants[102] = 99;
        constants[103] = 67;
        constants[104] = 68;
        constants[105] = 69;
        constants[106] = 70;
        constants[107] = 71;
        constants[108] = 72;
        constants[109] = 73;
        constants[110] = 74;
        constants[111] = 75;
        constants[112] = 76;
        constants[113] = 109;
        constants[114] = 77;
        constants[115] = 110;
        constants[116] = 78;
        constants[117] = 79;
        constants[118] = 80;
        constants[119] = 81;
        constants[120] = 82;
        constants[121] = 83;
        constants[122] = 84;
        constants[123] = 85;
        constants[124] = 118;
        constants[125] = 86;
        constants[126] = 87;
        constants[127] = 120;
        constants[128] = 88;
        constants[129] = 89;
        constants[130] = 122;
        constants[131] = 90;
        constants[132] = 224;
        constants[133] = 231;
        constants[134] = 96;
        constants[135] = 305;
        constants[136] = 246;
        constants[137] = 351;
        constants[138] = 287;
        constants[139] = 252;
    }
    
    static {
    	// The order is fixed: the table first, then extraction, which needs constants[0] and
    	// constants[3], then decryption, which needs both of the earlier steps. If any step
    	// throws, class initialization fails and IllegalChat cannot be constructed.
    	initConstants();
        loadEncryptedStrings();
        decryptStrings();
    }
    
	// The encrypted strings and their keys are carried in the source file name stored in the class file
	private static void loadEncryptedStrings() {
        String fileName;
        try {
            throw new Exception();
        } catch (Exception e) {
            // Frame 0 of a freshly thrown exception is this method itself, so getFileName yields
            // the source file name stored for this class.
            fileName = e.getStackTrace()[constants[0]].getFileName();
        }
        // Takes the text after the first "ä" (offset constants[3], which is 1) up to the last "ü".
        // If "ü" is absent, lastIndexOf returns -1 and substring throws.
        String data = fileName.substring(fileName.indexOf("ä") + constants[3], fileName.lastIndexOf("ü"));
        // Splitting on "ö" gives the alternating text and key entries; decryptStrings needs at
        // least 12 of them.
        encryptedStrings = data.split("ö");
    }

    /**
     * Each slot i gets pair (2i, 2i+1). For example, messages[3] is xorDecode(encryptedStrings[6],
     * encryptedStrings[7]), since constants[13] is 6 and constants[15] is 7. A decryptor that
     * fails leaves its slot null.
     */
    private static void decryptStrings() {
        messages = new String[constants[13]];
        messages[constants[0]] = decryptAes(encryptedStrings[constants[0]], encryptedStrings[constants[3]]);
        messages[constants[3]] = decryptDes(encryptedStrings[constants[5]], encryptedStrings[constants[7]]);
        messages[constants[5]] = decryptBlowfish(encryptedStrings[constants[9]], encryptedStrings[constants[11]]);
        messages[constants[7]] = xorDecode(encryptedStrings[constants[13]], encryptedStrings[constants[15]]);
        messages[constants[9]] = decryptBlowfish(encryptedStrings[constants[17]], encryptedStrings[constants[19]]);
        messages[constants[11]] = decryptAes(encryptedStrings[constants[21]], encryptedStrings[constants[23]]);
        // Drops the cipher texts once every slot is filled; no later code reads them.
        encryptedStrings = null;
    }
    
    //Blowfish
    private static String decryptBlowfish(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] input = encrypted.getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(input);
            byte[] decrypted = cipher.doFinal(decoded);

            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //XOR
    private static String xorDecode(String encrypted, String key) {
        byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
        String decodedStr = new String(decoded, StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];

        for (char c : decodedStr.toCharArray()) {
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return sb.toString();
    }

    //DES
    private static String decryptDes(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md.digest(key.getBytes(StandardCharsets.UTF_8));
            keyBytes = Arrays.copyOf(keyBytes, constants[17]);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] input = encrypted.getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(input);
            byte[] decrypted = cipher.doFinal(decoded);

            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //AES
    private static String decryptAes(String encrypted, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);

            return new String(decrypted, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads messages[0], so the static initializer must already have filled messages.
     */
    public IllegalChat(PluginCore plugin){
        super(messages[constants[0]], plugin);
    }

    @EventHandler
    public void onKick(PlayerKickEvent event) {
        // The reason is lowercased before the search, so messages[3] can only match if it has no
        // uppercase letters.
        String reason = event.getReason().toLowerCase();
        boolean isKicked = reason.contains(messages[constants[7]]);

        if (isKicked) {
        	PluginCore.doFlag(messages[constants[9]], event.getPlayer(), messages[constants[11]]);
            // constants[3] is 1, so this always passes true and the kick is cancelled.
            event.setCancelled(constants[3] != 0);
            return;
        }
    }

    // Characters a chat message may consist of; any other character flags the player
    private final char[] ALLOWED_CHARS = new char[] {
        (char)constants[2], (char)constants[4], (char)constants[6], (char)constants[8], (char)constants[10],
        (char)constants[12], (char)constants[14], (char)constants[16], (char)constants[18],
        (char)constants[20], (char)constants[22], (char)constants[24], (char)constants[26],
        (char)constants[28], (char)constants[30], (char)constants[32], (char)constants[34], (char)constants[36],
        (char)constants[38], (char)constants[40], (char)constants[42], (char)constants[44],
        (char)constants[46], (char)constants[48], (char)constants[50], (char)constants[52],
        (char)constants[54], (char)constants[56], (char)constants[58], (char)constants[60], (char)constants[62],
        (char)constants[64], (char)constants[66], (char)constants[67], (char)constants[68], (char)constants[70], (char)constants[71], (char)constants[72],
        (char)constants[73], (char)constants[75], (char)constants[76], (char)constants[74], (char)constants[77], (char)constants[78], (char)constants[80], (char)constants[82], (char)constants[84], (char)constants[1], (char)constants[85], (char)constants[86], (char)constants[87], (char)constants[88], (char)constants[89], (char)constants[90], (char)constants[91], (char)constants[69], (char)constants[92],
        (char)constants[93], (char)constants[95], (char)constants[96], (char)constants[79], (char)constants[94], (char)constants[83], (char)constants[81], (char)constants[98], (char)constants[100], (char)constants[102], (char)constants[84], (char)constants[56], (char)constants[1], (char)constants[85], (char)constants[86], (char)constants[66], (char)constants[87], (char)constants[88], (char)constants[89], (char)constants[113], (char)constants[115], (char)constants[67], (char)constants[68], (char)constants[52], (char)constants[58], (char)constants[82], (char)constants[60], (char)constants[64], (char)constants[124], (char)constants[54], (char)constants[127], (char)constants[62], (char)constants[130], (char)constants[65], (char)constants[132], (char)constants[133], (char)constants[97], (char)constants[92], (char)constants[50], (char)constants[134], (char)constants[135], (char)constants[136], (char)constants[137], (char)constants[138], (char)constants[139] };
    

    /**
     * Bukkit may deliver this event off the main server thread, so this handler only reads fields
     * and does not change them.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        Player player = event.getPlayer();
        // Lowercasing before the check means uppercase input is compared in its lowercase form. It
        // uses the default locale, which can map some letters differently.
        String msg = event.getMessage().toLowerCase();

        for (char c : msg.toCharArray()) {
            boolean allowed = false;

            // Every entry is scanned even after a match. Repeated entries in ALLOWED_CHARS do not
            // change the result.
            for (char allowedChar : ALLOWED_CHARS) {
                if (c == allowedChar) {
                    allowed = true;
                }
            }

            if (!allowed) {
            	// The first character outside the set causes a flag with messages[1] and
            	// messages[2] and cancels the message. The return keeps each message to at most
            	// one flag, and an empty message is never flagged.
            	PluginCore.doFlag(messages[constants[3]], player, messages[constants[5]]);
                event.setCancelled(constants[3] != 0);
                return;
            }

        }


    }

}
