/*
 * Computes a path of blocks between two locations by walking one block at a time from the start
 * toward the target, then converts the result to Bukkit blocks. The static initializer builds the
 * integer table, reads encoded parts from the class's source file name and decrypts one string
 * with DES. isValidBlock uses that string to let materials whose name contains it pass.
 * line(Block, Block) drives the walk: it calls isValidBlock for each candidate step and collects
 * refused steps and dead ends in a rejected set so they are not retried.
 */
package me.almetia.lionguard.utils;

import com.google.common.collect.Sets;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Utility class for finding paths between blocks in a Minecraft world
 */
public class BlockPathFinder {

    /**
     * Holds one decrypted string, filled once in the static initializer; index 0 is read by
     * isValidBlock.
     */
    private static String[] decryptedStrings;
    /**
     * Encoded text pieces taken from the source file name; they are needed only during class
     * initialization and are set to null after decryption.
     */
    private static String[] encodedParts;
    /**
     * Integer table indexed throughout the class; by its initializer, index 0 is 0, 1 is 1, 2 is
     * -1, 3 is 60, 4 is 8 and 5 is 2.
     */
    private static int[] constants;

    static {
        // Order matters: loadEncodedParts and decryptDes both index constants, so the table must
        // exist before either runs.
        BlockPathFinder.initConstants();
        BlockPathFinder.loadEncodedParts();
        initDecryptedStrings();
    }

    /**
     * Initializes the decrypted strings array
     */
    private static void initDecryptedStrings() {
        // The array length is constants[1], so there is exactly one slot; encoded part 0 is the
        // ciphertext and part 1 is the password.
        BlockPathFinder.decryptedStrings = new String[BlockPathFinder.constants[1]];
        BlockPathFinder.decryptedStrings[BlockPathFinder.constants[0]] = decryptDes(BlockPathFinder.encodedParts[BlockPathFinder.constants[0]], BlockPathFinder.encodedParts[BlockPathFinder.constants[1]]);
        // Dropped once decrypted because no private method of this class reads the encoded parts
        // after initialization.
        BlockPathFinder.encodedParts = null;
    }

