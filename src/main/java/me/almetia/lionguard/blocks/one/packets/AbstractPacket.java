package me.almetia.lionguard.blocks.one.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * The packet wrappers of this package: a PacketContainer of one type, sent to single players.
 */
public abstract class AbstractPacket extends com.comphenix.packetwrapper.AbstractPacket {

    protected AbstractPacket(final PacketContainer handle, final PacketType type) {
        super(handle, type);
    }
}
