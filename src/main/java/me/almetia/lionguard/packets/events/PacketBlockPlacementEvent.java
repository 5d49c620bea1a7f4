/*
 * Bukkit event that carries a ProtocolLib PacketEvent together with the Player it belongs to, so
 * listeners can inspect it and cancel it through Bukkit's event system. Cancelling this event also
 * cancels the wrapped packet event, so the two cancel flags stay in step.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketBlockPlacementEvent
extends Event
implements Cancellable
{
    public Player Player;
    public PacketEvent Event;
    public boolean cancelled;
    /**
     * Shared by every instance; Bukkit looks it up through the static getHandlerList, so both
     * accessors must return this same list.
     */
    private static final HandlerList handlers = new HandlerList();

    public PacketBlockPlacementEvent(PacketEvent packetEvent, Player player) {
        this.Player = player;
        this.Event = packetEvent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return this.Player;
    }

    public PacketEvent getPacketEvent() {
        return this.Event;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Needs the PacketEvent passed to the constructor to be non-null, or this throws after the
        // local flag has already changed.
        this.getPacketEvent().setCancelled(cancel);
    }
}
