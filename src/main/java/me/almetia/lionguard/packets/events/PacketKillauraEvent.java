/*
 * Bukkit event that carries a ProtocolLib PacketEvent, its Player and a PacketPlayerType. The
 * player and type are private with no setters, so they stay as given to the constructor.
 * Cancelling it also cancels the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketKillauraEvent
extends Event
implements Cancellable {
    private Player Player;
    /**
     * Read only through getType; nothing in this class changes it after the constructor.
     */
    private PacketPlayerType type;
    public PacketEvent Event;
    public boolean cancelled;
    private static final HandlerList handlers = new HandlerList();

    public Player getPlayer() {
        return this.Player;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Forwards the same value, so un-cancelling here also un-cancels the packet event.
        this.getEvent().setCancelled(cancel);
    }

    public PacketPlayerType getType() {
        return this.type;
    }

    public PacketKillauraEvent(PacketEvent packetEvent, Player player, PacketPlayerType playerType) {
        this.Player = player;
        this.type = playerType;
        this.Event = packetEvent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
