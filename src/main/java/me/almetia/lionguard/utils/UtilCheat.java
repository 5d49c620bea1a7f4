package me.almetia.lionguard.utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Block checks around a player, held by FalsePositive, and the aim offset.
 */
public class UtilCheat {

    public static boolean blocksNear(Location location) {
        return FalsePositive.blocksNear(location);
    }

    public static boolean blocksNear(Player player) {
        return FalsePositive.blocksNear(player);
    }

    public static boolean isBlock(Block block, Material[] materials) {
        return FalsePositive.isBlock(block, materials);
    }

    public static boolean isInWeb(Player player) {
        return FalsePositive.isInWeb(player);
    }

    public static boolean slabsNear(Location location) {
        return FalsePositive.slabsNear(location);
    }

    /**
     * How far the look from location (raised by eyeHeight) misses the target's eyes: the yaw miss
     * in degrees times the horizontal and the straight distance, plus the pitch miss times the
     * height difference and the straight distance, as BehaviourManager weighs a hit's angle. Ten
     * degrees of yaw at 3 blocks on the same height gives 90.
     */
    public static double getAimbotoffset(Location location, double eyeHeight, LivingEntity target) {
        Location eye = location.clone().add(0.0D, eyeHeight, 0.0D);
        Location aim = target.getLocation().add(0.0D, target.getEyeHeight(), 0.0D);
        double horizontal = MathUtil.getHorizontalDistance(eye, aim);
        double distance = MathUtil.getDistance3D(eye, aim);
        double yawOffset = TrigUtils.wrapAngleTo180_float((float) (eye.getYaw() - TrigUtils.getDirection(eye, aim)));
        double pitchOffset = eye.getPitch() + Math.toDegrees(Math.atan2(aim.getY() - eye.getY(), horizontal));
        return Math.abs(yawOffset) * horizontal * distance + Math.abs(pitchOffset) * Math.abs(aim.getY() - eye.getY()) * distance;
    }
}
