package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.utils.UtilCheat;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Movement check with two PlayerMoveEvent handlers. onMoveA looks at downward moves spanning whole
 * blocks and teleports the player back. onMoveB scans vertical moves for solid blocks and cancels
 * the event.
 */
public class VClip
extends Check {
    private static String[] encodedStrings;
    private static int[] intConstants;
    private static String[] decryptedStrings;
    /**
     * Keyed by Player and overwritten on each qualifying step in onMoveA. It is read back as the
     * destination of the teleport at 327.
     */
    public static HashMap<Player, Location> lastLocation;
    /**
     * allowed exempts blocks in onMoveA and blocked exempts blocks in onMoveB. Both are only
     * queried with contains, so order and repeated entries do not matter.
     */
    public static List<Material> allowed;
    public static List<Material> blocked;
    /**
     * Each entry lets the next qualifying move through onMoveA unchecked and is removed by that
     * move.
     */
    public static ArrayList<Player> teleported;

    static {
        // The order matters. initEncodedStrings and initDecryptedStrings both index intConstants,
        // and initDecryptedStrings reads encodedStrings and then sets it to null. Neither can run
        // before intConstants exists, and initDecryptedStrings cannot run a second time.
        VClip.initIntConstants();
        VClip.initEncodedStrings();
        VClip.initDecryptedStrings();
        allowed = new ArrayList();
        teleported = new ArrayList();
        lastLocation = new HashMap();
        allowed.add(Material.PISTON_EXTENSION);
        "".length();
        allowed.add(Material.PISTON_STICKY_BASE);
        "".length();
        allowed.add(Material.PISTON_BASE);
        "".length();
        allowed.add(Material.SIGN_POST);
        "".length();
        allowed.add(Material.WALL_SIGN);
        "".length();
        allowed.add(Material.STRING);
        "".length();
        allowed.add(Material.AIR);
        "".length();
        allowed.add(Material.FENCE_GATE);
        "".length();
        allowed.add(Material.CHEST);
        "".length();
        blocked = new ArrayList();
        blocked.add(Material.ACTIVATOR_RAIL);
        "".length();
        blocked.add(Material.AIR);
        "".length();
        blocked.add(Material.ANVIL);
        "".length();
        blocked.add(Material.BED_BLOCK);
        "".length();
        blocked.add(Material.BIRCH_WOOD_STAIRS);
        "".length();
        blocked.add(Material.BREWING_STAND);
        "".length();
        blocked.add(Material.BOAT);
        "".length();
        blocked.add(Material.BRICK_STAIRS);
        "".length();
        blocked.add(Material.BROWN_MUSHROOM);
        "".length();
        blocked.add(Material.CAKE_BLOCK);
        "".length();
        blocked.add(Material.CARPET);
        "".length();
        blocked.add(Material.CAULDRON);
        "".length();
        blocked.add(Material.COBBLESTONE_STAIRS);
        "".length();
        blocked.add(Material.COBBLE_WALL);
        "".length();
        blocked.add(Material.DARK_OAK_STAIRS);
        "".length();
        blocked.add(Material.DIODE);
        "".length();
        blocked.add(Material.DIODE_BLOCK_ON);
        "".length();
        blocked.add(Material.DIODE_BLOCK_OFF);
        "".length();
        blocked.add(Material.DEAD_BUSH);
        "".length();
        blocked.add(Material.DETECTOR_RAIL);
        "".length();
        blocked.add(Material.DOUBLE_PLANT);
        "".length();
        blocked.add(Material.DOUBLE_STEP);
        "".length();
        blocked.add(Material.DRAGON_EGG);
        "".length();
        blocked.add(Material.FENCE_GATE);
        "".length();
        blocked.add(Material.FENCE);
        "".length();
        blocked.add(Material.PAINTING);
        "".length();
        blocked.add(Material.FLOWER_POT);
        "".length();
        blocked.add(Material.GOLD_PLATE);
        "".length();
        blocked.add(Material.HOPPER);
        "".length();
        blocked.add(Material.STONE_PLATE);
        "".length();
        blocked.add(Material.IRON_PLATE);
        "".length();
        blocked.add(Material.HUGE_MUSHROOM_1);
        "".length();
        blocked.add(Material.HUGE_MUSHROOM_2);
        "".length();
        blocked.add(Material.IRON_DOOR_BLOCK);
        "".length();
        blocked.add(Material.IRON_DOOR);
        "".length();
        blocked.add(Material.IRON_FENCE);
        "".length();
        blocked.add(Material.IRON_PLATE);
        "".length();
        blocked.add(Material.ITEM_FRAME);
        "".length();
        blocked.add(Material.JUKEBOX);
        "".length();
        blocked.add(Material.JUNGLE_WOOD_STAIRS);
        "".length();
        blocked.add(Material.LADDER);
        "".length();
        blocked.add(Material.LEVER);
        "".length();
        blocked.add(Material.LONG_GRASS);
        "".length();
        blocked.add(Material.NETHER_FENCE);
        "".length();
        blocked.add(Material.NETHER_STALK);
        "".length();
        blocked.add(Material.NETHER_WARTS);
        "".length();
        blocked.add(Material.MELON_STEM);
        "".length();
        blocked.add(Material.PUMPKIN_STEM);
        "".length();
        blocked.add(Material.QUARTZ_STAIRS);
        "".length();
        blocked.add(Material.RAILS);
        "".length();
        blocked.add(Material.RED_MUSHROOM);
        "".length();
        blocked.add(Material.RED_ROSE);
        "".length();
        blocked.add(Material.SAPLING);
        "".length();
        blocked.add(Material.SEEDS);
        "".length();
        blocked.add(Material.SIGN);
        "".length();
        blocked.add(Material.SIGN_POST);
        "".length();
        blocked.add(Material.SKULL);
        "".length();
        blocked.add(Material.SMOOTH_STAIRS);
        "".length();
        blocked.add(Material.NETHER_BRICK_STAIRS);
        "".length();
        blocked.add(Material.SPRUCE_WOOD_STAIRS);
        "".length();
        blocked.add(Material.STAINED_GLASS_PANE);
        "".length();
        blocked.add(Material.REDSTONE_COMPARATOR);
        "".length();
        blocked.add(Material.REDSTONE_COMPARATOR_OFF);
        "".length();
        blocked.add(Material.REDSTONE_COMPARATOR_ON);
        "".length();
        blocked.add(Material.REDSTONE_LAMP_OFF);
        "".length();
        blocked.add(Material.REDSTONE_LAMP_ON);
        "".length();
        blocked.add(Material.REDSTONE_TORCH_OFF);
        "".length();
        blocked.add(Material.REDSTONE_TORCH_ON);
        "".length();
        blocked.add(Material.REDSTONE_WIRE);
        "".length();
        blocked.add(Material.SANDSTONE_STAIRS);
        "".length();
        blocked.add(Material.STEP);
        "".length();
        blocked.add(Material.ACACIA_STAIRS);
        "".length();
        blocked.add(Material.SUGAR_CANE);
        "".length();
        blocked.add(Material.SUGAR_CANE_BLOCK);
        "".length();
        blocked.add(Material.ENCHANTMENT_TABLE);
        "".length();
        blocked.add(Material.SOUL_SAND);
        "".length();
        blocked.add(Material.TORCH);
        "".length();
        blocked.add(Material.TRAP_DOOR);
        "".length();
        blocked.add(Material.TRIPWIRE);
        "".length();
        blocked.add(Material.TRIPWIRE_HOOK);
        "".length();
        blocked.add(Material.WALL_SIGN);
        "".length();
        blocked.add(Material.VINE);
        "".length();
        blocked.add(Material.WATER_LILY);
        "".length();
        blocked.add(Material.WEB);
        "".length();
        blocked.add(Material.WOOD_DOOR);
        "".length();
        blocked.add(Material.WOOD_DOUBLE_STEP);
        "".length();
        blocked.add(Material.WOOD_PLATE);
        "".length();
        blocked.add(Material.WOOD_STAIRS);
        "".length();
        blocked.add(Material.WOOD_STEP);
        "".length();
        blocked.add(Material.HOPPER);
        "".length();
        blocked.add(Material.WOODEN_DOOR);
        "".length();
        blocked.add(Material.YELLOW_FLOWER);
        "".length();
        blocked.add(Material.LAVA);
        "".length();
        blocked.add(Material.WATER);
        "".length();
        blocked.add(Material.STATIONARY_WATER);
        "".length();
        blocked.add(Material.STATIONARY_LAVA);
        "".length();
        blocked.add(Material.CACTUS);
        "".length();
        blocked.add(Material.CHEST);
        "".length();
        blocked.add(Material.PISTON_BASE);
        "".length();
        blocked.add(Material.PISTON_MOVING_PIECE);
        "".length();
        blocked.add(Material.PISTON_EXTENSION);
        "".length();
        blocked.add(Material.PISTON_STICKY_BASE);
        "".length();
        blocked.add(Material.TRAPPED_CHEST);
        "".length();
        blocked.add(Material.SNOW);
        "".length();
        blocked.add(Material.ENDER_CHEST);
        "".length();
        blocked.add(Material.THIN_GLASS);
        "".length();
    }

    // The encoded string table is carried inside the class's source file name attribute.
    private static void initEncodedStrings() {
        Exception exception = new Exception();
        String fileName = exception.getStackTrace()[intConstants[0]].getFileName();
        VClip.encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public VClip(PluginCore lionGuard) {
        // The check name is taken from decryptedStrings. A failed decryption leaves that slot
        // null.
        super(decryptedStrings[intConstants[0]], lionGuard);
    }

    /**
     * Reference comparison, which is enough for Material enum constants.
     */
    private static boolean isNotSame(Object first, Object second) {
        return first != second;
    }

    @EventHandler
    public void onMoveA(PlayerMoveEvent playerMoveEvent) {
        block23: {
            Location location;
            Player player = playerMoveEvent.getPlayer();
            Location to = playerMoveEvent.getTo().clone();
            Location from = playerMoveEvent.getFrom().clone();
            // This guard has to pass before anything else runs. It requires a downward move (from
            // Y above to Y), no flight permission, no vehicle, to Y strictly between 0 and the
            // world's max height, UtilCheat.blocksNear true, and the player's current Y within 0
            // to max height. Because of short-circuiting, teleported.remove only runs once the
            // earlier conditions pass, so a teleported entry is used up only by a qualifying move.
            if (!VClip.isNonZero11(VClip.compareDescending(from.getY(), to.getY())) || !VClip.isZero11(player.getAllowFlight() ? 1 : 0) || !VClip.isNull(player.getVehicle()) || !VClip.isZero11(teleported.remove(playerMoveEvent.getPlayer()) ? 1 : 0) || !VClip.isPositive(VClip.compareAscending(playerMoveEvent.getTo().getY(), 0.0)) || !VClip.isNegative(VClip.compareDescending(playerMoveEvent.getTo().getY(), player.getWorld().getMaxHeight())) || !VClip.isNonZero11(UtilCheat.blocksNear(player) ? 1 : 0) || !VClip.isNonNegative(VClip.compareAscending(player.getLocation().getY(), 0.0)) || VClip.isPositive(VClip.compareDescending(player.getLocation().getY(), player.getWorld().getMaxHeight()))) break block23;
            // The int subtraction of block coordinates is widened to double. The guard ensures
            // from is above to, so this is zero or positive. For example, from Y 70.3 and to Y
            // 65.9 give 70 - 65 = 5.
            double blockDelta = from.getBlockY() - to.getBlockY();
            double offset = 0.0;
            "".length();
            if (((0x6E ^ 0x3D) & ~(0xB ^ 0x58)) > ((0x25 ^ 0x70) & ~(0xFC ^ 0xA9))) {
                return;
            }
            // The loop runs for offsets 0, 1, ... below |blockDelta|. In the 70.3 to 65.9 example
            // it checks five blocks, Y 65 to 69, starting at to's block. When both points are in
            // the same block, the delta is 0 and nothing is checked.
            while (!VClip.isNonNegative(VClip.compareAscending(offset, Math.abs(blockDelta)))) {
                if (VClip.isNegative(VClip.compareAscending(blockDelta, -0.2))) {
                    location = from.getBlock().getLocation().clone().add(0.0, offset, 0.0);
                    "".length();
                    if (" ".length() << " ".length() > "   ".length()) {
                        return;
                    }
                } else {
                    location = to.getBlock().getLocation().clone().add(0.0, offset, 0.0);
                }
                Location checked = location;
                // A drop of more than 20 blocks through any non-air, solid block that is not in
                // allowed sends the player back to from. The method returns on the first such
                // block.
                if ((!VClip.isNonPositive(VClip.compareDescending(blockDelta, 20.0)) || VClip.isNegative(VClip.compareAscending(blockDelta, -20.0))) && VClip.isNotSame(checked.getBlock().getType(), Material.AIR) && VClip.isNonZero11(checked.getBlock().getType().isSolid() ? 1 : 0) && VClip.isZero11(allowed.contains(checked.getBlock().getType()) ? 1 : 0)) {
                    PluginCore.doFlag(decryptedStrings[intConstants[1]], player, decryptedStrings[intConstants[2]]);
                    player.teleport(from);
                    "".length();
                    return;
                }
                // For drops of 1 block or less, or for air, non-solid or allowed blocks, the
                // player's current location is saved as the point to return to. Otherwise the
                // player is flagged and sent to the saved point.
                if (!VClip.isNotSame(checked.getBlock().getType(), Material.AIR) || !VClip.isPositive(VClip.compareDescending(Math.abs(blockDelta), 1.0)) || !VClip.isNonZero11(checked.getBlock().getType().isSolid() ? 1 : 0) || !VClip.isZero11(allowed.contains(checked.getBlock().getType()) ? 1 : 0)) {
                    lastLocation.put(player, player.getLocation());
                    "".length();
                }
                else {
                    PluginCore.doFlag(decryptedStrings[intConstants[3]], player, decryptedStrings[intConstants[4]]);
                    player.teleport(lastLocation.get(player));
                    "".length();
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) < " ".length()) {
                        return;
                    }
                }
                // After a flag at 326 the loop keeps going, so one move can flag and teleport once
                // for each matching block.
                offset += 1.0;
            }
        }
    }

    private static String decryptDes10(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // DES needs an 8-byte key, so the 16-byte MD5 digest is cut down to intConstants[8]
            // bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // The mode comes from intConstants[2]. For this to produce plaintext it has to equal
            // Cipher.DECRYPT_MODE, and the same applies in decryptAes11 and decryptBlowfish.
            cipher.init(intConstants[2], secretKeySpec);
            byte[] encrypted = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure (bad Base64, wrong key or padding) prints the trace and returns null
            // rather than throwing, so the matching decryptedStrings slot ends up null.
            return null;
        }
    }

    private static int compareAscending(double left, double right) {
        // If left is NaN, this returns 1, while compareDescending returns -1 for the same input.
        // Swapping one for the other changes how a NaN coordinate is treated.
        int result = left < right ? -1 : (left == right ? 0 : 1);
        return result;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static String decryptAes11(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // SHA-256 yields 32 bytes, which gives an AES-256 key. The bare "AES" transformation
            // uses the provider's default mode and padding.
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], secretKeySpec);
            byte[] encrypted = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encoded, String key) {
        // The Base64 bytes are read as UTF-8 text before XOR, so the key is applied per char, not
        // per byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = intConstants[0];
        while (VClip.isLess(i, length)) {
            char ch = chars[i];
            // The key repeats cyclically. An empty key makes the modulo throw ArithmeticException,
            // which is not caught here.
            stringBuilder.append((char)(ch ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (" ".length() << " ".length() < ((0x5D ^ 0x52) << " ".length() & ~((0xB ^ 4) << " ".length()))) {
                return null;
            }
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isNonZero11(int value) {
        return value != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    private static int compareDescendingAlt(double left, double right) {
        int result = left > right ? 1 : (left == right ? 0 : -1);
        return result;
    }

    private static void initDecryptedStrings() {
        // The array is sized by intConstants[7], and slots intConstants[0] to intConstants[6] are
        // filled, so that size has to cover all seven.
        VClip.decryptedStrings = new String[intConstants[7]];
        VClip.decryptedStrings[intConstants[0]] = VClip.decryptDes10(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]]);
        VClip.decryptedStrings[intConstants[1]] = VClip.decryptDes10(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        VClip.decryptedStrings[intConstants[2]] = VClip.decryptAes11(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        VClip.decryptedStrings[intConstants[3]] = VClip.decryptXor(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        VClip.decryptedStrings[intConstants[4]] = VClip.decryptBlowfish(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        VClip.decryptedStrings[intConstants[5]] = VClip.decryptAes11(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        VClip.decryptedStrings[intConstants[6]] = VClip.decryptAes11(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
        encodedStrings = null;
    }

    private static int compareAscendingAlt(double left, double right) {
        int result = left < right ? -1 : (left == right ? 0 : 1);
        return result;
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isZero11(int value) {
        return value == 0;
    }

    private static int compareDescending(double left, double right) {
        int result = left > right ? 1 : (left == right ? 0 : -1);
        return result;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    @EventHandler
    public void onMoveB(PlayerMoveEvent playerMoveEvent) {
        Location location;
        Player player = playerMoveEvent.getPlayer();
        if (VClip.isNonZero11(player.getAllowFlight() ? 1 : 0)) {
            return;
        }
        if (VClip.isNotNull(player.getVehicle())) {
            return;
        }
        // Players below Y 0 or above the world's max height are skipped before any scan.
        if (!VClip.isNonNegative(VClip.compareAscendingAlt(player.getLocation().getY(), 0.0)) || VClip.isPositive(VClip.compareDescendingAlt(player.getLocation().getY(), player.getWorld().getMaxHeight()))) {
            return;
        }
        Location to = playerMoveEvent.getTo().clone();
        Location from = playerMoveEvent.getFrom().clone();
        double deltaY = to.getY() - from.getY();
        int solidCount = intConstants[0];
        // Only vertical moves of more than 0.5 blocks in either direction are scanned. Smaller
        // moves leave solidCount at zero and never flag.
        if (!VClip.isNonNegative(VClip.compareAscendingAlt(deltaY, -0.5)) || VClip.isPositive(VClip.compareDescendingAlt(deltaY, 0.5))) {
            // Rounding sets how many blocks are checked. A deltaY of -3.6 gives 4 (to, to+1, to+2,
            // to+3), 2.4 gives 2, and 0.6 gives 1.
            int steps = (int)Math.round(Math.abs(deltaY));
            int step = intConstants[0];
            "".length();
            if (-"   ".length() > 0) {
                return;
            }
            while (!VClip.isGreaterOrEqual(step, steps)) {
                // Falling starts at to and rising starts at from. Either way the scan climbs from
                // the lower end of the move.
                if (VClip.isLess(VClip.compareAscendingAlt(deltaY, -0.5), 0)) {
                    location = to.clone().add(0.0, step, 0.0);
                    "".length();
                    if (" ".length() << " ".length() > "   ".length()) {
                        return;
                    }
                } else {
                    location = from.clone().add(0.0, step, 0.0);
                }
                Location checked = location;
                // A block counts only if it is solid, is a block material, is not air and is not
                // in blocked.
                if (VClip.isNotNull(checked.getBlock()) && VClip.isNonZero11(checked.getBlock().getType().isSolid() ? 1 : 0) && VClip.isNonZero11(checked.getBlock().getType().isBlock() ? 1 : 0) && VClip.isNotSame(checked.getBlock().getType(), Material.AIR) && VClip.isZero11(blocked.contains(checked.getBlock().getType()) ? 1 : 0)) {
                    ++solidCount;
                }
                ++step;
            }
        }
        if (VClip.isPositive(solidCount)) {
            PluginCore.doFlag(decryptedStrings[intConstants[5]], player, decryptedStrings[intConstants[6]]);
            // intConstants[1] is " ".length(), so this passes true and cancels the move.
            playerMoveEvent.setCancelled(intConstants[1] != 0);
        }
    }

    private static void initIntConstants() {
        VClip.intConstants = new int[14];
        VClip.intConstants[0] = (0xE8 ^ 0xC1) << " ".length() & ~((0xA3 ^ 0x8A) << " ".length());
        VClip.intConstants[1] = " ".length();
        VClip.intConstants[2] = " ".length() << " ".length();
        VClip.intConstants[3] = "   ".length();
        VClip.intConstants[4] = " ".length() << (" ".length() << " ".length());
        VClip.intConstants[5] = 0x79 ^ 0x7C;
        VClip.intConstants[6] = "   ".length() << " ".length();
        VClip.intConstants[7] = 0x35 ^ 0x32;
        VClip.intConstants[8] = " ".length() << "   ".length();
        VClip.intConstants[9] = 0x7F ^ 0x76;
        VClip.intConstants[10] = (2 ^ 7) << " ".length();
        VClip.intConstants[11] = 97 + 93 - 149 + 164 ^ (0xC4 ^ 0xA7) << " ".length();
        VClip.intConstants[12] = "   ".length() << (" ".length() << " ".length());
        VClip.intConstants[13] = 0x56 ^ 0x5F ^ " ".length() << (" ".length() << " ".length());
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The full 16-byte MD5 digest is used as a 128-bit Blowfish key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], secretKeySpec);
            byte[] encrypted = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isGreaterOrEqual(int value, int bound) {
        return value >= bound;
    }

    private static boolean isLess(int value, int bound) {
        return value < bound;
    }
}
