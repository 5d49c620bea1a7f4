/*
 * Checks two AimUtil results. getLookingAt finds an entity in the player's own world even when
 * another world was added first. getYawDiff returns the signed shorter turn between a location's
 * yaw and the direction to another point.
 */
package me.almetia.lionguard.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class AimUtilTest {

    @Test
    void findsTheEntityAtTheEyesInThePlayersOwnWorld() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        server.addWorld(new CraftWorld("world"));
        CraftWorld nether = new CraftWorld("world_nether");
        CraftPlayer player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(nether, 0.5, 64, 0.5));
        server.addPlayer(player);
        // The nether is never added to the server, so the zombie can only be found by searching
        // the world the player is in.
        Entity zombie = nether.spawnEntity(new Location(nether, 0.5, 64, 0.5), EntityType.ZOMBIE);

        assertSame(zombie, new AimUtil().getLookingAt(player));
    }

    @Test
    void yawDifferenceIsTheSignedShorterTurn() {
        CraftWorld world = new CraftWorld("world");
        // The raw difference from yaw 0 to 225 is 225, which is over 180, so taking 360 off gives
        // the expected -135.
        Location start = new Location(world, 0, 64, 0, 0.0F, 0.0F);

        // The end lies at yaw 225, so turning -135 degrees reaches it.
        assertEquals(-135.0, AimUtil.getYawDiff(start, new Location(world, 1, 64, -1)), 1e-4);
    }
}
