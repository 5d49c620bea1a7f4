package me.almetia.lionguard.utils;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Float maths for rotations, averages and movement, and the line-of-sight rays the hiders cast.
 * Wrapping an angle to [-180, 180) is TrigUtils.wrapAngleTo180_float.
 */
public class MathUtils {

    // Length of one step along a ray, in blocks
    private static final double RAY_STEP = 0.05D;

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    /**
     * The mean of the values, 0 for an empty list.
     */
    public static double getAverageInteger(List<Integer> values) {
        if (values.isEmpty()) {
            return 0.0D;
        }
        double sum = 0.0D;
        for (int value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    /**
     * True when the position changed; a turn of the head alone is no move.
     */
    public static boolean playerMoved(Location from, Location to) {
        return from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
    }

    /**
     * The eye position turned to face target.
     */
    public Location lookAt(Location eye, Location target) {
        Location look = eye.clone();
        look.setDirection(target.toVector().subtract(eye.toVector()));
        return look;
    }

    /**
     * The first solid block on the ray from start along its direction, within distance blocks, or
     * null when the ray meets none.
     */
    public Block getTargetBlock(Location start, int distance) {
        Vector step = start.getDirection().normalize().multiply(RAY_STEP);
        Location point = start.clone();
        for (double travelled = 0.0D; travelled <= distance; travelled += RAY_STEP) {
            Block block = point.getBlock();
            if (block.getType().isSolid()) {
                return block;
            }
            point.add(step);
        }
        return null;
    }
}
