/*
 * Handles received movement packets in three stages that all read the same packet: a flying event,
 * a move event from the player's stored previous position to the packet's coordinates, and look
 * events built from the packet's two float fields. The previous position and look of each player
 * are kept in PacketCore's lastMove4 and lastLook5 maps, keyed by UUID, so this state is shared
 * with anything else holding that PacketCore. A cancel in any stage cancels the packet, and the
 * later stages still run after it.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketPlayerChangedLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.utils.Lookation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

/**
 * Fires a flying event for every received movement packet, plus move and changed-look events built
 * from each packet and the one before it.
 */
class FlyingAdapter extends PacketAdapter
{
    final PacketCore packetCore;
    private static int[] constants;
    
    @Override
    public void onPacketReceiving(final PacketEvent packetEvent) {
        final Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        // Position and angles here come from the player's current server-side location, not from
        // the packet; only the boolean at constants[0] is taken from the packet. This event's
        // cancel state is never checked.
        Event event = new PacketPlayerEvent(packetEvent, player, player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ(), player.getLocation().getYaw(), player.getLocation().getPitch(), PacketPlayerType.FLYING, packetEvent.getPacket().getBooleans().read(FlyingAdapter.constants[0]));
        Bukkit.getServer().getPluginManager().callEvent(event);
        // lastMove4 holds each player's last position. The first packet stores it, and each later
        // one fires a move from that position to its own, then stores its own. With packets A, B, C
        // and D, moves A→B, B→C and C→D are reported.
        if (this.packetCore.lastMove4.containsKey(player.getUniqueId())) {
            final Location location = this.packetCore.lastMove4.get(player.getUniqueId());
            // The destination is built from the packet's three doubles at indexes constants[0],
            // constants[1] and constants[2], where the last two are 1 and 2, placed in the
            // player's current world.
            event = new PacketPlayerMoveEvent(packetEvent, player, location, new Location(player.getWorld(), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[1]), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[2])), PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_CLIENT_FLYING, packetEvent.getPacket().getBooleans().read(FlyingAdapter.constants[0]));
            Bukkit.getServer().getPluginManager().callEvent(event);
            if (((PacketPlayerMoveEvent) event).isCancelled()) {
                packetEvent.setCancelled(FlyingAdapter.constants[1] != 0);
            }
            // getTo() is stored whether or not the move was cancelled, so even a cancelled move
            // becomes the start point of the next one.
            this.packetCore.lastMove4.put(player.getUniqueId(), ((PacketPlayerMoveEvent)event).getTo());
        }
        else {
            // The first packet for a player only seeds the map, and no move event fires for it.
            this.packetCore.lastMove4.put(player.getUniqueId(), new Location(player.getWorld(), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[1]), packetEvent.getPacket().getDoubles().read(FlyingAdapter.constants[2])));
        }
        try {
            // lastLook5 holds the last look the same way, using the packet's two float fields.
            if (this.packetCore.lastLook5.containsKey(player.getUniqueId())) {
                final Lookation lookation = this.packetCore.lastLook5.get(player.getUniqueId());
                // The From look is the stored Lookation and the To look is built from the packet's
                // two floats; the same two floats are also passed on their own.
                event = new PacketPlayerChangedLookEvent(packetEvent, player, packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[1]), lookation, new Lookation(packetEvent.getPlayer(), packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[1])), PacketPlayerChangedLookEvent.PacketPlayerChangedLookEventType.PLAY_CLIENT_POSITION_LOOK);
                Bukkit.getServer().getPluginManager().callEvent(event);
                if (((PacketPlayerChangedLookEvent) event).isCancelled()) {
                    packetEvent.setCancelled(FlyingAdapter.constants[1] != 0);
                }
                // As with position, the new look is stored even when the event was cancelled.
                this.packetCore.lastLook5.put(player.getUniqueId(), ((PacketPlayerChangedLookEvent)event).getTo());
            }
            else {
                this.packetCore.lastLook5.put(player.getUniqueId(), new Lookation(player, packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[1])));
            }
        }
        catch (Exception ex) {
            // a failed look update still lets the look event below fire
        }
        try {
            // This fires for every packet that has a player, whether or not a previous look
            // exists. If reading the floats throws, the catch below returns without firing
            // anything.
            event = new PacketPlayerLookEvent(packetEvent, player, packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[0]), packetEvent.getPacket().getFloat().read(FlyingAdapter.constants[1]), PacketPlayerLookEvent.PacketPlayerLookEventType.PLAY_CLIENT_FLYING);
            Bukkit.getServer().getPluginManager().callEvent(event);
            if (!((PacketPlayerLookEvent) event).isCancelled()) {
                return;
            }
            // Reached only when a listener cancelled the look event; constants[1] is one, so the
            // packet is cancelled.
            packetEvent.setCancelled(FlyingAdapter.constants[1] != 0);
        }
        catch (Exception ex) {
            return;
        }
    }
    
    static {
        initConstants();
    }
    
    FlyingAdapter(final PacketCore packetCore, final Plugin plugin, final PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.packetCore = packetCore;
    }
    
    /**
     * Slots 1 and 2 hold one and two; they serve as field indexes for the second and third double
     * and the second float, and slot 1 also serves as the true flag passed to setCancelled.
     */
    private static void initConstants() {
        (FlyingAdapter.constants = new int[3])[0] = (81 + 161 - 152 + 85 ^ (0x78 ^ 0x2D) << " ".length()) & ((0xB7 ^ 0xB2) << "   ".length() ^ (3 ^ 0x2E) ^ -" ".length());
        FlyingAdapter.constants[1] = " ".length();
        FlyingAdapter.constants[2] = " ".length() << " ".length();
    }
}
