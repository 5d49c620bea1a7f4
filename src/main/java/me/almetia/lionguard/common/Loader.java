/*
 * Declares the enable, protocol, disable, fake-player and visibility hooks that a concrete loader
 * supplies, plus a shared bounded random helper.
 */
package me.almetia.lionguard.common;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class Loader
{
    private static final Random rand;
    
    public abstract void onEnable();
    
    public abstract void setupProtocol();
    
    public abstract void onDisable();
    
    public abstract void spawnFakePlayers();
    
    public abstract void checkVisibility();
    
    public abstract AbstractFakePlayer newFakePlayer(final Location location, final Player player);
    
    /**
     * Returns a value from min inclusive to max exclusive, so rand(3, 8) yields 3 to 7; max must
     * exceed min, or nextInt throws.
     */
    public static int rand(final int min, final int max) {
        return min + Loader.rand.nextInt(max - min);
    }
    
    static {
        rand = new Random();
    }
}
