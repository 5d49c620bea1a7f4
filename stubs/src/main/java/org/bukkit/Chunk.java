// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit;

import org.bukkit.block.BlockState;

/** A 16 x 16 column of blocks. */
public interface Chunk {

    int getX();

    int getZ();

    World getWorld();

    BlockState[] getTileEntities();
}
