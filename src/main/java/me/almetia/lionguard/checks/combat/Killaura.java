/*
 * Detects combat cheating on a Bukkit server: Bukkit damage, inventory, animation and quit events
 * plus the plugin's packet events feed per-player maps, and each handler keeps its own score that
 * is reported through PluginCore.doFlag once it crosses a threshold. Several packet handlers share
 * one pattern: load a (count, window start) pair from a static map, add to the count for
 * suspicious input, zero it when the window has run out, flag and cancel when canSetback() allows,
 * then store the pair back. The rotation handlers fill LastRotation and LastChangedRotation, which
 * the later attack handlers read, so look packets must be seen before an attack can be judged on
 * them. A decoy mob spawned behind a player who deals damage turns any hit on it into a flag.
 * Check names and messages come from a string table built once at class load.
 */
package me.almetia.lionguard.checks.combat;

import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerChangedLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;
import me.almetia.lionguard.utils.AimUtil;
import me.almetia.lionguard.utils.NoAI;
import me.almetia.lionguard.utils.StringGenerator;
import me.almetia.lionguard.utils.UtilCheat;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Check subclass whose listener methods each run one combat heuristic; click and inventory state
 * live in instance fields, while most counters are static maps keyed by UUID or Player so that
 * static helpers and AimUtil can reach them.
 */
public class Killaura extends Check {
	   /**
	    * Time of the last melee damage each player dealt, written by onDamageB and read by
	    * hasSwung to confirm that a packet-level attack really landed.
	    */
	   private Map<UUID, Long> LastArmSwing = new HashMap();
	/**
	 * Passes a name from decodedStrings to Check and builds the per-player maps. The static maps
	 * assigned here are replaced on every construction, so building a second Killaura would wipe
	 * counters that all instances share.
	 */
	public Killaura(PluginCore pl){
       super(decodedStrings[intConstants[7]], pl);
       
       this.maximum = intConstants[0];
       this.inventoriesOpened = new HashSet();
       
       LastMS = new HashMap();
       Clicks = new HashMap();
       ClickTicks = new HashMap();
       AuraTicks = new HashMap();
       AuraTicks1 = new HashMap();
       AngleTicks = new HashMap();
       AimbotTicks = new HashMap();
       AimbotTicks1 = new HashMap();
       Differences = new HashMap();
       LastLocation = new HashMap();
       LastYawDiff = new HashMap();
       LastPitchDiff = new HashMap();
       LastRotation = new HashMap();
       LastChangedRotation = new HashMap();
       LastChangedRotation1 = new HashMap();
       RotationTicks = new HashMap();
       SightTicks = new HashMap();
       RandomTicks = new HashMap();
       lastAttack = new HashMap<>();
       lastAttack1 = new HashMap<>();
       
   }
	/**
	 * Runs at MONITOR with ignoreCancelled, so only hits that survived every other listener's
	 * cancellation are recorded; damage with any cause other than ENTITY_ATTACK, such as
	 * projectiles, is skipped.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	  public void onDamageB(EntityDamageByEntityEvent event)
	  {
	    if (!(event.getDamager() instanceof Player)) {
	      return;
	    }
	    if (!event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
	      return;
	    }
	    this.LastArmSwing.put(event.getDamager().getUniqueId(), UtilTime.nowlong());
	  }

	  /**
	   * True when a recorded hit lies less than timeSince milliseconds in the past: a hit stored
	   * at 10000 with timeSince 1500 answers true until the clock reaches 11500. A player with no
	   * recorded hit answers false.
	   */
	  public boolean hasSwung(Player p, Long timeSince)
	  {
	    if (!this.LastArmSwing.containsKey(p.getUniqueId())) {
	      return false;
	    }
	    if (UtilTime.nowlong() < this.LastArmSwing.get(p.getUniqueId()).longValue() + timeSince.longValue()) {
	      return true;
	    }
	    return false;
	  }
	/**
	 * Table of indices and thresholds read throughout the class; initIntConstants fills it before
	 * any other static code runs.
	 */
	private static int[] intConstants;

	// Decodes the check's strings once when the class is loaded
	static {
		// Both later steps index into intConstants, and decoding reads encodedStrings, so the
		// three calls must stay in this order.
		initIntConstants();
		initEncodedStrings();
		initDecodedStrings();
	}

	private static void initIntConstants() {
		intConstants = new int[39];
		intConstants[0] = (0x6B ^ 0x5A) << 1 & ~((0x37 ^ 0x6) << 1);
		intConstants[1] = 1;
		intConstants[2] = (0x98 ^ 0x9D);
		intConstants[3] = (1 << 1);
		intConstants[4] = 3;
		intConstants[5] = (1 << (1 << 1));
		intConstants[6] = (3 << 1);
		intConstants[7] = ((0x2D ^ 0x36) << 1 ^ (2 ^ 0x33));
		intConstants[8] = (1 << 3);
		intConstants[9] = (0xB2 ^ 0xBB);
		intConstants[10] = ((0x25 ^ 0x3C) << (1 << 1));
		intConstants[11] = (((0x69 ^ 0x5E) << 1 ^ (0x31 ^ 0x46)) << 3);
		intConstants[12] = ((172 + 30 - 83 + 130 ^ (0xB6 ^ 0x97) << (1 << 1)) << 1);
		intConstants[13] = ((0xF ^ 0x44) << (1 << 1));
		intConstants[14] = ((0xA7 ^ 0xA2) << (1 << (1 << 1))) + (107 + 12 - 53 + 67) - (0x20 ^ 0x4B) + (0x45 ^ 0) << 1;
		intConstants[15] = (0x5C ^ 0x45 ^ (0x76 ^ 0x31) & ~(0x63 ^ 0x24)) << (1 << (1 << 1));
		intConstants[16] = (3 << (1 << 1));
		intConstants[17] = ((0xA5 ^ 0xAE ^ (0x7B ^ 0x7C) << 1) << 1);
		intConstants[18] = (0x3D ^ 0x36);
		intConstants[19] = (0x2F ^ 0x4A) << 1 ^ (104 + 176 - 267 + 186);
		intConstants[20] = ((0x65 ^ 0x3E ^ (0x82 ^ 0x95) << (1 << 1)) << 1);
		intConstants[21] = (0x92 ^ 0x97 ^ (0xAB ^ 0xAE) << 1);
		intConstants[22] = (1 << (1 << (1 << 1)));
		intConstants[23] = (0x99 ^ 0x88);
		intConstants[24] = (((0x1F ^ 0xE) << 3 ^ (83 + 106 - 99 + 39)) << 1);
		intConstants[25] = ((0x1F ^ 0x50) << 1 ^ (65 + 68 - 70 + 78));
		intConstants[26] = ((0x4A ^ 0x4F) << (1 << 1));
		intConstants[27] = (0x98 ^ 0xB1 ^ (0x7C ^ 0x73) << (1 << 1));
		intConstants[28] = ((0xA8 ^ 0xA3) << 1);
		intConstants[29] = (0x50 ^ 0x47);
		intConstants[30] = (3 << 3);
		intConstants[31] = (2 ^ 0x1B);
		intConstants[32] = (-3);
		intConstants[33] = (5094 + 11367 - 14251 + 13415 << (3 << 1));
		intConstants[34] = ((0x10 ^ 0x1D) << 1);
		intConstants[35] = (16 + 165 - 177 + 167 ^ (0x49 ^ 0x42) << (1 << (1 << 1)));
		intConstants[36] = (0xD0 ^ 0xAD ^ (0xA6 ^ 0x9B) << 1) << (1 << 1);
		intConstants[37] = (0x91 ^ 0x8C);
		intConstants[38] = (1 ^ 0xE) << 1;
	}
	