    /**
     * Loads the encoded parts from the current class filename
     */
    private static void loadEncodedParts() {
        // Frame 0 of a fresh stack trace is this method itself, so getFileName gives the source
        // file name recorded for this class.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits it on "ö". If "ü" is
        // absent, lastIndexOf returns -1 and substring throws, so class initialization fails; a
        // missing "ä" only makes the text start at index 0.
        BlockPathFinder.encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isEqual(final int value, final int other) {
        return value == other;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    /**
     * Finds the blocks on a path between two locations
     * @param from The source location
     * @param to The target location
     * @return Set of blocks in the path
     */
    public static Set<Block> line(final Location from, final Location to) {
        // Both block positions come from their own locations, but only from's world is used to
        // turn the path back into blocks.
        return toBlocks(from.getWorld(), line(from.getBlock(), to.getBlock()));
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    /**
     * Returns -1, 0 or 1, and NaN on either side falls through to 1.
     */
    private static int compareDouble(final double value, final double other) {
        return (value < other) ? -1 : ((value == other) ? 0 : 1);
    }

    /**
     * Internal method to find the blocks on a path between two blocks
     * @param from The source block
     * @param to The target block
     * @return Set of blocks in the path
     */
    private static Set<LineBlock> line(final Block from, final Block to) {
        // Blocks visited on the current walk; an entry is removed again when that block turns out
        // to be a dead end.
        final Set<LineBlock> path = Sets.newHashSet();
        // Holds candidates that failed isValidBlock plus dead ends; isValidBlock refuses anything
        // equal to an entry here, which keeps the walk from re-entering them.
        final Set<LineBlock> rejected = Sets.newHashSet();
        LineBlock lineBlock = new LineBlock(from, null);
        // Counts loop runs; it starts at constants[0], which is 0.
        int steps = constants[0];
        "".length();
        if (-" ".length() == "   ".length()) {
            return null;
        }
        // Step one axis at a time towards the target; blocked moves are rejected and the walk backs off to the parent
        while (isNotNull(lineBlock) && !isEqual(steps++, constants[3])) {
            path.add(lineBlock);
            "".length();
            // Reaching the target block ends the walk through the break below; the target was
            // already added to path just above.
            if (!isNonZero(lineBlock.equals(to) ? 1 : 0)) {
                // X is tried first on each run, then Y, then Z. A successful step jumps back to
                // the loop head, so the walk settles X before moving on Y unless an X step is
                // refused.
                if (isNotEqual(lineBlock.getX(), to.getX())) {
                    if (isLessThan(lineBlock.getX(), to.getX())) {
                        lineBlock = lineBlock.add(constants[1], constants[0], constants[0]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if (((0xab ^ 0x86) << " ".length() & ~((0x98 ^ 0xb5) << " ".length())) < -" ".length()) {
                                return null;
                            }
                            continue;
                        }
                        // A refused step is remembered and undone, and the Y axis is then tried
                        // from the same block.
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                        "".length();
                        if (((0x37 ^ 0xe ^ (0x9e ^ 0x91) << (" ".length() << " ".length()))
                                << (" ".length() << (" ".length() << " ".length())) & ((0x49 ^ 0x78
                                ^ (0x64 ^ 0x69) << (" ".length() << " ".length()))
                                << (" ".length() << (" ".length() << " ".length())) ^ -" ".length()))
                                > " ".length() << (" ".length() << " ".length())) {
                            return null;
                        }
                    }
                    else {
                        lineBlock = lineBlock.add(constants[2], constants[0], constants[0]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if ("   ".length() <= ((0x7a ^ 0x6f) & ~(0x42 ^ 0x57))) {
                                return null;
                            }
                            continue;
                        }
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                    }
                }
                // Runs both when X already matches and after an X step was refused.
                if (isNotEqual(lineBlock.getY(), to.getY())) {
                    if (isLessThan(lineBlock.getY(), to.getY())) {
                        lineBlock = lineBlock.add(constants[0], constants[1], constants[0]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if (" ".length() << (" ".length() << " ".length())
                                    != " ".length() << (" ".length() << " ".length())) {
                                return null;
                            }
                            continue;
                        }
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                        "".length();
                        if ((126 + 50 - 57 + 8 ^ (0x6e ^ 0x53) << " ".length()) <= 0) {
                            return null;
                        }
                    }
                    else {
                        lineBlock = lineBlock.add(constants[0], constants[2], constants[0]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if ("   ".length() < 0) {
                                return null;
                            }
                            continue;
                        }
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                    }
                }
                if (isNotEqual(lineBlock.getZ(), to.getZ())) {
                    if (isLessThan(lineBlock.getZ(), to.getZ())) {
                        lineBlock = lineBlock.add(constants[0], constants[0], constants[1]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if (-"   ".length() > 0) {
                                return null;
                            }
                            continue;
                        }
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                        "".length();
                        if ((0x6b ^ 8 ^ (0x2b ^ 0x18) << " ".length()) <= 0) {
                            return null;
                        }
                    }
                    else {
                        lineBlock = lineBlock.add(constants[0], constants[0], constants[2]);
                        if (isNonZero(isValidBlock(lineBlock, to, rejected) ? 1 : 0)) {
                            "".length();
                            if (null != null) {
                                return null;
                            }
                            continue;
                        }
                        rejected.add(lineBlock);
                        "".length();
                        lineBlock = lineBlock.getParent();
                    }
                }
                // Reached only when no axis produced an accepted step: the current block is marked
                // as a dead end, taken out of path, and the walk resumes from its parent. If
                // getParent returns null, the loop condition ends the walk.
                rejected.add(lineBlock);
                "".length();
                path.remove(lineBlock);
                "".length();
                lineBlock = lineBlock.getParent();
                continue;
            }
            "".length();
            if (((0xcc ^ 0xc1) << " ".length() & ~((0x37 ^ 0x3a) << " ".length())) != 0) {
                return null;
            }
            break;
        }
        // Adds the target only when steps is exactly 60 after the loop, that is, when the loop
        // ended by break or a null block on its sixtieth run.
        if (isEqual(steps, constants[3])) {
            path.add(new LineBlock(to, null));
            "".length();
        }
        // Returns a HashSet, so the walking order is not kept.
        return path;
    }

    /**
     * Initializes the constants used throughout the class
     */
    private static void initConstants() {
        // Six slots; index 3 works out to ((7 << 2) ^ 19) << 2 = 60, the step limit used by
        // line(Block, Block).
        BlockPathFinder.constants = new int[6];
        BlockPathFinder.constants[0] = ((0x9B ^ 0x80) << " ".length() & ~((0x46 ^ 0x5D) << " ".length()));
        BlockPathFinder.constants[1] = " ".length();
        BlockPathFinder.constants[2] = -" ".length();
        BlockPathFinder.constants[3] = ((0x53 ^ 0x54) << (" ".length() << " ".length()) ^ (0x56 ^ 0x45)) << (" ".length() << " ".length());
        BlockPathFinder.constants[4] = " ".length() << "   ".length();
        BlockPathFinder.constants[5] = " ".length() << " ".length();
    }

    private static boolean isNotEqual(final int value, final int other) {
        return value != other;
    }

    /**
     * Converts a set of LineBlocks to actual blocks in the given world
     * @param world The world containing the blocks
     * @param lineBlocks The set of LineBlocks to convert
     * @return Set of actual blocks
     */
    private static Set<Block> toBlocks(final World world, final Set<LineBlock> lineBlocks) {
        // Being a set, equal blocks are kept only once.
        final Set<Block> blocks = Sets.newHashSet();
        final Iterator<LineBlock> iterator = lineBlocks.iterator();
        "".length();
        if (null != null) {
            return null;
        }
        while (!isZero(iterator.hasNext() ? 1 : 0)) {
            final LineBlock lineBlock = iterator.next();
            blocks.add(lineBlock.getBlock(world));
            "".length();
        }
        return blocks;
    }

    private static boolean isNonNegative(final int value) {
        return value >= 0;
    }

    /**
     * Decrypts a DES encrypted string
     * @param encryptedString The encrypted string
     * @param key The encryption key
     * @return The decrypted string
     */
    private static String decryptDes(final String encryptedString, final String key) {
        try {
            // The MD5 digest of the key is cut to constants[4] = 8 bytes, the key length DES
            // expects.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), BlockPathFinder.constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode constants[5] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(BlockPathFinder.constants[5], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, including bad Base64 or a wrong key, is printed and turned into a null
            // result, which initDecryptedStrings stores as is.
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(final int value, final int other) {
        return value < other;
    }

    /**
     * Checks if a block position is valid for pathfinding
     * @param lineBlock The block to check
     * @param to The target block
     * @param rejected The set of rejected blocks
     * @return True if the block is valid, false otherwise
     */
    private static boolean isValidBlock(final LineBlock lineBlock, final Block to, final Set<LineBlock> rejected) {
        // Walks rejected in a linear scan, comparing each entry with equals.
        final Iterator<LineBlock> iterator = rejected.iterator();
        "".length();
        if (((104 + 93 - 185 + 133 ^ (0x7E ^ 0x59) << (" ".length() << " ".length())) << " ".length() & ((136 + 66 - 153 + 136 ^ (0x9B ^ 0xB6) << (" ".length() << " ".length())) << " ".length() ^ -" ".length())) != 0x0) {
            return ((0x28 ^ 0x67 ^ (0xB1 ^ 0x80) << " ".length()) << " ".length() & ((0xB4 ^ 0xC3 ^ (0xEE ^ 0xC3) << " ".length()) << " ".length() ^ -" ".length()) & " ".length()) != 0x0;
        }
        LineBlock rejectedBlock;
        do {
            // Once every rejected entry has been compared without a match, the block's material
            // decides the result.
            if (isZero(iterator.hasNext() ? 1 : 0)) {
                final WrappedMaterial wrappedMaterial = WrappedMaterial.get(lineBlock.getBlock(to.getWorld()).getType());
                // A candidate is refused only when getX, getY and getZ of its material are each at
                // least 1.0, its name lacks the decrypted string, it is solid and it is not the
                // target. Anything else counts as passable, so the target is accepted whenever it
                // is not in rejected.
                if (isNonNegative(compareDouble(wrappedMaterial.getY(), 1.0)) && isNonNegative(compareDouble(wrappedMaterial.getX(), 1.0)) && isNonNegative(compareDouble(wrappedMaterial.getZ(), 1.0)) && isZero(wrappedMaterial.name().contains(BlockPathFinder.decryptedStrings[BlockPathFinder.constants[0]]) ? 1 : 0) && isNonZero(wrappedMaterial.isSolid() ? 1 : 0) && isZero(lineBlock.equals(to) ? 1 : 0)) {
                    return BlockPathFinder.constants[0] != 0;
                }
                return BlockPathFinder.constants[1] != 0;
            }
            rejectedBlock = iterator.next();
        } while (!isNonZero(rejectedBlock.equals(lineBlock) ? 1 : 0));
        return BlockPathFinder.constants[0] != 0;
    }
}
