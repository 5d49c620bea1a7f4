package me.almetia.lionguard.utils;

import org.bukkit.Location;

public class TrigUtils {

    /**
     * % keeps the sign of value, so f starts in (-360, 360). The two steps fold it into [-180,
     * 180): 190 gives -170, -190 gives 170, 180 gives -180. NaN passes through unchanged.
     */
    public static float wrapAngleTo180_float(float value) {
        float f = value % 360.0F;
        if (isNonNegative(compareFloatValues(f, 180.0F)))
            f -= 360.0F;
        if (isNegative(compareFloatsAscending(f, -180.0F)))
            f += 360.0F;
        return f;
    }

    private static int compareFloatValues(float first, float second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    private static boolean isNonNegative(int value) {
        return !isNegative(value);
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static int compareFloatsAscending(float first, float second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Turns current toward target the shorter way, by at most maxTurn degrees. maxTurn must be
     * non-negative. With current 170, target -170 and maxTurn 5, the difference wraps to 20 and
     * clamps to 5, so the result is 175. The result is not rewrapped.
     */
    public static float fixRotation(float current, float target, float maxTurn) {
        float f = wrapAngleTo180_float(target - current);
        if (isPositive(compareFloats(f, maxTurn)))
            f = maxTurn;
        if (isNegative(compareFloatsAscendingAlt(f, -maxTurn)))
            f = -maxTurn;
        return current + f;
    }

    private static int compareFloats(float first, float second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    private static int compareFloatsAscendingAlt(float first, float second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    public static double getDistance(double x1, double y1, double startX, double startY) {
        double d0 = startX - x1;
        double d2 = startY - y1;
        return Math.sqrt(d0 * d0 + d2 * d2);
    }

    public static double getDirection(Location from, Location to) {
        if (isNonNull(from) && !isNull(to)) {
            double d0 = to.getX() - from.getX();
            double d2 = to.getZ() - from.getZ();
            // atan2 measures from +X toward +Z, and subtracting 90 puts 0 on +Z. A target due +Z
            // gives 0 and due +X gives -90. Equal positions give -90.
            double yaw = (float) (Math.atan2(d2, d0) * 180.0D / Math.PI) - 90.0F;
            return wrapAngleTo180_float((float) yaw);
        }
        return 0.0D;
    }

    private static boolean isNonNull(Object object) {
        return !isNull(object);
    }

    private static boolean isNull(Object object) {
        return (object == null);
    }
}
