/*
 * Hides chests from players by watching each outgoing chunk packet. For every chest, ender chest
 * or trapped chest in that chunk farther than 7 blocks from the receiving player, it sends a
 * block-change packet that shows air there instead. setup must be called to register the listener
 * with the ProtocolManager given to the constructor. The plugin reference is used only as the
 * listener's owner.
 */
package me.almetia.lionguard.blocks.one;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerBlockChange;
import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerMapChunk;
import me.almetia.lionguard.common.AbstractPacketChestHider;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.plugin.java.JavaPlugin;

public class PacketChestBlock1_8 extends AbstractPacketChestHider {

    private JavaPlugin pl;
    ProtocolManager manager;

    public PacketChestBlock1_8(ProtocolManager manager, JavaPlugin plugin) {
        this.manager=manager;
        pl=plugin;
    }

    @Override
    public void setup(){
        // HIGHEST priority runs this listener after lower-priority ones, and only server-to-client
        // MAP_CHUNK packets reach it.
        PacketAdapter packetAdapter = new PacketAdapter(pl, ListenerPriority.HIGHEST, new PacketType[] { PacketType.Play.Server.MAP_CHUNK }) {
            public void onPacketSending(PacketEvent event)
            {
                WrapperPlayServerMapChunk packetMapChunk = new WrapperPlayServerMapChunk(event.getPacket());
                World world = event.getPlayer().getWorld();

                // The chunk coordinates come from the packet and are looked up in the receiving
                // player's current world, so the tile entities are read from the server's real
                // chunk.
                Chunk chunk = world.getChunkAt(packetMapChunk.getChunkX(), packetMapChunk.getChunkZ());

                BlockState[] tileEntities = chunk.getTileEntities();

                List<Location> chestsList = new ArrayList<>();
                for (BlockState bs : tileEntities) {
                    if (bs.getType() == Material.CHEST || bs.getType() == Material.ENDER_CHEST
                            || bs.getType() == Material.TRAPPED_CHEST)
                    {
                        // The chest and the player are in the same world, so distance can be
                        // taken; it runs from the block's corner to the player's feet.
                        double distance = bs.getLocation().distance(event.getPlayer().getLocation());

                        // The test is strict: a chest exactly 7.0 away stays visible, while one at
                        // 7.5 is hidden.
                        if (distance > 7.0)
                        {
                            chestsList.add(bs.getLocation());
                        }
                    }
                }

                for (Location loc : chestsList) {
                    WrapperPlayServerBlockChange packet = new WrapperPlayServerBlockChange();
                    BlockPosition blockPosition = new BlockPosition(
                            loc.getBlockX(),loc.getBlockY(),loc.getBlockZ());
                    packet.setLocation(blockPosition);
                    // The air is sent only to this player; the real chest on the server is not
                    // changed.
                    WrappedBlockData blockData = WrappedBlockData.createData(Material.AIR);
                    packet.setBlockData(blockData);


                    try {
                        // A failed send is printed, and the loop goes on to the next chest.
                        manager.sendServerPacket(event.getPlayer(),packet.getHandle());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        manager.addPacketListener(packetAdapter);
    }
}
