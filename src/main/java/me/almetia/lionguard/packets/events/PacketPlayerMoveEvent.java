/*
 * Gives Bukkit listeners one player move taken from movement packets: the start and end locations,
 * the packet kind, the ground flag and the ProtocolLib packet event. Setting cancellation also
 * cancels that packet event, while isCancelled reports only the flag set here. PlayerUtils reads
 * getTo for its ladder and liquid checks on these events.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit event for one move between two movement packets of a player, from the earlier packet's
 * position to the later one's.
 */
public class PacketPlayerMoveEvent
extends Event
implements Cancellable {
    private Player Player;
    private Location from;
    private Location to;
    private PacketPlayerMoveEventType type;
    /**
     * Public and set only by the constructor; it has no getter, so listeners read the field
     * itself.
     */
    public boolean onGround;
    public boolean cancelled;
    public PacketEvent Event;
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * from and to are stored without cloning, so a listener that changes either Location changes
     * the one the caller passed.
     */
    public PacketPlayerMoveEvent(PacketEvent packetEvent, Player player, Location fromLocation, Location toLocation, PacketPlayerMoveEventType moveType, boolean grounded) {
        this.Player = player;
        this.from = fromLocation;
        this.to = toLocation;
        this.type = moveType;
        this.onGround = grounded;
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

    public Location getFrom() {
        return this.from;
    }

    /**
     * The destination that PlayerUtils.isOnLadder and isReallyOnLiquid test.
     */
    public Location getTo() {
        return this.to;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public enum PacketPlayerMoveEventType {
        PLAY_CLIENT_FLYING,
        PLAY_CLIENT_POSITION,
        PLAY_CLIENT_POSITION_LOOK,
        PLAY_SERVER_POSITION;
    }
}
