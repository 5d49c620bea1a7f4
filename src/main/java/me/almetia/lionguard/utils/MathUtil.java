/*
 * Static Euclidean distance helpers between two Bukkit locations, one over all three axes and one
 * over X and Z only; neither compares the locations' worlds.
 */
package me.almetia.lionguard.utils;

import org.bukkit.Location;

public class MathUtil {

    public static double getDistance3D(Location loc1, Location loc2) {
        double distance = 0;

        double square1 = (loc2.getX() - loc1.getX())* (loc2.getX() - loc1.getX());
        double square2 = (loc2.getY() - loc1.getY()) * (loc2.getY() - loc1.getY());
        double square3 = (loc2.getZ() - loc1.getZ())* (loc2.getZ() - loc1.getZ());

        distance  = Math.sqrt(square1 + square2 + square3);

        distance = Math.abs(distance);
        return distance;
    }

    /**
     * Y is ignored, so (0,0,0) and (3,10,4) come out 5 apart.
     */
    public static double getHorizontalDistance(Location loc1, Location loc2) {
        double horizontalDistance;
        double distX = Math.abs(loc1.getX() - loc2.getX());
        double distZ = Math.abs(loc1.getZ() - loc2.getZ());

        horizontalDistance = Math.sqrt((distX * distX) + (distZ * distZ));

        return horizontalDistance;
    }
}
