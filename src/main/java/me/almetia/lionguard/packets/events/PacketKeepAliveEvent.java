/*
 * Bukkit event that carries a ProtocolLib PacketEvent, its Player and an int key given at
 * construction. Listeners can read the key and cancel the event, which cancels the wrapped packet
 * event as well.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketKeepAliveEvent
extends Event
implements Cancellable {
    public Player Player;
    public PacketEvent Event;
    public boolean cancelled;
    /**
     * Public, so callers can change it after construction; getKey reads it unchecked.
     */
    public int key;
    private static final HandlerList handlers;

    public int getKey() {
        return this.key;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Player getPlayer() {
        return this.Player;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PacketKeepAliveEvent(PacketEvent packetEvent, Player player, int keyValue) {
        this.Player = player;
        this.Event = packetEvent;
        this.key = keyValue;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Here the wrapped event is reached through getEvent, not getPacketEvent as in several
        // sibling events.
        this.getEvent().setCancelled(cancel);
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    static {
        // Runs once when the class loads, before any handler lookup.
        handlers = new HandlerList();
    }
}
