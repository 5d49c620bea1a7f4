/*
 * Detects block placement that is too fast in three separate ways, each with its own per-player
 * state. Placement packets are counted in one-second windows keyed by UUID. Bukkit place events
 * are timed against a stored timestamp keyed by name. A shared name list flags two place events
 * within two server ticks. Quit, kick and death clear the per-player maps through quit, and the
 * static block fills decryptedStrings before any instance exists, so the constructor and handlers
 * can read it.
 */
package me.almetia.lionguard.checks.blocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketBlockPlacementEvent;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FastPlace extends Check {

	/**
	 * Locations of the player's recent placements, by name; onPlaceDelay turns all of them to air
	 * on a flag.
	 */
	public HashMap<String, List<Location>> blocks = new HashMap<>();
	/**
	 * Time of the placement that opened the current timing pair; set only when absent, and dropped
	 * once a later placement comes more than 55 ms after it.
	 */
	public HashMap<String, Long> lastPlace = new HashMap<>();
	/**
	 * First delay measured for the player, overwritten only when a fast placement is flagged; the
	 * fast-place test compares against it.
	 */
	public HashMap<String, Long> last = new HashMap<>();

	/**
	 * Per UUID, the packet count and the start time of its one-second window; static, so every
	 * instance shares it.
	 */
	public static Map<UUID, Map.Entry<Integer, Long>> PacketTicks = new HashMap<>();
	/**
	 * Names that placed a block within the last two server ticks; the handler adds them and a
	 * scheduled task removes them.
	 */
	public static ArrayList<String> recent = new ArrayList<>();
	public List<String> send = new ArrayList<>();

	public FastPlace(PluginCore lionguard) {

		// decryptedStrings is already filled here because the static initializer runs before any
		// constructor.
		super(decryptedStrings[0], lionguard);
	}



	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlacementPacket(PacketBlockPlacementEvent event) {
		// With no entry yet, a new window starts now with the count at intConstants[0], which
		// evaluates to zero.
		int ticks = intConstants[0];
		long time = System.currentTimeMillis();
		if (PacketTicks.containsKey(event.getPlayer().getUniqueId())) {
			ticks = PacketTicks.get(event.getPlayer().getUniqueId()).getKey();
			time = PacketTicks.get(event.getPlayer().getUniqueId()).getValue();
		}

		// Reset the packet counter once a second has passed
		if (PacketTicks.containsKey(event.getPlayer().getUniqueId()) && UtilTime.elapsed(time, 1000L)) {
			ticks = intConstants[0];
			time = UtilTime.nowlong();
		}

		ticks++;

		// Example: six packets within one second bring the count to 6, and the seventh makes it 7,
		// which exceeds intConstants[1] (6) and flags. Both the wrapper and the packet event are
		// cancelled because intConstants[2] is 1, and the count restarts while the window start is
		// kept.
		if (ticks > intConstants[1]) {

			PluginCore.doFlag(decryptedStrings[intConstants[2]], event.getPlayer(), decryptedStrings[intConstants[3]]);

			event.setCancelled(intConstants[2] != 0);
			event.getPacketEvent().setCancelled(intConstants[2] != 0);
			ticks = intConstants[0];
		}

		// Stored on every packet so the next one continues this window.
		PacketTicks.put(event.getPlayer().getUniqueId(), new AbstractMap.SimpleEntry<Integer, Long>(ticks, time));

	}


	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlaceDelay(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		// Events that earlier handlers cancelled, or that may not build, are skipped, so only
		// placements that go through are timed.
		if (!event.canBuild() || event.isCancelled())
			return;
		// Once more than intConstants[4] (8) locations are stored a new list starts, so one flag
		// reverts at most nine blocks.
		if (!blocks.containsKey(player.getName()))
			blocks.put(player.getName(), new ArrayList<>());
		else if (blocks.get(player.getName()).size() > intConstants[4])
			blocks.put(player.getName(), new ArrayList<>());

		blocks.get(player.getName()).add(event.getBlock().getLocation());

		if (lastPlace.containsKey(player.getName())) {
			// Example: a placement at 1000 ms stores lastPlace. One at 1030 ms gives a delay of
			// 30, keeps lastPlace and records last as 30, and since both are at most 50 the player
			// is flagged. One at 1060 ms instead gives 60, which exceeds 55 and clears lastPlace.
			Long delay = System.currentTimeMillis() - lastPlace.get(player.getName());

			if (delay > 55) {
				lastPlace.remove(player.getName());
			}

			if (!last.containsKey(player.getName()))
				last.put(player.getName(), delay);
			
			// Placing too fast: undo every recorded block of this player and flag
			if(delay <= 50 && last.containsKey(player.getName()) && (last.get(player.getName()) <= 50 || last.get(player.getName()) - 50 <= 51)) {
			
			last.put(player.getName(), delay);
			for (Location b : blocks.get(player.getName()))
				b.getBlock().setType(Material.AIR);

			PluginCore.doFlag(decryptedStrings[intConstants[5]], player, decryptedStrings[intConstants[6]]);
			event.setCancelled(intConstants[2] != 0);
			
			}
		} else {
			// No pair is open, so this placement's time becomes the reference for the next one.
			lastPlace.put(player.getName(), System.currentTimeMillis());
		}

	}
	@EventHandler(priority = EventPriority.MONITOR)
	public void onRepeatedPlace(BlockPlaceEvent event){
		final Player player = event.getPlayer();
		final String name = event.getPlayer().getName();

		// A second place event before the removal two ticks later is flagged. The event is
		// cancelled only when canSetback() allows, and the name is removed so the next placement
		// starts over.
		if (recent.contains(name)) {
			PluginCore.doFlag(decryptedStrings[intConstants[7]], player, decryptedStrings[intConstants[1]]);
			if (canSetback()) {
				event.setCancelled(intConstants[2] != 0);
			}
			recent.remove(name);
		}else {
			recent.add(name);
			// The delay is 2 server ticks, and the removal goes through the static field.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginCore.pl, new Runnable() {
				@Override
				public void run() {
					FastPlace.recent.remove(name);
				}
			}, 2L);
		}

	}
	/**
	 * Clears this player's entries from the counters; recent is left to its scheduled removal.
	 */
	public void quit(Player player) {
		if (PacketTicks.containsKey(player.getUniqueId()))
			PacketTicks.remove(player.getUniqueId());
		if (blocks.containsKey(player.getName()))
			blocks.remove(player.getName());
		if (lastPlace.containsKey(player.getName()))
			lastPlace.remove(player.getName());
		if (last.containsKey(player.getName()))
			last.remove(player.getName());
		if (send.contains(player.getName()))
			send.remove(player.getName());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onLog(PlayerQuitEvent e) {
		quit(e.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onKick(PlayerKickEvent e) {
		quit(e.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(PlayerDeathEvent e) {
		// Clearing on death restarts every counter after respawn.
		quit(e.getEntity());
	}

	private static String decryptXor(String encryptedText, String key) {
		// The input is Base64-decoded to text, then each char is XORed with the key's chars in a
		// repeating cycle; the key must not be empty, since the index is taken modulo its length.
		encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyArray = key.toCharArray();
		int keyIndex = intConstants[0];
		for (char c : encryptedText.toCharArray()) {
			decrypted.append((char) (c ^ keyArray[keyIndex % keyArray.length]));
			keyIndex++;
		}
		return String.valueOf(decrypted);
	}

	private static String decryptAes(String encryptedText, String key) {
		try {

			// The key string is hashed with SHA-256, giving a 32-byte AES key. On any failure the
			// stack trace is printed and null is returned, and that null lands in
			// decryptedStrings.
			byte[] keyBytes = MessageDigest.getInstance("SHA-256")
					.digest(key.getBytes(StandardCharsets.UTF_8));

			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			byte[] decryptedBytes = cipher.doFinal(
					Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String decryptBlowfish(String encryptedText, String key) {
		try {

			// The MD5 digest gives a 16-byte Blowfish key; failures print and return null, as in
			// decryptAes.
			byte[] keyBytes = MessageDigest.getInstance("MD5")
					.digest(key.getBytes(StandardCharsets.UTF_8));

			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			byte[] decryptedBytes = cipher.doFinal(
					Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void decryptStrings() {
		// The array has intConstants[8] (7) slots. encodedStrings is set to null at the end, so
		// this can run only once.
		decryptedStrings = new String[intConstants[8]];

		decryptedStrings[intConstants[0]] = decryptBlowfish(encodedStrings[intConstants[0]], encodedStrings[intConstants[2]]);
		decryptedStrings[intConstants[2]] = decryptDes(encodedStrings[intConstants[3]], encodedStrings[intConstants[5]]);
		decryptedStrings[intConstants[3]] = decryptBlowfish(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);

		decryptedStrings[intConstants[5]] = decryptAes(encodedStrings[intConstants[1]], encodedStrings[intConstants[8]]);
		decryptedStrings[intConstants[6]] = decryptXor(encodedStrings[intConstants[4]], encodedStrings[intConstants[9]]);
		decryptedStrings[intConstants[7]] = decryptAes(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
		decryptedStrings[intConstants[1]] = decryptDes(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
		encodedStrings = null;
	}

	private static String decryptDes(String encryptedText, String key) {
		try {
			byte[] keyBytes = MessageDigest.getInstance("MD5")
					.digest(key.getBytes(StandardCharsets.UTF_8));

			// DES needs an 8-byte key, so the 16-byte MD5 digest is cut to intConstants[4] (8)
			// bytes.
			keyBytes = Arrays.copyOf(keyBytes, intConstants[4]);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			byte[] decryptedBytes = cipher.doFinal(
					Base64.getDecoder().decode((encryptedText.getBytes(StandardCharsets.UTF_8))));

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String[] encodedStrings;
	private static String[] decryptedStrings;
	private static int[] intConstants;
	// The encoded strings are stored in the source file name between the markers
	private static void loadEncodedStrings() {
		// With intConstants[0] at zero, the top frame is this method, and getFileName returns the
		// source file name recorded in the class.
		StackTraceElement[] stack = new Exception().getStackTrace();
		String methodName = stack[intConstants[0]].getFileName();

		// The text runs from just after the first ä to just before the last ü. Both markers must
		// be present or substring throws, and the text is then split on ö into the encoded parts.
		int start = methodName.indexOf("ä") + intConstants[2];
		int end = methodName.lastIndexOf("ü");

		String encodedStringsString = methodName.substring(start, end);
		encodedStrings = encodedStringsString.split("ö");
	}

	private static void initIntConstants() {
		// The slots serve as array indexes, the DES key length and the packet limit; slot 2 is 1,
		// which makes every setCancelled argument true.
		intConstants = new int[14];
		intConstants[0] = (0x59 ^ 0x5c) << (1 << 1 << 1) & ~((0x68 ^ 0x6d) << (1 << 1 << 1));
		intConstants[1] = 3 << 1;
		intConstants[2] = 1;
		intConstants[3] = 1 << 1;
		intConstants[4] = 1 << 3;
		intConstants[5] = 3;
		intConstants[6] = 1 << (1 << 1);
		intConstants[7] = ((0xf1 ^ 0xa6) << 1 ^ 7 + 102 - 81 + 143);
		intConstants[8] = 0x55 ^ 0x52;
		intConstants[9] = 0x58 ^ 0x51;
		intConstants[10] = ((0xbe ^ 0xbb) << 1);
		intConstants[11] = (100 + 5 - -70 + 2 ^ ((0xe8 ^ 0xb5) << 1));
		intConstants[12] = 3 << (1 << 1);
		intConstants[13] = 0xa2 ^ 0xaf;
	}

	static
	{
		// The order is required: the other two methods index into intConstants, and decryptStrings
		// reads the array that loadEncodedStrings fills.
		initIntConstants();
		loadEncodedStrings();
		decryptStrings();
	}
}
