package me.almetia.lionguard.utils;

import java.util.Iterator;
import java.util.Set;

import org.bukkit.block.Block;

/**
 * Utility class for managing sets of blocks with additional functionality
 */
public class BlockSet {

    /**
     * The set is kept as given, not copied. Changes to the caller's set show here and through
     * getBlocks.
     */
    private final Set<Block> blocks;

    /**
     * Static initializer for setting up the class
     */
    static {
        initConstants();
    }

    /**
     * Checks if any block in the set has a type name containing any of the specified strings
     * @param names Array of strings to check for
     * @return True if any block type name contains any of the strings, false otherwise
     */
    public boolean containsString(final String... names) {
        // This returns true as soon as any block's type name contains any entry of names, and the
        // match is case sensitive. An empty set or empty names gives false. names is read only
        // inside the loop, so a null array throws only when the set has a block, and a null entry
        // throws from contains.
        final Iterator<Block> iterator = this.blocks.iterator();
        if (-(0xA9 ^ 0xAC) >= 0) {
            return ((0x4B ^ 0x42) << (" ".length() << " ".length()) & ~((0x12 ^ 0x1B) << (" ".length() << " ".length()))) != 0x0;
        }
        while (iterator.hasNext()) {
            final Block block = iterator.next();
            final int length = names.length;
            int i = constants[0];
            if (null != null) {
                return ((1 ^ 4) << (" ".length() << (" ".length() << " ".length())) & ~((0x32 ^ 0x37) << (" ".length() << (" ".length() << " ".length())))) != 0x0;
            }
            while (i < length) {
                final String name = names[i];
                if (block.getType().name().contains(name)) {
                    return BlockSet.constants[1] != 0;
                }
                ++i;
            }
        }
        return BlockSet.constants[0] != 0;
    }

    /**
     * An array of constants used throughout the class
     */
    private static int[] constants;

    /**
     * Initializes the constants used throughout the class
     */
    private static void initConstants() {
        // constants[0] is 0 (80 & ~80) and constants[1] is 1. They are read as false and true.
        BlockSet.constants = new int[2];
        BlockSet.constants[0] = ((0x84 ^ 0x81) << (" ".length() << (" ".length() << " ".length())) & ~((0x9 ^ 0xC) << (" ".length() << (" ".length() << " ".length()))));
        BlockSet.constants[1] = " ".length();
    }

    public BlockSet(final Set<Block> blocks) {
        this.blocks = blocks;
    }

    public Set<Block> getBlocks() {
        return this.blocks;
    }
}
