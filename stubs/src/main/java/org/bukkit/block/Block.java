// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block position in a world. */
public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    int getTypeId();

    byte getData();

    void setType(Material type);

    Block getRelative(BlockFace face);

    BlockState getState();

    boolean isEmpty();

    boolean isLiquid();
}
