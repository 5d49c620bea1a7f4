/*
 * Checks that KeepAliveAdapter turns a client keep-alive packet into a PacketKeepAliveEvent
 * carrying the sending player and the integer key. Cancelling that event cancels the packet, and a
 * packet with no player fires nothing. In setUp a listener records each event and copies the
 * cancel field into it, so a test sets cancel before the adapter runs. The first test goes through
 * the protocol manager's receive path; the others call onPacketReceiving directly.
 */
package me.almetia.lionguard.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.almetia.lionguard.packets.events.PacketKeepAliveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * PacketCore itself fails when it loads (hidden string table), so the position adapters, which
 * keep their pairs in PacketCore's maps, cannot run. The keep-alive adapter never reads its
 * PacketCore and runs with none.
 */
class KeepAliveAdapterTest {
    /**
     * JUnit builds a new test instance for each test method by default, so this list and cancel
     * start empty and false in every test.
     */
    private final List<PacketKeepAliveEvent> fired = new ArrayList<>();
    private CraftPlayer player;
    /**
     * The field is read when the event fires, not when the listener is registered, so setting it
     * inside a test is enough.
     */
    private boolean cancel;

    @BeforeEach
    void setUp() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0, 64, 0));
        server.addPlayer(player);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onKeepAlive(PacketKeepAliveEvent event) {
                fired.add(event);
                // The adapter sees the cancellation only after callEvent returns, so it must check
                // the event then to drop the packet.
                event.setCancelled(cancel);
            }
        }, null);
    }

    @AfterEach
    void tearDown() {
        // The first test adds its adapter to the protocol manager under a null owner. Without this
        // removal that adapter would keep firing events in later tests.
        ProtocolLibrary.getProtocolManager().removePacketListeners(null);
    }

    /**
     * The key goes in integer field 0, the field the adapter reads, as the first test shows by
     * getting 9 back.
     */
    private static PacketContainer keepAlive(int key) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.KEEP_ALIVE);
        packet.getIntegers().write(0, key);
        return packet;
    }

    @Test
    void aKeepAliveFromAPlayerFiresItsKey() {
        ProtocolLibrary.getProtocolManager().addPacketListener(new KeepAliveAdapter(null, null, PacketType.Play.Client.KEEP_ALIVE));

        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, keepAlive(9));

        assertEquals(1, fired.size());
        assertEquals(player, fired.get(0).getPlayer());
        assertEquals(9, fired.get(0).getKey());
    }

    @Test
    void cancellingTheEventDropsThePacket() {
        cancel = true;
        PacketEvent event = new PacketEvent(keepAlive(9), player);

        new KeepAliveAdapter(null, null, PacketType.Play.Client.KEEP_ALIVE).onPacketReceiving(event);

        // The PacketEvent is cancelled only because the listener cancelled the keep-alive event.
        assertTrue(event.isCancelled());
    }

    @Test
    void aPacketWithoutAPlayerFiresNothing() {
        // With a null player the adapter has no one to raise the event for, and the list must stay
        // empty.
        PacketEvent event = new PacketEvent(keepAlive(9), null);

        new KeepAliveAdapter(null, null, PacketType.Play.Client.KEEP_ALIVE).onPacketReceiving(event);

        assertTrue(fired.isEmpty());
    }
}
