/*
 * Bukkit event that carries a ProtocolLib PacketEvent, its Player and a payload string. Listeners
 * can read or replace the string and can cancel the event, which cancels the wrapped packet event
 * too.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketCustomPayloadEvent
extends Event
implements Cancellable {

    public boolean cancelled;
    public PacketEvent Event;
    public Player Player;
    /**
     * Set only by the constructor and setPayload; nothing in this class checks it for null or
     * empty.
     */
    public String Payload;
    private static final HandlerList handlers = new HandlerList();

    public PacketCustomPayloadEvent(PacketEvent packetEvent, Player player, String payload) {
        this.Player = player;
        this.Event = packetEvent;
        this.Payload = payload;
    }

    public Player getPlayer() {
        return this.Player;
    }

    public PacketEvent getPacketEvent() {
        return this.Event;
    }

    public String getPayload() {
        return this.Payload;
    }

    public void setPayload(String payload) {
        // Changes only this event's string; no code here writes the new value back into the
        // wrapped packet.
        this.Payload = payload;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // The packet event is cancelled with the same value, so calling this with false also
        // clears an earlier cancel on the packet.
        this.getPacketEvent().setCancelled(cancel);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