	/**
	 * Players who clicked inside their own inventory view and have not closed it yet;
	 * onAttackWithInventoryOpen flags an attack from any of them, and close, kick and quit remove
	 * the entry.
	 */
	private Set<UUID> inventoriesOpened;
	/**
	 * Any exception while building the key or decrypting is printed and turned into a null result,
	 * so a failing entry leaves a null slot in decodedStrings instead of stopping class loading.
	 */
	private static String decryptAes(String cipherText, String key) {
		try {
			SecretKeySpec sKeySpec = new SecretKeySpec(
					MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			Cipher cp = Cipher.getInstance("AES");
			cp.init(intConstants[3], sKeySpec);
			return new String(cp.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Ciphertext and key entries consumed by initDecodedStrings and set to null once that method
	 * is done.
	 */
	private static String[] encodedStrings;
	/**
	 * Same flow and same null-on-failure behaviour as decryptAes, with the key built from a digest
	 * of the UTF-8 key text.
	 */
	private static String decryptDigestCipher(String ciphertext, String key) {
		try {
			SecretKeySpec sKeySpec = new SecretKeySpec(
					MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
					"");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[3], sKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Base64-decodes the input, reads the bytes as UTF-8 text, then XORs each character with the
	 * key's characters in turn, wrapping around the key, so a short key is reused cyclically over
	 * a longer input.
	 */
	private static String decryptXor(String input, String key) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder build = new StringBuilder();
		char[] keyCh = key.toCharArray();
		int keyI = intConstants[0];
		for (char ch : input.toCharArray()) {
			build.append((char) (ch ^ keyCh[keyI % keyCh.length]));
			keyI++;
		}
		return String.valueOf(build);
	}
	
	/**
	 * Same flow as the other cipher helpers, except that the key digest is cut to intConstants[8]
	 * bytes with Arrays.copyOf before the DES key is built; failures print and return null.
	 */
	private static String decryptDes(String msg, String pass) {
       try {
          SecretKeySpec sKeySpec = new SecretKeySpec(
							Arrays.copyOf(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
          Cipher cp = Cipher.getInstance("DES");
          cp.init(intConstants[3], sKeySpec);
          return new String(cp.doFinal(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
       } catch (Exception e) {
          e.printStackTrace();
          return null;
       }
    }
	
	private static void initEncodedStrings() {
		final String strs = new Exception().getStackTrace()[intConstants[0]].getFileName();
		encodedStrings = strs.substring(strs.indexOf("") + intConstants[1], strs.lastIndexOf("")).split("");
	}
	
	private static String[] decodedStrings;
	/**
	 * Each slot pairs one encodedStrings entry as the ciphertext with another as the key; the slot
	 * index and the two entry indices are unrelated, so any edit must keep all three in step with
	 * the stored data.
	 */
	private static void initDecodedStrings() {
		decodedStrings = new String[intConstants[38]];
		decodedStrings[intConstants[0]] = (decryptDigestCipher(encodedStrings[intConstants[0]],
				encodedStrings[intConstants[1]]));
		decodedStrings[intConstants[1]] = (decryptXor(encodedStrings[intConstants[3]],
				encodedStrings[intConstants[4]]));
		decodedStrings[intConstants[3]] = (decryptAes(encodedStrings[intConstants[5]], encodedStrings[intConstants[2]]));
		decodedStrings[intConstants[4]] = (decryptAes(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]));
		decodedStrings[intConstants[5]] = (decryptAes(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]));
		decodedStrings[intConstants[2]] = (decryptXor(encodedStrings[intConstants[17]],
				encodedStrings[intConstants[18]]));
		decodedStrings[intConstants[6]] = (decryptAes(encodedStrings[intConstants[16]], encodedStrings[intConstants[19]]));
		decodedStrings[intConstants[7]] = (decryptDigestCipher(encodedStrings[intConstants[20]],
				encodedStrings[intConstants[21]]));
		decodedStrings[intConstants[8]] = (decryptDigestCipher(encodedStrings[intConstants[22]],
				encodedStrings[intConstants[23]]));
		decodedStrings[intConstants[9]] = (decryptXor(encodedStrings[intConstants[24]],
				encodedStrings[intConstants[25]]));
		decodedStrings[intConstants[17]] = (decryptDes(encodedStrings[intConstants[26]],
				encodedStrings[intConstants[27]]));
		decodedStrings[intConstants[18]] = (decryptDigestCipher(encodedStrings[intConstants[28]],
				encodedStrings[intConstants[29]]));
		decodedStrings[intConstants[16]] = (decryptAes(encodedStrings[intConstants[30]],
				encodedStrings[intConstants[31]]));
		decodedStrings[intConstants[19]] = (decryptXor(encodedStrings[intConstants[34]],
				encodedStrings[intConstants[35]]));
		decodedStrings[intConstants[20]] = (decryptDes(encodedStrings[intConstants[36]],
				encodedStrings[intConstants[37]]));
		decodedStrings[intConstants[21]] = (decryptAes("", ""));
		decodedStrings[intConstants[22]] = (decryptAes("", ""));
		decodedStrings[intConstants[23]] = (decryptDigestCipher("", ""));
		decodedStrings[intConstants[24]] = (decryptXor("", ""));
		decodedStrings[intConstants[25]] = (decryptDes("", ""));
		decodedStrings[intConstants[26]] = (decryptAes("", ""));
		decodedStrings[intConstants[27]] = (decryptDigestCipher("", ""));
		decodedStrings[intConstants[28]] = (decryptDigestCipher("", ""));
		decodedStrings[intConstants[29]] = (decryptDes("", ""));
		decodedStrings[intConstants[30]] = (decryptDigestCipher("", ""));
		decodedStrings[intConstants[31]] = (decryptDes("", ""));
		decodedStrings[intConstants[34]] = (decryptXor("", ""));
		decodedStrings[intConstants[35]] = (decryptAes("", ""));
		decodedStrings[intConstants[36]] = (decryptAes("", ""));
		decodedStrings[intConstants[37]] = (decryptDigestCipher("", ""));
		
		// Dropping the reference leaves decodedStrings as the only table kept after class loading;
		// running this method a second time would fail on the null array.
		encodedStrings = null;
	}
	
	public int maximum;
	
	/**
	 * Drops the quitting player's entries: UUID-keyed maps by uid, Player-keyed maps by the Player
	 * object, including the three rotation maps AimUtil keeps. RotationTicks, RandomTicks,
	 * AngleTicks and the decoy maps are not touched here.
	 */
	@EventHandler
	public void onLog(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		UUID uid = p.getUniqueId();

		if (LastMS.containsKey(uid)) {
			LastMS.remove(uid);
		}

		if (Clicks.containsKey(uid)) {
			Clicks.remove(uid);
		}

		if (ClickTicks.containsKey(uid)) {
			ClickTicks.remove(uid);
		}
		
		if (SightTicks.containsKey(uid)) {
			SightTicks.remove(uid);
		}
		
		if (AuraTicks.containsKey(uid)) {
			AuraTicks.remove(uid);
		}
		
		if(AimbotTicks.containsKey(e.getPlayer().getUniqueId())) {
			AimbotTicks.remove(e.getPlayer().getUniqueId());
		}
		
		if (AuraTicks1.containsKey(uid)) {
			AuraTicks1.remove(uid);
		}
		
		if(AimbotTicks1.containsKey(e.getPlayer().getUniqueId())) {
			AimbotTicks1.remove(e.getPlayer().getUniqueId());
		}
		
		if(Differences.containsKey(e.getPlayer().getUniqueId())) {
			Differences.remove(e.getPlayer().getUniqueId());
		}
		
		if(LastLocation.containsKey(e.getPlayer().getUniqueId())) {
			LastLocation.remove(e.getPlayer().getUniqueId());
		}
		
		// lastAttack, lastAttack1, lastFlying and the rotation maps are keyed by Player rather
		// than UUID, so they are cleared with the Player object.
		if(lastAttack.containsKey(e.getPlayer())) {
			lastAttack.remove(e.getPlayer());
		}
		
		if(lastAttack1.containsKey(e.getPlayer())) {
			lastAttack1.remove(e.getPlayer());
		}
		
		if(lastFlying.containsKey(e.getPlayer())) {
			lastFlying.remove(e.getPlayer());
		}
		
		if(LastRotation.containsKey(e.getPlayer())) {
			LastRotation.remove(e.getPlayer());
		}
		
		if(LastChangedRotation.containsKey(e.getPlayer())) {
			LastChangedRotation.remove(e.getPlayer());
		}
		
		if(LastChangedRotation1.containsKey(e.getPlayer())) {
			LastChangedRotation1.remove(e.getPlayer());
		}
		
		if(AimUtil.LastRotation.containsKey(e.getPlayer())) {
			AimUtil.LastRotation.remove(e.getPlayer());
		}
		
		if(AimUtil.LastChangedRotation.containsKey(e.getPlayer())) {
			AimUtil.LastChangedRotation.remove(e.getPlayer());
		}
		
		if(AimUtil.LastChangedRotation1.containsKey(e.getPlayer())) {
			AimUtil.LastChangedRotation1.remove(e.getPlayer());
		}
		
		if (LastYawDiff.containsKey(uid)) {
			LastYawDiff.remove(uid);
		}
		
		if (LastPitchDiff.containsKey(uid)) {
			LastPitchDiff.remove(uid);
		}
	}
	
	/**
	 * Time of each player's previous melee damage event, used by onFightB to measure the gap
	 * between consecutive hits.
	 */
	public static Map<UUID, Long> LastFight = new HashMap<>();
	/**
	 * Entity id of the decoy currently alive for each player; its presence also stops checkNPC
	 * from spawning a second decoy.
	 */
	public static Map<UUID, Integer> lastEntityID = new HashMap<>();
	/**
	 * Decoy spawn point and owning player, both keyed by the decoy's entity id and cleared
	 * together with lastEntityID.
	 */
	public static Map<Integer, Location> LastBotLocation = new HashMap<>();
	public static Map<Integer, Player> LastBotPlayer = new HashMap<>();
	/**
	 * Decoy entity per player name; unlike the id maps it is cleared only on kick or quit, where
	 * the mob is removed as well.
	 */
	public static Map<String, Entity> botPlayers = new HashMap<>();
	/**
	 * Time of each player's latest packet other than arm swing or use, written by onPacketPlayer
	 * and read by onFlying.
	 */
	public static Map<Player, Long> lastFlying = new HashMap<>();
	public static Map<UUID, Integer> lookPackets = new HashMap<>();
	/**
	 * Players who showed an arm-swing animation within the last 10 ticks, maintained by onAnimate.
	 */
	public static List<UUID> animatedPlayers = new ArrayList<>();
	
	/**
	 * Flags two damage events from the same player less than 100 ms apart: a hit at 5000 followed
	 * by one at 5060 gives 60 ms, so the second hit is flagged and cancelled. The very first hit
	 * only seeds LastFight. Unlike most checks here, cancellation does not consult canSetback().
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onFightB(EntityDamageByEntityEvent ee) {
		if ((ee.getDamager() instanceof Player ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}
		if ((ee.getEntity() instanceof LivingEntity ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}

		Player p = (Player) ee.getDamager();

		if ((LastFight.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) == 0) {
			LastFight.put(p.getUniqueId(), System.currentTimeMillis());
			return;
		}

		if (System.currentTimeMillis() - LastFight.get(p.getUniqueId()) < 100L) {
			PluginCore.doFlag(decodedStrings[intConstants[0]] , p, decodedStrings[intConstants[1]]);
			(ee).setCancelled((intConstants[1] != 0));
		}

		// The timestamp is refreshed after every hit, flagged or not, so each gap is measured from
		// the hit just before it.
		LastFight.remove(p.getUniqueId());
		LastFight.put(p.getUniqueId(), System.currentTimeMillis());
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		inventoriesOpened.remove(e.getPlayer().getUniqueId());
	}

	/**
	 * Marks a player only for clicks in an inventory of type CRAFTING, which Bukkit reports for
	 * the player's own inventory view, and only at a raw slot above intConstants[8]; a player
	 * already marked is left as is.
	 */
	@EventHandler
	public void onInventoryClick(final InventoryClickEvent e) {
		if ((e.getInventory().getType().equals(InventoryType.CRAFTING) ? intConstants[1] : intConstants[0]) != 0) {
			if ((e.getRawSlot() > intConstants[8]) && ((inventoriesOpened.contains(e.getWhoClicked().getUniqueId()) ? intConstants[1] : intConstants[0]) == 0)) {
				this.inventoriesOpened.add(e.getWhoClicked().getUniqueId());
			}
		}
	}

	/**
	 * The mark is consumed by the attack, so one open inventory yields at most one flag until
	 * another click marks the player again; cancelling the damage depends on canSetback().
	 */
	@EventHandler
	public void onAttackWithInventoryOpen(EntityDamageByEntityEvent e) {
		if ((e.getDamager() instanceof Player ? intConstants[1] : intConstants[0]) != 0) {
			if ((inventoriesOpened.contains(((Player) e.getDamager()).getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
				inventoriesOpened.remove(((Player) e.getDamager()).getUniqueId());

				final Player pl = (Player) e.getDamager();

					PluginCore.doFlag(decodedStrings[intConstants[34]], pl, decodedStrings[intConstants[35]]);
					if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
						e.setCancelled((intConstants[1] != 0));
					} 
			}
		}

	}

	/**
	 * Every damage event a player causes asks checkNPC for a decoy; checkNPC itself ignores the
	 * request while that player's decoy is still alive.
	 */
	@EventHandler
	public void onBotOtherDamage(EntityDamageByEntityEvent e) {
		if ((e.getDamager() instanceof Player ? intConstants[1] : intConstants[0]) != 0) {
			Player p = (Player) e.getDamager();

			checkNPC(p);
		}
	}

	/**
	 * Removes the player's decoy entity and inventory mark; onQuit repeats the same cleanup, and
	 * the containsKey tests make a second pass harmless.
	 */
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		if ((botPlayers.containsKey(e.getPlayer().getName()) ? intConstants[1] : intConstants[0]) != 0) {
			botPlayers.get(e.getPlayer().getName()).remove();
			botPlayers.remove(e.getPlayer().getName());
		}

		if ((inventoriesOpened.contains(e.getPlayer().getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			inventoriesOpened.remove(e.getPlayer().getUniqueId());
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if ((botPlayers.containsKey(e.getPlayer().getName()) ? intConstants[1] : intConstants[0]) != 0) {
			botPlayers.get(e.getPlayer().getName()).remove();
			botPlayers.remove(e.getPlayer().getName());
		}

		if ((inventoriesOpened.contains(e.getPlayer().getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			inventoriesOpened.remove(e.getPlayer().getUniqueId());
		}
	}

	// Spawns a decoy mob behind the player for 40 ticks; hitting it is flagged in onBotDamage
	public static void checkNPC(final Player p) {
		// Only one decoy per player at a time: while lastEntityID holds an id, repeated damage
		// events spawn nothing.
		if ((lastEntityID.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) == 0) {
			final Random random = new Random();
			// getDirection includes pitch, and the negative factor points the offset away from
			// where the player looks, so the spawn point lies behind the player; looking downward
			// would also lift the point, which the setY below undoes.
			final Vector vector = p.getLocation().getDirection().normalize().multiply(intConstants[32]);

			final Location spawn = p.getLocation().add(vector);

			// Puts the decoy at the player's own foot height whatever the pitch.
			spawn.setY(p.getLocation().getY());

			// Random choice of mob kind; the branches below differ only in entity type, so any
			// change to the decoy setup has to be repeated in each branch.
			final int type = random.nextInt(intConstants[5]);

			if (type == 0) {
				final Zombie creature = (Zombie) spawn.getWorld().spawnEntity(spawn, EntityType.ZOMBIE);

				botPlayers.put(p.getName(), creature);

				// The decoy gets a hidden random name of intConstants[7] plus a random extra
				// characters, full health, no fire or fall state, zero velocity, a
				// damage-resistance effect and disabled AI, so it stays in place and survives hits
				// during its short life.
				creature.setCanPickupItems((intConstants[0] != 0));
				creature.setTicksLived(intConstants[1]);
				creature.setCustomName(StringGenerator.getRandomString((intConstants[7] + (random.nextInt(intConstants[2])))));
				creature.setCustomNameVisible((intConstants[0] != 0));
				creature.setMaxHealth(20.0D);
				creature.setHealth(20.0D);
				creature.setFireTicks(intConstants[0]);
				creature.setFallDistance(0.0F);
				creature.setVelocity(new Vector(intConstants[0], intConstants[0], intConstants[0]));
				creature.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, intConstants[33], intConstants[12]));

				NoAI.setAiEnabled(creature, (intConstants[0] != 0));

				// The three id-keyed maps are filled before the removal is scheduled, so
				// onBotDamage can match the decoy from its first tick.
				lastEntityID.put(p.getUniqueId(), creature.getEntityId());
				LastBotLocation.put(creature.getEntityId(), spawn);
				LastBotPlayer.put(creature.getEntityId(), p);

				// After 40 server ticks the decoy and its id-keyed entries are removed; botPlayers
				// keeps the name until kick or quit.
				Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable() {
					@Override
					public void run() {
						lastEntityID.remove(p.getUniqueId());
						LastBotLocation.remove(creature.getEntityId());
						LastBotPlayer.remove(creature.getEntityId());

						creature.remove();
					}
				}, 40L);
			} else if (type == intConstants[1]) {
				// Same setup as the zombie branch, spawning a pig.
				final Pig creature = (Pig) spawn.getWorld().spawnEntity(spawn, EntityType.PIG);

				botPlayers.put(p.getName(), creature);

				creature.setCanPickupItems((intConstants[0] != 0));
				creature.setTicksLived(intConstants[1]);
				creature.setCustomName(StringGenerator.getRandomString((intConstants[7] + (random.nextInt(intConstants[2])))));
				creature.setCustomNameVisible((intConstants[0] != 0));
				creature.setMaxHealth(20.0D);
				creature.setHealth(20.0D);
				creature.setFireTicks(intConstants[0]);
				creature.setFallDistance(0.0F);
				creature.setVelocity(new Vector(intConstants[0], intConstants[0], intConstants[0]));
				creature.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, intConstants[33], intConstants[12]));

				NoAI.setAiEnabled(creature, (intConstants[0] != 0));

				lastEntityID.put(p.getUniqueId(), creature.getEntityId());
				LastBotLocation.put(creature.getEntityId(), spawn);
				LastBotPlayer.put(creature.getEntityId(), p);

				Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable() {
					@Override
					public void run() {
						lastEntityID.remove(p.getUniqueId());
						LastBotLocation.remove(creature.getEntityId());
						LastBotPlayer.remove(creature.getEntityId());

						creature.remove();
					}
				}, 40L);
			} else if (type == intConstants[3]) {
				// Same setup as the zombie branch, spawning a cow.
				final Cow creature = (Cow) spawn.getWorld().spawnEntity(spawn, EntityType.COW);

				botPlayers.put(p.getName(), creature);

				creature.setCanPickupItems((intConstants[0] != 0));
				creature.setTicksLived(intConstants[1]);
				creature.setCustomName(StringGenerator.getRandomString((intConstants[7] + (random.nextInt(intConstants[2])))));
				creature.setCustomNameVisible((intConstants[0] != 0));
				creature.setMaxHealth(20.0D);
				creature.setHealth(20.0D);
				creature.setFireTicks(intConstants[0]);
				creature.setFallDistance(0.0F);
				creature.setVelocity(new Vector(intConstants[0], intConstants[0], intConstants[0]));
				creature.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, intConstants[33], intConstants[12]));

				NoAI.setAiEnabled(creature, (intConstants[0] != 0));

				lastEntityID.put(p.getUniqueId(), creature.getEntityId());
				LastBotLocation.put(creature.getEntityId(), spawn);
				LastBotPlayer.put(creature.getEntityId(), p);

				Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable() {
					@Override
					public void run() {
						lastEntityID.remove(p.getUniqueId());
						LastBotLocation.remove(creature.getEntityId());
						LastBotPlayer.remove(creature.getEntityId());

						creature.remove();
					}
				}, 40L);
			} else if (type == intConstants[4]) {
				// Same setup as the zombie branch, spawning a pig zombie.
				final PigZombie creature = (PigZombie) spawn.getWorld().spawnEntity(spawn, EntityType.PIG_ZOMBIE);

				botPlayers.put(p.getName(), creature);

				creature.setCanPickupItems((intConstants[0] != 0));
				creature.setTicksLived(intConstants[1]);
				creature.setCustomName(StringGenerator.getRandomString((intConstants[7] + (random.nextInt(intConstants[2])))));
				creature.setCustomNameVisible((intConstants[0] != 0));
				creature.setMaxHealth(20.0D);
				creature.setHealth(20.0D);
				creature.setFireTicks(intConstants[0]);
				creature.setFallDistance(0.0F);
				creature.setVelocity(new Vector(intConstants[0], intConstants[0], intConstants[0]));
				creature.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, intConstants[33], intConstants[12]));

				NoAI.setAiEnabled(creature, (intConstants[0] != 0));

				lastEntityID.put(p.getUniqueId(), creature.getEntityId());
				LastBotLocation.put(creature.getEntityId(), spawn);
				LastBotPlayer.put(creature.getEntityId(), p);

				Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable() {
					@Override
					public void run() {
						lastEntityID.remove(p.getUniqueId());
						LastBotLocation.remove(creature.getEntityId());
						LastBotPlayer.remove(creature.getEntityId());

						creature.remove();
					}
				}, 40L);
			} else if (type == intConstants[5]) {
				// Same setup as the zombie branch, spawning a blaze.
				final Blaze creature = (Blaze) spawn.getWorld().spawnEntity(spawn, EntityType.BLAZE);

				botPlayers.put(p.getName(), creature);

				creature.setCanPickupItems((intConstants[0] != 0));
				creature.setTicksLived(intConstants[1]);
				creature.setCustomName(StringGenerator.getRandomString((intConstants[7] + (random.nextInt(intConstants[2])))));
				creature.setCustomNameVisible((intConstants[0] != 0));
				creature.setMaxHealth(20.0D);
				creature.setHealth(20.0D);
				creature.setFireTicks(intConstants[0]);
				creature.setFallDistance(0.0F);
				creature.setVelocity(new Vector(intConstants[0], intConstants[0], intConstants[0]));
				creature.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, intConstants[33], intConstants[12]));

				NoAI.setAiEnabled(creature, (intConstants[0] != 0));

				lastEntityID.put(p.getUniqueId(), creature.getEntityId());
				LastBotLocation.put(creature.getEntityId(), spawn);
				LastBotPlayer.put(creature.getEntityId(), p);

				Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable() {
					@Override
					public void run() {
						lastEntityID.remove(p.getUniqueId());
						LastBotLocation.remove(creature.getEntityId());
						LastBotPlayer.remove(creature.getEntityId());

						creature.remove();
					}
				}, 40L);
			}
		}
	}

	@EventHandler
	public void onBotDamage(PacketUseEntityEvent ee) {
		// Compares the packet's target with the player's live decoy id; the Integer from the map
		// is unboxed, so == compares values. The action is not tested, so any use-entity packet
		// against the decoy counts.
		if ((lastEntityID.containsKey(ee.getAttacker().getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			if (lastEntityID.get(ee.getAttacker().getUniqueId()) == ee.getAttacked().getEntityId()) {

				PluginCore.doFlag(decodedStrings[intConstants[30]], ee.getAttacker(), decodedStrings[intConstants[31]]);
				// Only when canSetback() allows is the packet cancelled and the decoy removed
				// early; otherwise the decoy stays until its scheduled removal and further hits on
				// it flag again.
				if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
					ee.setCancelled((intConstants[1] != 0));
					lastEntityID.remove(ee.getAttacker().getUniqueId());
					LastBotLocation.remove(ee.getAttacked().getEntityId());
					LastBotPlayer.remove(ee.getAttacked().getEntityId());

					ee.getAttacked().remove();
				} 
			}
		}
	}

	/**
	 * Latest absolute yaw and pitch from each player's look packets, read by onRotationAttack.
	 */
	public static Map<Player, java.util.Map.Entry<Float,Float>> LastRotation;
	/**
	 * Baseline yaw and pitch steps for onPlayerAttackB, cleared whenever its 2000 ms window
	 * restarts.
	 */
	public static Map<UUID, Float> LastYawDiff;
	public static Map<UUID, Float> LastPitchDiff;
	
	/**
	 * Mirrors every look packet into this class's map and AimUtil's map with the same values, so
	 * both readers see the same latest look.
	 */
	@EventHandler
	public void onRotateA(PacketPlayerLookEvent e) {
		if ((LastRotation.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0) {
			LastRotation.remove(e.getPlayer());
		}
		
		LastRotation.put(e.getPlayer(), new AbstractMap.SimpleEntry<>(e.getYaw(), e.getPitch()));
		
		if ((AimUtil.LastRotation.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0) {
			AimUtil.LastRotation.remove(e.getPlayer());
		}
		
		AimUtil.LastRotation.put(e.getPlayer(), new AbstractMap.SimpleEntry<>(e.getYaw(), e.getPitch()));
	}
    
    /**
     * Stores two forms of each look change: the raw to-minus-from delta in LastChangedRotation,
     * and the wrapped absolute delta rounded by round() in LastChangedRotation1, each mirrored
     * into the AimUtil map of the same name.
     */
    @EventHandler
    public void onRotateB(PacketPlayerChangedLookEvent e) {
    	// Raw deltas are not wrapped: turning from yaw 179 to -179 gives -358 here.
    	float yawChange = (e.getTo().getYaw() - e.getFrom().getYaw());
    	float pitchChange = (e.getTo().getPitch() - e.getFrom().getPitch());
    	
    	if((LastChangedRotation.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0 ) {
    		LastChangedRotation.remove(e.getPlayer());
    	}
    	
    	LastChangedRotation.put(e.getPlayer(), new SimpleEntry<>(yawChange, pitchChange));
    	
    	if((LastChangedRotation1.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0) {
    		LastChangedRotation1.remove(e.getPlayer());
    	}
    	
    	// Wrapping makes the same turn read as 2: clamp180(179 - (-179)) = clamp180(358) = -2,
    	// absolute value 2, then rounded to intConstants[4] decimal places.
    	LastChangedRotation1.put(e.getPlayer(), new SimpleEntry<>((float)round(Math.abs(clamp180((e.getFrom().getYaw() - e.getTo().getYaw()))), intConstants[4]), (float)round(Math.abs(clamp180((e.getFrom().getPitch() - e.getTo().getPitch()))), intConstants[4])));
    	
    	if((AimUtil.LastChangedRotation.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0) {
    		AimUtil.LastChangedRotation.remove(e.getPlayer());
    	}
    	
    	AimUtil.LastChangedRotation.put(e.getPlayer(), new SimpleEntry<>(yawChange, pitchChange));
    	
    	if((AimUtil.LastChangedRotation1.containsKey(e.getPlayer()) ? intConstants[1] : intConstants[0]) != 0) {
    		AimUtil.LastChangedRotation1.remove(e.getPlayer());
    	}
    	
    	AimUtil.LastChangedRotation1.put(e.getPlayer(), new SimpleEntry<>((float)round(Math.abs(clamp180((e.getFrom().getYaw() - e.getTo().getYaw()))), intConstants[4]), (float)round(Math.abs(clamp180((e.getFrom().getPitch() - e.getTo().getPitch()))), intConstants[4])));
    }
    
    public static Map<Player, java.util.Map.Entry<Float,Float>> LastChangedRotation;
    public static Map<Player, java.util.Map.Entry<Float,Float>> LastChangedRotation1;
    
    /**
     * Wraps an angle into [-180, 180). Java's % keeps the sign of the dividend, so both a positive
     * and a negative correction are needed: 190 gives -170, -190 gives 170, and 540 becomes 180
     * after % and then -180.
     */
    public static float clamp180(float value) {
    	value %= 360;

    	if (value >= 180) {
    		value -= 360;
    	}

    	if (value < -180) {
    		value += 360;
    	}

    	return value;
	}

    /**
     * Double overload with the same wrapping, used for the rotation differences in onFight.
     */
    public static double clamp180(double value) {
    	value %= 360.0;

    	if (value >= 180.0) {
    		value -= 360.0;
    	}

    	if (value < -180.0) {
    		value += 360.0;
    	}

    	return value;
    }
    
	/**
	 * Rounds half-up to the given number of decimal places, for example 1.23456 with 3 gives
	 * 1.235; negative places throw IllegalArgumentException. new BigDecimal(double) takes the
	 * exact binary value, so a double stored just below a half rounds down.
	 */
	public static double round(double value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}

		BigDecimal bigDecimal = new BigDecimal(value);

		bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);

		return bigDecimal.doubleValue();
	}
    
    /**
     * Per-player (count, window start) pair for onRotationAttack.
     */
    public static Map<UUID, Map.Entry<Integer, Long>> RotationTicks;
    
    /**
     * Counts attacks where the server-side location's yaw or pitch differs from the latest look
     * packet stored in LastRotation; players allowed to fly are skipped entirely.
     */
    @EventHandler
    public void onRotationAttack(PacketUseEntityEvent ee) {
    	if (ee.getAction() != EntityUseAction.ATTACK) {
			return;
		}
    	
    	Player p = ee.getAttacker();
    	
    	if((p.getAllowFlight() ? intConstants[1] : intConstants[0]) != 0) {
    		return;
    	}
    	
    	int ticks = intConstants[0];
    	long ms = System.currentTimeMillis();
    	
		if ((RotationTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = RotationTicks.get(p.getUniqueId()).getKey();
			ms = RotationTicks.get(p.getUniqueId()).getValue();
		}
		
		// Once UtilTime.elapsed reports the 1000 ms window over, the count restarts before this
		// attack is judged, so this attack opens the new window.
		if ((RotationTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 1000L) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = intConstants[0];
			ms = UtilTime.nowlong();
		}
		
		if((LastRotation.containsKey(p) ? intConstants[1] : intConstants[0]) != 0) {
			float yaw = p.getLocation().getYaw();
			float pitch = p.getLocation().getPitch();
			
			float lastYaw = LastRotation.get(p).getKey();
			float lastPitch = LastRotation.get(p).getValue();
			
			// An exact zero in the stored or current yaw or pitch skips the comparison, so a
			// player looking exactly at yaw 0 or pitch 0 is never counted.
			if(lastYaw != 0 && lastPitch != 0 ) {
				if(pitch != 0 && yaw != 0) {
					if(yaw == lastYaw && pitch == lastPitch) {
						
					} else {
						ticks ++;
						
						int max; 
						
						// Sprinting players are held to the intConstants[8] limit instead of
						// intConstants[6].
						max = ((p.isSprinting() ? intConstants[1] : intConstants[0]) != 0) ? intConstants[8] : intConstants[6];
						
						if(ticks > max) {
							PluginCore.doFlag(decodedStrings[intConstants[20]], p, decodedStrings[intConstants[21]]);
							if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
								ee.setCancelled((intConstants[1] != 0));
								ee.getEvent().setCancelled((intConstants[1] != 0));
							} 
							// Zeroing after a flag means the next flag needs a full new run of
							// mismatches; the window start is kept.
							ticks = intConstants[0];
						}
					}
				}
			}
		}
		
		RotationTicks.put(p.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, ms));
	}
    
    public static Map<UUID, Map.Entry<Integer, Long>> SightTicks;
    
    /**
     * Counts attacks on an entity that AimUtil.isLookingToEntity says the player is not looking
     * at; the count restarts after 1000 ms, flags once it exceeds intConstants[9], and then starts
     * again from zero.
     */
    @EventHandler
	public void onPlayerAttackA(PacketUseEntityEvent event) { 
		if (event.getAction() != EntityUseAction.ATTACK) {
			return;
		}
		
		Player attacker = event.getAttacker();
		Entity attacked = event.getAttacked();
		
		int ticks = intConstants[0];
		long ms = System.currentTimeMillis();
		
		if((SightTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = SightTicks.get(attacker.getUniqueId()).getKey();
			ms = SightTicks.get(attacker.getUniqueId()).getValue();
		}
		
		if((SightTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 1000L) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = intConstants[0];
			ms = UtilTime.nowlong();
		}
		
		if((AimUtil.isLookingToEntity(attacker, attacked) ? intConstants[1] : intConstants[0]) == 0) {
			ticks ++;
		}
		
		if(ticks > intConstants[9]) {
			PluginCore.doFlag(decodedStrings[intConstants[22]], attacker, decodedStrings[intConstants[23]]);
			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
				event.setCancelled((intConstants[1] != 0));
				event.getEvent().setCancelled((intConstants[1] != 0));
			}
			
			ticks = intConstants[0];
		}
		
		SightTicks.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<Integer, Long>(ticks, ms));
	}
    
    /**
     * Previous yaw change between attacks for onAimbotAttack, which keeps its streak count and
     * window start in AimbotTicks.
     */
    public static Map<UUID, Double> Differences;
    /**
     * Score and window start for onAuraAttack.
     */
    public static Map<UUID, Map.Entry<Integer, Long>> AuraTicks;
    
    public static Map<UUID, Map.Entry<Integer, Long>> AimbotTicks;
    
    /**
     * Looks for a repeated yaw step between consecutive attacks: the yaw change from the location
     * at the previous attack to the current one is compared with the previous such change, and
     * near-equal steps build a streak.
     */
    @EventHandler
    public void onAimbotAttack(PacketUseEntityEvent event) {
    	if (event.getAction() != EntityUseAction.ATTACK) {
			return;
		}

		Player attacker = event.getAttacker();
		
		if((attacker.getAllowFlight() ? intConstants[1] : intConstants[0]) != 0 ) {
			return;
		}
		
		Location from = null;
		Location to = attacker.getLocation();
		
		if((LastLocation.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			from = LastLocation.get(attacker.getUniqueId());
		}
		
		// The location is stored before any early return, so the next attack always measures from
		// this one even when this attack is not scored.
		LastLocation.put(attacker.getUniqueId(), attacker.getLocation());
		
		double vl = 0D;
		long ms = System.currentTimeMillis();
		
		// The sentinel keeps the first comparison far outside the tolerance: with a first change
		// of 5, |-111111 - 5| is 111116, so the streak resets instead of growing.
		double preDiff = -111111D;
		
		if((Differences.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			preDiff = Differences.get(attacker.getUniqueId());
		}

		if((AimbotTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			vl = AimbotTicks.get(attacker.getUniqueId()).getKey();
			ms = AimbotTicks.get(attacker.getUniqueId()).getValue();
		}
		
		if(from != null) {
			// Only attacks where the player moved horizontally are scored. The yaw change is not
			// wrapped, so crossing the -180/180 seam shows up as a change near 360.
			if(to.getX() != from.getX() || to.getZ() != from.getZ() ) {
				double change = Math.abs(to.getYaw() - from.getYaw());
				
				// A zero change returns before Differences is updated, so the next attack compares
				// against the last non-zero step.
				if(change == 0) {
					return;
				}
				
				// Only steps above 2.4 degrees touch vl; smaller ones still become the new
				// reference. Tolerance is 1.4 when the target's velocity is below 0.1 and 1.8
				// otherwise: steps 10.0 then 10.9 differ by 0.9 and grow vl either way, while 10.0
				// then 11.6 differ by 1.6 and only count against a moving target.
				if(change > 2.4D) {
					double pre = Math.abs(preDiff - change);
					
					boolean large = event.getAttacked().getVelocity().length() < 0.1D;
					
					if(large ? pre < 1.4D : pre < 1.8D) {
						vl += 1;
					} else
						vl = 0;
				}
				
				Differences.put(attacker.getUniqueId(), change);
				
				// The window check runs after scoring, so when the 1000 ms window is over this
				// attack's increment is discarded with the rest.
				if((AimbotTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 1000L) ? intConstants[1] : intConstants[0]) != 0) {
					vl = 0;
					ms = UtilTime.nowlong();
				}
				
				// vl must exceed 3, so four matching steps in a row inside one window are needed;
				// vl is stored rounded to an int.
				if(vl > 3.0D) {
					PluginCore.doFlag(decodedStrings[intConstants[16]], attacker, decodedStrings[intConstants[19]]);
					if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
						event.setCancelled((intConstants[1] != 0));
						event.getEvent().setCancelled((intConstants[1] != 0));
					}
					vl = 0;
				} 
				
				AimbotTicks.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<>((int)Math.round(vl), ms));
			}
		}
	}

    /**
     * Scores how far the player's aim is from the target using UtilCheat.getAimbotoffset, against
     * a limit that widens with movement and ping; bigger misses add more points.
     */
    @EventHandler
    public void onAuraAttack(PacketUseEntityEvent event) {
    	if (event.getAction() != EntityUseAction.ATTACK) {
			return;
		}

		if ((event.getAttacked() instanceof LivingEntity ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}

		Player attacker = event.getAttacker();
		LivingEntity attacked = (LivingEntity) event.getAttacked();
		
		int ticks = intConstants[0];
		long ms = System.currentTimeMillis();
		
		if((AuraTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = AuraTicks.get(attacker.getUniqueId()).getKey();
			ms = AuraTicks.get(attacker.getUniqueId()).getValue();
		}
		
		double offset = UtilCheat.getAimbotoffset(attacker.getLocation(), attacker.getEyeHeight(), attacked);
		
		// The allowed aim offset grows with the attacker's movement and ping
		double limit = 200.0D;
		
		if(attacker.getVelocity().length() > 0.08D) {
			limit += 150.0D;
		}
		
		// Ping bands add 50, 75, 150, 300 or 400 to the limit from the intConstants[10] threshold
		// upward; below it nothing is added, and at intConstants[15] or above the attack is not
		// scored at all.
		int ping = PluginCore.getLag().getPing(attacker);
		
		if(ping >= intConstants[10] && ping < intConstants[11]) {
			limit += 50.0D;
		} else if(ping >= intConstants[11] && ping < intConstants[12]) {
			limit += 75.0D;
		} else if(ping >= intConstants[12] && ping < intConstants[13]) {
			limit += 150.0D;
		} else if(ping >= intConstants[13] && ping < intConstants[14]) {
			limit += 300.0D;
		} else if(ping >= intConstants[14] && ping < intConstants[15]) {
			limit += 400.0D;
		} else if(ping >= intConstants[15]) {
			return;
		}
		
		// Multiples of the limit pick the increment: with limit 200 (velocity at most 0.08, ping
		// below the first band) an offset of 650 is above 600 but not above 800, so it adds 10;
		// 250 adds 4; 200 or less adds nothing.
		if(offset > limit * 4.0D) {
			ticks += 12;
		} else if(offset > limit * 3.0D) {
			ticks += 10;
		} else if(offset > limit * 2.0D) {
			ticks += 8;
		} else if(offset > limit) {
			ticks += 4;
		}
		
		// The 60000 ms window is checked after scoring, so an attack arriving after it ran out
		// resets to zero and its own points are dropped.
		if((AuraTicks.containsKey(attacker.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 60000L) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = intConstants[0];
			ms = UtilTime.nowlong();
		}
		
		// Flags at or above intConstants[16], a >= test unlike the strict > of the other counters,
		// and then zeroes the score.
		if(ticks >= intConstants[16]) {
			PluginCore.doFlag(decodedStrings[intConstants[17]], attacker, decodedStrings[intConstants[18]]);
			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
				event.setCancelled((intConstants[1] != 0));
				event.getEvent().setCancelled((intConstants[1] != 0));
			}
			ticks = intConstants[0];
		}
		
		AuraTicks.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, ms));
    }
    
    /**
     * Player location at the previous attack, written by onAimbotAttack.
     */
    public static Map<UUID, Location> LastLocation;
   
    @EventHandler
    public void onHeuristics(PacketUseEntityEvent event) {
    	Player p = event.getAttacker();
    	
    	if ((LastChangedRotation1.containsKey(p) ? intConstants[1] : intConstants[0]) == 0) {
    		return;
    	}
    	
    	float yaw = LastChangedRotation1.get(p).getKey();
    }
    
    /**
     * Holder pairing a time with a list of reach values; as a non-static inner class it needs an
     * enclosing Killaura instance, and the constructor replaces the default empty list with the
     * caller's list, so addReach appends to that caller's list.
     */
    public class ReachEntry
    {
      public Long LastTime; public List<Double> Reachs = new ArrayList();
      
      public ReachEntry(Long X, List<Double> Y) {
        this.LastTime = X;
        this.Reachs = Y;
      }
      
      public void setLastTime(Long X) {
        this.LastTime = X;
      }
      
      public List<Double> getReachs() {
        return this.Reachs;
      }
      
      public void setReachs(List<Double> Reachs) {
        this.Reachs = Reachs;
      }
      
      public void addReach(Double N) {
        this.Reachs.add(N);
      }
      
      public Long getLastTime() {
        return this.LastTime;
      }
    }
    
    /**
     * Per-player (count, window start) pair for onFight.
     */
    public static Map<UUID, Map.Entry<Integer, Long>> AngleTicks;
    
    /**
     * Estimates how far the player's view is from the direction to the target's eyes, weighted by
     * distance, and counts attacks where the estimate exceeds 120.
     */
    @EventHandler
    public void onFight(PacketUseEntityEvent ee) {
    	if (ee.getAction() != EntityUseAction.ATTACK) {
			return;
		}
    	
		if (!(ee.getAttacker() instanceof Player)) {
			return;
		}
		
		if (!(ee.getAttacked() instanceof LivingEntity)) {
			return;
		}
		
		Player p = (Player) ee.getAttacker();
		LivingEntity entity = (LivingEntity) ee.getAttacked();
		
		double totalAngle = 0.0;
		
		Location attackedEyeLocation = entity.getLocation().add(0, entity.getEyeHeight(), 0);
		Location attackerEyeLocation = p.getLocation().add(0, p.getEyeHeight(), 0);
		// The Vector is used only as a pair: X holds yaw and Y holds pitch, matching what
		// getRotation returns.
		Vector attackerLook = new Vector(attackerEyeLocation.getYaw(), attackerEyeLocation.getPitch(), 0);

		Vector expectedRotation = getRotation(attackerEyeLocation, attackedEyeLocation);
		double deltaX = clamp180(attackerLook.getX() - expectedRotation.getX());
		double deltaY = clamp180(attackerLook.getY() - expectedRotation.getY());

		double distanceXZ = getHorizontalDistance(attackerEyeLocation, attackedEyeLocation);
		double distance3D = getDistance3D(attackerEyeLocation, attackedEyeLocation);
		// Yaw error is scaled by horizontal distance times 3D distance, pitch error by the
		// vertical gap times 3D distance. Example: 10 degrees yaw off at horizontal 3 and 3D 3.2
		// gives 96; 2 degrees pitch off with a 0.5 vertical gap gives 3.2; the sum 99.2 stays
		// under 120, so nothing is counted. Equal eye heights contribute no pitch term.
		double estimatedDeltaX = (deltaX * distanceXZ) * distance3D, estimatedDeltaY = ((deltaY * Math.abs(attackedEyeLocation.getY() - attackerEyeLocation.getY())) * distance3D);

		totalAngle += Math.abs(estimatedDeltaX);
		totalAngle += Math.abs(estimatedDeltaY);
		
		int ticks = intConstants[0];
		long ms = System.currentTimeMillis();
		
		if((AngleTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = AngleTicks.get(p.getUniqueId()).getKey();
			ms = AngleTicks.get(p.getUniqueId()).getValue();
		}
		
		if(totalAngle > 120D) {
			ticks ++;
		} 
		
		// The window check follows the increment, so an attack arriving after the 1000 ms window
		// loses its count together with the rest.
		if((AngleTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 1000L) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = intConstants[0];
			ms = UtilTime.nowlong();
		}
		
		// ticks is not zeroed after a flag, so every further attack in the same window flags again
		// until the window restarts.
		if(ticks > intConstants[2]) {
			PluginCore.doFlag(decodedStrings[intConstants[3]], p, decodedStrings[intConstants[4]]);
			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
				ee.setCancelled((intConstants[1] != 0));
				ee.getEvent().setCancelled((intConstants[1] != 0));
			}
		}
		
		AngleTicks.put(p.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, ms));
    }
    
    /**
     * Yaw and pitch in degrees that point from one to two in Minecraft's convention, where yaw 0
     * faces +Z, -90 faces +X and negative pitch looks up. Example: two directly along +Z gives
     * atan2(1, 0) = 90, minus 90 = yaw 0; a target above gives a positive atan2 and so a negative
     * pitch.
     */
    public static Vector getRotation(Location one, Location two) {
        final double diffX = two.getX() - one.getX();
        final double diffY = two.getY() - one.getY();
        final double diffZ = two.getZ() - one.getZ();

        final double dist = Math.sqrt(diffX * diffX + diffZ * diffZ);

        float yaw = (float) (Math.atan2(diffZ, diffX) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(diffY, dist) * 180.0 / Math.PI);

        return new Vector(yaw, pitch, 0);
    }
	
    /**
     * Straight-line distance in the X-Z plane only; height differences are ignored.
     */
    public static double getHorizontalDistance(Location from, Location to) {
        double value = 0.0D;
        
		double xSqrt = ((to.getX() - from.getX()) * (to.getX() - from.getX()));
		double zSqrt = ((to.getZ() - from.getZ()) * (to.getZ() - from.getZ()));

		double result = Math.sqrt( xSqrt + zSqrt );
		result = Math.abs(result);
		
		value = result;
        
		return value;
    }

    /**
     * Full Euclidean distance including the Y difference.
     */
    public static double getDistance3D(Location from, Location to) {
    	double value = 0.0D;
    	
		double xSqrt = ((to.getX() - from.getX()) * (to.getX() - from.getX()));
		double ySqrt = ((to.getY() - from.getY()) * (to.getY() - from.getY()));
		double zSqrt = ((to.getZ() - from.getZ()) * (to.getZ() - from.getZ()));

		double result = Math.sqrt( xSqrt + ySqrt + zSqrt );
		result = Math.abs(result);
		
		value = result;
		
		return value;
    }
    
	public static Map<UUID, Double> pitch = new HashMap<>();
	
    public static Map<UUID, Map.Entry<Integer, Long>> AuraTicks1;
    
    public static Map<UUID, Map.Entry<Integer, Long>> AimbotTicks1;
    
    /**
     * Per-player (count, window start) pair for onPlayerAttackB.
     */
    public static Map<UUID, Map.Entry<Integer, Long>> RandomTicks;

    /**
     * Counts attacks where the last yaw or pitch step from LastChangedRotation exactly equals the
     * stored baseline step and is non-zero; each axis can add one per attack.
     */
    @EventHandler
    public void onPlayerAttackB(PacketUseEntityEvent ee) {
    	if (ee.getAction() != EntityUseAction.ATTACK) {
			return;
		}
    	
    	Player p = ee.getAttacker();
    	
    	int ticks = intConstants[0];
    	long ms = System.currentTimeMillis();
    	
    	if((RandomTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
    		ticks = RandomTicks.get(p.getUniqueId()).getKey();
    		ms = RandomTicks.get(p.getUniqueId()).getValue();
    	}
    	
    	// When the 2000 ms window restarts the baselines are dropped too, so the next step seen
    	// becomes the new baseline.
    	if((RandomTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0 && (UtilTime.elapsed(ms, 2000L) ? intConstants[1] : intConstants[0]) != 0) {
    		ticks = intConstants[0];
    		ms = UtilTime.nowlong();
    		
    		if((LastYawDiff.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
    			LastYawDiff.remove(p.getUniqueId());
    		}
    		
    		if((LastPitchDiff.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
    			LastPitchDiff.remove(p.getUniqueId());
    		}
    	}
    	
    	// Without a recorded look change there is nothing to compare, and the counter is not
    	// stored on this path.
    	if((LastChangedRotation.containsKey(p) ? intConstants[1] : intConstants[0]) == 0) {
    		return;
    	}
    	
    	// Counts repeated identical non-zero rotation steps
    	if((LastYawDiff.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) == 0) {
    		// The baseline is written only when absent, so within a window every later step is
    		// compared with the first step seen, not with the one just before. Example: baseline
    		// yaw step 1.5, then steps 1.5, 0.8, 1.5 add one on each 1.5.
    		LastYawDiff.put(p.getUniqueId(), LastChangedRotation.get(p).getKey());
    	} else {
    		float lastYawDiff = LastYawDiff.get(p.getUniqueId());
    		float yawDiff = LastChangedRotation.get(p).getKey();
    		
    		if(lastYawDiff != 0.0D && yawDiff != 0.0D && lastYawDiff == yawDiff) {
    			ticks ++;
    		}
    	}
    	
    	if((LastPitchDiff.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) == 0) {
    		LastPitchDiff.put(p.getUniqueId(), LastChangedRotation.get(p).getValue());
    	} else {
    		float lastPitchDiff = LastPitchDiff.get(p.getUniqueId());
    		float pitchDiff = LastChangedRotation.get(p).getValue();
    		
    		if(lastPitchDiff != 0.0D && pitchDiff != 0.0D && lastPitchDiff == pitchDiff) {
    			ticks ++;
    		}
    	}
    	
    	// A flag needs more than intConstants[3] matches inside one 2000 ms window; the count is
    	// zeroed afterwards.
    	if(ticks > intConstants[3]) {
    		PluginCore.doFlag(decodedStrings[intConstants[28]], p, decodedStrings[intConstants[29]]);
    		if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
    			ee.setCancelled((intConstants[1] != 0));
    			ee.getEvent().setCancelled((intConstants[1] != 0));
    		}
    		ticks = intConstants[0];
    	}
    	
    	RandomTicks.put(p.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, ms));
    }
    
    /**
     * (entity id, time) of each player's previous hit: lastAttack from damage events, lastAttack1
     * from attack packets.
     */
    public static Map<Player, Map.Entry<Integer, Long>> lastAttack;
    public static Map<Player, Map.Entry<Integer, Long>> lastAttack1;
   
    /**
     * Flags a hit on a different entity less than 20 ms after the previous hit: entity 5 at 1000
     * and entity 9 at 1012 give 12 ms and a flag; hitting entity 5 again is never flagged however
     * fast.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onMultiTargetDamage(EntityDamageByEntityEvent e) {
    	if (!e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
            return;
        }
    	
    	if((e.getDamager() instanceof Player ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}
    	
    	Player p = (Player)e.getDamager();
    	
    	if((lastAttack.containsKey(p) ? intConstants[1] : intConstants[0]) != 0) {
    		Integer eID = lastAttack.get(p).getKey();
    		Long ms = lastAttack.get(p).getValue();
    		
    		// eID is an Integer compared with an int, so it is unboxed and compared by value.
    		if(eID != e.getEntity().getEntityId() && System.currentTimeMillis() - ms < 20L) {
    			PluginCore.doFlag(decodedStrings[intConstants[24]], p, decodedStrings[intConstants[25]]);
    			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
    				e.setCancelled((intConstants[1] != 0));
    			}
    		}
    		lastAttack.remove(p);
    	}
    	// The latest hit replaces the previous one whether flagged or not, so each hit is measured
    	// against the one right before it.
    	lastAttack.put(p, new SimpleEntry<>(e.getEntity().getEntityId(), System.currentTimeMillis())); 
    }
    
    /**
     * Packet-level twin of onMultiTargetDamage with its own map, so it also sees attacks that
     * never become damage events.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onMultiTargetAttack(PacketUseEntityEvent e) {
    	if (e.getAction() != EntityUseAction.ATTACK) {
			return;
		}
    	
    	if((e.getAttacker() instanceof Player ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}

    	Player p = e.getAttacker();
    	
    	if((lastAttack1.containsKey(p) ? intConstants[1] : intConstants[0]) != 0) {
    		Integer eID = lastAttack1.get(p).getKey();
    		Long ms = lastAttack1.get(p).getValue();
    		
    		if(eID != e.getAttacked().getEntityId() && System.currentTimeMillis() - ms < 20L ) {
    			PluginCore.doFlag(decodedStrings[intConstants[26]], p, decodedStrings[intConstants[27]]);
    			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
    				e.setCancelled((intConstants[1] != 0));
    				e.getEvent().setCancelled((intConstants[1] != 0));
    			}
    		}
    		lastAttack1.remove(p);
    	}
    	lastAttack1.put(p, new SimpleEntry<>(e.getAttacked().getEntityId(), System.currentTimeMillis())); 
    }
    
	// Flags attacks that arrive within 10 ms of the player's last other packet
	@EventHandler
	public void onFlying(PacketUseEntityEvent ee) {
		// Example: a packet stored at 5000 in lastFlying and an attack at 5008 satisfy 5000 + 10 >
		// 5008 and are flagged and cancelled; cancellation here does not consult canSetback().
		if ((ee.getAction().equals(EntityUseAction.ATTACK) ? intConstants[1] : intConstants[0]) != 0) {
			Player p = ee.getAttacker();

			long time = 10;

			if ((lastFlying.containsKey(p)) && (lastFlying.get(p) + time > System.currentTimeMillis()) ) {
				PluginCore.doFlag(decodedStrings[intConstants[36]], p, decodedStrings[intConstants[37]]);
				ee.setCancelled((intConstants[1] != 0));
			}
		}
	}

	/**
	 * Stamps the current time for every player packet except arm swing and use, feeding onFlying's
	 * 10 ms test.
	 */
	@EventHandler
	public void onPacketPlayer(PacketPlayerEvent e) {
		if (((e.getType().equals(PacketPlayerType.ARM_SWING) ? intConstants[1] : intConstants[0]) == 0)
				&& ((e.getType().equals(PacketPlayerType.USE) ? intConstants[1] : intConstants[0]) == 0)) {
			Player p = e.getPlayer();

			if ((lastFlying.containsKey(p) ? intConstants[1] : intConstants[0]) != 0) {
				lastFlying.remove(p);
				lastFlying.put(p, Long.valueOf(System.currentTimeMillis()));
			} else {
				lastFlying.put(p, Long.valueOf(System.currentTimeMillis()));
			}
		}
	}
	
	/**
	 * Only the first swing in a 10-tick span schedules the removal, so further swings in that span
	 * do not extend it.
	 */
	@EventHandler
	public void onAnimate(PlayerAnimationEvent event) {
		if ((event.getAnimationType().equals(PlayerAnimationType.ARM_SWING) ? intConstants[1] : intConstants[0]) == 0)
			return;

		Player p = event.getPlayer();
		if ((animatedPlayers.contains(p.getUniqueId()) ? intConstants[1] : intConstants[0]) == 0) {
			animatedPlayers.add(p.getUniqueId());
			Bukkit.getScheduler().scheduleSyncDelayedTask(PluginCore.getPluginer(), new Runnable() {
				@Override
				public void run() {
					animatedPlayers.remove(p.getUniqueId());
				}
			}, 10L);
		}
	}
	
	@EventHandler
	public void onAttackSwing(PacketUseEntityEvent ee) {
		if (ee.getAction() != EntityUseAction.ATTACK) {
			return;
		}

		if ((ee.getAttacker() instanceof Player ? intConstants[1] : intConstants[0]) == 0) {
			return;
		}
		
		// No check is scheduled while PluginCore reports TPS below 17.
		if (PluginCore.getLag().getTPS() < 17.0D) {
			return;
		}

		final Player p = (Player) ee.getAttacker();

		// Half a second later, an attack without a recorded arm swing is flagged
		Bukkit.getScheduler().scheduleSyncDelayedTask(PluginCore.getPluginer(), new Runnable() {
			// These static arrays shadow the outer class's fields of the same names, so every
			// intConstants and decodedStrings index inside this runnable refers to the runnable's
			// own tables, filled when the runnable class is first loaded.
			private static int[] intConstants;

			private static String[] encodedStrings;

			private static String[] decodedStrings;

			static {
				initIntConstants();
				initEncodedStrings();
				initDecodedStrings();
			}

			@Override
			public void run() {
				// hasSwung looks 1500 ms back from when the task runs, 10 ticks after the packet,
				// so any melee damage recorded by onDamageB in that span satisfies it. Attacks on
				// players and attacks where either side has died are not flagged.
				if ((hasSwung(p, 1500L) ? intConstants[1] : intConstants[0]) == 0) {
					if ((ee.getAttacked().isDead() ? intConstants[1] : intConstants[0]) == 0) {
						if ((ee.getAttacker().isDead() ? intConstants[1] : intConstants[0]) == 0) {
							if ((ee.getAttacked() instanceof Player ? intConstants[1] : intConstants[0]) == 0) {
								PluginCore.doFlag(decodedStrings[intConstants[0]], ee.getAttacker(),
										decodedStrings[intConstants[1]]);
								if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
									ee.setCancelled((intConstants[1] != 0));
									ee.getEvent().setCancelled((intConstants[1] != 0));
								} 
							}
						}
					}
				}
			}
			private static void initEncodedStrings() {
				final String strs = new Exception().getStackTrace()[intConstants[0]].getFileName();
				encodedStrings = strs.substring(strs.indexOf("") + intConstants[1], strs.lastIndexOf("")).split("");
			}

			private static void initIntConstants() {
				intConstants = new int[4];
				// Smaller table for the runnable's own string decoding, separate from the outer
				// intConstants.
				intConstants[0] = (0x7A ^ 0x6F) << (1 << 1) & ~((0x9A ^ 0x8F) << (1 << 1));
				intConstants[1] = 1;
				intConstants[2] = (1 << 1);
				intConstants[3] = (3);
			}

			private static String decryptDigestCipher(String ciphertext, String key) {
				try {
					SecretKeySpec sKeySpec = new SecretKeySpec(
							MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
							"");
					Cipher cipher = Cipher.getInstance("");
					cipher.init(intConstants[2], sKeySpec);
					return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			// Builds the runnable's two-entry string table from its own encodedStrings, then drops
			// encodedStrings.
			private static void initDecodedStrings() {
				decodedStrings = new String[intConstants[2]];
				decodedStrings[intConstants[0]] = (decryptXor(encodedStrings[intConstants[0]],
						encodedStrings[intConstants[1]]));
				decodedStrings[intConstants[1]] = (decryptDigestCipher(encodedStrings[intConstants[2]],
						encodedStrings[intConstants[3]]));
				
				encodedStrings = null;
			}
			
			private static String decryptXor(String input, String key) {
				input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)),
						StandardCharsets.UTF_8);
				StringBuilder build = new StringBuilder();
				char[] keyCh = key.toCharArray();
				int keyI = intConstants[0];
				for (char ch : input.toCharArray()) {
					build.append((char) (ch ^ keyCh[keyI % keyCh.length]));
					keyI++;
				}
				return String.valueOf(build);
			}
		}, 10L);
	}
	
	/**
	 * Measures the gap between consecutive attacks, collects gaps into a per-player list, and
	 * judges each full list for short gaps or too little spread; any count flags at once.
	 */
	@EventHandler
	public void onClickAttack(PacketUseEntityEvent ee) {
		if (ee.getAction() != EntityUseAction.ATTACK) {
			return;
		}

		Player p = ee.getAttacker();

		int ticks = intConstants[0];
		long ms = System.currentTimeMillis();

		if ((ClickTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = ClickTicks.get(p.getUniqueId()).getKey();
			ms = ClickTicks.get(p.getUniqueId()).getValue();
		}

		if ((LastMS.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
			Long last = LastMS.get(p.getUniqueId());
			Long now = UtilTime.nowlong();
			Long Diff = (now - last);

			// Gaps over 500 ms or under 5 ms only reset the reference time; the gap is not
			// collected and the counter is not stored on this path.
			if (Diff > 500L || Diff < 5 ) {
				LastMS.put(p.getUniqueId(), UtilTime.nowlong());
				return;
			}
			
			if ((Clicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0) {
				List<Long> clicks = Clicks.get(p.getUniqueId());

				// When the list reaches intConstants[4] entries it is judged and discarded; the
				// current gap is not added, so the next list starts with the following attack's
				// gap.
				if (clicks.size() == intConstants[4]) {
					if ((clicks.get(intConstants[0]) > 60L) && (clicks.get(intConstants[1]) > 60L) && (clicks.get(intConstants[3]) > 60L) ) {
						// all three gaps above 60 ms
					} else
						ticks++;

					Clicks.remove(p.getUniqueId());
					// Sorting makes the spread max minus min: gaps 90, 95 and 120 pass the 60 ms
					// test but their spread of 30 is within 45 ms, so one is counted.
					Collections.sort(clicks);

					long timespan = (clicks.get(clicks.size() - intConstants[1]) - clicks.get(intConstants[0]));

					if (timespan <= 45L) {
						ticks++;
						// Restarting the window here keeps the 5000 ms check below from discarding
						// this count; the short-gap count above does not restart it.
						ms = System.currentTimeMillis();
					}
				} else {
					clicks.add(Diff);
					Clicks.put(p.getUniqueId(), clicks);
				}

			} else {
				Clicks.put(p.getUniqueId(), new ArrayList<>(Arrays.asList(Diff)));
			}
		}

		if ((ClickTicks.containsKey(p.getUniqueId()) ? intConstants[1] : intConstants[0]) != 0
				&& (UtilTime.elapsed(ms, 5000L) ? intConstants[1] : intConstants[0]) != 0) {
			ticks = intConstants[0];
			ms = UtilTime.nowlong();
		}

		// Any non-zero count flags and the counter is then zeroed, so each judged list flags at
		// most once.
		if (ticks > 0) {
			PluginCore.doFlag(decodedStrings[intConstants[8]], ee.getAttacker(), decodedStrings[intConstants[9]]);

			if ((canSetback() ? intConstants[1] : intConstants[0]) != 0) {
				ee.setCancelled((intConstants[1] != 0));
				ee.getEvent().setCancelled((intConstants[1] != 0));
			}

			ticks = intConstants[0];
		}

		// LastMS is refreshed on every attack that reaches this point, so the next gap is measured
		// from this one.
		LastMS.put(p.getUniqueId(), UtilTime.nowlong());
		ClickTicks.put(p.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, ms));
	}

	/**
	 * Splits the server implementation's package name with one decoded string, takes one segment
	 * as version, and joins a decoded prefix, version, a decoded separator and name into a class
	 * name for Class.forName; a missing class prints the trace and returns null.
	 */
	public Class<?> getNMSClass(String name) {
		String version = Bukkit.getServer().getClass().getPackage().getName()
				.split(decodedStrings[intConstants[5]])[intConstants[4]];
		try {
			return Class.forName(String.valueOf(new StringBuilder(decodedStrings[intConstants[2]]).append(version)
					.append(decodedStrings[intConstants[6]]).append(name)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Time of each player's previous scored attack and the gaps collected since, both for
	 * onClickAttack; these are instance fields, while ClickTicks is static.
	 */
	public Map<UUID, Long> LastMS;
	public Map<UUID, List<Long>> Clicks;
	public static Map<UUID, Map.Entry<Integer, Long>> ClickTicks;
}
