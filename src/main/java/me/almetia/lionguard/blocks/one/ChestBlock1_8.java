/*
 * Shows one player a different block at a location by sending only that client a block-change
 * packet, while the server's real block stays as it is. It gives the chest hider it extends this
 * packet-sending step.
 */
package me.almetia.lionguard.blocks.one;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerBlockChange;
import me.almetia.lionguard.common.AbstractChestHider;
import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ChestBlock1_8 extends AbstractChestHider {

    public ChestBlock1_8(MathUtils mathUtils) {
        super(mathUtils);
    }

    @Override
    public void changeBlock(Player player, Location location, Material material, byte data) {
        WrapperPlayServerBlockChange packet = new WrapperPlayServerBlockChange();
        // getBlockX and the others floor the coordinates, so a location of 10.7, 64.2, -3.5
        // targets block 10, 64, -4.
        BlockPosition blockPosition = new BlockPosition(location.getBlockX(),location.getBlockY(),location.getBlockZ());
        packet.setLocation(blockPosition);
        // The data byte is the legacy block data value that picks a variant of the material.
        WrappedBlockData blockData = WrappedBlockData.createData(material, data);
        packet.setBlockData(blockData);
        packet.sendPacket(player);
    }
}
