/*
 * Checks EffectUtil.getPotionEffect on a player with no effects, on the same player after an
 * effect is added, and after that effect is removed. Players are built straight on a CraftWorld,
 * with no server set.
 */
package me.almetia.lionguard.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EffectUtilTest {
    /**
     * A new world per test instance is enough here, because these players never go through
     * Bukkit's server.
     */
    private final CraftWorld world = new CraftWorld("world");

    @Test
    void aPlayerWithoutEffectsHasNone() {
        CraftPlayer player = new CraftPlayer("Alex", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));

        assertNull(EffectUtil.getPotionEffect(PotionEffectType.JUMP, player));
    }

    @Test
    void aRemovedEffectIsNoLongerReturned() {
        CraftPlayer player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        PotionEffect jump = new PotionEffect(PotionEffectType.JUMP, 100, 1);
        player.addPotionEffect(jump);
        // assertSame shows the exact instance added comes back, not an equal copy.
        assertSame(jump, EffectUtil.getPotionEffect(PotionEffectType.JUMP, player));

        player.removePotionEffect(PotionEffectType.JUMP);

        assertNull(EffectUtil.getPotionEffect(PotionEffectType.JUMP, player));
    }
}
