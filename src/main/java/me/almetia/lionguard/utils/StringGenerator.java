/*
 * Builds random names from a decrypted prefix followed by characters drawn from a fixed alphabet.
 * All state is static and is set once in the class initializer. An integer table is filled first,
 * because every index, size and character value below is read from it. Then the encrypted text and
 * its key are cut out of this class's source file name and decrypted into strings, and the
 * alphabet array is filled. generateName joins the decrypted prefix with getRandomString, which
 * samples the alphabet through one shared Random.
 */
package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Used only through static members; they work only after the initializer below has run to its end,
 * which happens on first use of the class.
 */
public class StringGenerator {

    /**
     * Decrypted texts; initStrings fills the same slot that generateName later reads as the
     * prefix.
     */
    private static String[] strings;
    /**
     * Fragments of the file name between the markers, with the cipher text and the key at two
     * table-given indices; valid only during class initialization, because initStrings sets it to
     * null.
     */
    private static String[] parts;
    /**
     * One unseeded generator shared by both public methods; java.util.Random may be shared between
     * threads, though concurrent calls contend on it.
     */
    private static Random random;
    /**
     * Alphabet for getRandomString; each slot is equally likely to be drawn, whatever char it
     * holds.
     */
    private static char[] chars;
    /**
     * Table of 116 computed ints that supplies every index, size, length bound and char code in
     * this class, so changing one entry can shift several unrelated uses at once.
     */
    private static int[] масив;

    static {
    	// Must run first: every following call and statement reads the table.
    	initConstants();
        // loadParts has to precede initStrings, which consumes parts and then clears it.
        loadParts();
        initStrings();
        random = new Random();
        // The array length and each index/value pair below come from the table; an index outside
        // that length would abort class initialization with an exception.
        chars = new char[масив[0]];
        // Each statement reads a pair of table entries: the first picks the slot, the second is
        // cast to the char stored there.
        chars[масив[1]] = (char) масив[2];
        chars[масив[3]] = (char) масив[4];
        chars[масив[5]] = (char) масив[6];
        chars[масив[7]] = (char) масив[8];
        chars[масив[9]] = (char) масив[10];
        chars[масив[11]] = (char) масив[12];
        chars[масив[13]] = (char) масив[14];
        chars[масив[15]] = (char) масив[16];
        chars[масив[17]] = (char) масив[18];
        chars[масив[19]] = (char) масив[20];
        chars[масив[21]] = (char) масив[22];
        chars[масив[23]] = (char) масив[24];
        chars[масив[25]] = (char) масив[26];
        chars[масив[27]] = (char) масив[28];
        chars[масив[29]] = (char) масив[30];
        chars[масив[31]] = (char) масив[32];
        chars[масив[33]] = (char) масив[34];
        chars[масив[35]] = (char) масив[36];
        chars[масив[37]] = (char) масив[38];
        chars[масив[39]] = (char) масив[40];
        chars[масив[41]] = (char) масив[42];
        chars[масив[43]] = (char) масив[44];
        chars[масив[45]] = (char) масив[46];
        chars[масив[47]] = (char) масив[48];
        chars[масив[49]] = (char) масив[50];
        chars[масив[51]] = (char) масив[52];
        chars[масив[53]] = (char) масив[54];
        chars[масив[55]] = (char) масив[56];
        chars[масив[57]] = (char) масив[58];
        chars[масив[59]] = (char) масив[60];
        chars[масив[61]] = (char) масив[62];
        chars[масив[63]] = (char) масив[64];
        chars[масив[65]] = (char) масив[66];
        chars[масив[67]] = (char) масив[68];
        chars[масив[69]] = (char) масив[70];
        chars[масив[71]] = (char) масив[72];
        chars[масив[73]] = (char) масив[74];
        chars[масив[75]] = (char) масив[76];
        chars[масив[77]] = (char) масив[78];
        chars[масив[79]] = (char) масив[80];
        chars[масив[81]] = (char) масив[82];
        chars[масив[83]] = (char) масив[84];
        chars[масив[85]] = (char) масив[86];
        chars[масив[87]] = (char) масив[88];
        chars[масив[89]] = (char) масив[90];
        chars[масив[91]] = (char) масив[92];
        chars[масив[93]] = (char) масив[94];
        chars[масив[95]] = (char) масив[96];
        chars[масив[97]] = (char) масив[98];
        chars[масив[99]] = (char) масив[100];
        chars[масив[101]] = (char) масив[102];
        chars[масив[103]] = (char) масив[104];
        // From here on the stored values reuse earlier table entries instead of taking the next
        // entry in sequence.
        chars[масив[105]] = (char) масив[91];
        chars[масив[106]] = (char) масив[97];
        chars[масив[107]] = (char) масив[99];
        chars[масив[108]] = (char) масив[101];
        chars[масив[109]] = (char) масив[103];
        chars[масив[110]] = (char) масив[105];
        chars[масив[111]] = (char) масив[106];
        chars[масив[112]] = (char) масив[107];
        chars[масив[113]] = (char) масив[108];
        chars[масив[114]] = (char) масив[109];
        chars[масив[115]] = (char) масив[110];
    }

