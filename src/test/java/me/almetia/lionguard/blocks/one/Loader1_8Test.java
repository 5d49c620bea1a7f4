/*
 * Checks the 1.8 loader's ore and chest masking from end to end. After enable and twenty server
 * ticks, ore enclosed in stone reaches the player as stone and an enclosed chest as air, while the
 * same blocks a few blocks from the player are sent unchanged. Sending a map chunk to the player
 * is followed by block changes that mask the far blocks in that chunk, with none sent for the near
 * ones. A player who has quit gets no further changes, and after onDisable neither ticks nor
 * chunks produce any. Each test builds a fresh server, world and player at 0.5, 64, 0.5.
 */
package me.almetia.lionguard.blocks.one;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.UUID;

import me.almetia.lionguard.common.Loader;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The 1.8 loader, made as Version makes it. PluginCore cannot load in a test (it decodes hidden
 * strings when its class loads), and the scheduler takes no null plugin, so the loader gets a
 * plain plugin in its place.
 */
class Loader1_8Test {

    private CraftServer server;
    private CraftWorld world;
    private CraftPlayer player;
    private Loader loader;

    @BeforeEach
    void setUp() {
        server = new CraftServer();
        Bukkit.setServer(server);
        world = new CraftWorld("world");
        server.addWorld(world);
        player = new CraftPlayer("viewer", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        server.addPlayer(player);
        loader = new Loader1_8(new JavaPlugin() {
        }, ProtocolLibrary.getProtocolManager());
    }

    @AfterEach
    void tearDown() {
        // Runs after every test, including the one that has already disabled the loader, so
        // onDisable is called twice there.
        loader.onDisable();
    }

    /**
     * Starts the loader. Its last step, the entity hider PlayerHider1_8, decodes hidden strings
     * when its class loads and fails; everything before it has started by then.
     */
    private void enable() {
        // Expecting the LinkageError lets the test go on, and shows that onEnable got as far as
        // that last step.
        assertThrows(LinkageError.class, loader::onEnable);
    }

    // A block of the given type with stone on all six sides
    private void buried(int x, int y, int z, Material type) {
        world.getBlockAt(x, y, z).setType(type);
        world.getBlockAt(x + 1, y, z).setType(Material.STONE);
        world.getBlockAt(x - 1, y, z).setType(Material.STONE);
        world.getBlockAt(x, y + 1, z).setType(Material.STONE);
        world.getBlockAt(x, y - 1, z).setType(Material.STONE);
        world.getBlockAt(x, y, z + 1).setType(Material.STONE);
        world.getBlockAt(x, y, z - 1).setType(Material.STONE);
    }

    /**
     * Advances the server so the loader's scheduled work runs before the assertions; the tests use
     * 20 ticks, and 40 after disabling.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    // What the last block change for that block showed the player, or null if none came
    private static WrappedBlockData shown(CraftPlayer to, int x, int y, int z) {
        WrappedBlockData data = null;
        for (Object sent : to.getReceivedPackets()) {
            // Received objects that are not ProtocolLib containers, and containers of other packet
            // types, are passed over.
            if (sent instanceof PacketContainer && ((PacketContainer) sent).getType() == PacketType.Play.Server.BLOCK_CHANGE) {
                PacketContainer packet = (PacketContainer) sent;
                // Matched on position alone, so any block change for those coordinates counts.
                if (new BlockPosition(x, y, z).equals(packet.getBlockPositionModifier().read(0))) {
                    data = packet.getBlockData().read(0);
                }
            }
        }
        return data;
    }

    private static WrappedBlockData block(Material type) {
        // Data for the bare material, which is what a masked or unchanged block is expected to
        // equal.
        return WrappedBlockData.createData(type);
    }

    private void sendChunk(int chunkX, int chunkZ) throws Exception {
        // Writes only the chunk x and z, into the first two integer fields; chunk 0, 0 covers x
        // and z from 0 to 15, so it holds the blocks at x 3 and x 12.
        PacketContainer chunk = new PacketContainer(PacketType.Play.Server.MAP_CHUNK);
        chunk.getIntegers().write(0, chunkX);
        chunk.getIntegers().write(1, chunkZ);
        // Sent through ProtocolLib, so it passes through any outgoing-packet listener the loader
        // has registered.
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, chunk);
    }

    @Test
    void oreOutOfSightIsSentAsStoneAndOreNearbyAsItIs() {
        buried(20, 64, 0, Material.DIAMOND_ORE);
        world.getBlockAt(3, 64, 0).setType(Material.IRON_ORE);
        enable();
        ticks(20);
        // The player stands at x 0.5, so the buried ore is 19.5 blocks away and the open iron ore
        // 2.5.
        assertEquals(block(Material.STONE), shown(player, 20, 64, 0));
        assertEquals(block(Material.IRON_ORE), shown(player, 3, 64, 0));
    }

    @Test
    void chestOutOfSightIsSentAsAirAndChestNearbyAsItIs() {
        buried(20, 64, 0, Material.CHEST);
        world.getBlockAt(3, 64, 0).setType(Material.CHEST);
        enable();
        ticks(20);
        assertEquals(block(Material.AIR), shown(player, 20, 64, 0));
        assertEquals(block(Material.CHEST), shown(player, 3, 64, 0));
    }

    @Test
    void chunkSentToPlayerIsFollowedByStoneForItsFarOre() throws Exception {
        world.getBlockAt(12, 64, 0).setType(Material.GOLD_ORE);
        world.getBlockAt(3, 64, 0).setType(Material.GOLD_ORE);
        enable();
        sendChunk(0, 0);
        assertEquals(block(Material.STONE), shown(player, 12, 64, 0));
        // Null rather than gold: no block change at all is sent for the near ore after the chunk.
        assertNull(shown(player, 3, 64, 0));
    }

    @Test
    void chunkSentToPlayerIsFollowedByAirForItsFarChest() throws Exception {
        // A trapped chest is masked to air just like a plain chest.
        world.getBlockAt(12, 64, 4).setType(Material.TRAPPED_CHEST);
        world.getBlockAt(3, 64, 0).setType(Material.CHEST);
        enable();
        sendChunk(0, 0);
        assertEquals(block(Material.AIR), shown(player, 12, 64, 4));
        assertNull(shown(player, 3, 64, 0));
    }

    @Test
    void playerWhoQuitIsNoLongerSentBlocks() {
        CraftPlayer other = new CraftPlayer("other", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        server.addPlayer(other);
        buried(20, 64, 0, Material.DIAMOND_ORE);
        enable();
        // Removed after enable, so the quit happens while the loader is running.
        server.removePlayer(player);
        ticks(20);
        assertNull(shown(player, 20, 64, 0));
        // The other player, standing on the same spot, still gets the mask, so the loader keeps
        // working for the rest after one player quits.
        assertEquals(block(Material.STONE), shown(other, 20, 64, 0));
    }

    @Test
    void disabledLoaderHidesNothingMore() throws Exception {
        buried(20, 64, 0, Material.DIAMOND_ORE);
        world.getBlockAt(12, 64, 0).setType(Material.GOLD_ORE);
        enable();
        loader.onDisable();
        // Both ticks and a fresh chunk come after disabling, and neither may bring a block change
        // for the far ore or the gold.
        ticks(40);
        sendChunk(0, 0);
        assertNull(shown(player, 20, 64, 0));
        assertNull(shown(player, 12, 64, 0));
    }
}
