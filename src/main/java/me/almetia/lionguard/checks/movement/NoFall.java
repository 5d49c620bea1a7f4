/*
 * Detects players who reach the ground after a fall without taking fall damage, using three
 * separate Bukkit listeners. onPacket checks movement packets that claim ground contact while the
 * server's fall distance is 3 or more. onMove adds up downward Y changes on its own. onFall stores
 * a starting height and, once the player is more than 3 blocks below it, checks one second later
 * whether health dropped. The first two listeners keep a per-player pair of window start time and
 * score, and flag when the score turns positive. Death and ender-pearl teleports queue one-time
 * skips, and quitting clears all per-player state.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.utils.BlockUtils;
import me.almetia.lionguard.utils.UtilPlayer;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class NoFall extends Check {
	
	/**
	 * Uses the first 8 bytes of the MD5 digest of key as a DES key (constants5[8] is 8), decrypts
	 * the Base64 data with the provider's default DES transformation and returns it as UTF-8 text.
	 * On any failure it prints the stack trace and returns null.
	 */
	private static String decryptDes8(String data, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("MD5")
							.digest(key.getBytes(StandardCharsets.UTF_8)), constants5[8]),
					"DES");

			Cipher cipherInstance = Cipher.getInstance("DES");
			cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipherInstance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like decryptDes8, except that the full 32-byte SHA-256 digest of key becomes a 256-bit
	 * AES key.
	 */
	private static String decryptAes9(String data, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");

			Cipher cipherInstance = Cipher.getInstance("AES");
			cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipherInstance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64-decodes data to text, then XORs each char with the key char at the same position
	 * modulo the key length. With a 3-char key, the fourth char reuses key char 0.
	 */
	private static String xorDecode(String data, String key) {
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyCharArray = key.toCharArray();
		int j = constants5[0];
		for (char c : data.toCharArray()) {
			stringBuilder.append((char) (c ^ keyCharArray[j % keyCharArray.length]));
			j++;
		}
		return String.valueOf(stringBuilder);
	}
	
	/**
	 * Ciphertext and key come in adjacent table entries (0 with 1, 2 with 3, up to 8 with 9),
	 * giving five decoded strings. Nulling encodedStrings afterwards leaves only the decoded array
	 * reachable.
	 */
	private static void initDecodedStrings() {
		decodedStrings = new String[constants5[5]];
		decodedStrings[constants5[0]] = decryptDes8(encodedStrings[constants5[0]], encodedStrings[constants5[1]]);
		decodedStrings[constants5[1]] = decryptAes9(encodedStrings[constants5[2]], encodedStrings[constants5[3]]);
		decodedStrings[constants5[2]] = xorDecode(encodedStrings[constants5[4]], encodedStrings[constants5[5]]);
		decodedStrings[constants5[3]] = decryptAes9(encodedStrings[constants5[6]], encodedStrings[constants5[7]]);
		decodedStrings[constants5[4]] = xorDecode(encodedStrings[constants5[8]], encodedStrings[constants5[9]]);
		encodedStrings = null;
	}

	// The encoded string table is stored in the compiled source file name attribute
	private static void loadSourceFileSplits() {
		// Frame 0 of a new Exception is this method, so getFileName returns the file name recorded
		// for this class. The table is the text between the first ä and the last ü, split on ö.
		String stackTraceString = new Exception().getStackTrace()[constants5[0]].getFileName();
		String encodedString = stackTraceString.substring(stackTraceString.indexOf("\u00e4") + constants5[1],
				stackTraceString.lastIndexOf("\u00fc"));
		encodedStrings = encodedString.split("\u00f6");
	}

	/**
	 * Every later table index reads from this array, so it must be filled before anything else
	 * runs.
	 */
	private static void initConstants6() {
		constants5 = new int[10];
		constants5[0] = 0;
		constants5[1] = 1;
		constants5[2] = 2;
		constants5[3] = 3;
		constants5[4] = 4;
		constants5[5] = 5;
		constants5[6] = 6;
		constants5[7] = 7;
		constants5[8] = 8;
		constants5[9] = 9;
	}
	
	/**
	 * By use: entry 0 is the name passed to Check, entries 1 and 2 are the flag arguments for
	 * onPacket, and entries 3 and 4 are the flag arguments for onMove.
	 */
	private static String[] decodedStrings;
	private static String[] encodedStrings;
	private static int[] constants5;

	static {
		// The order matters: the constants index the table, and the table must be split before it
		// is decoded.
		initConstants6();
		loadSourceFileSplits();
		initDecodedStrings();
		fallPos = new HashMap<>();
	}
	
	/**
	 * Per-player downward distance that onMove sums while the player is off the ground.
	 */
	public static Map<UUID, Double> FallDistance;
	/**
	 * Holds the onMove window start in ms and the score; NoFallTicks1 and cancel1 do the same jobs
	 * for onPacket.
	 */
	public static Map<UUID, Map.Entry<Long, Integer>> NoFallTicks;
	/**
	 * Each entry excuses one qualifying move, because remove consumes it.
	 */
	public static ArrayList<Player> cancel;
	public static Map<UUID, Map.Entry<Long, Integer>> NoFallTicks1;
	public static ArrayList<Player> cancel1;
	
	@EventHandler
	public void onPacket(PacketPlayerEvent event) {
		if (BlockUtils.isInWater(event.getPlayer()))
			return;

		Player player = event.getPlayer();
		// Only players without flight, outside creative mode and not riding are checked. A pending
		// skip entry is removed here, so that packet passes unchecked.
		if ((!player.getAllowFlight() && player.getGameMode() != GameMode.CREATIVE && player.getVehicle() == null)
				&& !cancel1.remove(player)) {
			if (UtilPlayer.isOnClimbable(player, 0) || UtilPlayer.isInWater(player))
				return;

			// Without a stored pair, the window starts now with a score of 0.
			long current = System.currentTimeMillis();
			int ticks = 0;
			if (NoFallTicks1.containsKey(player.getUniqueId())) {
				current = NoFallTicks1.get(player.getUniqueId()).getKey();
				ticks = NoFallTicks1.get(player.getUniqueId()).getValue();
			}

			// A suspicious packet claims ground while neither the server's ground flag nor the
			// block below confirms it. It costs 5 health and adds 2 to the score; any other packet
			// subtracts 1. From -5, one suspicious packet gives -3, so no flag until the window
			// restarts.
			if (event.isOnGround() && player.getFallDistance() >= 3 && !isReallyOnGround(player)
					&& !player.isOnGround() && (player.getFallDistance() < 0.001 || player.getFallDistance() > 1)) {
				ticks += 2;
				player.damage(5.0);
			} else {
				ticks--;
			}

			// When UtilTime.elapsed reports 10000 ms since the stored start, the score and the
			// window restart.
			if (NoFallTicks1.containsKey(player.getUniqueId()) && UtilTime.elapsed(current, 10000L)) {
				ticks = 0;
				current = System.currentTimeMillis();
			}

			// A flag cancels both the packet event and its wrapped event, and resets the score to
			// 0.
			if (ticks > 0) {
				ticks = 0;
				PluginCore.doFlag(decodedStrings[constants5[1]], player, decodedStrings[constants5[2]]);
				event.getEvent().setCancelled(true);
				event.setCancelled(true);
			}

			NoFallTicks1.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(current, ticks));
		}
	}

	/**
	 * Requires the server ground flag and a block one below the player's block that is not air,
	 * cobweb or liquid. At y=64.3 it tests the block at y=63.
	 */
	public static boolean isReallyOnGround(Player player) {
		Location location = player.getLocation();
		int blockX = location.getBlockX();
		int blockY = location.getBlockY();
		int blockZ = location.getBlockZ();
		Location realLocation = new Location(player.getWorld(), blockX, blockY - 1, blockZ);
		return player.isOnGround()
				&& realLocation.getBlock().getType() != Material.AIR && realLocation.getBlock().getType() != Material.WEB && !realLocation.getBlock().isLiquid();
	}

	/**
	 * The maps are static, so each new instance replaces the state of the one before it.
	 */
	public NoFall(PluginCore plugin) {
		super(decodedStrings[constants5[0]], plugin);
		NoFallTicks = new HashMap<>();
		FallDistance = new HashMap<>();
		cancel = new ArrayList<>();
		NoFallTicks1 = new HashMap<>();
		cancel1 = new ArrayList<>();
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		if ((!player.getAllowFlight() && player.getGameMode() != GameMode.CREATIVE && player.getVehicle() == null)
				&& !cancel.remove(player)) {
			if (UtilPlayer.isOnClimbable(player, 0) || UtilPlayer.isInWater(player))
				return;

			Damageable playPlayer = event.getPlayer();
			if (playPlayer.getHealth() <= 0.0D)
				return;

			// dst restarts at 0 on any move that is grounded or not downward, so only an unbroken
			// run of falling moves adds up: 1.5 then 1.6 gives 3.1.
			double dst = 0.0D;
			if (!UtilPlayer.isOnGround(player)) {
				if (event.getFrom().getY() > event.getTo().getY()) {
					if (FallDistance.containsKey(player.getUniqueId()))
						dst = FallDistance.get(player.getUniqueId());
					dst += event.getFrom().getY() - event.getTo().getY();
				}
			}
			FallDistance.put(player.getUniqueId(), dst);
			if (dst >= 3) {
				long current = System.currentTimeMillis();
				int ticks = 0;
				if (NoFallTicks.containsKey(player.getUniqueId())) {
					current = NoFallTicks.get(player.getUniqueId()).getKey();
					ticks = NoFallTicks.get(player.getUniqueId()).getValue();
				}

				// While the player is still airborne with a nonzero server fall distance, the
				// score decays. Otherwise the player takes 5 damage and the score gains 2.
				if (!player.isOnGround() && player.getFallDistance() != 0.0F) {
					ticks--;
				} else {
					player.damage(5.0);
					ticks += 2;
				}

				if (NoFallTicks.containsKey(player.getUniqueId()) && UtilTime.elapsed(current, 10000L)) {
					ticks = 0;
					current = System.currentTimeMillis();
				}

				if (ticks > 0) {
					ticks = 0;
					// Clearing the distance and setting the destination to the origin keeps the
					// player at the starting point of the move.
					FallDistance.put(player.getUniqueId(), 0.0D);
					PluginCore.doFlag(decodedStrings[constants5[3]], player, decodedStrings[constants5[4]]);
					event.setCancelled(true);
					event.setTo(event.getFrom());
				}

				NoFallTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(current, ticks));
			}
		}
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// Skips the next move and the next packet check after a death.
		cancel.add(event.getEntity());
		cancel1.add(event.getEntity());
	}

	@EventHandler
	public void onLogout(PlayerQuitEvent event) {
		// fallPos is keyed by the Player object, not the UUID, unlike the other maps.
		if (FallDistance.containsKey(event.getPlayer().getUniqueId()))
			FallDistance.remove(event.getPlayer().getUniqueId());
		if (NoFallTicks.containsKey(event.getPlayer().getUniqueId()))
			NoFallTicks.remove(event.getPlayer().getUniqueId());
		if (cancel.contains(event.getPlayer()))
			cancel.remove(event.getPlayer());

		if (NoFallTicks1.containsKey(event.getPlayer().getUniqueId()))
			NoFallTicks1.remove(event.getPlayer().getUniqueId());
		if (cancel1.contains(event.getPlayer()))
			cancel1.remove(event.getPlayer());
		if (fallPos.containsKey(event.getPlayer()))
			fallPos.remove(event.getPlayer());
	}

	@EventHandler
	public void onTeleport(PlayerTeleportEvent e) {
		// Only ender-pearl teleports queue a skip for both checks.
		if (e.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
			cancel.add(e.getPlayer());
			cancel1.add(e.getPlayer());
		}
	}
	
	/**
	 * Holds the Y stored by onFall for each player; it is created in the static block, unlike the
	 * instance-created maps.
	 */
	private static HashMap<Player, Double> fallPos;
	
	@EventHandler
	public static void onFall(PlayerMoveEvent event) {
		if (BlockUtils.isInWater(event.getPlayer()))
			return;

		// Runs only while the block at the player's feet is empty and the player is not flying.
		if (event.getPlayer().getLocation().getBlock().isEmpty() && !event.getPlayer().isFlying()) {

			// A negative difference means an upward move. Its starting Y is stored only if none is
			// held yet, so later rises keep the first value.
			if (event.getFrom().getY() - event.getTo().getY() < 0.0D) {
				if (!fallPos.containsKey(event.getPlayer()))
					fallPos.put(event.getPlayer(), event.getFrom().getY());
				return;
			}
			if (fallPos.containsKey(event.getPlayer())) {

				// The excess over 3 blocks becomes the damage: stored 70 and current 64 give a
				// drop of 6 and damage of 3.
				double truePos = fallPos.get(event.getPlayer()).doubleValue() - event.getPlayer().getLocation().getY();
				double damage = truePos - 3.0D;
				// Drops of 3 blocks or less keep the entry while the player is in the air, so later
				// moves test again. Landing from such a drop ends the rise.
				if (damage <= 0.0D) {
					if (UtilPlayer.isOnGround(event.getPlayer()))
						fallPos.remove(event.getPlayer());
					return;
				}
				// Health is captured now for the later comparison, and the entry is removed so
				// that one drop schedules only one task.
				double health = event.getPlayer().getHealth();
				fallPos.remove(event.getPlayer());
				(new BukkitRunnable() {
					// The task class reads its own encoded table from its file name and
					// AES-decodes two pairs into the flag arguments.
					private static String[] decodedStrings2;
					private static String[] decodedStrings;
					private static int[] constants;

					static {
						initConstants();
						loadSourceFileSplits();
						initDecodedStrings();
					}

					private static String decryptAes(String data, String key) {
						try {
							SecretKeySpec secretKeySpec = new SecretKeySpec(
									MessageDigest.getInstance("SHA-256")
											.digest(key.getBytes(StandardCharsets.UTF_8)),
									"AES");

							Cipher cipherInstance = Cipher.getInstance("AES");
							cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec);
							return new String(cipherInstance
									.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
									StandardCharsets.UTF_8);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					private static void initDecodedStrings() {
						// At this point decodedStrings still holds the split encoded parts, taken
						// in pairs 0/1 and 2/3.
						decodedStrings2 = new String[constants[2]];
						decodedStrings2[constants[0]] = decryptAes(decodedStrings[constants[0]],
								decodedStrings[constants[1]]);
						decodedStrings2[constants[1]] = decryptAes(decodedStrings[constants[2]],
								decodedStrings[constants[3]]);
						decodedStrings = null;
					}

					private static void initConstants() {
						constants = new int[4];
						constants[0] = 0;
						constants[1] = 1;
						constants[2] = 2;
						constants[3] = 3;
					}

					// The encoded string table is stored in the compiled source file name attribute
					private static void loadSourceFileSplits() {
						String stackTraceString = new Exception().getStackTrace()[constants[0]].getFileName();
						String encodedString = stackTraceString.substring(
								stackTraceString.indexOf("\u00e4") + constants[1],
								stackTraceString.lastIndexOf("\u00fc"));
						decodedStrings = encodedString.split("\u00f6");
					}

					@Override
					public void run() {
						// Runs 20 ticks later. If health has not fallen below the captured value,
						// a FALL damage event is fired so that other listeners can cancel it;
						// otherwise the damage is applied and the player is flagged.
						if (event.getPlayer().getHealth() >= health) {
							EntityDamageEvent ev = new EntityDamageEvent(event.getPlayer(),
									EntityDamageEvent.DamageCause.FALL, damage);
							Bukkit.getPluginManager().callEvent(ev);
							if (!ev.isCancelled()) {
								event.getPlayer().damage(damage);
								PluginCore.doFlag(decodedStrings2[constants[0]], event.getPlayer(),
										decodedStrings2[constants[1]]);
								event.setCancelled(true);
								event.setTo(event.getFrom());
							}
						}
					}
				}).runTaskLater(PluginCore.getPlugin(), 20L);
			}
		}
	}
}
