/*
 * Turns each received packet of its registered types into a PacketBlockPlacementEvent on the
 * Bukkit event bus. If any listener cancels that event, the packet is cancelled too; packets that
 * carry no player are ignored before any event is built.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketBlockPlacementEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class BlockPlaceAdapter extends PacketAdapter
{
    /**
     * Kept from the constructor but not read by this adapter.
     */
    final PacketCore packetCore;
    private static int[] constants;
    
    @Override
    public void onPacketReceiving(final PacketEvent packetEvent) {
        final Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        final PacketBlockPlacementEvent packetBlockPlacementEvent = new PacketBlockPlacementEvent(packetEvent, player);
        Bukkit.getServer().getPluginManager().callEvent(packetBlockPlacementEvent);
        if (packetBlockPlacementEvent.isCancelled()) {
            // constants[0] is " ".length(), which is one, so this always passes true. An event
            // nobody cancelled leaves the packet's own cancel state untouched rather than forcing
            // it to false.
            packetEvent.setCancelled(BlockPlaceAdapter.constants[0] != 0);
        }
    }
    
    /**
     * Called once from the static initialiser below, so the table is filled before any instance
     * can handle a packet.
     */
    private static void initConstants() {
        (BlockPlaceAdapter.constants = new int[1])[0] = " ".length();
    }
    
    static {
        initConstants();
    }
    
    BlockPlaceAdapter(final PacketCore packetCore, final Plugin plugin, final PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.packetCore = packetCore;
    }
}
