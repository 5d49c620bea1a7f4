package me.almetia.lionguard.utils;

public class DifferenceUtil {

    /**
     * @param x1 first x location
     * @param y1 first y location
     * @param x2 second x location
     * @param y2 second y location
     * @return distance between two locations
     */
    public static float getDistance(Double x1, Double y1, Double x2, Double y2) {
        // Null arguments throw NullPointerException on unboxing. Example: (0,0) to (3,4) gives
        // 5.0.
        return (float) Math.sqrt(Math.abs(x2 - x1) * Math.abs(x2 - x1) + Math.abs(y2 - y1) * Math.abs(y2 - y1));
    }

    /**
     * @param dx difference of x locations
     * @param dy difference of y locations
     * @return distance between two locations
     */
    public static double getDistance(Double dx, Double dy) {
        // The result is narrowed to float before widening back, so it keeps only float precision.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
