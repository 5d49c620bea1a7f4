/*
 * Hides ore from a player's client. When a map-chunk packet is about to go to a player, the
 * listener finds the matching chunk in that player's world and scans its blocks for ore. It
 * collects ore positions more than 7.0 blocks from the player and sends that player a block-change
 * packet showing stone at each one. The listener only exists after setup registers it with the
 * ProtocolManager given to the constructor. The server's blocks are never changed; only the
 * packets sent to the client differ.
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
import java.util.Iterator;
import java.util.List;

import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerBlockChange;
import me.almetia.lionguard.blocks.one.packets.WrapperPlayServerMapChunk;
import me.almetia.lionguard.common.AbstractPacketOreHider;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.plugin.java.JavaPlugin;

public class PacketOreBlock1_8 extends AbstractPacketOreHider {

    private static int[] intConstants;
    /**
     * Owning plugin of the listener that setup creates.
     */
    private JavaPlugin pl;
    /**
     * Registers the listener and also sends the block-change packets from inside it, reached
     * through PacketOreBlock1_8.this.
     */
    ProtocolManager manager;

    static {
        initConstants();
    }

    /**
     * Only stores the two collaborators; no packets are intercepted until setup is called.
     */
    public PacketOreBlock1_8(ProtocolManager protocolManager, JavaPlugin plugin) {
        this.manager = protocolManager;
        this.pl = plugin;
    }

    private static void initConstants() {
        intConstants = new int[2];
        intConstants[0] = " ".length();
        intConstants[1] = (0x3F ^ 0x16) << " ".length() & ~((0x18 ^ 0x31) << " ".length());
    }

    @Override
    public void setup() {
        // The map-chunk packet itself is neither edited nor cancelled; the adapter sends extra
        // block-change packets to the same player alongside it.
        final PacketAdapter adapter = new PacketAdapter(this.pl, ListenerPriority.HIGHEST, PacketType.Play.Server.MAP_CHUNK) {

            // The anonymous class keeps its own table, which hides the outer one; its entries set
            // the shift and the loop bounds used in onPacketSending.
            private static int[] intConstants;

            static {
                initConstants();
            }

            public void onPacketSending(final PacketEvent event) {
                final WrapperPlayServerMapChunk chunkPacket = new WrapperPlayServerMapChunk(event.getPacket());
                final World world = event.getPlayer().getWorld();
                // The chunk comes from the receiving player's current world rather than from the
                // packet payload, so the scan reads the server's real blocks.
                final Chunk chunk = world.getChunkAt(chunkPacket.getChunkX(), chunkPacket.getChunkZ());
                // Chunk coordinates to block coordinates
                final int baseX = chunk.getX() << intConstants[0];
                final int baseZ = chunk.getZ() << intConstants[0];
                final World chunkWorld = chunk.getWorld();
                // One list per intercepted packet; positions are added during the scan and then
                // read by the sending loop below.
                List<Location> hiddenLocations = new ArrayList<>();
                if (" ".length() << " ".length() == 0) {
                    return;
                }

                // x and z walk intConstants[3] columns each from the base corner, and y runs from
                // intConstants[1] up to, but not including, intConstants[2].
                for (int x = baseX; x < baseX + intConstants[3]; x++) {
                    int z = baseZ;

                    while (z < baseZ + intConstants[3]) {
                        int y = intConstants[1];
                        if (-" ".length() > " ".length()) {
                            return;
                        }

                        while (y < intConstants[2]) {
                            final Block block = chunkWorld.getBlockAt(x, y, z);
                            final BlockState state = block.getState();
                            // Only these nine materials are collected; any other block type is
                            // left unchanged in what the client sees.
                            if (state.getType() == Material.COAL_ORE || state.getType() == Material.DIAMOND_ORE || state.getType() == Material.EMERALD_ORE || state.getType() == Material.GLOWING_REDSTONE_ORE || state.getType() == Material.GOLD_ORE || state.getType() == Material.IRON_ORE || state.getType() == Material.LAPIS_ORE || state.getType() == Material.QUARTZ_ORE || state.getType() == Material.REDSTONE_ORE) {
                                // The block's location is its corner at whole-number coordinates.
                                // Example: a block at (10, 12, 0) and a player at (10, 12, 8) are
                                // 8.0 apart, so the block is added. Both locations are in the
                                // player's world, so Location.distance does not reject them for
                                // being in different worlds.
                                final double distance = state.getLocation().distance(event.getPlayer().getLocation());
                                // The check is strictly greater, so a block exactly 7.0 away
                                // is not added, nor is a NaN distance.
                                if (distance > 7.0) {
                                    hiddenLocations.add(state.getLocation());
                                }
                            }
                            y++;
                        }
                        // Walks every position collected so far and sends one packet per position.
                        final Iterator<Location> iterator = hiddenLocations.iterator();
                        if (" ".length() < 0) {
                            return;
                        }

                        while (iterator.hasNext()) {
                            final Location location = iterator.next();
                            // A fresh packet is built for each position, so no packet object is
                            // reused between sends.
                            final WrapperPlayServerBlockChange blockChange = new WrapperPlayServerBlockChange();
                            final BlockPosition position = new BlockPosition(location.getBlockX(),
                                    location.getBlockY(), location.getBlockZ());
                            blockChange.setLocation(position);
                            // Every collected position is set to STONE in the block change.
                            blockChange.setBlockData(WrappedBlockData.createData(Material.STONE));
                            // A failed send for one position is printed, and the loop goes on to
                            // the next position.
                            try {
                                PacketOreBlock1_8.this.manager.sendServerPacket(event.getPlayer(), blockChange.getHandle());
                                if (" ".length() <= 0) {
                                    return;
                                }
                                continue;
                            } catch (InvocationTargetException exception) {
                                exception.printStackTrace();
                            }
                        }

                        z++;
                    }
                }
            }

            private static void initConstants() {
                intConstants = new int[4];
                intConstants[0] = " ".length() << (" ".length() << " ".length());
                intConstants[1] = ((0x91 ^ 0x98) << "   ".length() ^ (0x53 ^ 0x10)) << " ".length() & ((136 + 82 - 88 + 15 ^ (0xF1 ^ 0xBC) << " ".length()) << " ".length() ^ -" ".length());
                intConstants[2] = " ".length() << ((0x15 ^ 0) << (" ".length() << " ".length()) ^ (0x36 ^ 0x65));
                intConstants[3] = " ".length() << (" ".length() << (" ".length() << " ".length()));
            }
        };
        // Once it is registered, every later MAP_CHUNK packet to any player passes through
        // onPacketSending.
        this.manager.addPacketListener(adapter);
    }
}
