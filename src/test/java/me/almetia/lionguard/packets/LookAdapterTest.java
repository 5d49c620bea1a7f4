/*
 * Checks that LookAdapter, given a client LOOK packet, raises one PacketPlayerEvent whose type is
 * LOOK. The adapter is built with a null PacketCore and called directly through onPacketReceiving,
 * so no packet listener is registered and nothing needs removing afterwards.
 */
package me.almetia.lionguard.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/**
 * The look adapter fires its general player event before it reads PacketCore's maps, so that
 * event runs with no PacketCore (the pairing after it then does nothing).
 */
class LookAdapterTest {

    @Test
    void aLookPacketFiresAPlayerEventOfTypeLook() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        CraftPlayer player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0, 64, 0));
        server.addPlayer(player);
        List<PacketPlayerType> fired = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPacket(PacketPlayerEvent event) {
                fired.add(event.getType());
            }
        }, null);
        PacketContainer look = new PacketContainer(PacketType.Play.Client.LOOK);
        // Fills every double, float and boolean field the packet is given, so the adapter can read
        // them without meeting an unset value.
        look.getDoubles().write(0, 0.0).write(1, 0.0).write(2, 0.0);
        look.getFloat().write(0, 90.0F).write(1, 10.0F);
        look.getBooleans().write(0, true);

        new LookAdapter(null, null, PacketType.Play.Client.LOOK).onPacketReceiving(new PacketEvent(look, player));

        // Comparing the whole list shows exactly one event fired, not just that a LOOK appeared.
        assertEquals(List.of(PacketPlayerType.LOOK), fired);
    }
}
