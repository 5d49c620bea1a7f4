/*
 * Bukkit event that carries a ProtocolLib PacketEvent, the EnumWrappers.EntityUseAction it
 * reports, the attacking Player and the attacked Entity. Each getter returns the public field set
 * by the constructor. Cancelling it also cancels the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketUseEntityEvent
extends Event
implements Cancellable {

    /**
     * All three are public and not final, so listeners can replace them; the getters return the
     * current value.
     */
    public EnumWrappers.EntityUseAction Action;
    public Entity Attacked;
    public Player Attacker;
    public PacketEvent Event;
    private static final HandlerList handlers = new HandlerList();
    public boolean cancelled;

    public Player getAttacker() {
        return this.Attacker;
    }

    public EnumWrappers.EntityUseAction getAction() {
        return this.Action;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Reached through getEvent; throws if the event given to the constructor was null.
        this.getEvent().setCancelled(cancel);
    }

    /**
     * Argument order differs from sibling events: packet event first, then action, then attacker,
     * then attacked entity.
     */
    public PacketUseEntityEvent(PacketEvent event, EnumWrappers.EntityUseAction action, Player attacker, Entity attacked) {
        this.Action = action;
        this.Attacker = attacker;
        this.Attacked = attacked;
        this.Event = event;
    }

    public Entity getAttacked() {
        return this.Attacked;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
