package me.almetia.lionguard.utils;

import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * What a player stands in or on, from its location or a move's destination. Web and ground are
 * held by FalsePositive.
 */
public class PlayerUtils {

    // Ladders and vines are both climbed
    private static final Material[] LADDERS = { Material.LADDER, Material.VINE };
    private static final Material[] WATER = { Material.WATER, Material.STATIONARY_WATER };
    private static final Material[] LIQUIDS = { Material.WATER, Material.STATIONARY_WATER, Material.LAVA, Material.STATIONARY_LAVA };
    private static final Material[] SLABS = { Material.STEP, Material.WOOD_STEP };

    /**
     * Height of the feet above the top of the first solid block below them; the feet height itself
     * when there is none down to the bottom of the world.
     */
    public static double getDistanceToGround(Player player) {
        Location location = player.getLocation();
        for (int y = location.getBlockY() - 1; y >= 0; y--) {
            if (location.getWorld().getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType().isSolid()) {
                return location.getY() - (y + 1);
            }
        }
        return location.getY();
    }

    public static boolean isInWeb(Player player) {
        return FalsePositive.isInWeb(player);
    }

    public static boolean isOnGround(Player player) {
        return FalsePositive.isOnGround(player);
    }

    public static boolean isOnLadder(Player player) {
        return isOnLadder(player.getLocation());
    }

    public static boolean isOnLadder(PlayerMoveEvent event) {
        return isOnLadder(event.getTo());
    }

    public static boolean isOnLadder(PacketPlayerMoveEvent event) {
        return isOnLadder(event.getTo());
    }

    /**
     * A slab in the block at the location (the lower half slab one stands on) or below it.
     */
    public static boolean isOnSlab(Location location) {
        return isInOrOn(location, SLABS);
    }

    /**
     * Stairs in the block at the player's feet or below them.
     */
    public static boolean isOnStair(Player player) {
        Block block = player.getLocation().getBlock();
        return isStair(block.getType()) || isStair(block.getRelative(BlockFace.DOWN).getType());
    }

    public static boolean isOnWater(Player player) {
        return isInOrOn(player.getLocation(), WATER);
    }

    /**
     * Liquid both at the move's destination and under it, so the player is in it, not on its
     * edge.
     */
    public static boolean isReallyOnLiquid(PlayerMoveEvent event) {
        return isReallyOnLiquid(event.getTo());
    }

    public static boolean isReallyOnLiquid(PacketPlayerMoveEvent event) {
        return isReallyOnLiquid(event.getTo());
    }

    static boolean isOnLadder(Location location) {
        return FalsePositive.isBlock(location.getBlock(), LADDERS);
    }

    private static boolean isReallyOnLiquid(Location location) {
        Block block = location.getBlock();
        return FalsePositive.isBlock(block, LIQUIDS) && FalsePositive.isBlock(block.getRelative(BlockFace.DOWN), LIQUIDS);
    }

    private static boolean isInOrOn(Location location, Material[] materials) {
        Block block = location.getBlock();
        return FalsePositive.isBlock(block, materials) || FalsePositive.isBlock(block.getRelative(BlockFace.DOWN), materials);
    }

    private static boolean isStair(Material type) {
        return type.name().endsWith("_STAIRS");
    }
}
