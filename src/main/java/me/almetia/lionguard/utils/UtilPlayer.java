package me.almetia.lionguard.utils;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Where a player stands; water and ground are held by FalsePositive.
 */
public class UtilPlayer {

    public static boolean isInWater(Player player) {
        return FalsePositive.isInWater(player);
    }

    public static boolean isOnGround(Player player) {
        return FalsePositive.isOnGround(player);
    }

    /**
     * A ladder or vine in the block at the player's feet.
     */
    public static boolean isOnClimbable(Player player) {
        return isOnClimbable(player, 0);
    }

    /**
     * A ladder or vine in the block that many blocks below the player's feet (0: the feet block).
     */
    public static boolean isOnClimbable(Player player, int blocks) {
        return PlayerUtils.isOnLadder(player.getLocation().subtract(0.0D, blocks, 0.0D));
    }

    /**
     * Feet and head are both in solid blocks.
     */
    public static boolean isFullyStuck(Player player) {
        Location location = player.getLocation();
        return location.getBlock().getType().isSolid() && location.clone().add(0.0D, 1.0D, 0.0D).getBlock().getType().isSolid();
    }

    /**
     * Feet or head is in a solid block.
     */
    public static boolean isPartiallyStuck(Player player) {
        Location location = player.getLocation();
        return location.getBlock().getType().isSolid() || location.clone().add(0.0D, 1.0D, 0.0D).getBlock().getType().isSolid();
    }
}
