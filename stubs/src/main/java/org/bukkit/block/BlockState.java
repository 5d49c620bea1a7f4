// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** What a block held when the state was taken. */
public interface BlockState {

    Block getBlock();

    Location getLocation();

    Material getType();
}
