/*
 * Carries one look change of a player, read from movement packets, to Bukkit listeners, together
 * with the earlier and later looks, the packet kind that produced it and the ProtocolLib packet
 * event it came from. Cancelling through setCancelled also cancels that packet event, so the event
 * has to be built with a non-null packet event before anyone cancels it. All instances share one
 * static handler list, as Bukkit requires.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.utils.Lookation;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit event for a change of look between two movement packets of a player, with the packet's
 * own yaw and pitch.
 */
public class PacketPlayerChangedLookEvent
extends Event
implements Cancellable {
    private Player Player;
    private float yaw;
    private float pitch;
    private Lookation from;
    private Lookation to;
    private PacketPlayerChangedLookEventType type;
    public boolean cancelled;
    public PacketEvent Event;
    /**
     * Shared by every instance; Bukkit finds it through the static getHandlerList, and getHandlers
     * must return the same list.
     */
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Stores the references as given, without copying; a null packetEvent makes any later
     * setCancelled throw, since it calls through getEvent.
     */
    public PacketPlayerChangedLookEvent(PacketEvent packetEvent, Player player, float yawValue, float pitchValue, Lookation fromLook, Lookation toLook, PacketPlayerChangedLookEventType lookType) {
        this.Player = player;
        this.yaw = yawValue;
        this.pitch = pitchValue;
        this.from = fromLook;
        this.to = toLook;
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

    public Lookation getFrom() {
        return this.from;
    }

    public Lookation getTo() {
        return this.to;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    /**
     * Reports only this event's own flag; a listener that cancels the packet event directly leaves
     * it false.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }

    public enum PacketPlayerChangedLookEventType {
        PLAY_CLIENT_LOOK,
        PLAY_CLIENT_POSITION,
        PLAY_CLIENT_POSITION_LOOK,
        PLAY_SERVER_POSITION;
    }
}