    /**
     * The total length is a minimum from the table plus a random offset below another table entry.
     * A table constant is subtracted before asking for random characters, so the tail is that much
     * shorter. If decrypt returned null, building the prefix throws NullPointerException here.
     */
    public static String generateName() {
        int length = масив[19] + random.nextInt(масив[11]);
        return String.valueOf(new StringBuilder(strings[масив[1]]).append(getRandomString(length - масив[5])));
    }
    
    private static void initConstants() {
	    // Entries are written in index order and only here; nothing changes the table afterwards.
	    масив = new int[116];
	    масив[0] = 0x65 ^ 0x5a;
	    // Each entry is a constant expression of XOR, shifts, arithmetic and string lengths, so
	    // its value depends on Java operator precedence.
	    масив[1] = " ".length() << "   ".length() & ~(" ".length() << "   ".length());
	    // Addition and subtraction bind tighter than shifts, and shifts tighter than XOR, so the
	    // whole sum on the left is computed before it is XORed with the shifted value.
	    масив[2] = 158 + 140 - 127 + 56 ^ (0x53 ^ 0x12) << " ".length();
	    масив[3] = " ".length();
	    масив[4] = (0x46 ^ 0x77) << " ".length();
	    масив[5] = " ".length() << " ".length();
	    масив[6] = 0x53 ^ 0x30;
	    масив[7] = "   ".length();
	    масив[8] = (0x51 ^ 0x48) << (" ".length() << " ".length());
	    масив[9] = " ".length() << (" ".length() << " ".length());
	    масив[10] = 0x62 ^ 0x73 ^ (0xa6 ^ 0xbb) << (" ".length() << " ".length());
	    масив[11] = (0x21 ^ 0x28) << "   ".length() ^ (0xf ^ 0x42);
	    масив[12] = (0x37 ^ 4) << " ".length();
	    масив[13] = "   ".length() << " ".length();
	    масив[14] = 0x73 ^ 0x14;
	    масив[15] = 0x47 ^ 0x40;
	    масив[16] = (0x20 ^ 0x2d) << "   ".length();
	    масив[17] = " ".length() << "   ".length();
	    масив[18] = 0xe8 ^ 0x95 ^ (0x26 ^ 0x23) << (" ".length() << " ".length());
	    масив[19] = 3 ^ 0xc ^ "   ".length() << " ".length();
	    масив[20] = (0xf ^ 0x3a) << " ".length();
	    масив[21] = (0x1d ^ 0x18) << " ".length();
	    масив[22] = (0xbe ^ 0xb9) << (0x57 ^ 0x52) ^ 43 + 61 - 54 + 89;
	    масив[23] = 0xd ^ 6;
	    масив[24] = (0x7e ^ 0x6b ^ (0xc1 ^ 0xc6) << " ".length()) << (" ".length() << " ".length());
	    масив[25] = "   ".length() << (" ".length() << " ".length());
	    масив[26] = 40 + 206 - 25 + 0 ^ (0xe ^ 5) << (" ".length() << (" ".length() << " ".length()));
	    масив[27] = 0x73 ^ 0x7e;
	    масив[28] = (0x75 ^ 0 ^ (0x67 ^ 0x46) << " ".length()) << " ".length();
	    масив[29] = (" ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x75 ^ 0x62))
	            << " ".length();
	    масив[30] = 0x60 ^ 0xf;
	    масив[31] = 0x4e ^ 0x2d ^ (0x83 ^ 0x98) << (" ".length() << " ".length());
	    масив[32] = (9 ^ 0xe) << (" ".length() << (" ".length() << " ".length()));
	    масив[33] = " ".length() << (" ".length() << (" ".length() << " ".length()));
	    масив[34] = 0xc2 ^ 0x83 ^ "   ".length() << (" ".length() << (" ".length() << " ".length()));
	    масив[35] = 0x1c ^ 0xd;
	    масив[36] = (124 + 36 - 121 + 132 ^ (0x3e ^ 0x77) << " ".length()) << " ".length();
	    масив[37] = (0x10 ^ 0x19) << " ".length();
	    масив[38] = 0xf5 ^ 0x86;
	    масив[39] = 0x2d ^ 0x3e;
	    масив[40] = ("   ".length() << " ".length() ^ (0x7f ^ 0x64)) << (" ".length() << " ".length());
	    масив[41] = (0x31 ^ 0x34) << (" ".length() << " ".length());
	    масив[42] = (0x59 ^ 0x5c) << (" ".length() << " ".length()) ^ (0x23 ^ 0x42);
	    масив[43] = 0x25 ^ 0x30;
	    масив[44] = (0x8e ^ 0xb5) << " ".length();
	    масив[45] = (0x11 ^ 0x1a) << " ".length();
	    масив[46] = (0x4b ^ 0x5a) << " ".length() ^ (0x90 ^ 0xc5);
	    масив[47] = 106 + 129 - 184 + 118 ^ (0x59 ^ 6) << " ".length();
	    масив[48] = (0xe ^ 1) << "   ".length();
	    масив[49] = "   ".length() << "   ".length();
	    масив[50] = 0xf4 ^ 0x8d;
	    масив[51] = "   ".length() ^ (0xa1 ^ 0xac) << " ".length();
	    масив[52] = (0x62 ^ 0x5f) << " ".length();
	    // Subtracting a negative literal, as in 78 - -84, adds it.
	    масив[53] = ((0x4d ^ 0x28) << " ".length() ^ 6 + 78 - -84 + 31) << " ".length();
	    масив[54] = 0x58 ^ 0x19;
	    масив[55] = (0x2b ^ 0xa) << (" ".length() << " ".length()) ^ 84 + 56 - 131 + 150;
	    масив[56] = (0x85 ^ 0xa4) << " ".length();
	    масив[57] = (0xa ^ 0x4f ^ (0x1e ^ 0x3f) << " ".length()) << (" ".length() << " ".length());
	    масив[58] = 0x83 ^ 0xc0;
	    масив[59] = (0x18 ^ 0x5d) << " ".length() ^ 92 + 101 - 131 + 89;
	    масив[60] = (0x18 ^ 9) << (" ".length() << " ".length());
	    масив[61] = ((0x71 ^ 0x58) << (" ".length() << " ".length()) ^ 94 + 3 - 11 + 85) << " ".length();
	    масив[62] = 0xb ^ 0x4e;
	    масив[63] = 0x8c ^ 0x93;
	    масив[64] = ((0x52 ^ 0x61) << " ".length() ^ (0xe4 ^ 0xa1)) << " ".length();
	    масив[65] = " ".length() << (0xb4 ^ 0xb1);
	    масив[66] = 0x1a ^ 0x5d;
	    масив[67] = (0xcd ^ 0xc6) << (" ".length() << (" ".length() << " ".length())) ^ 141 + 40 - 43 + 7;
	    масив[68] = (135 + 3 - -36 + 27 ^ "   ".length() << ("   ".length() << " ".length())) << "   ".length();
	    масив[69] = (1 ^ 0x10) << " ".length();
	    масив[70] = 0xce ^ 0x87;
	    масив[71] = 0xab ^ 0x88;
	    масив[72] = (0x1e ^ 0x3b) << " ".length();
	    масив[73] = (0xb9 ^ 0xb0) << (" ".length() << " ".length());
	    масив[74] = 125 + 20 - 60 + 42 ^ (0x72 ^ 0x7f) << (" ".length() << " ".length());
	    масив[75] = (0xe5 ^ 0xb0) << " ".length() ^ 2 + 28 - -65 + 48;
	    масив[76] = (0x2b ^ 0x38) << (" ".length() << " ".length());
	    масив[77] = (0xc ^ 0x1f) << " ".length();
	    масив[78] = 0x57 ^ 0x1a;
	    масив[79] = 0x78 ^ 0x4d ^ (0xb7 ^ 0xbe) << " ".length();
	    масив[80] = ((0x3a ^ 0x11) << " ".length() ^ (0x37 ^ 0x46)) << " ".length();
	    масив[81] = (0xc1 ^ 0xc4) << "   ".length();
	    масив[82] = (0x82 ^ 0x8f) << "   ".length() ^ (0x5b ^ 0x7c);
	    масив[83] = 0x2d ^ 4;
	    масив[84] = (0x30 ^ 0x35) << (" ".length() << (" ".length() << " ".length()));
	    масив[85] = (0x9a ^ 0x8f) << " ".length();
	    масив[86] = 0x3e ^ 0x73 ^ (0x7b ^ 0x7c) << (" ".length() << " ".length());
	    масив[87] = 0xa0 ^ 0x8b;
	    масив[88] = (0x73 ^ 0x5a) << " ".length();
	    масив[89] = (0x75 ^ 0x38 ^ (0x7c ^ 0x5f) << " ".length()) << (" ".length() << " ".length());
	    масив[90] = (0x62 ^ 0x7f) << " ".length() ^ (0x7e ^ 0x17);
	    масив[91] = 0x3e ^ 0x63 ^ (0x5f ^ 0x58) << (" ".length() << (" ".length() << " ".length()));
	    масив[92] = (0xd8 ^ 0xb7 ^ (0x99 ^ 0xa4) << " ".length()) << (" ".length() << " ".length());
	    масив[93] = ((0x6e ^ 0x73) << (" ".length() << " ".length()) ^ (0xd7 ^ 0xb4)) << " ".length();
	    масив[94] = "   ".length() << "   ".length() ^ (0xf2 ^ 0xbf);
	    масив[95] = 0xa0 ^ 0x8f;
	    масив[96] = ((0x18 ^ 0x23) << " ".length() ^ (0x76 ^ 0x2b)) << " ".length();
	    масив[97] = "   ".length() << (" ".length() << (" ".length() << " ".length()));
	    масив[98] = 0x5f ^ 8;
	    масив[99] = 0xa7 ^ 0xb4 ^ (0x17 ^ 6) << " ".length();
	    масив[100] = (0x70 ^ 0x13 ^ (0x3d ^ 0x30) << "   ".length()) << "   ".length();
	    масив[101] = (0xe5 ^ 0x9e ^ (0x78 ^ 0x49) << " ".length()) << " ".length();
	    масив[102] = (0x76 ^ 0x4d) << (" ".length() << " ".length()) ^ 116 + 166 - 233 + 132;
	    масив[103] = 0x1b ^ 0x28;
	    масив[104] = (0x52 ^ 0x7f) << " ".length();
	    масив[105] = (0x82 ^ 0x8f) << (" ".length() << " ".length());
	    масив[106] = (0xb6 ^ 0xb3) << "   ".length() ^ (0xbe ^ 0xa3);
	    масив[107] = (0x95 ^ 0x8e) << " ".length();
	    масив[108] = "   ".length() ^ (0x29 ^ 0x24) << (" ".length() << " ".length());
	    масив[109] = (0x5b ^ 0x5c) << "   ".length();
	    масив[110] = 0x20 ^ 0xb ^ (0x32 ^ 0x3b) << " ".length();
	    масив[111] = (119 + 37 - 141 + 128 ^ (0x3f ^ 0x76) << " ".length()) << " ".length();
	    масив[112] = 0x4b ^ 0x70;
	    масив[113] = (0x97 ^ 0xb4 ^ (0x3e ^ 0x35) << (" ".length() << " ".length()))
	            << (" ".length() << " ".length());
	    масив[114] = 38 + 48 - 15 + 86 ^ (0x3c ^ 0x39) << (0x3c ^ 0x39);
	    масив[115] = ("   ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x5b ^ 0x74))
	            << " ".length();
	}
   
    private static void initStrings() {
    	// Sized from the table; initStrings fills only one slot.
    	strings = new String[масив[3]];
    	// Cipher text and key come from two of the marker-separated fragments, both picked by
    	// table indices.
    	strings[масив[1]] = decrypt(parts[масив[1]], parts[масив[3]]);

    	 // Drops the fragments once they are decrypted, so nothing after class initialization can
    	 // read them.
    	 parts = null;
    }

    // the encrypted text and its key are taken from the source file name
    private static void loadParts() {
        // A fresh exception's stack trace lists the call frames at this point; the frame picked by
        // the table index supplies the source file name.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Requires that frame to report a file name; a missing one fails in the next statement.
        String fileName = stackTraceElements[масив[1]].getFileName();
        // Takes the text after the first 'ä', offset by a table entry, up to the last 'ü', then
        // splits it at each 'ö'. If a marker is absent, indexOf or lastIndexOf yields -1 and
        // substring can throw. Trailing empty fragments are dropped by split.
        parts = fileName.substring(fileName.indexOf("ä") + масив[3], fileName.lastIndexOf("ü"))
                .split("ö");
    }

    /**
     * Draws each character independently and uniformly from chars with the shared Random, counting
     * from a table entry up to length. A length of zero gives an empty string, while a negative
     * length makes the StringBuilder constructor throw NegativeArraySizeException.
     */
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = масив[1]; i < length; i++) 
            builder.append(chars[random.nextInt(chars.length)]);
        return String.valueOf(builder);
    }

    /**
     * Returns the decrypted text, or null after printing the stack trace if any step fails, such
     * as malformed Base64, a wrong key or bad padding.
     */
    private static String decrypt(String encrypted, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The key string's UTF-8 bytes are hashed with MD5 into a 16-byte digest.
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf cuts the digest to the length taken from the table, padding with zero
            // bytes if that length exceeds 16.
            byte[] bytes = Arrays.copyOf(hash, масив[17]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "DES");

            // The bare name "DES" leaves the mode and the padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("DES");
            // The operation mode is a table entry; init rejects any value that is not one of
            // Cipher's mode constants.
            cipher.init(масив[5], secretKeySpec);
            // The steps run in this order: UTF-8 bytes of the Base64 text, Base64 decoding, the
            // cipher, then UTF-8 decoding of the plain bytes.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
