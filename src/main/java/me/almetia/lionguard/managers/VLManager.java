/*
 * Tracks per-player violation levels for named checks and, when a level exactly equals one of a
 * check's configured thresholds, runs that threshold's console command with placeholders filled
 * in. Levels live in a two-level map from player to lowercased check name to a short, and every
 * accessor creates missing entries at 0, so reading an unknown player or check yields 0. addVL
 * raises a level and calls checkVL, which matches thresholds and hands off to runCommand, which
 * schedules the command on the server thread. The strings used for threshold matching and command
 * building are decoded once at class initialization from parts carried in the source file name.
 */
package me.almetia.lionguard.managers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VLManager {

	/**
	 * After loadNumbers runs, numbers[k] holds k, so every numbers[...] below is a plain index or
	 * constant.
	 */
	private static int[] numbers = new int[12];
	private static String[] xpReproduce;
	/**
	 * Alternating ciphertext and key parts; DecodeString reads the first twelve and then drops the
	 * array.
	 */
	private static String[] encodedParts;
	/**
	 * Keyed by the Player instance, then by the lowercased check name; values are shorts, so
	 * levels are limited to -32768..32767.
	 */
	private static HashMap<Player, HashMap<String, Short>> VLs = new HashMap<Player, HashMap<String, Short>>();

	static {
		// Order matters: the other two steps index numbers, and DecodeString reads encodedParts,
		// which only LoadEncodedParts fills.
		loadNumbers();
		LoadEncodedParts();
		DecodeString();
	}

	public static short removeVL(Player p, String check, short amount) {
		check = check.toLowerCase();
		if (VLs.get(p) == null) {
			VLs.put(p, new HashMap<String, Short>());
		}
		// Seeding 0 first keeps the unboxing in the subtraction below from meeting a null.
		if (VLs.get(p).get(check) == null) {
			setVL(p, check, (short) numbers[0]);
		}
		// HashMap.put returns the previous value, so callers get the VL from before the removal.
		// The VL stops at 0, so removing from 0 leaves 0.
		return VLs.get(p).put(check, (short) Math.max(VLs.get(p).get(check) - amount, numbers[0]));
	}

	public static void setVL(Player p, String check, short lvl) {
		check = check.toLowerCase();
		if (VLs.get(p) == null) {
			VLs.put(p, new HashMap<String, Short>());
		}
		VLs.get(p).put(check, lvl);
	}

	private static void DecodeString() {
		// Six slots, one per ciphertext/key pair: part 2k is the ciphertext and part 2k+1 its key.
		xpReproduce = new String[numbers[6]];

		xpReproduce[numbers[0]] = decrypt04NOISE(encodedParts[0], encodedParts[1]);
		xpReproduce[numbers[1]] = XorDecryption01(encodedParts[2], encodedParts[3]);
		xpReproduce[numbers[2]] = decrypt04NOISE(encodedParts[4], encodedParts[5]);
		xpReproduce[numbers[3]] = XorDecryption01(encodedParts[6], encodedParts[7]);
		xpReproduce[numbers[4]] = Decryptdes(encodedParts[8], encodedParts[9]);
		xpReproduce[numbers[5]] = Decryptdes(encodedParts[10], encodedParts[11]);

		// Only the decoded strings stay reachable; a second DecodeString call would throw a
		// NullPointerException here.
		encodedParts = null;
	}

	// The encoded parts are stored in the source file name between the marker characters.
	private static void LoadEncodedParts() {
		// Frame 0 is this method's own frame, so its file name is the one recorded for VLManager
		// itself.
		StackTraceElement Thread = new Exception().getStackTrace()[numbers[0]];
		String betaThread = Thread.getFileName();
		int A = betaThread.indexOf("ä");
		int B = betaThread.lastIndexOf("ü");
		// Without both markers, lastIndexOf returns -1 and substring throws, which fails class
		// initialization.
		String Key = betaThread.substring(A + numbers[1], B);

		String[] key = Key.split("ö");
		encodedParts = key;
	}

	private static boolean isLess(int a, int b) {
		return a < b;
	}

	/**
	 * Base64-decodes the input to a UTF-8 string, then XORs each char with the key char at the
	 * same position modulo the key length.
	 */
	private static String XorDecryption01(String DeCrypter, String NoNoN00bs) {
		byte[] bytes = (DeCrypter.getBytes(StandardCharsets.UTF_8));
		byte[] decryptbytes = Base64.getDecoder().decode(bytes);
		String RetakeThisFuckingHxLesson = new String(decryptbytes, StandardCharsets.UTF_8);
		DeCrypter = RetakeThisFuckingHxLesson;

		StringBuilder hx = new StringBuilder();
		char[] decKey = NoNoN00bs.toCharArray();
		int hfKey = numbers[0];
		char[] chars = DeCrypter.toCharArray();
		int length = chars.length;
		int index = numbers[0];

		while (isLess(index, length)) {
			char FunFinal = chars[index];
			// With a 3-char key, char 4 uses key char 4 % 3 = 1; an empty key makes the modulo
			// throw ArithmeticException.
			hx.append((char) (FunFinal ^ decKey[hfKey % decKey.length]));
			hfKey++;
			index++;
		}
		return String.valueOf(hx);
	}

	public static void resetVL(Player p, String check) {
		check = check.toLowerCase();
		setVL(p, check, (short) numbers[0]);
	}

	/**
	 * Returns true only when some threshold key equals the current level; a level that skips past
	 * a threshold, e.g. 4 to 6 over threshold 5, triggers nothing.
	 */
	public static boolean checkVL(Player p, String check, String cheat) {
		for (String threshold : ChecksManager.getThreshold(check.toLowerCase()).keySet()) {
			// Each key goes through three decoded replacements (slot 0 to 1, 2 to 3, 4 to 5)
			// before parsing; a key that still isn't an integer throws NumberFormatException to
			// the caller.
			if (Integer.parseInt(threshold.replace(xpReproduce[numbers[0]], xpReproduce[numbers[1]])
					.replace(xpReproduce[numbers[2]], xpReproduce[numbers[3]]).replace(xpReproduce[numbers[4]],
							xpReproduce[numbers[5]])) == getVL(p, check.toLowerCase())) {
				// Only the first matching key in the map's iteration order runs its command.
				runCommand(p, check, threshold, cheat);
				return numbers[1] != 0;
			}
		}
		return numbers[0] != 0;
	}

	public static void runCommand(Player p, String check, String code, String cheat) {
		// runTask defers the body to the server's main thread on a later tick, so command dispatch
		// never happens on the caller's thread.
		Bukkit.getScheduler().runTask(PluginCore.pl, new Runnable() {
			// These static tables belong to the anonymous class and are filled when it is first
			// initialized, on the first runCommand call.
			private static String[] commandStrings;
			private static String[] commandParts;
			private static int[] commandNumbers;

			static {
				// Same ordering constraint as the outer static block: numbers, then parts, then
				// decoding.
				loadNumbers();
				LoadEncodedParts();
				DecodeString();
			}

			@Override
			public void run() {
				// String.valueOf turns a missing template into the text "null"; the check
				// placeholder gets the check name in its original case.
				String NoSEOmoreP = String.valueOf(ChecksManager.getThreshold(check.toLowerCase()).get(code))
						.replace(commandStrings[commandNumbers[0]], p.getName())
						.replace(commandStrings[commandNumbers[1]], check)
						.replace(commandStrings[commandNumbers[2]], Config.prefix())
						.replace(commandStrings[commandNumbers[3]], commandStrings[commandNumbers[4]])
						.replace(commandStrings[commandNumbers[5]], cheat)
						.replace(commandStrings[commandNumbers[6]], cheat);
				// Runs the finished text as a console command, with the console's permissions.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), NoSEOmoreP);
			}

			private static void DecodeString() {
				// Seven decoded strings from fourteen parts, paired the same way as in the outer
				// DecodeString.
				commandStrings = new String[commandNumbers[7]];

				commandStrings[commandNumbers[0]] = Decryptdes(commandParts[0], commandParts[1]);
				commandStrings[commandNumbers[1]] = XorDecryption01(commandParts[2], commandParts[3]);
				commandStrings[commandNumbers[2]] = decrypt04NOISE(commandParts[4], commandParts[5]);
				commandStrings[commandNumbers[3]] = decryptBlowfish(commandParts[6], commandParts[7]);
				commandStrings[commandNumbers[4]] = decryptBlowfish(commandParts[8], commandParts[9]);
				commandStrings[commandNumbers[5]] = XorDecryption01(commandParts[10], commandParts[11]);
				commandStrings[commandNumbers[6]] = XorDecryption01(commandParts[12], commandParts[13]);

				commandParts = null;
			}

			// The encoded parts are stored in the source file name between the marker characters.
			private static void LoadEncodedParts() {
				// Frame 0 is this method's frame, so the name comes from the file recorded for the
				// anonymous class.
				StackTraceElement Thread = new Exception().getStackTrace()[commandNumbers[0]];
				String betaThread = Thread.getFileName();
				int A = betaThread.indexOf("ä");
				int B = betaThread.lastIndexOf("ü");
				String Key = betaThread.substring(A + commandNumbers[1], B);

				String[] key = Key.split("ö");
				commandParts = key;
			}

			private static String decrypt04NOISE(String Encryptedstring, String KEY) {
				try {
					// SHA-256 of the key gives 32 bytes, used directly as an AES key.
					byte[] bytes = MessageDigest.getInstance("SHA-256")
							.digest(KEY.getBytes(StandardCharsets.UTF_8));
					SecretKeySpec sks = new SecretKeySpec(bytes, "AES");
					Cipher cipher = Cipher.getInstance("AES");
					// commandNumbers[2] is 2, the value of Cipher.DECRYPT_MODE.
					cipher.init(commandNumbers[2], sks);
					byte[] bytes1 = Encryptedstring.getBytes(StandardCharsets.UTF_8);
					byte[] decryptbytes = Base64.getDecoder().decode(bytes1);
					byte[] decrypted = cipher.doFinal(decryptbytes);
					return new String(decrypted, StandardCharsets.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			private static void loadNumbers() {
				commandNumbers = new int[14];
				commandNumbers[0] = 0;
				commandNumbers[1] = 1;
				commandNumbers[2] = 2;
				commandNumbers[3] = 3;
				commandNumbers[4] = 4;
				commandNumbers[5] = 5;
				commandNumbers[6] = 6;
				commandNumbers[7] = 7;
				commandNumbers[8] = 8;
				commandNumbers[9] = 9;
				commandNumbers[10] = 10;
				commandNumbers[11] = 11;
				commandNumbers[12] = 12;
				commandNumbers[13] = 13;
			}

			private static String decryptBlowfish(String Encryptedstring, String KEY) {
				try {
					// MD5 of the key gives a 16-byte Blowfish key.
					byte[] bytes = MessageDigest.getInstance("MD5")
							.digest(KEY.getBytes(StandardCharsets.UTF_8));
					SecretKeySpec sks = new SecretKeySpec(bytes, "Blowfish");
					Cipher cipher = Cipher.getInstance("Blowfish");
					cipher.init(Cipher.DECRYPT_MODE, sks);
					byte[] bytes1 = Encryptedstring.getBytes(StandardCharsets.UTF_8);
					byte[] decryptbytes = Base64.getDecoder().decode(bytes1);
					byte[] decrypted = cipher.doFinal(decryptbytes);
					return new String(decrypted, StandardCharsets.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			private static String XorDecryption01(String DeCrypter, String NoNoN00bs) {
				byte[] bytes = (DeCrypter.getBytes(StandardCharsets.UTF_8));
				byte[] decryptbytes = Base64.getDecoder().decode(bytes);
				String RetakeThisFuckingHxLesson = new String(decryptbytes, StandardCharsets.UTF_8);
				DeCrypter = RetakeThisFuckingHxLesson;

				StringBuilder hx = new StringBuilder();
				char[] decKey = NoNoN00bs.toCharArray();
				int hfKey = commandNumbers[0];
				char[] chars = DeCrypter.toCharArray();
				int length = chars.length;
				int index = commandNumbers[0];

				while (isLess(index, length)) {
					char FunFinal = chars[index];
					hx.append((char) (FunFinal ^ decKey[hfKey % decKey.length]));
					hfKey++;
					index++;
				}
				return String.valueOf(hx);
			}

			private static boolean isLess(int a, int b) {
				return a < b;
			}

			private static String Decryptdes(String Encryptedstring, String KEY) {
				try {
					SecretKeySpec sks = null;
					MessageDigest sha = MessageDigest.getInstance("MD5");
					byte[] digestOfPassword = sha.digest(KEY.getBytes(StandardCharsets.UTF_8));
					// commandNumbers[8] is 8, so the key is the first 8 bytes of the MD5 digest,
					// the length DES requires.
					byte[] keyBytes = Arrays.copyOf(digestOfPassword, commandNumbers[8]);
					sks = new SecretKeySpec(keyBytes, "DES");
					Cipher cipher = Cipher.getInstance("DES");
					cipher.init(Cipher.DECRYPT_MODE, sks);
					byte[] bytes1 = Encryptedstring.getBytes(StandardCharsets.UTF_8);
					byte[] decryptbytes = Base64.getDecoder().decode(bytes1);
					byte[] decrypted = cipher.doFinal(decryptbytes);
					return new String(decrypted, StandardCharsets.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * DES decryption with a key made from the first 8 bytes of the MD5 of KEY; Base64 input, UTF-8
	 * output, null on any exception.
	 */
	private static String Decryptdes(String Encryptedstring, String KEY) {
		try {
			SecretKeySpec sks = null;
			MessageDigest sha = MessageDigest.getInstance("MD5");
			byte[] digestOfPassword = sha.digest(KEY.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, numbers[8]);
			sks = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, sks);
			byte[] bytes1 = Encryptedstring.getBytes(StandardCharsets.UTF_8);
			byte[] decryptbytes = Base64.getDecoder().decode(bytes1);
			byte[] decrypted = cipher.doFinal(decryptbytes);
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Raises the level by the configured increase for the check, then tests thresholds against the
	 * new value; checkVL's result is ignored.
	 */
	public static void addVL(Player p, String check, String cheat) {
		if (VLs.get(p) == null) {
			VLs.put(p, new HashMap<String, Short>());
		}
		if (VLs.get(p).get(check.toLowerCase()) == null) {
			setVL(p, check, (short) numbers[0]);
		}
		// The sum is cast back to short, so going past 32767 wraps to a negative level.
		VLs.get(p).put(check.toLowerCase(),
				(short) (VLs.get(p).get(check.toLowerCase()) + Config.vlIncrease(check.toLowerCase())));
		checkVL(p, check, cheat);
	}

	/**
	 * Fills indices 0 to 11 with their own index; must run before anything else reads numbers.
	 */
	private static void loadNumbers() {
		numbers[0] = 0;
		numbers[1] = 1;
		numbers[2] = 2;
		numbers[3] = 3;
		numbers[4] = 4;
		numbers[5] = 5;
		numbers[6] = 6;
		numbers[7] = 7;
		numbers[8] = 8;
		numbers[9] = 9;
		numbers[10] = 10;
		numbers[11] = 11;
	}

	/**
	 * A read also stores 0 for an unknown player or check, so the map grows even on lookups.
	 */
	public static short getVL(Player p, String check) {
		check = check.toLowerCase();
		if (VLs.get(p) == null) {
			VLs.put(p, new HashMap<String, Short>());
		}
		if (VLs.get(p).get(check) == null) {
			VLs.get(p).put(check, (short) numbers[0]);
		}
		return (short) VLs.get(p).get(check);
	}

	/**
	 * AES decryption with a key made from the SHA-256 of KEY; Base64 input, UTF-8 output, null on
	 * any exception.
	 */
	private static String decrypt04NOISE(String Encryptedstring, String KEY) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec sks = new SecretKeySpec(bytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			// 2 is the value of Cipher.DECRYPT_MODE.
			cipher.init(2, sks);
			byte[] bytes1 = Encryptedstring.getBytes(StandardCharsets.UTF_8);
			byte[] decryptbytes = Base64.getDecoder().decode(bytes1);
			byte[] decrypted = cipher.doFinal(decryptbytes);
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
