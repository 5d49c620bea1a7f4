/*
 * Checks that one TICK UpdateEvent makes CoordinatesBlock send every online player an entity
 * status packet with status byte 22, both for that player's own entity and for each other player.
 * The test builds a server with two players, registers the listener, fires the event once through
 * the plugin manager and then scans each player's received packets.
 */
package me.almetia.lionguard.blocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.UUID;

import me.almetia.lionguard.update.UpdateEvent;
import me.almetia.lionguard.update.UpdateType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class CoordinatesBlockTest {

    /**
     * True when any received packet is an entity status for that entity id with status byte 22;
     * packets of other types are passed over.
     */
    private static boolean receivedStatus22(CraftPlayer player, int entityId) {
        return player.getReceivedPackets().stream().map(PacketContainer.class::cast)
                .anyMatch(p -> p.getType() == PacketType.Play.Server.ENTITY_STATUS
                        && p.getIntegers().read(0) == entityId && p.getBytes().read(0) == 22);
    }

    @Test
    void eachUpdateSendsEveryPlayerStatus22ForItselfAndTheOthers() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        CraftPlayer alice = new CraftPlayer("Alice", UUID.randomUUID(), new Location(world, 0, 64, 0));
        CraftPlayer bob = new CraftPlayer("Bob", UUID.randomUUID(), new Location(world, 5, 64, 5));
        server.addPlayer(alice);
        server.addPlayer(bob);
        server.getPluginManager().registerEvents(new CoordinatesBlock(), null);

        // Fired directly rather than through Updater, so no server ticks have to run.
        Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateType.TICK));

        assertTrue(receivedStatus22(alice, alice.getEntityId()));
        assertTrue(receivedStatus22(alice, bob.getEntityId()));
        assertTrue(receivedStatus22(bob, bob.getEntityId()));
        assertTrue(receivedStatus22(bob, alice.getEntityId()));
    }
}
