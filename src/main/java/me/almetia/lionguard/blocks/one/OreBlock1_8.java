/*
 * Shows one player a substitute block at a location through a client-only block-change packet,
 * leaving the server's world unchanged. It gives the ore hider it extends this packet-sending
 * step.
 */
package me.almetia.lionguard.blocks.one;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerBlockChange;
import me.almetia.lionguard.common.AbstractOreHider;
import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class OreBlock1_8 extends AbstractOreHider {

    public OreBlock1_8(MathUtils mathUtils) {
        super(mathUtils);
    }

    @Override
    public void changeBlock(Player player, Location location, Material material, byte data) {
        WrapperPlayServerBlockChange packet = new WrapperPlayServerBlockChange();
        // The coordinates are floored to whole blocks, so x = -0.2 becomes block -1, not 0.
        BlockPosition blockPosition = new BlockPosition(location.getBlockX(),location.getBlockY(),location.getBlockZ());
        packet.setLocation(blockPosition);
        // Material and legacy data byte together give the block state the client will draw.
        WrappedBlockData blockData = WrappedBlockData.createData(material, data);
        packet.setBlockData(blockData);
        packet.sendPacket(player);
    }
}
