/*
 * Flags a player who keeps sinking slowly with no horizontal movement for over a second while not
 * flying, riding, in a web or near blocks, and cancels that move. The packet-level and Bukkit move
 * handlers run the same test but time runs in separate maps keyed by player UUID. A static
 * initializer builds its check name and flag texts from an encoded string. The quit, kick and
 * death handlers clear a player's timing entries.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.utils.UtilCheat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Glide extends Check {

	private static String[] encodedParts;
	private static int[] constants;
	/**
	 * Holds the millisecond start time of a player's current slow-descent run seen by onMove;
	 * flyTicks1 does the same for onPacketMove.
	 */
	public static Map<UUID, Long> flyTicks = new HashMap<>();
	public static Map<UUID, Long> flyTicks1 = new HashMap<>();
	private static String[] decodedStrings;

	static {
		// The order matters: both later steps index into constants, and decoding needs the parts
		// loaded first.
		initConstants();
		loadEncodedParts();
		decodeStrings();
	}

	public Glide(PluginCore plugin) {
		// The check name is decoded entry 0, so decoding must finish before any instance is built.
		super(decodedStrings[constants[0]], plugin);
	}

	public void quit(Player p) {
		if (flyTicks.containsKey(p.getUniqueId())) {
			flyTicks.remove(p.getUniqueId());
		}
		if (flyTicks1.containsKey(p.getUniqueId())) {
			flyTicks1.remove(p.getUniqueId());
		}
	}

	@EventHandler
	public void onPacketMove(PacketPlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Only moves with identical X and Z are examined; any horizontal change skips the test.
		if (!e.isCancelled() && e.getTo().getX() == e.getFrom().getX() && e.getTo().getZ() == e.getFrom().getZ()) {
			if (p.getVehicle() != null)
				return;
			if (p.getAllowFlight())
				return;
			// Skips the test while server TPS is below the configured cancel threshold.
			if (PluginCore.getLag().getTPS() >= PluginCore.getTPSCancel().intValue()) {
				if (!UtilCheat.isInWeb(p)) {
					// Standing near blocks ends the run, so the next slow drop starts timing
					// afresh.
					if (UtilCheat.blocksNear(p)) {
						flyTicks1.remove(p.getUniqueId());
						return;
					}
					double yDiff = e.getFrom().getY() - e.getTo().getY();
					// Example: falling from Y 70.0 to 69.9 gives 0.1, inside (0, 0.16], so it
					// counts; rising or dropping more than 0.16 resets the run.
					if (yDiff > 0 && yDiff <= 0.16) {
						long startTime = System.currentTimeMillis();
						if (flyTicks1.containsKey(p.getUniqueId()))
							startTime = flyTicks1.get(p.getUniqueId());
						long diff = System.currentTimeMillis() - startTime;
						// The first qualifying move stores now as start; a flag comes only once a
						// later qualifying move finds over 1000 ms since that start.
						if (diff > 1000L) {
							flyTicks1.remove(p.getUniqueId());
							// Players with ping of 275 or more are not flagged, though their run
							// still resets.
							if (PluginCore.getLag().getPing(p) < constants[1]) {
								PluginCore.doFlag(decodedStrings[constants[4]], p, decodedStrings[constants[5]]);
								// constants[2] is 1, so this always cancels.
								e.setCancelled(constants[2] != 0);
							}
						} else {
							// Re-stores the existing start time, keeping the run going rather than
							// restarting it.
							flyTicks1.put(p.getUniqueId(), startTime);
						}
					} else {
						flyTicks1.remove(p.getUniqueId());
					}
				}
			}
		}
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (!e.isCancelled() && e.getTo().getX() == e.getFrom().getX() && e.getTo().getZ() == e.getFrom().getZ()) {
			if (p.getVehicle() != null)
				return;
			if (p.getAllowFlight())
				return;
			if (PluginCore.getLag().getTPS() >= PluginCore.getTPSCancel().intValue()) {
				if (!UtilCheat.isInWeb(p)) {
					if (UtilCheat.blocksNear(p)) {
						flyTicks.remove(p.getUniqueId());
						return;
					}
					double yDiff = e.getFrom().getY() - e.getTo().getY();
					if (yDiff > 0 && yDiff <= 0.16) {
						long startTime = System.currentTimeMillis();
						if (flyTicks.containsKey(p.getUniqueId()))
							startTime = flyTicks.get(p.getUniqueId());
						long diff = System.currentTimeMillis() - startTime;
						if (diff > 1000L) {
							flyTicks.remove(p.getUniqueId());
							if (PluginCore.getLag().getPing(p) < constants[1]) {
								PluginCore.doFlag(decodedStrings[constants[2]], p, decodedStrings[constants[3]]);
								e.setCancelled(constants[2] != 0);
								// Sends the player back to the previous position.
								e.setTo(e.getFrom());
							}
						} else {
							flyTicks.put(p.getUniqueId(), startTime);
						}
					} else {
						flyTicks.remove(p.getUniqueId());
					}
				}
			}
		}
	}

	@EventHandler
	public void onLog(PlayerQuitEvent e) {
		quit(e.getPlayer());
	}

	@EventHandler
	public void onKick(PlayerKickEvent e) {
		quit(e.getPlayer());
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		quit(e.getEntity());
	}

	private static void initConstants() {
		constants = new int[11];
		constants[0] = 0;
		constants[1] = 275;
		constants[2] = 1;
		constants[3] = 2;
		constants[4] = 3;
		constants[5] = 4;
		constants[6] = 5;
		constants[7] = 6;
		constants[8] = 7;
		constants[9] = 8;
		constants[10] = 9;
	}

	// The encoded string parts are carried in this class's source file name.
	private static void loadEncodedParts() {
		// Frame 0 of a fresh stack trace is this method, so the name is this class's source file.
		String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
		// Takes the text between the first marker and the last closing marker and splits it into
		// parts.
		encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[2], fileName.lastIndexOf("\u00fc"))
				.split("\u00f6");
	}

	private static void decodeStrings() {
		// Five entries: indices 0 to 4, each built from a text part and a key part.
		decodedStrings = new String[constants[6]];
		decodedStrings[constants[0]] = xorDecode(encodedParts[constants[0]], encodedParts[constants[2]]);
		decodedStrings[constants[2]] = desDecode(encodedParts[constants[3]], encodedParts[constants[4]]);
		decodedStrings[constants[3]] = desDecode(encodedParts[constants[5]], encodedParts[constants[6]]);
		decodedStrings[constants[4]] = xorDecode(encodedParts[constants[7]], encodedParts[constants[8]]);
		decodedStrings[constants[5]] = desDecode(encodedParts[constants[9]], encodedParts[constants[10]]);
		// The parts are dropped once decoded.
		encodedParts = null;
	}

	/**
	 * Base64-decodes the text, then XORs each char with the key's chars in turn, wrapping round
	 * the key.
	 */
	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int i = constants[0];
		while (i < length) {
			char c = chars[i];
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
			i++;
		}
		return String.valueOf(result);
	}

	private static String desDecode(String encoded, String key) {
		try {
			// The key is the MD5 digest of the key text cut to 8 bytes, the length DES needs.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
					.digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed decryption leaves that entry null.
			return null;
		}
	}
}
