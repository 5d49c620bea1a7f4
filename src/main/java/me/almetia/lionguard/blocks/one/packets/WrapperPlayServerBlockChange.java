/*
 * Builds a block-change packet from an empty container; the caller fills in the position and block
 * data before sending it to one player.
 */
package me.almetia.lionguard.blocks.one.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

/**
 * One block, as the receiving client is to see it.
 */
public class WrapperPlayServerBlockChange extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.BLOCK_CHANGE;

    public WrapperPlayServerBlockChange() {
        super(new PacketContainer(TYPE), TYPE);
    }

    /**
     * Writes the first block-position field of the packet.
     */
    public void setLocation(final BlockPosition value) {
        this.handle.getBlockPositionModifier().write(0, value);
    }

    /**
     * Writes the first block-data field, which is the block the client will draw.
     */
    public void setBlockData(final WrappedBlockData value) {
        this.handle.getBlockData().write(0, value);
    }
}
