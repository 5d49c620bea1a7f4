package me.almetia.lionguard.utils;

import org.bukkit.entity.Player;

/**
 * Water and web at the player, held by FalsePositive.
 */
public class BlockUtils {

    public static boolean isInWater(Player player) {
        return FalsePositive.isInWater(player);
    }

    public static boolean isInWeb(Player player) {
        return FalsePositive.isInWeb(player);
    }
}
