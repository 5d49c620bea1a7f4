// Stand-in for PacketWrapper's AbstractPacket, written from this project's calls.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

/**
 * Typed access to the fields of one packet of the wrapper's type.
 */
public abstract class AbstractPacket {
    protected PacketContainer handle;

    protected AbstractPacket(final PacketContainer handle, final PacketType type) {
        if (handle == null || handle.getType() != type) {
            throw new IllegalArgumentException("Not a " + type + " packet: " + (handle == null ? null : handle.getType()));
        }
        this.handle = handle;
    }

    public PacketContainer getHandle() {
        return this.handle;
    }

    /** Sends the packet to the player through the protocol manager. */
    public void sendPacket(final Player receiver) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, this.handle);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot send packet.", e);
        }
    }
}
