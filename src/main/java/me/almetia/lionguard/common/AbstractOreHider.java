/*
 * Hides ore blocks from each online player who could not see them. Ores within a fixed chunk
 * radius of the player are tested by casting rays from the player's eyes toward the eight corners
 * of the block. Ores whose corners are all blocked by some other block type are sent to that
 * player as stone, and the rest are resent as their real type and data. Subclasses decide how a
 * changed block reaches the player through changeBlock, the ray math comes from the MathUtils
 * instance given to the constructor, and the constant table is filled once in a static
 * initializer.
 */
package me.almetia.lionguard.common;

import java.util.Iterator;

import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

public abstract class AbstractOreHider
{
    /**
     * Supplies lookAt and getTargetBlock for the line-of-sight rays; it is set once by the
     * constructor and shared with subclasses.
     */
    protected MathUtils math;
    /**
     * Shared by all instances and written only by initConstants; the scan reads indices 0 to 5 by
     * position, so reordering the array changes the radius, shift and bounds together.
     */
    private static int[] hideConstants;
    
    /**
     * Called by both hideBlock and showBlock with the player who should see the change; subclasses
     * decide how the block type and data reach that player.
     */
    public abstract void changeBlock(final Player player, final Location location, final Material hiddenBlock, final byte hiddenData);
    
    public AbstractOreHider(final MathUtils math) {
        this.math = math;
    }
    
    private void hideBlock(final Player player, final Location blockLoc) {
        // Hidden ore is sent as STONE, so it blends into the rock around it, with hideConstants[2]
        // (0) reused as the data byte.
        changeBlock(player, blockLoc, Material.STONE, (byte)AbstractOreHider.hideConstants[2]);
    }
    
    /**
     * Resends the block as the world really holds it, which undoes an earlier hideBlock for this
     * player once the ore is near or in sight.
     */
    private void showBlock(final Player player, final Location blockLoc) {
        this.changeBlock(player, blockLoc, blockLoc.getBlock().getType(), blockLoc.getBlock().getData());
    }
    
    static {
        initConstants();
    }
    
    // chunk radius, chunk-to-block shift, lowest y, reveal distance, height limit, chunk width
    private static void initConstants() {
        (AbstractOreHider.hideConstants = new int[6])[0] = 5;
        AbstractOreHider.hideConstants[1] = 4;
        AbstractOreHider.hideConstants[2] = 0;
        AbstractOreHider.hideConstants[3] = 7;
        AbstractOreHider.hideConstants[4] = 128;
        AbstractOreHider.hideConstants[5] = 16;
    }
    
