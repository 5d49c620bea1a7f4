/*
 * Flags players whose pitch lies outside -90 to 90 degrees, checked on Bukkit move events and on
 * three packet event types. Each handler passes its own pair of decoded names to
 * PluginCore.doFlag, and only the Bukkit move handler also cancels the move. The names come from
 * the class's stack-frame file name, decoded with Blowfish, DES or XOR, in a static block that
 * must run codes, then parts, then names.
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
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

public class InvalidRots extends Check {

	/**
	 * The test reads the player's current stored location rather than event.getTo(). On a hit,
	 * codes[1] is 1, so the event is cancelled and the destination is reset to the origin.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		
		Player p = event.getPlayer();
		if(p.getLocation().getPitch() > 90 || p.getPlayer().getLocation().getPitch() < -90) {
			PluginCore.doFlag(names[1], p, names[2]);
			event.setCancelled(codes[1] != 0);
			event.setTo(event.getFrom());
        }
		
	}
	
	/**
	 * Eighteen parts are taken in (data, key) pairs to give nine names. Any name is null if its
	 * decoder failed.
	 */
	private static void initNames() {
		names = new String[9];
		names[0] = decryptBlowfish(sourceParts[0], sourceParts[1]);
		names[1] = xorDecode(sourceParts[2], sourceParts[3]);
		names[2] = xorDecode(sourceParts[4], sourceParts[5]);
		names[3] = decryptBlowfish(sourceParts[6], sourceParts[7]);
		names[4] = decryptDes(sourceParts[8], sourceParts[9]);
		names[5] = decryptDes(sourceParts[10], sourceParts[11]);
		names[6] = decryptBlowfish(sourceParts[12], sourceParts[13]);
		names[7] = decryptDes(sourceParts[14], sourceParts[15]);
		names[8] = decryptDes(sourceParts[16], sourceParts[17]);
		sourceParts = null;
	}

	private static void initCodes() {
		codes = new int[18];
		codes[0] = 0;
		codes[1] = 1;
		codes[2] = 2;
		codes[3] = 3;
		codes[4] = 4;
		codes[5] = 5;
		codes[6] = 6;
		codes[7] = 7;
		codes[8] = 8;
		codes[9] = 9;
		codes[10] = 10;
		codes[11] = 11;
		codes[12] = 12;
		codes[13] = 13;
		codes[14] = 14;
		codes[15] = 15;
		codes[16] = 16;
		codes[17] = 17;
	}
	
	public InvalidRots(PluginCore instance) {
		// names[0] becomes this check's name.
		super(names[0], instance);
	}

	@EventHandler
	public void onPacketPlayer(PacketPlayerEvent event) {
		
		Player p = event.getPlayer();
		if(p.getLocation().getPitch() > 90 || p.getPlayer().getLocation().getPitch() < -90)
			PluginCore.doFlag(names[5], p, names[6]);
		
	}

	@EventHandler
	public void onPacketMove(PacketPlayerMoveEvent event) {
		
		Player p = event.getPlayer();
		if(p.getLocation().getPitch() > 90 || p.getPlayer().getLocation().getPitch() < -90)
			PluginCore.doFlag(names[3], p, names[4]);
		
	}
	
	@EventHandler
	public void onPacketLook(PacketPlayerLookEvent event) {
		
		Player p = event.getPlayer();
		if(p.getLocation().getPitch() > 90 || p.getPlayer().getLocation().getPitch() < -90)
			PluginCore.doFlag(names[7], p, names[8]);
		
	}

	// The encrypted strings are stored in the class's source file name
	private static void initSourceParts() {
		// Uses the same file-name parsing as Abilities: the text between the first "ä" and the
		// last "ü", split on "ö".
		String s = new Exception().getStackTrace()[codes[0]].getFileName();
		sourceParts = s.substring(s.indexOf("ä") + codes[1], s.lastIndexOf("ü")).split("ö");
	}

	private static String decryptDes(String data, String keyString) {
		try {
			// The 16-byte MD5 digest is cut to codes[8] = 8 bytes, the key length DES expects.
			// codes[2] is 2, which selects decrypt mode.
			SecretKeySpec keySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8)), codes[8]), "DES");

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(codes[2], keySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works the same way as Abilities.xorDecode: Base64, then XOR with the password cycled by j.
	 */
	private static String xorDecode(String msg, String password) {
		msg = new String(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		int i = codes[0], j = 0;
		char[] passwordChars = password.toCharArray();
		for (char c : msg.toCharArray()) {
			char k = (char) (c ^ passwordChars[j++ % passwordChars.length]);
			result.append(k);
			if (i >= msg.length())
				return null;
			i++;
		}
		return String.valueOf(result);
	}

	private static String decryptBlowfish(String data, String keyString) {
		try {
			// Blowfish takes the full 16-byte MD5 digest as its key. Any failure prints the stack
			// trace and returns null.
			SecretKeySpec keySpec = new SecretKeySpec(
					MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8)),
					"Blowfish");

			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(codes[2], keySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int[] codes;

	private static String[] sourceParts;

	private static String[] names;

	static {
		// Codes must exist before parts are sliced, and parts before names are decoded.
		initCodes();
		initSourceParts();
		initNames();
	}
}
