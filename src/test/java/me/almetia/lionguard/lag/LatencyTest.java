/*
 * Checks Latency, which measures the time between a server keep-alive packet and a
 * PacketKeepAliveEvent answering the same key. getLag reads 0 when no pair matched or the player
 * has quit. Each test starts with a fresh CraftServer, player and Latency, registered with no
 * owning plugin. Packet listeners left under a null owner are removed after each test so they
 * cannot see a later test's packets.
 */
package me.almetia.lionguard.lag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.UUID;

import me.almetia.lionguard.packets.events.PacketKeepAliveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LatencyTest {
    private Latency latency;
    private CraftPlayer player;

    @BeforeEach
    void setUp() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        server.addPlayer(player);
        // PluginCore cannot load (hidden string table), so no plug-in owns the listeners here
        latency = new Latency(null);
        server.getPluginManager().registerEvents(latency, null);
    }

    @AfterEach
    void tearDown() {
        ProtocolLibrary.getProtocolManager().removePacketListeners(null);
    }

    /**
     * Writes the key into integer field 0 and sends it as a server packet, so the outgoing side
     * records when that key left.
     */
    private void sendKeepAlive(int key) throws Exception {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.KEEP_ALIVE);
        packet.getIntegers().write(0, key);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    /**
     * Raises the answer event directly, with no packet behind it (null), in place of a real client
     * reply.
     */
    private void answer(int key) {
        Bukkit.getPluginManager().callEvent(new PacketKeepAliveEvent(null, player, key));
    }

    @Test
    void reportsTheTimeBetweenAKeepAliveAndItsAnswer() throws Exception {
        sendKeepAlive(42);
        // The 60 ms pause sets the smallest lag a correct measurement can show; the 2000 ms upper
        // bound leaves room for a slow machine.
        Thread.sleep(60);
        answer(42);

        int lag = Latency.getLag(player);
        assertTrue(lag >= 60 && lag < 2000, "lag " + lag);
    }

    @Test
    void anAnswerToAKeyNeverSentMeasuresNothing() throws Exception {
        sendKeepAlive(1);
        // Key 2 has no recorded send time, so there is nothing to subtract from and the lag stays
        // 0.
        answer(2);

        assertEquals(0, Latency.getLag(player));
    }

    @Test
    void aQuittingPlayerIsForgotten() throws Exception {
        sendKeepAlive(7);
        Thread.sleep(20);
        answer(7);
        // The matched pair would give about 20 ms, so reading 0 afterwards shows the quit removed
        // the player's entry.
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player, ""));

        assertEquals(0, Latency.getLag(player));
    }
}
