/*
 * Fires a PacketHeldItemChangeEvent for each received packet of its registered types that has a
 * player, and cancels the packet when a listener cancels that event. It keeps the shared
 * PacketCore but never reads from it.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketHeldItemChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class HeldItemSlotAdapter extends PacketAdapter
{
    final PacketCore packetCore;
    private static int[] constants;
    
    @Override
    public void onPacketReceiving(final PacketEvent packetEvent) {
        final Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        final PacketHeldItemChangeEvent event = new PacketHeldItemChangeEvent(packetEvent, player);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            // constants[0] is one, so this passes true; an event left uncancelled changes nothing
            // on the packet.
            packetEvent.setCancelled(HeldItemSlotAdapter.constants[0] != 0);
        }
    }
    
    /**
     * Run from the static initialiser when the class is initialised, before any instance handles a
     * packet.
     */
    private static void initConstants() {
        (HeldItemSlotAdapter.constants = new int[1])[0] = " ".length();
    }
    
    HeldItemSlotAdapter(final PacketCore packetCore, final Plugin plugin, final PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.packetCore = packetCore;
    }
    
    static {
        initConstants();
    }
}
