/*
 * Checks BehaviourManager's per-player tracking. It covers movement deltas and vertical
 * acceleration from PacketPlayerMoveEvents, ground state counted over UpdateEvent ticks, the
 * entity search in the player's own world, and removal on quit. Each test gets a fresh
 * CraftServer, world and player, with a new BehaviourManager registered with no owning plugin. The
 * static getters then read what its handlers stored.
 */
package me.almetia.lionguard.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent.PacketPlayerMoveEventType;
import me.almetia.lionguard.update.UpdateEvent;
import me.almetia.lionguard.update.UpdateType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BehaviourManagerTest {
    private CraftWorld world;
    private CraftPlayer player;

    @BeforeEach
    void setUp() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        world = new CraftWorld("world");
        server.addWorld(world);
        player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        server.addPlayer(player);
        server.getPluginManager().registerEvents(new BehaviourManager(), null);
    }

    /**
     * Wraps a from/to pair as a client position event with a null packet and false as the last
     * flag, which is the way the manager receives moves.
     */
    private void move(double x1, double y1, double z1, double x2, double y2, double z2) {
        Bukkit.getPluginManager().callEvent(new PacketPlayerMoveEvent(null, player, new Location(world, x1, y1, z1),
                new Location(world, x2, y2, z2), PacketPlayerMoveEventType.PLAY_CLIENT_POSITION, false));
    }

    @Test
    void recordsEachMoveAndTheChangeOfVerticalSpeed() {
        move(0.0, 64.0, 0.0, 0.3, 64.42, 0.4);
        // The latest move gives x 0.6−0.3 = 0.3, y 64.75−64.42 = 0.33 and z 0.8−0.4 = 0.4. The
        // horizontal speed is sqrt(0.3²+0.4²) = 0.5. The acceleration is 0.33 minus the previous
        // vertical speed of 0.42, which is -0.09.
        move(0.3, 64.42, 0.4, 0.6, 64.75, 0.8);

        assertEquals(0.3, BehaviourManager.getDeltaX(player), 1e-9);
        assertEquals(0.33, BehaviourManager.getDeltaY(player), 1e-9);
        assertEquals(0.4, BehaviourManager.getDeltaZ(player), 1e-9);
        assertEquals(0.42, BehaviourManager.getLastDeltaY(player), 1e-9);
        assertEquals(0.5, BehaviourManager.getDeltaXZ(player), 1e-9);
        assertEquals(0.33 - 0.42, BehaviourManager.getClientYAcceleration(player), 1e-9);
    }

    @Test
    void countsUpdatesSpentStandingOnABlock() {
        // The player stands at y 64, so stone at y 63 is directly under its feet.
        world.getBlockAt(0, 63, 0).setType(Material.STONE);
        for (int i = 0; i < 3; i++) {
            Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateType.TICK));
        }

        assertTrue(BehaviourManager.isClientOnGround(player));
        // Three ticks on the block give a count of 2, so the counter runs one behind the number of
        // ticks here.
        assertEquals(2, BehaviourManager.getClientGroundTicks(player));
    }

    @Test
    void looksForOtherEntitiesInThePlayersOwnWorld() {
        CraftWorld nether = new CraftWorld("world_nether");
        ((CraftServer) Bukkit.getServer()).addWorld(nether);
        // The cow sits in the nether at the player's eye height, so only a search in the player's
        // current world can find it, not one in the first world added.
        player.teleport(new Location(nether, 0.5, 64, 0.5));
        Entity cow = nether.spawnEntity(new Location(nether, 0.5, 64 + player.getEyeHeight(), 0.5), EntityType.COW);

        assertSame(cow, new BehaviourManager().getLookingAt(player));
    }

    @Test
    void aQuittingPlayerLeavesNothingBehind() {
        move(0.0, 64.0, 0.0, 0.3, 64.42, 0.4);
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player, ""));

        // The getter throws instead of returning 0, which shows the quit removed the player's
        // entry and did not just reset it.
        assertThrows(NullPointerException.class, () -> BehaviourManager.getDeltaX(player));
    }
}
