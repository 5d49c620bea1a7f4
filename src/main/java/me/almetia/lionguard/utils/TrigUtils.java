/*
 * Angle helpers in degrees: wrapping into a half-open range, turning toward a target with a limit,
 * planar distance, and yaw between two locations.
 */
package me.almetia.lionguard.utils;

import org.bukkit.Location;

public class TrigUtils {

    public static float wrapAngleTo180_float(float value) {
        // Java's % keeps the sign of the dividend, so 190 becomes -170 and -190 becomes 170. The
        // result lies in [-180, 180).
        float f = value % 360.0F;
        if (f >= 180.0F)
            f -= 360.0F;
        if (f < -180.0F)
            f += 360.0F;
        return f;
    }

    public static float fixRotation(float current, float target, float maxTurn) {
        // Turns along the shorter way. For example, current 170, target -170 and maxTurn 5 give a
        // difference of -340, which wraps to 20, clamps to 5 and returns 175. The sum is not
        // wrapped again, so it can pass 180.
        float f = wrapAngleTo180_float(target - current);
        if (f > maxTurn)
            f = maxTurn;
        if (f < -maxTurn)
            f = -maxTurn;
        return current + f;
    }

    public static double getDistance(double x1, double y1, double startX, double startY) {
        double d0 = startX - x1;
        double d2 = startY - y1;
        return Math.sqrt(d0 * d0 + d2 * d2);
    }

    public static double getDirection(Location from, Location to) {
        if (from != null && to != null) {
            double d0 = to.getX() - from.getX();
            double d2 = to.getZ() - from.getZ();
            // Measures yaw on the X/Z plane: a step along +Z gives 0 and a step along +X gives
            // -90.
            double yaw = (float) (Math.atan2(d2, d0) * 180.0D / Math.PI) - 90.0F;
            return wrapAngleTo180_float((float) yaw);
        }
        return 0.0D;
    }
}
