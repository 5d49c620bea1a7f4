package me.almetia.lionguard.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class UtilBlock {

    /**
     * Every block in the cube reaching radius blocks out from the location's block, that block
     * included: radius 1 gives 27 blocks.
     */
    public static Collection<Block> getBlocksAroundCenter(Location location, int radius) {
        List<Block> blocks = new ArrayList<>();
        World world = location.getWorld();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    blocks.add(world.getBlockAt(location.getBlockX() + x, location.getBlockY() + y, location.getBlockZ() + z));
                }
            }
        }
        return blocks;
    }

    /**
     * The neighbours of a block: the 26 around it with diagonals, else the 6 sharing a face.
     */
    public static Iterable<Block> getSurrounding(Block block, boolean diagonals) {
        List<Block> blocks = new ArrayList<>();
        World world = block.getWorld();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    int offsets = Math.abs(x) + Math.abs(y) + Math.abs(z);
                    if (offsets == 0 || (!diagonals && offsets > 1)) {
                        continue;
                    }
                    blocks.add(world.getBlockAt(block.getX() + x, block.getY() + y, block.getZ() + z));
                }
            }
        }
        return blocks;
    }
}
