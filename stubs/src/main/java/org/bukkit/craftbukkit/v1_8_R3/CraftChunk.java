// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.block.BlockState;

/** A 16 x 16 column of a world, addressed by chunk coordinates. */
public class CraftChunk implements Chunk {

    private final CraftWorld world;
    private final int x;
    private final int z;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public CraftWorld getWorld() {
        return world;
    }

    /** States of the blocks in this chunk whose type holds a tile entity (chests and the like). */
    @Override
    public BlockState[] getTileEntities() {
        List<BlockState> states = world.getTileEntityStates(x, z);
        return states.toArray(new BlockState[0]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftChunk && ((CraftChunk) o).world == world && ((CraftChunk) o).x == x && ((CraftChunk) o).z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world, x, z);
    }
}
