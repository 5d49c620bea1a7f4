/*
 * Collects the movement, environment and timing checks an anti-cheat plugin uses for Bukkit
 * players, and registers as a listener that keeps four shared per-player UUID lists. Class
 * initialization runs in a fixed order: it builds the integer table, splits the encoded parts out
 * of the source file name, and then decodes them into the string table. `getPing` reads that
 * string table. Block checks look at the player's block and its neighbours, and most return as
 * soon as one block matches. The event handlers put a player in a list for a fixed number of
 * ticks, then remove the entry and call `correctPlayer` on the main server thread.
 */
package me.almetia.lionguard.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class CheckUtil implements Listener {

    /**
     * Static and shared by every instance and caller. Entries are added by the event handlers
     * below and removed by the delayed tasks they schedule. Because those tasks are sync, all
     * changes happen on the server thread.
     */
    public static List<UUID> consumingPlayers;
    public static List<UUID> shootedPlayers;
    public static List<UUID> fightingPlayers;
    public static List<UUID> inventoryPlayers;

    /**
     * Filled only by `initStrings` and used by `getPing` to build a reflective class name, a
     * method name and a field name.
     */
    private static String[] strings;
    /**
     * Table of integers used as booleans, array indices, block type IDs, a rounding scale, a
     * cipher mode and a fallback ping. Every other static method depends on it, so it must be
     * filled before anything reads it.
     */
    private static int[] constants;

    static {
        // The order matters. `initStringParts` indexes `constants`, and `initStrings` reads the
        // `stringParts` that the previous call filled. Any exception here turns into an
        // `ExceptionInInitializerError`, and the class becomes unusable.
        initConstants();
        initStringParts();
        initStrings();
    }

    /**
     * This is declared after the static block that fills it, but it has no initializer, so the
     * value set during that block survives. Giving it `= null` here would wipe it before
     * `initStrings`... no, after `initStrings` has already run, which would make no difference to
     * the result, but adding a non-null initializer would overwrite the parts.
     */
    private static String[] stringParts;

    static {
        // Plain `ArrayList`s, so `contains` and `remove` are linear scans. No UUID is ever added
        // twice, because every add is guarded by a `contains` check.
        fightingPlayers = new ArrayList<UUID>();
        consumingPlayers = new ArrayList<UUID>();
        shootedPlayers = new ArrayList<UUID>();
        inventoryPlayers = new ArrayList<UUID>();
    }

    // true if any surrounding block is one of the slab or stair type IDs
    public static boolean hasInvalidBlocksNear(Player p) {
        // Checks only the eight horizontal neighbours of the block at the player's feet, using the
        // legacy numeric `getTypeId`. The blocks above, below and at the feet themselves are not
        // tested.
        Iterator<Block> localIterator = getBlockFaces(p.getLocation().getBlock()).iterator();
        Block localBlock;
        while (localIterator.hasNext()) {
            localBlock = localIterator.next();
            // The negated chain of `!=` is true exactly when the type ID equals any of the sixteen
            // entries `constants[6]` through `constants[21]`.
            if (!(localBlock.getTypeId() != constants[6]
                    && localBlock.getTypeId() != constants[7]
                    && localBlock.getTypeId() != constants[8]
                    && localBlock.getTypeId() != constants[9]
                    && localBlock.getTypeId() != constants[10]
                    && localBlock.getTypeId() != constants[11]
                    && localBlock.getTypeId() != constants[12]
                    && localBlock.getTypeId() != constants[13]
                    && localBlock.getTypeId() != constants[14]
                    && localBlock.getTypeId() != constants[15]
                    && localBlock.getTypeId() != constants[16]
                    && localBlock.getTypeId() != constants[17]
                    && localBlock.getTypeId() != constants[18]
                    && localBlock.getTypeId() != constants[19]
                    && localBlock.getTypeId() != constants[20]
                    && localBlock.getTypeId() != constants[21])) {
                // `constants[2]` is 1, so this returns true on the first neighbour that matches.
                return constants[2] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Fills all 26 slots from constant expressions. The values never change after class
     * initialization, and each method reads them by fixed index.
     */
    private static void initConstants() {
        constants = new int[26];
        constants[0] = 0x36 ^ 0x61 ^ 1 << (3 << 1);
        constants[1] = (78 + 99 - 23 + 3 ^ (5 ^ 0x50) << 1) & ((0x9C ^ 0xB7) << (1 << 1) ^ 139 + 31 - 27 + 12 ^ -1);
        constants[2] = 1;
        constants[3] = (1 << 1);
        constants[4] = (1 << 1) + 1;
        constants[5] = (0xE6 ^ 0x83) << (1 << 1);
        constants[6] = (0x70 ^ 0x7B) << (1 << 1);
        constants[7] = (0x2A ^ 0x15) << 1;
        constants[8] = (0xDE ^ 0x85) << 1;
        constants[9] = (0x92 ^ 0x9D) << 1 ^ (0x87 ^ 0xAC);
        constants[10] = 118 + 28 - 128 + 225 ^ (0x19 ^ 0x12) << (1 << (1 << 1));
        constants[11] = (77 + 85 - 68 + 67 ^ (0x7A ^ 0x27) << 1) << (1 << 1);
        constants[12] = 0x24 ^ 0x49;
        constants[13] = (0x67 ^ 0x48 ^ (6 ^ 0xD) << 1) << 1;
        constants[14] = 1 << (0x5F ^ 0x58);
        constants[15] = (0x7D ^ 0x3E) << 1;
        constants[16] = (3 << (1 << 1)) + (0xD8 ^ 0x87) - ((0x48 ^ 0x4F) << 3)
                + ((0x71 ^ 0x64) << (1 << 1));
        constants[17] = (0xE5 ^ 0x8E ^ (0x9F ^ 0xA2) << 1) << 3;
        constants[18] = (0x8F ^ 0xAA ^ 1 << 1) << (1 << 1);
        constants[19] = ((0x7D ^ 0x5A) << (1 << 1)) + ((0x3D ^ 0x2A) << 1) - (0xF ^ 0x28)
                + (3 << 1 & ~(3 << 1));
        constants[20] = (0x14 ^ 0x9 ^ (0xCB ^ 0xC6) << (1 << 1)) << (1 << 1);
        constants[21] = ((0x1C ^ 0x15) << 1 ^ (0x41 ^ 0x7E)) << (1 << 1);
        constants[22] = (0x5D ^ 0x3C) << 1 ^ 8 + 29 - -106 + 56;
        constants[23] = 1 << (1 << 1);
        constants[24] = 3 << 1;
        constants[25] = 1 << 1 ^ (0x6D ^ 0x68);
    }

    // the encoded string parts are carried in the class's source file name
    private static void initStringParts() {
        // Uses a new `Exception`'s stack trace to get the recorded source file name of one frame.
        // If debug info is absent, `getFileName` returns null and the next line throws, which
        // fails class initialization.
        String str = new Exception().getStackTrace()[constants[1]].getFileName();
        // The text starts just past the first "ä" (`constants[2]` is 1, which skips the marker
        // character) and ends before the last "ü". The separator characters must stay out of the
        // encoded parts.
        str = str.substring(str.indexOf("ä") + constants[2], str.lastIndexOf("ü"));
        // The later indices in `initStrings` depend on the exact number and order of parts
        // produced by this split.
        stringParts = str.split("ö");
    }

    public static boolean isPistonNear(Block b) {
        // Tests only the given block itself, not its neighbours. It matches any of four
        // piston-related materials.
        if ((b.getType().equals(Material.PISTON_MOVING_PIECE))
                || (b.getType().equals(Material.PISTON_EXTENSION))
                || (b.getType().equals(Material.PISTON_BASE))
                || (b.getType().equals(Material.PISTON_STICKY_BASE))) {
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    public static boolean hasBlocksNear(Location l) {
        // Uses the same eight horizontal neighbours as `hasInvalidBlocksNear`. Only
        // `Material.isSolid` decides the result, so liquids and non-solid plants do not count.
        Iterator<Block> localIterator = getBlockFaces(l.getBlock()).iterator();
        Block localBlock;
        while (localIterator.hasNext()) {
            localBlock = localIterator.next();
            if (localBlock.getType().isSolid()) {
                return constants[2] != 0;
            }
        }
        return constants[1] != 0;
    }

    public static float rotate180(float a) {
        // Java's `%` keeps the sign of the dividend, so negative angles stay negative here. For
        // example, -190 % 360 is -190, and the second test below turns it into 170.
        a = (float) (a % 360.0D);
        // A NaN angle fails both comparisons, so neither correction applies.
        if (a >= 180.0D) {
            // Folds angles into [-180, 180). For example, 190 becomes -170, and 540 becomes 180
            // after the remainder and then -180 here.
            a = (float) (a - 360.0D);
        }
        if (a < -180.0D) {
            a = (float) (a + 360.0D);
        }
        return a;
    }

    public static boolean isInAir(final Player p) {
        // The blocks straight below and straight above the player's block must both be AIR. These
        // checks and the offset probes below all have to pass.
        boolean b = p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.AIR);
        boolean b0 = p.getLocation().getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR);
        // The probes step along the +x/+z diagonal (and its negative) at several heights, so the
        // player's block and a spread of nearby blocks must all be AIR. Each probe clones the
        // location, so the player's own location is never changed.
        boolean b1 = p.getLocation().clone().add(0.0D, 0.0D, 0.0D).getBlock().getType().equals(Material.AIR);
        boolean b2 = p.getLocation().clone().add(1.0D, 1.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b3 = p.getLocation().clone().add(2.0D, 2.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b4 = p.getLocation().clone().add(3.0D, 3.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b5 = p.getLocation().clone().add(-1.0D, -1.0D, -1.0D).getBlock().getType().equals(Material.AIR);
        boolean b6 = p.getLocation().clone().add(-2.0D, -2.0D, -2.0D).getBlock().getType().equals(Material.AIR);
        boolean b7 = p.getLocation().clone().add(-3.0D, -3.0D, -3.0D).getBlock().getType().equals(Material.AIR);
        boolean b8 = p.getLocation().clone().add(1.0D, -1.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b9 = p.getLocation().clone().add(2.0D, -1.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b10 = p.getLocation().clone().add(3.0D, -1.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b11 = p.getLocation().clone().add(1.0D, -2.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b12 = p.getLocation().clone().add(2.0D, -2.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b13 = p.getLocation().clone().add(3.0D, -2.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b14 = p.getLocation().clone().add(1.0D, -3.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b15 = p.getLocation().clone().add(2.0D, -3.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b16 = p.getLocation().clone().add(3.0D, -3.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b17 = p.getLocation().clone().add(1.0D, 1.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b18 = p.getLocation().clone().add(2.0D, 1.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b19 = p.getLocation().clone().add(3.0D, 1.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b20 = p.getLocation().clone().add(1.0D, 2.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b21 = p.getLocation().clone().add(2.0D, 2.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b22 = p.getLocation().clone().add(3.0D, 2.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        boolean b23 = p.getLocation().clone().add(1.0D, 3.0D, 1.0D).getBlock().getType().equals(Material.AIR);
        boolean b24 = p.getLocation().clone().add(2.0D, 3.0D, 2.0D).getBlock().getType().equals(Material.AIR);
        boolean b25 = p.getLocation().clone().add(3.0D, 3.0D, 3.0D).getBlock().getType().equals(Material.AIR);
        // Every probe must be AIR and no horizontal neighbour may be solid before the second,
        // narrower set of probes is even evaluated. Otherwise the result is `constants[1] != 0`.
        if ((b) && (b0) && (b1) && (b2) && (b3) && (b4) && (b5) && (b6) && (b7) && (b8) &&
                (b9) && (b10) && (b11) && (b12) && (b13) && (b14) && (b15) && (b16) && (b17) && (b18) &&
                (b19) && (b20) && (b21) && (b22) && (b23) && (b24) && (b25) && (!hasBlocksNear(p.getLocation()))) {
            // This second set adds points straight down up to four blocks, one up two, and a few
            // one-block sideways offsets. All of them must also be AIR for a true result.
            boolean b26 = p.getLocation().clone().add(0.0D, -4.0D, 0.0D).getBlock().getType().equals(Material.AIR);
            boolean b27 = p.getLocation().clone().add(0.0D, -2.0D, 0.0D).getBlock().getType().equals(Material.AIR);
            boolean b28 = p.getLocation().clone().add(0.0D, -3.0D, 0.0D).getBlock().getType().equals(Material.AIR);
            boolean b29 = p.getLocation().clone().add(0.0D, 2.0D, 0.0D).getBlock().getType().equals(Material.AIR);
            boolean b30 = p.getLocation().clone().add(1.0D, -1.0D, 0.0D).getBlock().getType().equals(Material.AIR);
            boolean b31 = p.getLocation().clone().add(0.0D, -1.0D, 1.0D).getBlock().getType().equals(Material.AIR);
            boolean b32 = p.getLocation().clone().add(2.0D, -1.0D, 2.0D).getBlock().getType().equals(Material.AIR);
            boolean b33 = p.getLocation().clone().add(1.0D, 0.0D, 1.0D).getBlock().getType().equals(Material.AIR);
            boolean b34 = p.getLocation().clone().add(2.0D, 0.0D, 2.0D).getBlock().getType().equals(Material.AIR);
            boolean b35 = p.getLocation().clone().add(1.0D, 1.0D, 1.0D).getBlock().getType().equals(Material.AIR);
            if ((b26) && (b27) && (b28) && (b29) && (b30) && (b31) && (b32) && (b33) && (b34) && (b35)) {
                return constants[2] != 0;
            }
            return constants[1] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Works from the player's absolute world coordinates, not from a vector to a target. The
     * horizontal distance is measured from the world origin on x/z, and the height is y plus eye
     * height. For example, x=3, z=4 gives dist=5, and y+eye=5 gives atan2(5,5)=45°, so the result
     * is -45.
     */
    public static double getRotations(Player sender) {
        double x = sender.getLocation().getX();
        double y = sender.getLocation().getY();
        double z = sender.getLocation().getZ();
        double dist = Math.sqrt(x * x + z * z);
        // Converts radians to degrees with pi written as a literal, and negates the result so that
        // a positive height gives a negative angle.
        return -Math.atan2(y + sender.getEyeHeight(), dist) * 180.0D
                / 3.141592653589793D;
    }

    /**
     * Sneaking is cleared. The second sprint test reads the state after the first sprint write,
     * so the sprint state the player ends with is set by the last branch, not the first.
     */
    public static void correctPlayer(Player player) {
        // `constants[1] != 0` is passed as the new sprint state. The sneak clear below uses the
        // same value.
        if (player.isSprinting()) {
            player.setSprinting(constants[1] != 0);
        }
        if (player.isSneaking()) {
            player.setSneaking(constants[1] != 0);
        }
        if (!player.isSprinting()) {
            player.setSprinting(constants[2] != 0);
        }
    }

    public static boolean hasWaterNear(Player p) {
        // Checks the player's own block, the block below, and the horizontal faces, including the
        // secondary compass faces, for flowing or still water. The `||` chain stops at the first
        // match and returns true.
        if ((p.getLocation().getBlock().getRelative(BlockFace.NORTH).getType().equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.NORTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST_NORTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST_NORTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST_SOUTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.EAST_SOUTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_EAST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_EAST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.SOUTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST_NORTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST_NORTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST_SOUTH_WEST).getType()
                .equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.WEST_SOUTH_WEST).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getType().equals(Material.WATER))
                || (p.getLocation().getBlock().getType().equals(Material.STATIONARY_WATER))) {
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Reads the ping value by reflection. The class, method and field names come from the decoded
     * `strings` table. Any failure, including a null decoded string or a version mismatch, falls
     * through to the catch block.
     */
    public static int getPing(Player p) {
        try {
            // Keeps the server implementation class's package name from index `constants[0]`
            // onward. The remainder is spliced between two decoded strings to form the class name
            // that is loaded.
            String ver = Bukkit.getServer().getClass().getPackage().getName().substring(constants[0]);
            Class<?> cls = Class.forName(strings[constants[1]] + ver + strings[constants[2]]);
            // Looks up a method with no declared parameters and calls it on the player, so the
            // player object must be an instance of the class just loaded. The returned handle's
            // declared field is then read as an `Integer`.
            Object h = cls.getMethod(strings[constants[3]], new Class[constants[1]])
                    .invoke(p, new Object[constants[1]]);

            return ((Integer) h.getClass().getDeclaredField(strings[constants[4]])
                    .get(h)).intValue();
        } catch (Exception e) {
        }
        // Fallback value returned whenever reflection fails. Callers cannot tell it apart from a
        // real measured ping.
        return constants[5];
    }

    /**
     * Returns the eight horizontal neighbours in a fixed order: north, northeast and northwest,
     * then south, southeast and southwest, then east and west. Up and down are not included. A new
     * list is built on each call.
     */
    public static ArrayList<Block> getBlockFaces(Block block) {
        ArrayList<Block> blocks = new ArrayList<Block>();
        blocks.add(block.getRelative(BlockFace.NORTH));
        blocks.add(block.getRelative(BlockFace.NORTH_EAST));
        blocks.add(block.getRelative(BlockFace.NORTH_WEST));

        blocks.add(block.getRelative(BlockFace.SOUTH));
        blocks.add(block.getRelative(BlockFace.SOUTH_EAST));
        blocks.add(block.getRelative(BlockFace.SOUTH_WEST));

        blocks.add(block.getRelative(BlockFace.EAST));
        blocks.add(block.getRelative(BlockFace.WEST));
        return blocks;
    }

    /**
     * Fires only when the block below the player is water or lava, flowing or still. The player is
     * then moved one block straight down.
     */
    public static void teleportWaterBack(Player p) {
        if ((p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.STATIONARY_WATER))
                || (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.LAVA))
                || (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.STATIONARY_LAVA))) {
            // The four-argument `Location` constructor sets yaw and pitch to zero, so the teleport
            // also resets where the player is looking. The world is looked up again by name
            // instead of being reused from the player.
            p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), p.getLocation().getX(), p
                    .getLocation().getY() - 1.0D, p.getLocation().getZ()));
        }
    }

    /**
     * Moves the player two blocks down only when both the block below and the block two above the
     * player's position are AIR.
     */
    public static void teleportYBack(Player p) {
        if (((p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.AIR)))
                && ((p.getLocation().clone().add(0.0D, 2.0D, 0.0D).getBlock().getType().equals(Material.AIR)))) {
            p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), p.getLocation().getX(), p
                    .getLocation().getY() - 2.0D, p.getLocation().getZ()));
        }
    }

    public static boolean hasLavaNear(Player p) {
        // Checks the same block set as `hasWaterNear` but for lava, written as a negated `&&`
        // chain. The result is false only when none of the checked blocks is lava or stationary
        // lava. The first lava block found ends the chain with a true result.
        if ((!p.getLocation().getBlock().getRelative(BlockFace.NORTH).getType().equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_NORTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.NORTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST_NORTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST_NORTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST_SOUTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.EAST_SOUTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_EAST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_EAST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_SOUTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.SOUTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST_NORTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST_NORTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST_SOUTH_WEST).getType()
                .equals(Material.LAVA))
                && (!p.getLocation().getBlock().getRelative(BlockFace.WEST_SOUTH_WEST).getType()
                .equals(Material.STATIONARY_LAVA))
                && (!p.getLocation().getBlock().getType().equals(Material.LAVA))
                && (!p.getLocation().getBlock().getType().equals(Material.STATIONARY_LAVA))) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 stays 2.675 and HALF_UP
     * at scale 2 would give 2.68. NaN and infinities make it throw NumberFormatException.
     */
    public static double roundX(final double valueToRound) {
        // The scale comes from `constants[22]`, and HALF_UP rounds ties away from zero. For
        // example, -2.5 at scale 0 gives -3.
        BigDecimal bd = BigDecimal.valueOf(valueToRound);
        bd = bd.setScale(constants[22], RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Marks a player as consuming. Only the first consume while the player is not in the list
     * schedules a removal, so later consumes inside the window do not extend it.
     */
    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        final Player player = event.getPlayer();
        if (!consumingPlayers.contains(player.getUniqueId())) {
            consumingPlayers.add(player.getUniqueId());
            // The sync delayed task runs on the main thread after 40 ticks, which is about two
            // seconds at the normal 20 ticks per second.
            Bukkit.getScheduler().scheduleSyncDelayedTask(PluginCore.getPluginer(),
                    new Runnable() {
                        public void run() {
                            // The `contains` guard skips `correctPlayer` if something else already
                            // removed the player from the list before the task ran.
                            if (consumingPlayers.contains(player.getUniqueId())) {
                                consumingPlayers.remove(player.getUniqueId());
                                CheckUtil.correctPlayer(player);
                            }
                        }
                    }, 40L);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only hits where the attacker is a player are tracked. The entity that was hit is
        // ignored.
        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        final Player player = (Player) event.getDamager();
        if (!fightingPlayers.contains(player.getUniqueId())) {
            fightingPlayers.add(player.getUniqueId());
            // This window is 20 ticks, about one second, and it follows the same add-once and
            // guarded-remove pattern as `onConsume`.
            Bukkit.getScheduler().scheduleSyncDelayedTask(PluginCore.getPluginer(),
                    new Runnable() {
                        public void run() {
                            if (fightingPlayers.contains(player.getUniqueId())) {
                                fightingPlayers.remove(player.getUniqueId());
                                CheckUtil.correctPlayer(player);
                            }
                        }
                    }, 20L);
        }
    }

    @EventHandler
    public void onBowDamage(EntityDamageEvent event) {
        // Tracks the player who took damage, not the attacker.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        final Player player = (Player) event.getEntity();
        // Three damage causes are accepted: block explosions, projectiles and direct entity
        // attacks. All three start the same 60-tick window.
        if (((event.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION))
                || (event.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE))
                || (event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)))
                && (!CheckUtil.shootedPlayers.contains(player.getUniqueId()))) {
            CheckUtil.shootedPlayers.add(player.getUniqueId());
            // The window lasts 60 ticks, about three seconds. Further damage while the player is
            // still listed does not restart it.
            Bukkit.getScheduler().scheduleSyncDelayedTask(PluginCore.getPluginer(),
                    new Runnable() {
                        public void run() {
                            if (CheckUtil.shootedPlayers.contains(player.getUniqueId())) {
                                CheckUtil.shootedPlayers.remove(player.getUniqueId());
                                CheckUtil.correctPlayer(player);
                            }
                        }
                    }, 60L);
        }
    }

    /**
     * Unlike the other lists, this one has no timer. A player stays listed from their first
     * inventory click until an inventory close event arrives.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (!CheckUtil.inventoryPlayers.contains(player.getUniqueId())) {
            CheckUtil.inventoryPlayers.add(player.getUniqueId());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Removes the player when the inventory closes. If the player never clicked, this does
        // nothing.
        Player player = (Player) event.getPlayer();
        if (CheckUtil.inventoryPlayers.contains(player.getUniqueId())) {
            CheckUtil.inventoryPlayers.remove(player.getUniqueId());
        }
    }

    /**
     * Runs once during class initialization, after `initStringParts`. It fills four slots: two
     * come from the XOR decoder and two from the Blowfish decoder, each taking a data part and a
     * key part selected by the fixed constant indices.
     */
    private static void initStrings() {
        strings = new String[constants[23]];
        strings[constants[1]] = decodeXor(stringParts[constants[1]],
                stringParts[constants[2]]);
        strings[constants[2]] = decodeXor(stringParts[constants[3]],
                stringParts[constants[4]]);


        strings[constants[3]] = decryptBlowfish(stringParts[constants[23]],
                stringParts[constants[22]]);
        strings[constants[4]] = decryptBlowfish(stringParts[constants[24]],
                stringParts[constants[25]]);

        // Drops the raw parts once they are decoded. Calling this method again would throw
        // `NullPointerException`, so it must run exactly once.
        stringParts = null;
    }

    private static String decodeXor(String paramString1, String paramString2) {
        // Base64-decodes the input and reads the bytes as UTF-8 before XORing, so the XOR works on
        // UTF-16 chars, not on raw bytes.
        paramString1 = new String(Base64.getDecoder().decode(
                paramString1.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder localStringBuilder = new StringBuilder();
        char[] arrayOfChar = paramString2.toCharArray();
        // The key index starts at `constants[1]` and wraps modulo the key length. For a
        // three-character key, successive characters use key positions j%3, j+1%3 and so on. An
        // empty key would make the modulo throw `ArithmeticException`.
        int j = constants[1];
        int m;
        for (char c : paramString1.toCharArray()) {
            m = c;
            localStringBuilder.append((char) (m ^ arrayOfChar[(j++ % arrayOfChar.length)]));
        }
        return String.valueOf(localStringBuilder);
    }

    private static String decryptBlowfish(String paramString1, String paramString2) {
        try {
            // The key is the 16-byte MD5 digest of the key string's UTF-8 bytes, so a key string
            // of any length produces a fixed-size Blowfish key.
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(
                            paramString2.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");
            // With no mode or padding given, the provider's default transformation for Blowfish is
            // used.
            Cipher localCipher = Cipher.getInstance("Blowfish");
            // Mode `constants[3]` is 2, which matches `Cipher.DECRYPT_MODE`.
            localCipher.init(constants[3], localSecretKeySpec);
            return new String(localCipher.doFinal(Base64.getDecoder().decode(
                    paramString1.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures are only printed. The method then returns null, which ends up in `strings`
            // and later makes `getPing` fall back to its default value.
            e.printStackTrace();
        }
        return null;
    }
}
