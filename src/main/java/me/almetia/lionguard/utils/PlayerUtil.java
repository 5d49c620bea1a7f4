/*
 * Runs Bukkit checks on a player's surroundings and movement: most methods look at blocks around
 * or under a location, or read the player's bounding box through ReflectionUtils and scan the
 * blocks it covers. Every boolean result comes from the shared numbers table, where index 0 gives
 * true and index 1 gives false. The static initializer must fill numbers first, then read packed
 * strings from this class's file name and decrypt them into fieldNames, which the box scans use to
 * read six coordinate fields by name. The material lists stay empty until a PlayerUtil is
 * constructed, and cancleMove is a shared list of player names.
 */
package me.almetia.lionguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class PlayerUtil
{
    /**
     * Materials that isBlockStairOrSlab treats like slabs; the constructor fills it with CHEST,
     * ENDER_CHEST and STEP.
     */
    static ArrayList<Material> slabs;
    private static String[] encodedParts;
    static ArrayList<Material> stairs;
    /**
     * Eighteen decrypted names, taken in groups of six by inUnderBlock(p) (0-5), inUnderBlock(p,
     * aa) (6-11) and isOnIce (12-17) and read in the order minX, minY, minZ, maxX, maxY, maxZ.
     */
    private static String[] fieldNames;
    /**
     * Names of players added by cancleMove and removed by uncancleMove; entries are plain names,
     * so a player who reconnects under the same name is still listed.
     */
    public static ArrayList<String> cancleMove;
    /**
     * Every other static step indexes this table, so it must be set before anything else runs;
     * reading index 0 or 1 followed by != 0 is how methods return true or false.
     */
    private static int[] numbers;
    
    static {
        // Order matters: loadEncodedParts and decodeFieldNames both index numbers, and
        // decodeFieldNames reads encodedParts and then clears it.
        initNumbers();
        loadEncodedParts();
        decodeFieldNames();
        // These lists are created empty here; stair and slab checks find nothing until an instance
        // has been constructed.
        PlayerUtil.slabs = new ArrayList<Material>();
        PlayerUtil.stairs = new ArrayList<Material>();
        PlayerUtil.cancleMove = new ArrayList<String>();
    }
    
    /**
     * Each call appends the same materials again, so repeated construction leaves duplicates;
     * contains checks still give the same answer.
     */
    public PlayerUtil() {
        PlayerUtil.slabs.add(Material.CHEST);
        PlayerUtil.slabs.add(Material.ENDER_CHEST);
        PlayerUtil.stairs.add(Material.ACACIA_STAIRS);
        PlayerUtil.stairs.add(Material.BIRCH_WOOD_STAIRS);
        PlayerUtil.stairs.add(Material.BRICK_STAIRS);
        PlayerUtil.stairs.add(Material.COBBLESTONE_STAIRS);
        PlayerUtil.stairs.add(Material.DARK_OAK_STAIRS);
        PlayerUtil.stairs.add(Material.JUNGLE_WOOD_STAIRS);
        PlayerUtil.stairs.add(Material.NETHER_BRICK_STAIRS);
        PlayerUtil.stairs.add(Material.QUARTZ_STAIRS);
        PlayerUtil.stairs.add(Material.RED_SANDSTONE_STAIRS);
        PlayerUtil.stairs.add(Material.SANDSTONE_STAIRS);
        PlayerUtil.stairs.add(Material.SMOOTH_STAIRS);
        PlayerUtil.stairs.add(Material.SPRUCE_WOOD_STAIRS);
        PlayerUtil.stairs.add(Material.WOOD_STAIRS);
        PlayerUtil.slabs.add(Material.STEP);
    }
    
    /**
     * Returns true as soon as any of the nine listed faces around the block two above the player's
     * feet holds something that is neither air nor liquid; false only when all nine are air or
     * liquid.
     */
    public static boolean isBlocksOverPlayer(final Player p) {
        if (isZero(isBlockOverPlayer(p, BlockFace.SELF) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.EAST) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.WEST) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.NORTH) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.SOUTH) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.SOUTH_EAST) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.NORTH_EAST) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.EAST_NORTH_EAST) ? 1 : 0)
                && isZero(isBlockOverPlayer(p, BlockFace.WEST_SOUTH_WEST) ? 1 : 0)) {
            return PlayerUtil.numbers[1] != 0;
        }
        return PlayerUtil.numbers[0] != 0;
    }
    
    /**
     * Starts at the block holding the player's feet, moves up two blocks, then one step toward f;
     * true when that block is neither liquid nor AIR.
     */
    public static boolean isBlockOverPlayer(final Player p, final BlockFace f) {
        final Block b = p.getLocation().getBlock().getRelative(BlockFace.UP).getRelative(BlockFace.UP).getRelative(f);
        if (isZero(b.isLiquid() ? 1 : 0) && isZero(b.getType().equals(Material.AIR) ? 1 : 0)) {
            return PlayerUtil.numbers[0] != 0;
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Passes -aa as the second of six adjustments to the reflected bounding box and reports true
     * when ReflectionUtils finds at least one colliding block for the adjusted box.
     */
    public static boolean isOnGround(final Player p, final double aa) {
        final Object ax = ReflectionUtils.modifyBoundingBox(ReflectionUtils.getBoundingBox(p), 0.0, -aa, 0.0, 0.0, 0.0, 0.0);
        if (isPositive(ReflectionUtils.getCollidingBlocks(p, ax).size())) {
            return PlayerUtil.numbers[0] != 0;
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Uses a probe depth of 0.25.
     */
    public static boolean isOnGround(final Player p) {
        return isOnGround(p, 0.25);
    }
    
    /**
     * True only when the block below the feet and its west, north, east and south neighbours are
     * all AIR; any other material, liquids included, gives false.
     */
    public static boolean isAir4(final Player p) {
        final Block b = p.getLocation().getBlock().getRelative(BlockFace.DOWN);
        if (isNonZero(b.getType().equals(Material.AIR) ? 1 : 0)
                && isNonZero(b.getRelative(BlockFace.WEST).getType().equals(Material.AIR) ? 1 : 0)
                && isNonZero(b.getRelative(BlockFace.NORTH).getType().equals(Material.AIR) ? 1 : 0)
                && isNonZero(b.getRelative(BlockFace.EAST).getType().equals(Material.AIR) ? 1 : 0)
                && isNonZero(b.getRelative(BlockFace.SOUTH).getType().equals(Material.AIR) ? 1 : 0)) {
            return PlayerUtil.numbers[0] != 0;
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Same scan as inUnderBlock(p), but it reads fieldNames 6-11 and samples each point raised by
     * aa, so a positive aa looks higher than the box itself.
     */
    public static boolean inUnderBlock(final Player p, final double aa) {
        final Object ax = ReflectionUtils.modifyBoundingBox(ReflectionUtils.getBoundingBox(p), 0.0, 0.0, 0.0, 0.0, 1.0, 0.0);
        final double minX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[6]]), ax);
        final double minY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[7]]), ax);
        final double minZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[8]]), ax);
        final double maxX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[9]]), ax);
        final double maxY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[10]]), ax);
        final double maxZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[11]]), ax);
        // Each axis steps by 1.0 from min while strictly below max: for minX 0.3 and maxX 1.5 the
        // samples are 0.3 and 1.3; if min is not below max, nothing is sampled and the method
        // returns false.
        for (double x = minX; !isNonNegative(compareDoubles3(x, maxX)); x += 1.0) {
            for (double y = minY; !isNonNegative(compareDoubles3(y, maxY)); y += 1.0) {
                for (double z = minZ; !isNonNegative(compareDoubles3(z, maxZ)); z += 1.0) {
                    // Location.getBlock rounds each coordinate down, so a sample at x 1.3 reads
                    // block column 1.
                    final Block b = new Location(p.getWorld(), x, y + aa, z).getBlock();
                    if (isNonZero(b.getType().isSolid() ? 1 : 0)) {
                        return PlayerUtil.numbers[0] != 0;
                    }
                }
            }
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Passes 1.0 as the fifth box adjustment, then returns true on the first solid block found at
     * the 1.0-spaced sample points inside the box.
     */
    public static boolean inUnderBlock(final Player p) {
        final Object ax = ReflectionUtils.modifyBoundingBox(ReflectionUtils.getBoundingBox(p), 0.0, 0.0, 0.0, 0.0, 1.0, 0.0);
        // numbers[1] is 0 and numbers[0] is 1, so the six reads use fieldNames 0 to 5 in order.
        final double minX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[1]]), ax);
        final double minY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[0]]), ax);
        final double minZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[2]]), ax);
        final double maxX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[3]]), ax);
        final double maxY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[4]]), ax);
        final double maxZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[5]]), ax);
        for (double x = minX; !isNonNegative(compareDoubles(x, maxX)); x += 1.0) {
            for (double y = minY; !isNonNegative(compareDoubles(y, maxY)); y += 1.0) {
                for (double z = minZ; !isNonNegative(compareDoubles(z, maxZ)); z += 1.0) {
                    final Block b = new Location(p.getWorld(), x, y, z).getBlock();
                    if (isNonZero(b.getType().isSolid() ? 1 : 0)) {
                        return PlayerUtil.numbers[0] != 0;
                    }
                }
            }
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * True when any of the nine listed faces has a listed stair or slab material, at the
     * location's level or one block below it.
     */
    public static boolean isSlabOrStair8(final Location l) {
        if (isZero(isBlockStairOrSlab(l, BlockFace.SELF) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.EAST) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.WEST) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.NORTH) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.SOUTH) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.SOUTH_EAST) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.NORTH_EAST) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.EAST_NORTH_EAST) ? 1 : 0)
                && isZero(isBlockStairOrSlab(l, BlockFace.WEST_SOUTH_WEST) ? 1 : 0)) {
            return PlayerUtil.numbers[1] != 0;
        }
        return PlayerUtil.numbers[0] != 0;
    }
    
    /**
     * Checks the neighbour toward face both one block below l and at l's own block; true if either
     * is in stairs or slabs.
     */
    public static boolean isBlockStairOrSlab(final Location l, final BlockFace face) {
        final Block b = l.getBlock().getRelative(BlockFace.DOWN).getRelative(face);
        final Block block = l.getBlock().getRelative(BlockFace.SELF).getRelative(face);
        if (isZero(PlayerUtil.stairs.contains(b.getType()) ? 1 : 0)
                && isZero(PlayerUtil.stairs.contains(block.getType()) ? 1 : 0)
                && isZero(PlayerUtil.slabs.contains(b.getType()) ? 1 : 0)
                && isZero(PlayerUtil.slabs.contains(block.getType()) ? 1 : 0)) {
            return PlayerUtil.numbers[1] != 0;
        }
        return PlayerUtil.numbers[0] != 0;
    }
    
    /**
     * True only when, for each of the nine listed faces, the block one below l shifted toward that
     * face is AIR.
     */
    public static boolean isAir8(final Location l) {
        if (isNonZero(isBlockAir(l, BlockFace.SELF) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.EAST) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.WEST) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.NORTH) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.SOUTH) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.SOUTH_EAST) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.NORTH_EAST) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.EAST_NORTH_EAST) ? 1 : 0)
                && isNonZero(isBlockAir(l, BlockFace.WEST_SOUTH_WEST) ? 1 : 0)) {
            return PlayerUtil.numbers[0] != 0;
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Tests the block under l and under eight points shifted by aa on x and z; true only if all
     * are AIR. With aa 0.3 at x 10.5, both 10.8 and 10.2 stay in column 10, while at x 10.8 the
     * +0.3 point reaches column 11.
     */
    public static boolean isAir8toDouble(final Location l, final double aa) {
        if (isNonZero(isBlockAir(l.clone().add(0.0, 0.0, aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(0.0, 0.0, -aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(aa, 0.0, 0.0)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(-aa, 0.0, 0.0)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(aa, 0.0, aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(-aa, 0.0, aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(aa, 0.0, -aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(-aa, 0.0, -aa)) ? 1 : 0)
                && isNonZero(isBlockAir(l.clone().add(0.0, 0.0, 0.0)) ? 1 : 0)) {
            return PlayerUtil.numbers[0] != 0;
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Returns true as soon as the block below l, or any of the neighbours of that block checked
     * here, is liquid; false only when none of them is.
     */
    public static boolean isLiquid8(final Location l) {
        final Block b = l.getBlock().getRelative(BlockFace.DOWN);
        if (isZero(b.isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.WEST).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.NORTH).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.EAST).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.SOUTH).isLiquid() ? 1 : 0)
                && isZero(b.isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.WEST_NORTH_WEST).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.NORTH_EAST).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.EAST_NORTH_EAST).isLiquid() ? 1 : 0)
                && isZero(b.getRelative(BlockFace.SOUTH_EAST).isLiquid() ? 1 : 0)) {
            return PlayerUtil.numbers[1] != 0;
        }
        return PlayerUtil.numbers[0] != 0;
    }
    
    /**
     * Reads the block directly below l, moved one step toward face.
     */
    public static boolean isBlockAir(final Location l, final BlockFace face) {
        return l.getBlock().getRelative(BlockFace.DOWN).getRelative(face).getType().equals(Material.AIR);
    }
    
    /**
     * Same as the face version with no sideways shift.
     */
    public static boolean isBlockAir(final Location l) {
        return l.getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.AIR);
    }
    
    /**
     * Passes -0.5 as the second box adjustment, then scans the box for ICE or PACKED_ICE, reading
     * fieldNames 12-17 for the bounds.
     */
    public static boolean isOnIce(final Player p) {
        final Object ax = ReflectionUtils.modifyBoundingBox(ReflectionUtils.getBoundingBox(p), 0.0, -0.5, 0.0, 0.0, 0.0, 0.0);
        final double minX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[12]]), ax);
        final double minY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[13]]), ax);
        final double minZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[14]]), ax);
        final double maxX = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[15]]), ax);
        final double maxY = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[16]]), ax);
        final double maxZ = (double)ReflectionUtils.getInvokedField(ReflectionUtils.getField(ax.getClass(), PlayerUtil.fieldNames[PlayerUtil.numbers[17]]), ax);
        for (double x = minX; !isNonNegative(compareDoubles2(x, maxX)); x += 1.0) {
            for (double y = minY; !isNonNegative(compareDoubles2(y, maxY)); y += 1.0) {
                for (double z = minZ; !isNonNegative(compareDoubles2(z, maxZ)); z += 1.0) {
                    // The step is the fractional part of the player's Y plus 0.1, so it is at
                    // least 0.1 and the loop runs at most 21 times. At y 64.5 the step is 0.6,
                    // giving offsets -1.0, -0.4, 0.2 and 0.8, each sampled at y - offset - 0.1.
                    for (double yOffset = -1.0; !isPositive(compareDoubles2(yOffset, 1.0)); yOffset += p.getLocation().getY() - p.getLocation().getBlockY() + 0.1) {
                        final Block b = new Location(p.getWorld(), x, y - yOffset - 0.1, z).getBlock();
                        if (!isZero(b.getType().equals(Material.ICE) ? 1 : 0)
                                || isNonZero(b.getType().equals(Material.PACKED_ICE) ? 1 : 0)) {
                            return PlayerUtil.numbers[0] != 0;
                        }
                    }
                }
            }
        }
        return PlayerUtil.numbers[1] != 0;
    }
    
    /**
     * Walks down from the player's block Y while y stays above 0 and returns the distance to the
     * first y whose block below is solid. Standing at block Y 70 with solid ground at 65 gives 70
     * - 66 = 4, and a solid block at 69 gives 0.
     */
    public static float getFalldistance(final Player player) {
        for (int y = player.getLocation().getBlockY(); !isNotPositive(y); --y) {
            if (isNonZero(player.getWorld().getBlockAt(new Location(player.getWorld(), player.getLocation().getX(), y, player.getLocation().getZ())).getRelative(BlockFace.DOWN).getType().isSolid() ? 1 : 0)) {
                return (float)(player.getLocation().clone().getBlockY() - y);
            }
        }
        // Also reached when the start Y is 0 or below, or when nothing solid lies below down to
        // block 0.
        return 0.0f;
    }
    
    /**
     * Compares by name with a linear search of the shared list.
     */
    public static boolean isCancleMove(final Player player) {
        return PlayerUtil.cancleMove.contains(player.getName());
    }
    
    /**
     * The membership check keeps each name in the list at most once.
     */
    public static void cancleMove(final Player player) {
        if (isZero(isCancleMove(player) ? 1 : 0)) {
            PlayerUtil.cancleMove.add(player.getName());
        }
    }
    
    public static void uncancleMove(final Player player) {
        if (isNonZero(isCancleMove(player) ? 1 : 0)) {
            PlayerUtil.cancleMove.remove(player.getName());
        }
    }
    
    public static void flag(final Player p, final PlayerMoveEvent e) {
        final Location loc = e.getFrom();
        final float dist = getFalldistance(p);
    }
    
    /**
     * Straight-line distance between from and to, divided by 0.2: a move of 0.5 blocks gives 2.5.
     */
    public static double getMotionSpeed(final PlayerMoveEvent e) {
        final Vector to = e.getTo().toVector();
        final Vector same = e.getFrom().toVector();
        return to.distance(same) / 0.2;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isPositive(final int n) {
        return n > 0;
    }
    
    // numbers[0] is 1, numbers[1] is 0, every other entry equals its index
    private static void initNumbers() {
        PlayerUtil.numbers = new int[36];
        PlayerUtil.numbers[0] = 1;
        PlayerUtil.numbers[1] = 0;
        for (int i = 2; i < PlayerUtil.numbers.length; ++i) {
            PlayerUtil.numbers[i] = i;
        }
    }
    
    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }
    
    // The encoded strings are stored in this class's source file name attribute
    private static void loadEncodedParts() {
        final Exception t = new Exception();
        // Element 0 of the stack trace is this method's own frame, so its file name is that of the
        // PlayerUtil class.
        final String fullName = t.getStackTrace()[PlayerUtil.numbers[1]].getFileName();
        PlayerUtil.encodedParts = fullName.substring(fullName.indexOf("\u00e4") + PlayerUtil.numbers[0], fullName.lastIndexOf("\u00fc")).split("\u00f6");
    }
    
    /**
     * Each name k is decrypted from pieces 2k and 2k+1, the first being Base64 ciphertext and the
     * second the key text, so 36 pieces give 18 names. A failed decryption leaves null in that
     * slot.
     */
    private static void decodeFieldNames() {
        PlayerUtil.fieldNames = new String[PlayerUtil.numbers[18]];
        PlayerUtil.fieldNames[PlayerUtil.numbers[1]] = decryptBlowfish(PlayerUtil.encodedParts[PlayerUtil.numbers[1]], PlayerUtil.encodedParts[PlayerUtil.numbers[0]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[0]] = decryptBlowfish(PlayerUtil.encodedParts[PlayerUtil.numbers[2]], PlayerUtil.encodedParts[PlayerUtil.numbers[3]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[2]] = decryptDes(PlayerUtil.encodedParts[PlayerUtil.numbers[4]], PlayerUtil.encodedParts[PlayerUtil.numbers[5]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[3]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[6]], PlayerUtil.encodedParts[PlayerUtil.numbers[7]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[4]] = decryptXor(PlayerUtil.encodedParts[PlayerUtil.numbers[8]], PlayerUtil.encodedParts[PlayerUtil.numbers[9]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[5]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[10]], PlayerUtil.encodedParts[PlayerUtil.numbers[11]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[6]] = decryptDes(PlayerUtil.encodedParts[PlayerUtil.numbers[12]], PlayerUtil.encodedParts[PlayerUtil.numbers[13]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[7]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[14]], PlayerUtil.encodedParts[PlayerUtil.numbers[15]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[8]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[16]], PlayerUtil.encodedParts[PlayerUtil.numbers[17]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[9]] = decryptXor(PlayerUtil.encodedParts[PlayerUtil.numbers[18]], PlayerUtil.encodedParts[PlayerUtil.numbers[19]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[10]] = decryptDes(PlayerUtil.encodedParts[PlayerUtil.numbers[20]], PlayerUtil.encodedParts[PlayerUtil.numbers[21]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[11]] = decryptXor(PlayerUtil.encodedParts[PlayerUtil.numbers[22]], PlayerUtil.encodedParts[PlayerUtil.numbers[23]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[12]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[24]], PlayerUtil.encodedParts[PlayerUtil.numbers[25]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[13]] = decryptBlowfish(PlayerUtil.encodedParts[PlayerUtil.numbers[26]], PlayerUtil.encodedParts[PlayerUtil.numbers[27]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[14]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[28]], PlayerUtil.encodedParts[PlayerUtil.numbers[29]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[15]] = decryptAes(PlayerUtil.encodedParts[PlayerUtil.numbers[30]], PlayerUtil.encodedParts[PlayerUtil.numbers[31]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[16]] = decryptBlowfish(PlayerUtil.encodedParts[PlayerUtil.numbers[32]], PlayerUtil.encodedParts[PlayerUtil.numbers[33]]);
        PlayerUtil.fieldNames[PlayerUtil.numbers[17]] = decryptDes(PlayerUtil.encodedParts[PlayerUtil.numbers[34]], PlayerUtil.encodedParts[PlayerUtil.numbers[35]]);
        // The packed pieces are no longer needed once every name is decrypted.
        PlayerUtil.encodedParts = null;
    }
    
    /**
     * The key is the 16-byte MD5 digest of the UTF-8 key text. Any failure, such as bad Base64 or
     * a wrong key, prints the stack trace and returns null.
     */
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(PlayerUtil.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The key is the 32-byte SHA-256 digest of the key text, which gives a 256-bit AES key;
     * failures print and return null.
     */
    private static String decryptAes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(s2.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher instance = Cipher.getInstance("AES");
            instance.init(PlayerUtil.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * DES takes an 8-byte key, so the 16-byte MD5 digest is cut to its first numbers[8] = 8 bytes.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), PlayerUtil.numbers[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(PlayerUtil.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNotPositive(final int n) {
        return n <= 0;
    }
    
    /**
     * Returns -1, 0 or 1; a NaN on either side gives 1, which ends the scan loops that use it.
     */
    private static int compareDoubles(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    /**
     * Base64-decodes the input to UTF-8 text, then XORs each char with the key char at the same
     * position modulo the key length. With a three-char key, char 4 uses key char 1. The key must
     * not be empty, since n % 0 throws.
     */
    private static String decryptXor(final String s, final String key) {
        String text = s;
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = PlayerUtil.numbers[1];
        final char[] charArray2 = text.toCharArray();
        for (int length = charArray2.length, i = PlayerUtil.numbers[1]; isLess(i, length); ++i) {
            final char c = charArray2[i];
            // n counts from 0 with i, so the key repeats from its start every key-length chars.
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }
    
    private static int compareDoubles2(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }
    
    private static int compareDoubles3(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
}