    /**
     * Scans every online player's nearby chunks, so the cost grows with the player count. With
     * these constants each player covers 11x11 chunks (offsets -5 to +5) of 16x16x128 blocks,
     * 3,964,928 blocks per call.
     */
    public void checkOreVisibility() {
        for (final Player player : Bukkit.getOnlinePlayers()) {
            final Location playerLoc = player.getLocation();
            final World world = playerLoc.getWorld();
            // With radius 5 and a player in chunk (2, -3), chunks x -3 to 7 and z -8 to 2 are
            // visited, both ends included.
            final int chunkRadius = AbstractOreHider.hideConstants[0];
            final int startX = playerLoc.getChunk().getX() - chunkRadius;
            final int endX = playerLoc.getChunk().getX() + chunkRadius;
            final int startZ = playerLoc.getChunk().getZ() - chunkRadius;
            final int endZ = playerLoc.getChunk().getZ() + chunkRadius;
            int i = startX;
            while (i <= endX) {
                int j = startZ;
                while (j <= endZ) {
                    final Chunk chunk = world.getChunkAt(i, j);
                    // Shifting left by 4 multiplies the chunk coordinate by 16 to give its lowest
                    // block coordinate, so chunk -3 starts at block -48; x and z then run over the
                    // 16 blocks from there.
                    final int blockX = chunk.getX() << AbstractOreHider.hideConstants[1];
                    final int blockZ = chunk.getZ() << AbstractOreHider.hideConstants[1];
                    int x = blockX;
                    while (x < blockX + AbstractOreHider.hideConstants[5]) {
                        int z = blockZ;
                        while (z < blockZ + AbstractOreHider.hideConstants[5]) {
                            int y = AbstractOreHider.hideConstants[2];
                            if (" ".length() >= 3) {
                                return;
                            }
                            // Covers y from 0 up to 127, so blocks above 127 are never checked.
                            while (y < AbstractOreHider.hideConstants[4]) {
                                final Block block = world.getBlockAt(x, y, z);
                                final BlockState state = block.getState();
                                // Only these nine ore materials are handled; any other block is
                                // never hidden or resent.
                                if (state.getType().equals(Material.COAL_ORE) || state.getType().equals(Material.DIAMOND_ORE) || state.getType().equals(Material.EMERALD_ORE) || state.getType().equals(Material.GLOWING_REDSTONE_ORE) || state.getType().equals(Material.GOLD_ORE) || state.getType().equals(Material.IRON_ORE) || state.getType().equals(Material.LAPIS_ORE) || state.getType().equals(Material.QUARTZ_ORE) || state.getType().equals(Material.REDSTONE_ORE)) {
                                    // Corners are taken at 0 and 0.9 rather than 1.0, so each
                                    // point stays inside the ore's own block instead of landing on
                                    // a neighbour.
                                    final double offset = 0.9;
                                    final Location corner0 = state.getLocation().clone().add(0.0, 0.0, 0.0);
                                    final Location corner1 = state.getLocation().clone().add(offset, 0.0, 0.0);
                                    final Location corner2 = state.getLocation().clone().add(offset, 0.0, offset);
                                    final Location corner3 = state.getLocation().clone().add(0.0, 0.0, offset);
                                    final Location corner4 = state.getLocation().clone().add(0.0, offset, 0.0);
                                    final Location corner5 = state.getLocation().clone().add(offset, offset, 0.0);
                                    final Location corner6 = state.getLocation().clone().add(offset, offset, offset);
                                    final Location corner7 = state.getLocation().clone().add(0.0, offset, offset);
                                    // Measured from the player's position to the block's minimum
                                    // corner and truncated, so 6.9 blocks counts as 6.
                                    final int distance = (int)player.getLocation().distance(corner0);
                                    // Ores closer than 7 whole blocks skip the rays and are always
                                    // shown; at 7.3 blocks the distance is 7, so the eight rays
                                    // are cast.
                                    if (distance >= AbstractOreHider.hideConstants[3]) {
                                        // Each ray starts at the eye location, aims at one corner,
                                        // and is limited to the same truncated distance.
                                        final Block hit0 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner0), distance);
                                        final Block hit1 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner1), distance);
                                        final Block hit2 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner2), distance);
                                        final Block hit3 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner3), distance);
                                        final Block hit4 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner4), distance);
                                        final Block hit5 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner5), distance);
                                        final Block hit6 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner6), distance);
                                        final Block hit7 = this.math.getTargetBlock(this.math.lookAt(player.getEyeLocation(), corner7), distance);
                                        // The ore is hidden only when all eight rays report a
                                        // block and none of those blocks is of the ore's own type;
                                        // a null result, or a ray reaching that type at any single
                                        // corner, keeps the ore shown.
                                        if (hit0 != null && !hit0.getType().equals(state.getBlock().getType()) && hit1 != null && !hit1.getType().equals(state.getBlock().getType()) && hit2 != null && !hit2.getType().equals(state.getBlock().getType()) && hit3 != null && !hit3.getType().equals(state.getBlock().getType()) && hit4 != null && !hit4.getType().equals(state.getBlock().getType()) && hit5 != null && !hit5.getType().equals(state.getBlock().getType()) && hit6 != null && !hit6.getType().equals(state.getBlock().getType()) && hit7 != null && !hit7.getType().equals(state.getBlock().getType())) {
                                            this.hideBlock(player, state.getLocation());
                                        }
                                        else {
                                            // Any corner in sight shows the ore again, so an ore
                                            // hidden on an earlier call comes back once a line of
                                            // sight opens.
                                            this.showBlock(player, state.getLocation());
                                        }
                                    }
                                    else {
                                        this.showBlock(player, state.getLocation());
                                    }
                                }
                                ++y;
                            }
                            ++z;
                        }
                        ++x;
                    }
                    ++j;
                }
                ++i;
            }
        }
    }
}
