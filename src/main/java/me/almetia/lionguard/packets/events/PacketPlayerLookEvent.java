/*
 * Hands the yaw and pitch of one movement packet to Bukkit listeners, along with the player, the
 * packet kind and the ProtocolLib packet event it came from. setCancelled sets the local flag and
 * cancels that packet event too, while isCancelled reads only the local flag. A static handler
 * list serves every instance.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit event for the yaw and pitch carried by one movement packet.
 */
public class PacketPlayerLookEvent
extends Event
implements Cancellable {
    private Player Player;
    private float yaw;
    private float pitch;
    private PacketPlayerLookEventType type;
    public boolean cancelled;
    public PacketEvent Event;
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * The packet event must be non-null for setCancelled to work; all values are kept exactly as
     * passed.
     */
    public PacketPlayerLookEvent(PacketEvent packetEvent, Player player, float yawValue, float pitchValue, PacketPlayerLookEventType lookType) {
        this.Player = player;
        this.yaw = yawValue;
        this.pitch = pitchValue;
        this.type = lookType;
        this.Event = packetEvent;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // Also cancels the packet, so ProtocolLib drops it.
        this.cancelled = cancel;
        this.getEvent().setCancelled(cancel);
    }

    public Player getPlayer() {
        return this.Player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * The angle as the packet carried it, with no wrapping into a range.
     */
    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public enum PacketPlayerLookEventType {
        PLAY_CLIENT_FLYING,
        PLAY_CLIENT_LOOK,
        PLAY_CLIENT_POSITION,
        PLAY_CLIENT_POSITION_LOOK,
        PLAY_SERVER_POSITION;
    }
}
