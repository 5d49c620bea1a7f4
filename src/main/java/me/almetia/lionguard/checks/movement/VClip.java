/*
 * Detects vertical movement through solid blocks on every player move, using two handlers that
 * share static state. onMoveA walks the block positions between the move's ends, flags the player,
 * and teleports them back to either from or a stored lastLocation. onMoveB counts solid,
 * non-blocked materials along the vertical path and cancels the move if it finds any. The static
 * initializer must fill intConstants, then encodedStrings, then decryptedStrings in that order,
 * because each step reads the array the previous one built. The decrypted strings supply the check
 * name and the flag arguments.
 */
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

public class VClip
extends Check {
    /**
     * Filled by initEncodedStrings, read only by initDecryptedStrings, and set to null once that
     * finishes, so it holds data only during class initialization.
     */
    private static String[] encodedStrings;
    /**
     * Index and parameter table read by nearly every method here, including the decrypt helpers
     * and initEncodedStrings, so it has to be populated before anything else in the static block
     * runs.
     */
    private static int[] intConstants;
    /**
     * Sized by intConstants[7] and filled in pairs by initDecryptedStrings. Slot 0 is the check
     * name, and the other slots are doFlag arguments. A slot is null if its decrypt helper caught
     * an exception.
     */
    private static String[] decryptedStrings;
    /**
     * Keyed by Player and overwritten on each qualifying step in onMoveA. It is read back as the
     * destination of the teleport in onMoveA's loop.
     */
    public static HashMap<Player, Location> lastLocation;
    /**
     * Materials that onMoveA treats as passable even when Material.isSolid is true. A step through
     * one of these records lastLocation instead of flagging.
     */
    public static List<Material> allowed;
    /**
     * Materials that onMoveB never counts. Entries listed twice, such as HOPPER and IRON_PLATE,
     * change nothing, because the list is only queried with contains.
     */
    public static List<Material> blocked;
    /**
     * A player in this list has their next qualifying move skipped by onMoveA, and that entry is
     * removed at the same time.
     */
    public static ArrayList<Player> teleported;

    static {
        // Order matters: encoded strings are cut out using intConstants[0] and intConstants[1],
        // and decryption indexes both tables.
        VClip.initIntConstants();
        VClip.initEncodedStrings();
        VClip.initDecryptedStrings();
        allowed = new ArrayList();
        teleported = new ArrayList();
        lastLocation = new HashMap();
        // AIR and several pistons, signs, FENCE_GATE and CHEST appear in both lists, so each
        // handler treats them by its own rule.
        allowed.add(Material.PISTON_EXTENSION);
        allowed.add(Material.PISTON_STICKY_BASE);
        allowed.add(Material.PISTON_BASE);
        allowed.add(Material.SIGN_POST);
        allowed.add(Material.WALL_SIGN);
        allowed.add(Material.STRING);
        allowed.add(Material.AIR);
        allowed.add(Material.FENCE_GATE);
        allowed.add(Material.CHEST);
        blocked = new ArrayList();
        blocked.add(Material.ACTIVATOR_RAIL);
        blocked.add(Material.AIR);
        blocked.add(Material.ANVIL);
        blocked.add(Material.BED_BLOCK);
        blocked.add(Material.BIRCH_WOOD_STAIRS);
        blocked.add(Material.BREWING_STAND);
        blocked.add(Material.BOAT);
        blocked.add(Material.BRICK_STAIRS);
        blocked.add(Material.BROWN_MUSHROOM);
        blocked.add(Material.CAKE_BLOCK);
        blocked.add(Material.CARPET);
        blocked.add(Material.CAULDRON);
        blocked.add(Material.COBBLESTONE_STAIRS);
        blocked.add(Material.COBBLE_WALL);
        blocked.add(Material.DARK_OAK_STAIRS);
        blocked.add(Material.DIODE);
        blocked.add(Material.DIODE_BLOCK_ON);
        blocked.add(Material.DIODE_BLOCK_OFF);
        blocked.add(Material.DEAD_BUSH);
        blocked.add(Material.DETECTOR_RAIL);
        blocked.add(Material.DOUBLE_PLANT);
        blocked.add(Material.DOUBLE_STEP);
        blocked.add(Material.DRAGON_EGG);
        blocked.add(Material.FENCE_GATE);
        blocked.add(Material.FENCE);
        blocked.add(Material.PAINTING);
        blocked.add(Material.FLOWER_POT);
        blocked.add(Material.GOLD_PLATE);
        blocked.add(Material.HOPPER);
        blocked.add(Material.STONE_PLATE);
        blocked.add(Material.IRON_PLATE);
        blocked.add(Material.HUGE_MUSHROOM_1);
        blocked.add(Material.HUGE_MUSHROOM_2);
        blocked.add(Material.IRON_DOOR_BLOCK);
        blocked.add(Material.IRON_DOOR);
        blocked.add(Material.IRON_FENCE);
        blocked.add(Material.IRON_PLATE);
        blocked.add(Material.ITEM_FRAME);
        blocked.add(Material.JUKEBOX);
        blocked.add(Material.JUNGLE_WOOD_STAIRS);
        blocked.add(Material.LADDER);
        blocked.add(Material.LEVER);
        blocked.add(Material.LONG_GRASS);
        blocked.add(Material.NETHER_FENCE);
        blocked.add(Material.NETHER_STALK);
        blocked.add(Material.NETHER_WARTS);
        blocked.add(Material.MELON_STEM);
        blocked.add(Material.PUMPKIN_STEM);
        blocked.add(Material.QUARTZ_STAIRS);
        blocked.add(Material.RAILS);
        blocked.add(Material.RED_MUSHROOM);
        blocked.add(Material.RED_ROSE);
        blocked.add(Material.SAPLING);
        blocked.add(Material.SEEDS);
        blocked.add(Material.SIGN);
        blocked.add(Material.SIGN_POST);
        blocked.add(Material.SKULL);
        blocked.add(Material.SMOOTH_STAIRS);
        blocked.add(Material.NETHER_BRICK_STAIRS);
        blocked.add(Material.SPRUCE_WOOD_STAIRS);
        blocked.add(Material.STAINED_GLASS_PANE);
        blocked.add(Material.REDSTONE_COMPARATOR);
        blocked.add(Material.REDSTONE_COMPARATOR_OFF);
        blocked.add(Material.REDSTONE_COMPARATOR_ON);
        blocked.add(Material.REDSTONE_LAMP_OFF);
        blocked.add(Material.REDSTONE_LAMP_ON);
        blocked.add(Material.REDSTONE_TORCH_OFF);
        blocked.add(Material.REDSTONE_TORCH_ON);
        blocked.add(Material.REDSTONE_WIRE);
        blocked.add(Material.SANDSTONE_STAIRS);
        blocked.add(Material.STEP);
        blocked.add(Material.ACACIA_STAIRS);
        blocked.add(Material.SUGAR_CANE);
        blocked.add(Material.SUGAR_CANE_BLOCK);
        blocked.add(Material.ENCHANTMENT_TABLE);
        blocked.add(Material.SOUL_SAND);
        blocked.add(Material.TORCH);
        blocked.add(Material.TRAP_DOOR);
        blocked.add(Material.TRIPWIRE);
        blocked.add(Material.TRIPWIRE_HOOK);
        blocked.add(Material.WALL_SIGN);
        blocked.add(Material.VINE);
        blocked.add(Material.WATER_LILY);
        blocked.add(Material.WEB);
        blocked.add(Material.WOOD_DOOR);
        blocked.add(Material.WOOD_DOUBLE_STEP);
        blocked.add(Material.WOOD_PLATE);
        blocked.add(Material.WOOD_STAIRS);
        blocked.add(Material.WOOD_STEP);
        blocked.add(Material.HOPPER);
        blocked.add(Material.WOODEN_DOOR);
        blocked.add(Material.YELLOW_FLOWER);
        blocked.add(Material.LAVA);
        blocked.add(Material.WATER);
        blocked.add(Material.STATIONARY_WATER);
        blocked.add(Material.STATIONARY_LAVA);
        blocked.add(Material.CACTUS);
        blocked.add(Material.CHEST);
        blocked.add(Material.PISTON_BASE);
        blocked.add(Material.PISTON_MOVING_PIECE);
        blocked.add(Material.PISTON_EXTENSION);
        blocked.add(Material.PISTON_STICKY_BASE);
        blocked.add(Material.TRAPPED_CHEST);
        blocked.add(Material.SNOW);
        blocked.add(Material.ENDER_CHEST);
        blocked.add(Material.THIN_GLASS);
    }

    // The encoded string table is carried inside the class's source file name attribute.
    private static void initEncodedStrings() {
        // A freshly created exception's stack trace starts at this method, so frame
        // intConstants[0] carries this class's file name.
        Exception exception = new Exception();
        String fileName = exception.getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first ä, skipping intConstants[1] characters, up to the last ü,
        // and splits it on ö. If either marker is absent, substring throws and class
        // initialization fails.
        VClip.encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public VClip(PluginCore lionGuard) {
        // The check's name passed to Check is decryptedStrings[0], so it is only valid after the
        // static initializer has run.
        super(decryptedStrings[intConstants[0]], lionGuard);
    }

    /**
     * Handles PlayerMoveEvent by scanning each whole block between the old and new block Y. It
     * flags a solid, non-allowed block either once for large moves or once per such block for
     * smaller ones. The event itself is never cancelled here.
     */
    @EventHandler
    public void onMoveA(PlayerMoveEvent playerMoveEvent) {
        block23: {
            Location location;
            Player player = playerMoveEvent.getPlayer();
            // Cloned so that later adds work on copies, leaving the event's own locations
            // untouched.
            Location to = playerMoveEvent.getTo().clone();
            Location from = playerMoveEvent.getFrom().clone();
            // This guard has to pass before anything else runs. It requires a vertical move (from
            // Y differs from to Y), no flight permission, no vehicle, to Y strictly between 0 and the
            // world's max height, UtilCheat.blocksNear true, and the player's current Y within 0
            // to max height. Because of short-circuiting, teleported.remove only runs once the
            // earlier conditions pass, so a teleported entry is used up only by a qualifying move.
            if (from.getY() == to.getY() || player.getAllowFlight() || player.getVehicle() != null || teleported.remove(playerMoveEvent.getPlayer()) || playerMoveEvent.getTo().getY() <= 0.0 || playerMoveEvent.getTo().getY() >= player.getWorld().getMaxHeight() || !UtilCheat.blocksNear(player) || player.getLocation().getY() < 0.0 || player.getLocation().getY() > player.getWorld().getMaxHeight()) break block23;
            // The int subtraction of block coordinates is widened to double. It is positive when
            // from is above to and negative when below. For example, from Y 70.3 and to Y 65.9
            // give 70 - 65 = 5.
            double blockDelta = from.getBlockY() - to.getBlockY();
            double offset = 0.0;
            if (((0x6E ^ 0x3D) & ~(0xB ^ 0x58)) > ((0x25 ^ 0x70) & ~(0xFC ^ 0xA9))) {
                return;
            }
            // The offset runs from 0 up to but not including the block difference. For example, a
            // delta of 5 checks offsets 0 to 4. A Y change within the same block gives a delta of
            // 0, so nothing is scanned.
            while (offset < Math.abs(blockDelta)) {
                // The scan always starts at the lower block. For example, rising from block 60 to
                // 65 gives a delta of -5 and checks blocks 60 to 64 above from. Falling starts at
                // to's block instead.
                if (blockDelta < -0.2) {
                    location = from.getBlock().getLocation().clone().add(0.0, offset, 0.0);
                    if (" ".length() << " ".length() > "   ".length()) {
                        return;
                    }
                } else {
                    location = to.getBlock().getLocation().clone().add(0.0, offset, 0.0);
                }
                Location checked = location;
                // For moves of more than 20 blocks, the first solid, non-air, non-allowed block
                // flags with decryptedStrings 1 and 2, sends the player back to from, and ends the
                // handler.
                if ((blockDelta > 20.0 || blockDelta < -20.0) && checked.getBlock().getType() != Material.AIR && checked.getBlock().getType().isSolid() && !allowed.contains(checked.getBlock().getType())) {
                    PluginCore.doFlag(decryptedStrings[intConstants[1]], player, decryptedStrings[intConstants[2]]);
                    player.teleport(from);
                    return;
                }
                // For smaller moves, a block that is air, passable, allowed, or part of a move of
                // at most one block stores the player's current location. Only a solid,
                // non-allowed block in a move of more than one block is flagged.
                if (checked.getBlock().getType() == Material.AIR || !(Math.abs(blockDelta) > 1.0) || !checked.getBlock().getType().isSolid() || allowed.contains(checked.getBlock().getType())) {
                    lastLocation.put(player, player.getLocation());
                }
                else {
                    PluginCore.doFlag(decryptedStrings[intConstants[3]], player, decryptedStrings[intConstants[4]]);
                    // The destination is whatever lastLocation last held for this player. That may
                    // have been stored by an earlier iteration of this same loop or by an earlier
                    // move.
                    player.teleport(lastLocation.get(player));
                    if (" ".length() << (" ".length() << " ".length()) < " ".length()) {
                        return;
                    }
                }
                // After a flag the loop keeps going, so one move can flag and teleport once
                // for each matching block.
                offset += 1.0;
            }
        }
    }

    /**
     * Hashes the key's UTF-8 bytes with MD5 and keeps the first intConstants[8] bytes as the DES
     * key. It then Base64-decodes the input, runs it through the cipher, and reads the result as
     * UTF-8. Any exception is printed and turned into a null result.
     */
    private static String decryptDes10(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKeySpec);
            byte[] encrypted = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptDes10, but the full 32-byte SHA-256 digest of the key becomes the AES
     * key.
     */
    private static String decryptAes11(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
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

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each character with the key character at
     * keyIndex modulo the key length, cycling through the key. For example, with a three-character
     * key, character 4 uses key character 1. An empty key makes the modulo divide by zero and
     * throw, and this method does not catch that.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = intConstants[0];
        // Equivalent to i < length, so every decoded character is visited exactly once.
        while (VClip.isLess(i, length)) {
            char ch = chars[i];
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

    /**
     * Consumes encodedStrings as consecutive pairs of input and key: pair 2k and 2k+1 yields
     * decryptedStrings[k]. The helper chosen for each slot has to match how that entry was
     * encoded, or the slot becomes null or garbage.
     */
    private static void initDecryptedStrings() {
        VClip.decryptedStrings = new String[intConstants[7]];
        VClip.decryptedStrings[intConstants[0]] = VClip.decryptDes10(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]]);
        VClip.decryptedStrings[intConstants[1]] = VClip.decryptDes10(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        VClip.decryptedStrings[intConstants[2]] = VClip.decryptAes11(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        VClip.decryptedStrings[intConstants[3]] = VClip.decryptXor(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        VClip.decryptedStrings[intConstants[4]] = VClip.decryptBlowfish(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        VClip.decryptedStrings[intConstants[5]] = VClip.decryptAes11(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        VClip.decryptedStrings[intConstants[6]] = VClip.decryptAes11(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
        // Releasing the encoded table means these helpers cannot be rerun later in the class's
        // life.
        encodedStrings = null;
    }

    /**
     * Handles PlayerMoveEvent by counting qualifying solid blocks along the exact, not
     * block-aligned, vertical path. It cancels the move if any are found. Players allowed to fly,
     * riding a vehicle, or outside the world's height range are ignored.
     */
    @EventHandler
    public void onMoveB(PlayerMoveEvent playerMoveEvent) {
        Location location;
        Player player = playerMoveEvent.getPlayer();
        if (player.getAllowFlight()) {
            return;
        }
        if (player.getVehicle() != null) {
            return;
        }
        if (player.getLocation().getY() < 0.0 || player.getLocation().getY() > player.getWorld().getMaxHeight()) {
            return;
        }
        Location to = playerMoveEvent.getTo().clone();
        Location from = playerMoveEvent.getFrom().clone();
        // Positive when moving up and negative when moving down, in fractional blocks.
        double deltaY = to.getY() - from.getY();
        int solidCount = intConstants[0];
        // Moves of half a block or less in either direction skip the scan, so solidCount stays at
        // its initial value and nothing is flagged.
        if (deltaY < -0.5 || deltaY > 0.5) {
            // The absolute delta is rounded to a whole number of one-block steps. For example, a
            // fall of 2.6 gives 3 steps at offsets 0, 1 and 2.
            int steps = (int)Math.round(Math.abs(deltaY));
            int step = intConstants[0];
            if (-"   ".length() > 0) {
                return;
            }
            while (step < steps) {
                // Like onMoveA, the scan starts at the lower end: from to when falling and from
                // from when rising, using the unrounded positions.
                if (deltaY < -0.5) {
                    location = to.clone().add(0.0, step, 0.0);
                    if (" ".length() << " ".length() > "   ".length()) {
                        return;
                    }
                } else {
                    location = from.clone().add(0.0, step, 0.0);
                }
                Location checked = location;
                // A block counts only if its type is solid, is a block type, is not AIR, and is
                // absent from the blocked list.
                if (checked.getBlock() != null && checked.getBlock().getType().isSolid() && checked.getBlock().getType().isBlock() && checked.getBlock().getType() != Material.AIR && !blocked.contains(checked.getBlock().getType())) {
                    ++solidCount;
                }
                ++step;
            }
        }
        // A single counted block is enough. The player is flagged with decryptedStrings 5 and 6,
        // and the event is cancelled, since intConstants[1] is 1 and so the argument is true.
        if (solidCount > 0) {
            PluginCore.doFlag(decryptedStrings[intConstants[5]], player, decryptedStrings[intConstants[6]]);
            playerMoveEvent.setCancelled(intConstants[1] != 0);
        }
    }

    /**
     * Builds the fourteen-entry table that every other method indexes, so it runs first in the
     * static block. Each entry is computed by arithmetic at class load. For example, entry 1 is 1,
     * entry 2 is 1 shifted left by 1, which is 2, and entry 8 is 1 shifted left by 3, which is 8.
     */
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

    /**
     * Same steps as decryptDes10, but the full 16-byte MD5 digest of the key becomes the Blowfish
     * key, with no truncation.
     */
    private static String decryptBlowfish(String encoded, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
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

    /**
     * Plain less-than comparison, used as the loop condition in decryptXor.
     */
    private static boolean isLess(int value, int bound) {
        return value < bound;
    }
}
