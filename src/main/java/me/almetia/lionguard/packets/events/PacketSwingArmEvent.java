/*
 * Bukkit event that carries a ProtocolLib PacketEvent and its Player. Listeners can cancel it, and
 * that cancel is passed to the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketSwingArmEvent
extends Event
implements Cancellable {
    public Player Player;
    public PacketEvent Event;
    public boolean cancelled;
    /**
     * Shared by all instances and returned by both handler accessors.
     */
    private static final HandlerList handlers = new HandlerList();

    public Player getPlayer() {
        return this.Player;
    }

    public PacketSwingArmEvent(PacketEvent packetEvent, Player player) {
        this.Player = player;
        this.Event = packetEvent;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Both flags get the same value, so they stay in step whether cancelling or un-cancelling.
        this.getPacketEvent().setCancelled(cancel);
    }

    public PacketEvent getPacketEvent() {
        return this.Event;
    }
}
