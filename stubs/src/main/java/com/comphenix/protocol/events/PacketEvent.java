// Stand-in for ProtocolLib's PacketEvent, written from this project's calls.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

/**
 * One packet on its way to or from a player. A listener may cancel it, which stops it there, or
 * replace it, which hands the new packet to later listeners and to its destination.
 */
public class PacketEvent {
    private final Player player;
    private PacketContainer packet;
    private boolean cancelled;

    public PacketEvent(final PacketContainer packet, final Player player) {
        this.packet = packet;
        this.player = player;
    }

    public Player getPlayer() {
        return this.player;
    }

    public PacketContainer getPacket() {
        return this.packet;
    }

    public void setPacket(final PacketContainer packet) {
        this.packet = packet;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
}
