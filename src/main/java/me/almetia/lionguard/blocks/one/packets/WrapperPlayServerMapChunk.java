package me.almetia.lionguard.blocks.one.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * A chunk sent to a client; integer fields 0 and 1 are its chunk x and z.
 */
public class WrapperPlayServerMapChunk extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.MAP_CHUNK;

    public WrapperPlayServerMapChunk(final PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getChunkX() {
        return this.handle.getIntegers().read(0);
    }

    public int getChunkZ() {
        return this.handle.getIntegers().read(1);
    }
}
