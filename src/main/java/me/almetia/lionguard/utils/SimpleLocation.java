/*
 * Holds a block position as three ints, set only by the constructors and exposed through getters.
 */
package me.almetia.lionguard.utils;

import org.bukkit.Location;

public class SimpleLocation {
    private int x, y, z;

    /**
     * Keeps only block coordinates and drops the world, so x = -0.5 gives -1.
     */
    public SimpleLocation(Location loc) {
        this(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    public SimpleLocation(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getZ() {
        return z;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }
}
