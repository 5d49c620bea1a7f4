/*
 * Bukkit event that carries a ProtocolLib PacketEvent, its Player, a position (x, y, z), yaw and
 * pitch angles, a PacketPlayerType and an on-ground flag. Position, angles, player and type are
 * private with only getters, so they stay as built. The on-ground flag alone can be changed
 * afterwards, and cancelling the event also cancels the wrapped packet event.
 */
package me.almetia.lionguard.packets.events;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PacketPlayerEvent
extends Event
implements Cancellable {
    private PacketPlayerType type;
    /**
     * Public and settable through setOnGround, unlike the position and angle fields.
     */
    public boolean onGround;
    private Player Player;
    private float pitch;
    private float yaw;
    private double x;
    private double y;
    private double z;
    public boolean cancelled;
    public PacketEvent Event;
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Argument order is packet event, player, x, y, z, yaw, pitch, type, grounded; yaw comes
     * before pitch, so swapping those two compiles silently and gives wrong angles.
     */
    public PacketPlayerEvent(PacketEvent packetEvent, Player player, double xCoord, double yCoord, double zCoord, float yawValue, float pitchValue, PacketPlayerType playerType, boolean grounded) {
        this.Player = player;
        this.x = xCoord;
        this.y = yCoord;
        this.z = zCoord;
        this.pitch = pitchValue;
        this.yaw = yawValue;
        this.type = playerType;
        this.onGround = grounded;
        this.Event = packetEvent;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
        // Throws if the packet event was null at construction, after the local flag has already
        // been set.
        this.getEvent().setCancelled(cancel);
    }

    public Player getPlayer() {
        return this.Player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public double getX() {
        return this.x;
    }

    public float getYaw() {
        return this.yaw;
    }

    public PacketEvent getEvent() {
        return this.Event;
    }

    /**
     * Changes only this event's field; no code here writes it back into the wrapped packet.
     */
    public void setOnGround(boolean ground) {
        this.onGround = ground;
    }

    public double getY() {
        return this.y;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public PacketPlayerType getType() {
        return this.type;
    }

    public double getZ() {
        return this.z;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public float getPitch() {
        return this.pitch;
    }
}
