/*
 * Wraps each received packet in a PacketCustomPayloadEvent carrying one string field read from the
 * packet, fires it through Bukkit's plugin manager, and cancels the packet if a listener cancelled
 * the event. Packets without a player are skipped before any field is read.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketCustomPayloadEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class CustomPayloadAdapter extends PacketAdapter
{
    final PacketCore packetCore;
    private static int[] constants;
    
    @Override
    public void onPacketReceiving(final PacketEvent packetEvent) {
        final Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        // The string passed to the event is the packet's string field at index constants[0], read
        // fresh for each packet.
        final PacketCustomPayloadEvent event = new PacketCustomPayloadEvent(packetEvent, player, packetEvent.getPacket().getStrings().read(CustomPayloadAdapter.constants[0]));
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            // constants[1] is one, so a cancelled event always cancels the packet, while an
            // uncancelled one leaves the packet's cancel state as it was.
            packetEvent.setCancelled(CustomPayloadAdapter.constants[1] != 0);
        }
    }
    
    static {
        initConstants();
    }
    
    CustomPayloadAdapter(final PacketCore packetCore, final Plugin plugin, final PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.packetCore = packetCore;
    }
    
    /**
     * Filled once by the static initialiser before any packet is handled; slot 0 is the string
     * field index and slot 1 is the true flag for setCancelled.
     */
    private static void initConstants() {
        (CustomPayloadAdapter.constants = new int[2])[0] = (92 + 128 - 127 + 42 ^ (0x6E ^ 0x4B) << (" ".length() << " ".length())) << (" ".length() << " ".length()) & ((0x90 ^ 0x87 ^ " ".length() << (" ".length() << " ".length())) << (" ".length() << " ".length()) ^ -" ".length());
        CustomPayloadAdapter.constants[1] = " ".length();
    }
}
