/*
 * Checks a Bukkit player's moves for step-ups that are too high or have an unusual vertical
 * offset. Two PlayerMoveEvent handlers share the same exemptions and the isOnGround probe. On a
 * hit they call PluginCore.doFlag, cancel the event and send the player back to the move's start.
 * A static initializer first builds the int table, then reads the encoded texts, then decrypts
 * them into decryptedStrings, which supply the check's name and flag labels; that order matters
 * because each later step indexes constants.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.utils.UtilBlock;
import me.almetia.lionguard.utils.UtilCheat;
import me.almetia.lionguard.utils.UtilMath;
import me.almetia.lionguard.utils.UtilPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffectType;

public class Step extends Check{

	public Step(PluginCore core) {
		// The check name handed to Check is a decrypted string, so the static initializer must
		// have filled decryptedStrings before any instance exists.
		super(decryptedStrings[constants[0]], core);
	}

	@EventHandler
	public void onHighStep(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		
		if(!isOnGround(player)) return;
		
		if(player.getAllowFlight())
			return;
		
		if (UtilCheat.slabsNear(player.getLocation()))
			return;
		
		if (player.hasPotionEffect(PotionEffectType.JUMP))
			return;
		
		double y = e.getTo().getY() - e.getFrom().getY();
		
		// A rise of more than 0.90 in one move is flagged, e.g. from y 64.0 to 65.0 gives 1.0.
		// constants[1] is 1, so the event is always cancelled, and setTo rolls the position back.
		if(y > 0.90D) {
			PluginCore.doFlag(decryptedStrings[constants[7]], player, decryptedStrings[constants[8]]);
			e.setCancelled(constants[1] != 0);
			e.setTo(e.getFrom());
		}
	}
	
	@EventHandler
	public void onStepOffset(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		
		if(!isOnGround(player))
			return;
		
		if(player.getAllowFlight())
			return;
		
		if(player.hasPotionEffect(PotionEffectType.JUMP))
			return;
		
		if(UtilPlayer.isOnClimbable(player, constants[0]))
			return;
		
		if (UtilCheat.slabsNear(player.getLocation()))
			return;
		
		// Only water in the block at the player's feet exempts the move.
		if(player.getLocation().getBlock().getType().equals(Material.WATER))
			return;
		
		if(player.getLocation().getBlock().getType().equals(Material.STATIONARY_WATER))
			return;
		
		double y = e.getTo().getY() - e.getFrom().getY();
		
		// Downward moves are ignored, but a zero rise still reaches the offset tests.
		if(y < 0.0D)
			return;
		
		double offset = UtilMath.offset(UtilMath.getVerticalVector(e.getFrom().toVector()),
				UtilMath.getVerticalVector(e.getTo().toVector()));
		
		// A rise above 0.95 also passes onHighStep's 0.90 limit, so one move can be flagged by both
		// handlers.
		if(y > 0.95D) {
			PluginCore.doFlag(decryptedStrings[constants[1]], player, decryptedStrings[constants[3]]);
			e.setCancelled(constants[1] != 0);
			e.setTo(e.getFrom());
			return;
		}
		
		// Because && binds tighter than ||, this reads (A && B && C) || snowBelow. Without snow
		// below, it is false only when the offset lands in one of the narrow windows: equal to
		// 0.25 or in [0.58, 0.581) with a positive rise, or in (0.2457, 0.24582), or in (0.329,
		// 0.33). That false case falls through to the flag at the end of the method. For example,
		// an offset of 0.25 with a rise of 0.25 is flagged there.
		if(((offset != 0.25D
				 && (!(offset >= 0.58D)
				 || !(offset < 0.581D)))
				 || !(y > 0.0D))
				 && (!(offset > 0.2457D)
				 || !(offset < 0.24582D))
				 && (!(offset > 0.329D)
				 || !(offset < 0.33D))
				 || player.getLocation().clone().subtract(0, 0.1D, 0).getBlock().getType().equals(Material.SNOW)) {
			
			// The offset test does not depend on bl, so this flags once as soon as any returned
			// block is solid and the offset is in [0.321, 0.322). In every other case the method
			// returns without flagging.
			for(Block bl : UtilBlock.getBlocksAroundCenter(player.getLocation(), constants[1])) {
				if(!bl.getType().isSolid())
					continue;
				
				if(offset >= 0.321D && offset < 0.322D) {
					PluginCore.doFlag(decryptedStrings[constants[5]], player, decryptedStrings[constants[6]]);
					e.setCancelled(constants[1] != 0);
					e.setTo(e.getFrom());
					return;
				}
			}
			return;
		}
		
		PluginCore.doFlag(decryptedStrings[constants[4]], player, decryptedStrings[constants[2]]);
		e.setCancelled(constants[1] != 0);
		e.setTo(e.getFrom());
	}
	
	/**
	 * Climbing players and riders skip the probes and get the same fallback result as the end of
	 * the method. Three probes then look for solid footing: the block under the feet, the block
	 * 0.5 below the feet, and the block under the point 0.5 above the feet. For example, at y 64.7
	 * they test blocks 63, 64 and 64. Any probe finding a non-air solid block other than a ladder
	 * or vine returns true.
	 */
	public boolean isOnGround(Player player) {
		if(UtilPlayer.isOnClimbable(player, constants[0]))
			return constants[0] != 0;
		
		if(player.getVehicle() != null)
			return constants[0] != 0;
		
		Material type = player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType();
	    if ((type != Material.AIR) && (type.isBlock()) && (type.isSolid())) {
	      int i = 0;
	      if (type != Material.LADDER) {
	        if (type != Material.VINE) {
	          i = 1;
	        }
	      }
	      if (i != 0) {
	    	return constants[1] != 0;
	      }
	    }
	    Location loc = player.getLocation().clone();
	    loc.setY(loc.getY() - 0.5D);
	    type = loc.getBlock().getType();
	    if ((type != Material.AIR) && (type.isBlock()) && (type.isSolid())) {
	      int i = 0;
	      if (type != Material.LADDER) {
	        if (type != Material.VINE) {
	          i = 1;
	        }
	      }
	      if (i != 0) {
	    	return constants[1] != 0;
	      }
	    }
	    loc = player.getLocation().clone();
	    loc.setY(loc.getY() + 0.5D);
	    type = loc.getBlock().getRelative(BlockFace.DOWN).getType();
	    if ((type != Material.AIR) && (type.isBlock()) && (type.isSolid())) {
	      int i = 0;
	      if (type != Material.LADDER) {
	        if (type != Material.VINE) {
	          i = 1;
	        }
	      }
	      if (i != 0) {
	    	return constants[1] != 0;
	      }
	    }
	    
	    Block block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
	    // Fences, gates, cobblestone walls and ladders directly below also count as ground.
	    if (UtilCheat.isBlock(block, new Material[] { Material.FENCE, Material.FENCE_GATE, Material.COBBLE_WALL, Material.LADDER })) {
	      return true;
	    }

	    return constants[0] != 0;
	}
	
	/**
	 * Filled once by initStrings and indexed only through constants.
	 */
	private static String[] decryptedStrings;
	/**
	 * Kept only until initStrings has run, then set to null.
	 */
	private static String[] encodedStrings;
	private static int[] constants;
	
	static {
		initConstants();
		loadEncodedStrings();
		initStrings();
	}
	// The encoded strings and their keys are packed into this class's source file name.
	private static void loadEncodedStrings() {
		// The text between the first "ä" and the last "ü" is split on "ö". The +constants[1] (1)
		// skips the "ä" itself.
		String stackTracePath = new Exception().getStackTrace()[constants[0]].getFileName();
		encodedStrings = stackTracePath.substring(stackTracePath.indexOf("ä") + constants[1], stackTracePath.lastIndexOf("ü")).split("ö");
	}
	private static void initStrings() {
		// Strings are decrypted in pairs of encoded text and key, each with the method paired to
		// it here.
		decryptedStrings = new String[constants[9]];
		decryptedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[1]]);
		decryptedStrings[constants[1]] = decryptAes(encodedStrings[constants[3]], encodedStrings[constants[4]]);
		decryptedStrings[constants[3]] = decryptBlowfish(encodedStrings[constants[2]], encodedStrings[constants[5]]);
		decryptedStrings[constants[4]] = decryptDes(encodedStrings[constants[6]], encodedStrings[constants[7]]);
		decryptedStrings[constants[2]] = decryptBlowfish(encodedStrings[constants[8]], encodedStrings[constants[9]]);
		decryptedStrings[constants[5]] = decryptBlowfish(encodedStrings[constants[10]], encodedStrings[constants[11]]);
		decryptedStrings[constants[6]] = xorDecode(encodedStrings[constants[12]], encodedStrings[constants[13]]);
		decryptedStrings[constants[7]] = xorDecode(encodedStrings[constants[14]], encodedStrings[constants[15]]);
		decryptedStrings[constants[8]] = decryptDes(encodedStrings[constants[16]], encodedStrings[constants[17]]);
		encodedStrings = null;
	}
	/**
	 * Base64-decodes the text as UTF-8, then XORs each char with the key chars in turn, cycling
	 * through the key from index constants[0].
	 */
	private static String xorDecode(String text, String key) {
		text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		for(char current : text.toCharArray()) {
			stringBuilder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
		}
		return String.valueOf(stringBuilder);
	}
	private static String decryptDes(String text, String key) {
		try {   
			// The MD5 digest is cut to constants[8] (8) bytes, the key length DES takes.
			// constants[3] is 2, Cipher.DECRYPT_MODE.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private static String decryptBlowfish(String text, String key) {
		try {   
			// Blowfish takes the full 16-byte MD5 digest as its key.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private static String decryptAes(String text, String key) {
		try {   
			// SHA-256 yields 32 bytes, so this is an AES-256 key.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private static void initConstants() {
		// The table has 18 entries, enough for the indexes up to constants[17] that initStrings
		// reads from encodedStrings.
		constants = new int[18];
		constants[0] = (0x22 ^ 0x4B ^ (0x13 ^ 0x16) << (1 << 1 << 1)) & (140 + 149 - 257 + 217 ^ 3 << (3 << 1) ^ -1);
		constants[1] = 1;
		constants[2] = 1 << (1 << 1);
		constants[3] = 1 << 1;
		constants[4] = 3;
		constants[5] = 1 << (3 << 1) ^ (0x52 ^ 0x17);
		constants[6] = 3 << 1;
		constants[7] = 0xA1 ^ 0xA6;
		constants[8] = 1 << 3;
		constants[9] = (0x72 ^ 0x6D) << (1 << 1) ^ (0xCD ^ 0xB8);
		constants[10] = (0x53 ^ 0x56) << 1;
		constants[11] = 0x10 ^ 0x1B;
		constants[12] = 3 << (1 << 1);
		constants[13] = 0x3C ^ 0x31;
		constants[14] = (164 + 155 - 196 + 48 ^ (0x9F ^ 0xB4) << (1 << 1)) << 1;
		constants[15] = 0x27 ^ 0x28;
		constants[16] = 1 << (1 << (1 << 1));
		constants[17] = 0xBB ^ 0xAA;
	}
}
