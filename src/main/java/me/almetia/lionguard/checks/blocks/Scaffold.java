/*
 * Detects scaffold-style block placing with two tests on block placement. Move events keep each
 * player's last 20 pitch readings, and a placement over a non-solid block is flagged and cancelled
 * when the current pitch is 30 degrees or more from their mean. A repeating task zeroes per-player
 * counters every 40 ticks, and placements under the player's feet beyond the sixth in a window are
 * flagged and cancelled. The static initializer fills the constant table, then reads and decodes
 * the strings passed to the Check constructor and to PluginCore.doFlag.
 */
package me.almetia.lionguard.checks.blocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Scaffold extends Check{

	/**
	 * Number of pitch samples kept per player, and needed before the pitch test runs.
	 */
	private final int SIZE = 20;

	/**
	 * Player to recent pitches, newest at index 0; static, so shared by every instance.
	 */
	private static Map<Player, List<Double>> averagePitches;
	/**
	 * Placements under the player counted in the current 40-tick window.
	 */
	private static Map<Player, Integer> blocksPlaced;
	private static String[] encodedStrings;
	private static String[] decodedStrings;
	private static int[] constants;

	static {
		// Order matters: the other two steps index constants, and decodeStrings reads the array
		// that loadPayload fills.
		Scaffold.initConstants();
		Scaffold.loadPayload();
		Scaffold.decodeStrings();

		averagePitches = new HashMap<>();
		blocksPlaced = new HashMap<>();
	}

	public Scaffold(PluginCore plugin) {
		super(Scaffold.decodedStrings[Scaffold.constants[0]], plugin);

		// Every 40 ticks each online player's count goes back to 0, so onBlockPlaceCount counts
		// placements per 40-tick window.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(PluginCore.getPluginer(), () -> {
			for (Player player : Bukkit.getOnlinePlayers()) {
				if (Scaffold.blocksPlaced.containsKey(player)) {
					Scaffold.blocksPlaced.remove(player);
				}

                // Every online player gets a fresh 0, including players who have placed nothing
                // yet.
                Scaffold.blocksPlaced.put(player, Scaffold.constants[0]);
            }
        }, 0, 40);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent event){
		Player player = event.getPlayer();
		List<Double> pitches = Scaffold.averagePitches.getOrDefault(player, null);

		if (pitches == null) {
			pitches = new ArrayList<>();
		}

		// Inserting at index 0 keeps the newest pitch first; one sample is added per move, so the
		// list reaches at most SIZE+1 and the loop below trims it back to SIZE.
		pitches.add(Scaffold.constants[0], (double) player.getLocation().getPitch());

		for (int i = this.SIZE; i < pitches.size(); i++) {
			pitches.remove(i);
		}

		if (Scaffold.averagePitches.containsKey(player)) {
			Scaffold.averagePitches.remove(player);
		}

		Scaffold.averagePitches.put(player, pitches);
	}

	@EventHandler
	public void onBlockPlacePitch(BlockPlaceEvent event){
		Player player = event.getPlayer();
		List<Double> pitches = Scaffold.averagePitches.getOrDefault(player, null);

		if (pitches == null) {
			return;
		}

		if (pitches.size() < this.SIZE) {
			return;
		}

		// Only placements with nothing solid beneath the new block, such as bridging over air, are
		// tested.
		if (event.getBlock().getRelative(BlockFace.DOWN).getType().isSolid()) {
			return;
		}

		double sum = 0.0;

		for (double pitch : pitches) {
			sum += pitch;
		}

		sum /= pitches.size();

		// Example: a mean of 10 and a current pitch of 75 give 65, which is flagged; a current
		// pitch of 35 gives 25 and passes.
		double pitchDiff = Math.abs(player.getLocation().getPitch() - sum);

		if (pitchDiff < 30) {
			return;
		}

		PluginCore.doFlag(Scaffold.decodedStrings[Scaffold.constants[2]], player, Scaffold.decodedStrings[Scaffold.constants[3]]);
		event.setCancelled(true);
	}

	@EventHandler
	public void onBlockPlaceCount(BlockPlaceEvent event) {
		Player player = event.getPlayer();

		if (player.isFlying()) {
			return;
		}

		Block block = event.getBlockPlaced();

		// Only the block one unit below the player's location counts.
		if (!player.getLocation().subtract(0, 1, 0).getBlock().equals(block)) {
			return;
		}

		int count = Scaffold.blocksPlaced.getOrDefault(player, Scaffold.constants[0]);

		if (Scaffold.blocksPlaced.containsKey(player)) {
			Scaffold.blocksPlaced.remove(player);
		}

		Scaffold.blocksPlaced.put(player, count + Scaffold.constants[2]);

		// The test uses the count from before this placement: after a reset, placements one to six
		// see 0 to 5 and pass, while the seventh sees 6 and is flagged, as is every later one in
		// the window.
		if (count <= Scaffold.constants[4]) {
			return;
		}

		PluginCore.doFlag(Scaffold.decodedStrings[Scaffold.constants[5]], player, Scaffold.decodedStrings[Scaffold.constants[6]]);
		// The argument is true, so a flagged placement is always cancelled.
		event.setCancelled(Scaffold.constants[2] != 0);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// Removing both entries keeps the static maps from holding players who have left.
		Scaffold.averagePitches.remove(event.getPlayer());
		Scaffold.blocksPlaced.remove(event.getPlayer());
	}

	/**
	 * Base64-decodes the input as UTF-8 text, then XORs each character with the key's characters
	 * in turn, wrapping; with a three-character key the fifth character uses the key's second.
	 */
	private static String xorDecode(String encoded, String key){
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] key_chars = key.toCharArray();
		int key_i = Scaffold.constants[0];
		for(char c : encoded.toCharArray())
			sb.append((char) (c ^ key_chars[key_i++ % key_chars.length]));
		return String.valueOf(sb);
	}

	private static String aesDecrypt(String string_to_decrypt, String key){
		try {
			// The AES key is the 32-byte SHA-256 digest of the key text, so key text of any length
			// works.
			SecretKeySpec skey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			// Mode 2 is Cipher.DECRYPT_MODE; "AES" alone takes the provider's default mode and
			// padding.
			cipher.init(Scaffold.constants[3], skey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string_to_decrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when decryption throws, so that slot then holds null.
		return null;
	}

	private static void loadPayload(){
		// The encoded strings are stored in the source file name, between the marker characters
		String file_name = new Exception().getStackTrace()[Scaffold.constants[0]].getFileName();
		// Stack frame 0 is this method, so the name read is this class's own source file name; a
		// name without the closing marker makes substring throw during class loading.
		file_name = file_name.substring(file_name.indexOf("ä") + Scaffold.constants[2], file_name.lastIndexOf("ü"));
		Scaffold.encodedStrings = file_name.split("ö");
	}

	private static void initConstants(){
		// Code elsewhere reads these eleven values as indexes, counts, a threshold and a cipher
		// mode.
		Scaffold.constants = new int[11];
		Scaffold.constants[0] = 0;
		Scaffold.constants[1] = 20;
		Scaffold.constants[2] = 1;
		Scaffold.constants[3] = 2;
		Scaffold.constants[4] = 5;
		Scaffold.constants[5] = 3;
		Scaffold.constants[6] = 4;
		Scaffold.constants[7] = 6;
		Scaffold.constants[8] = 7;
		Scaffold.constants[9] = 8;
		Scaffold.constants[10] = 9;
	}

	private static void decodeStrings() {
		// Five slots, 0 to 4; each is decoded from an even-indexed encoded string with the next
		// odd-indexed one as key, the last through AES.
		Scaffold.decodedStrings = new String[constants[4]];

		Scaffold.decodedStrings[Scaffold.constants[0]] = Scaffold.xorDecode(Scaffold.encodedStrings[Scaffold.constants[0]], Scaffold.encodedStrings[Scaffold.constants[2]]);
		Scaffold.decodedStrings[Scaffold.constants[2]] = Scaffold.xorDecode(Scaffold.encodedStrings[Scaffold.constants[3]], Scaffold.encodedStrings[Scaffold.constants[5]]);
		Scaffold.decodedStrings[Scaffold.constants[3]] = Scaffold.xorDecode(Scaffold.encodedStrings[Scaffold.constants[6]], Scaffold.encodedStrings[Scaffold.constants[4]]);
		Scaffold.decodedStrings[Scaffold.constants[5]] = Scaffold.xorDecode(Scaffold.encodedStrings[Scaffold.constants[7]], Scaffold.encodedStrings[Scaffold.constants[8]]);
		Scaffold.decodedStrings[Scaffold.constants[6]] = Scaffold.aesDecrypt(Scaffold.encodedStrings[Scaffold.constants[9]], Scaffold.encodedStrings[Scaffold.constants[10]]);

		// Dropped once decoded, so the encoded forms are not kept.
		Scaffold.encodedStrings = null;
	}
}
