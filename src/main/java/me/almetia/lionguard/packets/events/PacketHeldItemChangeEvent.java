/*
 * Bukkit event that carries a ProtocolLib PacketEvent and its Player. Listeners can cancel it, and
 * the cancel is passed through to the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketHeldItemChangeEvent
extends Event
implements Cancellable {

    public boolean cancelled;
    public Player Player;
    public PacketEvent Event;
    /**
     * One list for all instances, returned by both getHandlers and the static getHandlerList as
     * Bukkit requires.
     */
    private static final HandlerList handlers = new HandlerList();

    public boolean isCancelled() {
        return this.cancelled;
    }

    public PacketEvent getPacketEvent() {
        return this.Event;
    }

    public Player getPlayer() {
        return this.Player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public PacketHeldItemChangeEvent(PacketEvent packetEvent, Player player) {
        this.Player = player;
        this.Event = packetEvent;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // The local flag is set first, then the packet event's flag gets the same value.
        this.getPacketEvent().setCancelled(cancel);
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
