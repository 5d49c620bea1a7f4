/*
 * Wraps reads from the plugin's configuration with fixed section names, key names and text
 * substitutions. Those names and patterns live in decodedStrings, built once in the static block:
 * intConstants supplies every index, encodedParts is cut from the class's source file name as seen
 * in a stack frame, and each entry comes from one of four routines (AES, DES, Blowfish or a
 * repeating XOR) applied to a data piece and a key piece. The public getters look up PluginCore's
 * config on every call, so changes to the loaded config show on the next call.
 */
package me.almetia.lionguard.managers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

public class Config {
	
	/**
	 * Index table used in place of literal numbers throughout the class; it must be filled before
	 * the other two setup steps, which read it.
	 */
	private static int[] intConstants;
	private static String[] encodedParts;
	private static String[] decodedStrings;
		
	static {
		// These three steps run in this order; swapping them would index into arrays that are
		// still null.
		initIntConstants();
		loadEncodedParts();
		decodeStrings();
	}
	
	private static void initIntConstants() {
		intConstants = new int[43];
		intConstants[0] = " ".length() & ~" ".length();
		intConstants[1] = " ".length();
		intConstants[2] = " ".length() << " ".length();
		intConstants[3] = "   ".length();
		intConstants[4] = " ".length() << (" ".length() << " ".length());
		intConstants[5] = (112 ^ 51) << " ".length() ^ 108 + 40 - 32 + 15;
		intConstants[6] = "   ".length() << " ".length();
		intConstants[7] = (64 ^ 11) << " ".length() ^ 128 + 130 - 243 + 130;
		// One shifted left by three gives 8, which desDecrypt uses as its key length in bytes.
		intConstants[8] = " ".length() << "   ".length();
		intConstants[9] = 74 ^ 67;
		intConstants[10] = (14 ^ 11) << " ".length();
		intConstants[11] = (38 ^ 53) << (" ".length() << " ".length()) ^ (59 ^ 124);
		intConstants[12] = "   ".length() << (" ".length() << " ".length());
		intConstants[13] = 121 ^ 116;
		intConstants[14] = ((31 ^ 8) << "   ".length() ^ 139 + 127 - 141 + 66) << " ".length();
		intConstants[15] = (86 ^ 69) << " ".length() ^ (49 ^ 24);
		intConstants[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
		intConstants[17] = 128 ^ 145;
		intConstants[18] = (30 ^ 23) << " ".length();
		intConstants[19] = 186 ^ 169;
		intConstants[20] = (154 ^ 159) << (" ".length() << " ".length());
		intConstants[21] = 5 ^ 16;
		intConstants[22] = ((253 ^ 172) << " ".length() ^ 73 + 18 - -41 + 37) << " ".length();
		intConstants[23] = 96 ^ 119;
		intConstants[24] = "   ".length() << "   ".length();
		intConstants[25] = 121 ^ 96;
		intConstants[26] = (82 ^ 95) << " ".length();
		intConstants[27] = 136 ^ 191 ^ (145 ^ 154) << (" ".length() << " ".length());
		intConstants[28] = (112 ^ 71 ^ "   ".length() << (" ".length() << (" ".length() << " ".length()))) << (" ".length() << " ".length());
		intConstants[29] = 42 ^ 55;
		intConstants[30] = ((155 ^ 136) << "   ".length() ^ 50 + 130 - 167 + 138) << " ".length();
		intConstants[31] = 143 ^ 182 ^ (79 ^ 92) << " ".length();
		intConstants[32] = " ".length() << (170 ^ 175);
		intConstants[33] = 119 + 49 - 9 + 18 ^ (104 ^ 97) << (" ".length() << (" ".length() << " ".length()));
		intConstants[34] = (163 ^ 178) << " ".length();
		intConstants[35] = "   ".length() << (" ".length() << " ".length()) ^ (12 ^ 35);
		intConstants[36] = (203 ^ 194) << (" ".length() << " ".length());
		intConstants[37] = 114 ^ 87;
		intConstants[38] = (80 ^ 77 ^ (60 ^ 59) << " ".length()) << " ".length();
		intConstants[39] = 85 ^ 114;
		intConstants[40] = (99 ^ 102) << "   ".length();
		intConstants[41] = 81 ^ 120;
		intConstants[42] = (88 ^ 77) << " ".length();
	}
	
	private static void loadEncodedParts() {
		final String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
		// Same scheme as ChecksManager: the text between the first "ä" and last "ü" of the frame's
		// file name, split on "ö". Every piece read below must exist, or decoding throws
		// ArrayIndexOutOfBoundsException.
		final String content = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü"));
		encodedParts = content.split("ö");
	}
	
	private static void decodeStrings() {
		// Fills 22 slots, each from a data piece and a key piece; only the last uses a literal
		// key. A cipher routine that fails leaves null in its slot.
		decodedStrings = new String[intConstants[22]];
		decodedStrings[intConstants[0]] = aesDecrypt(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
		decodedStrings[intConstants[1]] = desDecrypt(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
		decodedStrings[intConstants[2]] = blowfishDecrypt(encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
		decodedStrings[intConstants[3]] = xorDecode(encodedParts[intConstants[6]], encodedParts[intConstants[7]]);
		decodedStrings[intConstants[4]] = xorDecode(encodedParts[intConstants[8]], encodedParts[intConstants[9]]);
		decodedStrings[intConstants[5]] = desDecrypt(encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
		decodedStrings[intConstants[6]] = desDecrypt(encodedParts[intConstants[12]], encodedParts[intConstants[13]]);
		decodedStrings[intConstants[7]] = blowfishDecrypt(encodedParts[intConstants[14]], encodedParts[intConstants[15]]);
		decodedStrings[intConstants[8]] = aesDecrypt(encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
		decodedStrings[intConstants[9]] = xorDecode(encodedParts[intConstants[18]], encodedParts[intConstants[19]]);
		decodedStrings[intConstants[10]] = desDecrypt(encodedParts[intConstants[20]], encodedParts[intConstants[21]]);
		decodedStrings[intConstants[11]] = desDecrypt(encodedParts[intConstants[22]], encodedParts[intConstants[23]]);
		decodedStrings[intConstants[12]] = blowfishDecrypt(encodedParts[intConstants[24]], encodedParts[intConstants[25]]);
		decodedStrings[intConstants[13]] = xorDecode(encodedParts[intConstants[26]], encodedParts[intConstants[27]]);
		decodedStrings[intConstants[14]] = blowfishDecrypt(encodedParts[intConstants[28]], encodedParts[intConstants[29]]);
		decodedStrings[intConstants[15]] = blowfishDecrypt(encodedParts[intConstants[30]], encodedParts[intConstants[31]]);
		decodedStrings[intConstants[16]] = desDecrypt(encodedParts[intConstants[32]], encodedParts[intConstants[33]]);
		decodedStrings[intConstants[17]] = blowfishDecrypt(encodedParts[intConstants[34]], encodedParts[intConstants[35]]);
		decodedStrings[intConstants[18]] = xorDecode(encodedParts[intConstants[36]], encodedParts[intConstants[37]]);
		decodedStrings[intConstants[19]] = xorDecode(encodedParts[intConstants[38]], encodedParts[intConstants[39]]);
		decodedStrings[intConstants[20]] = desDecrypt(encodedParts[intConstants[40]], encodedParts[intConstants[41]]);
		decodedStrings[intConstants[21]] = desDecrypt(encodedParts[intConstants[42]], "syzez");
		// Drops the pieces after use; only decodedStrings is kept for the getters.
		encodedParts = null;
	}
	
	public static String getString(final String section, final String key) {
		// Reads section.key, applies a regex replaceAll with two decoded strings, then swaps a
		// literal decoded token for the current prefix(). replaceAll treats its first argument as
		// a regex and '$' or '\' in the replacement as special. A missing key makes getString
		// return null and this line throw NullPointerException.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getString(key).replaceAll(decodedStrings[intConstants[16]], decodedStrings[intConstants[17]]).replace(decodedStrings[intConstants[18]], prefix());
	}
	
	public static String getMessageSection(final String key, final String data) {
		// Unlike getString and getMessage, inserts no prefix; it applies one regex replacement to
		// a value two levels below a fixed section.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(decodedStrings[intConstants[13]]).getConfigurationSection(key).getString(data).replaceAll(decodedStrings[intConstants[14]], decodedStrings[intConstants[15]]);
	}
	
	public static String getStringSection(final String section, final String key, final String data) {
		// Works like getString but one level deeper, reading section.key.data.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getConfigurationSection(key).getString(data).replaceAll(decodedStrings[intConstants[19]], decodedStrings[intConstants[20]]).replace(decodedStrings[intConstants[21]], prefix());
	}
	
	public static boolean getBoolean(final String section, final String key) {
		// Bukkit gives false for an absent key but null for an absent section, so a missing
		// section throws NullPointerException.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getBoolean(key);
	}
	
	public static int getInt(final String section, final String key) {
		// An absent key reads as 0.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getInt(key);
	}
	
	public static boolean setBack(final String check) {
		// setBack, enabled and vlIncrease each read a fixed key from the check's section, found by
		// the lowercased check name.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(check.toLowerCase()).getBoolean(decodedStrings[intConstants[5]]);
	}
	
	public static boolean enabled(final String check) {
		return PluginCore.getPluginer().getConfig().getConfigurationSection(check.toLowerCase()).getBoolean(decodedStrings[intConstants[4]]);
	}
	
	public static int vlIncrease(final String check) {
		return PluginCore.getPluginer().getConfig().getConfigurationSection(check.toLowerCase()).getInt(decodedStrings[intConstants[6]]);
	}
	
	public static String prefix() {
		// Rebuilt from config on every call, so each method that inserts the prefix pays for one
		// extra lookup and regex pass.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(decodedStrings[intConstants[0]]).getString(decodedStrings[intConstants[1]]).replaceAll(decodedStrings[intConstants[2]], decodedStrings[intConstants[3]]);
	}
	
	public static String getMessage(final String message) {
		// Looks the message up under a fixed section and applies the same replace-then-prefix
		// steps as getString.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(decodedStrings[intConstants[9]]).getString(message).replaceAll(decodedStrings[intConstants[10]], decodedStrings[intConstants[11]]).replace(decodedStrings[intConstants[12]], prefix());
	}
	
	public static boolean debug() {
		return PluginCore.getPluginer().getConfig().getConfigurationSection(decodedStrings[intConstants[7]]).getBoolean(decodedStrings[intConstants[8]]);
	}
	
	public static List<String> getArrayList(final String section, final String key) {
		// Bukkit returns an empty list when the key is missing or holds no list.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getStringList(key);
	}
	
	public static int getIntSection(final String section, final String key, final String i) {
		// i names the final key, not a position.
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getConfigurationSection(key).getInt(i);
	}
	
	public static boolean getBooleanSection(final String section, final String key, final String bool) {
		return PluginCore.getPluginer().getConfig().getConfigurationSection(section).getConfigurationSection(key).getBoolean(bool);
	}
	
	private static String blowfishDecrypt(final String data, final String key) {
		try {
			// The Blowfish key is the 16-byte MD5 digest of the key text. Cipher.getInstance with
			// only an algorithm name uses the provider's default mode and padding, so the data
			// must match those defaults.
			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String desDecrypt(final String data, final String key) {
		try {
			// DES needs an 8-byte key, so the 16-byte MD5 digest is cut to its first
			// intConstants[8] bytes.
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String aesDecrypt(final String data, final String key) {
		try {
			final MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// Same as ChecksManager's AES routine: the SHA-256 digest of the key text gives a
			// 32-byte AES key.
			final SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			
			final Cipher cipher = Cipher.getInstance("AES");
			cipher.init(intConstants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String xorDecode(final String data, final String key) {
		// Base64-decodes to text, then XORs each char with the key char at the same position
		// modulo the key length. Example: key "ab" uses 'a', 'b', 'a' for three chars; 'A' (65)
		// XOR 'b' (98) gives 35, and XOR with 'b' again returns 65. Unlike the cipher routines,
		// nothing here is caught, so a failure aborts class setup.
		String decoded = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decryptedString = new StringBuilder();
		final char[] keyChar = key.toCharArray();
		int kIndex = intConstants[0];
		for (char character : decoded.toCharArray()) {
			// An empty key makes this modulo divide by zero and throw ArithmeticException.
			int xored = character ^ keyChar[kIndex % (keyChar.length)];
			decryptedString.append((char) xored);
			kIndex++;
		}
		return String.valueOf(decryptedString);
	}
}
