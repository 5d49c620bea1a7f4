/*
 * Decides whether a player counts as on the ground, taking its true or false answers from an int
 * table that the static block fills before any call. Climbing or riding returns the flags[0]
 * answer at once. Otherwise three probes near the feet look for a solid block other than ladder or
 * vine, then the block below is matched against fences, gates, walls and ladders.
 */
package me.almetia.lionguard.utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class UtilBlockA
{
	/**
	 * Entries serve as boolean results (zero or not) and as array sizes and indices.
	 */
	private static int[] flags;
	
	static
	{
		initFlags();
	}

	public static boolean isOnGround(Player player)
	{
		if (UtilPlayer.isOnClimbable(player))
		{
			return flags[0] != 0;
		}
		if (player.getVehicle() != null)
		{
			return flags[0] != 0;
		}
		Material type = player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType();
		if (type != Material.AIR && type.isBlock() && type.isSolid()
				&& type != Material.LADDER && type != Material.VINE)
		{
			return flags[1] != 0;
		}
		// Half a block lower reaches the player's own cell when Y's fraction is at least 0.5: at Y
		// 64.7 this reads block 64, where the first probe read 63.
		Location location = player.getLocation().clone();
		location.setY(location.getY() - 0.5);
		Material type2 = location.getBlock().getType();
		if (type2 != Material.AIR && type2.isBlock() && type2.isSolid()
				&& type2 != Material.LADDER && type2 != Material.VINE)
		{
			return flags[1] != 0;
		}
		Location location2 = player.getLocation().clone();
		location2.setY(location2.getY() + 0.5);
		Material type3 = location2.getBlock().getRelative(BlockFace.DOWN).getType();
		if (type3 != Material.AIR && type3.isBlock() && type3.isSolid()
				&& type3 != Material.LADDER && type3 != Material.VINE)
		{
			return flags[1] != 0;
		}
		Block block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
		// flags[2] is 1 << (1 << 1), which is 4, so the array has one slot for each of the four
		// materials.
		Material[] materials = new Material[flags[2]];
		materials[flags[0]] = Material.FENCE;
		materials[flags[1]] = Material.FENCE_GATE;
		materials[flags[3]] = Material.COBBLE_WALL;
		materials[flags[4]] = Material.LADDER;
		if (UtilCheat.isBlock(block, materials))
		{
			return flags[1] != 0;
		}
		return flags[0] != 0;
	}
	
	// Fills the constant table with 0, 1, 4, 2, 3
	private static void initFlags()
	{
		(UtilBlockA.flags = new int[5])[0] = ((0x5A ^ 0x17) << " ".length() ^ 76 + 148 - 118 + 53) << "   ".length() & (((0x32 ^ 0x25)
				<< "   ".length() ^ 32 + 170 - 107 + 94) << "   ".length() ^ -" ".length());
		UtilBlockA.flags[1] = " ".length();
		UtilBlockA.flags[2] = " ".length() << (" ".length() << " ".length());
		UtilBlockA.flags[3] = " ".length() << " ".length();
		UtilBlockA.flags[4] = "   ".length();
	}
}
