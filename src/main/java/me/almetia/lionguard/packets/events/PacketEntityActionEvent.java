/*
 * Bukkit event that carries a ProtocolLib PacketEvent, its Player and the
 * EnumWrappers.PlayerAction it reports. Each getter returns the value given to the constructor.
 * Cancelling it also cancels the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketEntityActionEvent
extends Event
implements Cancellable {
    /**
     * Assigned in the static block below, which runs when the class is first loaded, so it is set
     * before any instance or listener can read it.
     */
    private static final HandlerList handlers;
    /**
     * Public and not final, so code holding the event can replace the action after construction;
     * getAction returns whatever is stored at the time.
     */
    public EnumWrappers.PlayerAction Action;
    public PacketEvent Event;
    public Player Player;
    public boolean cancelled;

    public HandlerList getHandlers() {
        return handlers;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Player getPlayer() {
        return this.Player;
    }

    public PacketEvent getPacketEvent() {
        return this.Event;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Forwards the flag to the wrapped packet event; this throws if that event was null at
        // construction.
        this.getPacketEvent().setCancelled(cancel);
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public EnumWrappers.PlayerAction getAction() {
        return this.Action;
    }

    /**
     * Argument order is packet event, player, action.
     */
    public PacketEntityActionEvent(PacketEvent packetEvent, Player player, EnumWrappers.PlayerAction action) {
        this.Player = player;
        this.Action = action;
        this.Event = packetEvent;
    }

    static {
        handlers = new HandlerList();
    }

    public class PlayerAction {

    }

}
