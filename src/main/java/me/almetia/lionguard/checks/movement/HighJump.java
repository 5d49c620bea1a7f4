/*
 * Detects players rising too far upward in one movement step, through both Bukkit move events and
 * the plugin's packet move events, and cancels the offending move after reporting it through
 * PluginCore.doFlag. Each handler first drops moves with no change in position, moves within 1500
 * ms of the player last taking entity damage, and moves where an exemption applies: creative,
 * flight allowed, vehicle, damage ticks, ladders or climbables, liquid, stairs, cobweb, solid
 * ground, or a fall of 3 blocks or more. The damage handler fills the shared lastHit map that both
 * move handlers read. A static initializer builds the check names before any constructor or
 * handler uses them.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.utils.PlayerUtils;
import me.almetia.lionguard.utils.UtilPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class HighJump
        extends Check {
    /**
     * Parts read by loadEncodedStrings, used in pairs of text and key by buildCheckNames, then set
     * to null.
     */
    private static String[] _encodedStrings;
    /**
     * Time in epoch milliseconds when each player last took damage from an entity. It is static,
     * so all instances share it, but each constructor call replaces it with an empty map.
     */
    public static Map<UUID, Long> lastHit;
    /**
     * Index table filled by initIntConstants, which must run first; entries 0 to 9 hold the values
     * 0 to 9 in order.
     */
    private static int[] _intConstants;
    /**
     * Five names built by buildCheckNames: entry 0 names the check, entries 1 and 2 go to doFlag
     * from onMove, and entries 3 and 4 from onPacketMove.
     */
    private static String[] _checkNames;

    public HighJump(PluginCore pluginCore) {
        super(_checkNames[0], pluginCore);
        lastHit = new HashMap<>();
    }

    @EventHandler()
    public void onMove(PlayerMoveEvent playerMoveEvent) {
        Location from = playerMoveEvent.getFrom().clone();
        Location to = playerMoveEvent.getTo().clone();
        Player player = playerMoveEvent.getPlayer();
        // A player with no recorded hit falls back to 0, which gives a gap of the whole epoch
        // time, so only a recorded hit inside the window exempts the move. Math.abs also keeps a
        // hit stamp slightly ahead of the clock inside the window.
        long timeSinceHit = Math.abs(System.currentTimeMillis() - lastHit.getOrDefault(player.getUniqueId(), 0l));
        if ((playerMoveEvent.getTo().getX() == playerMoveEvent.getFrom().getX() && playerMoveEvent.getTo().getZ() == playerMoveEvent.getFrom().getZ() && playerMoveEvent.getTo().getY() == playerMoveEvent.getFrom().getY()) || timeSinceHit < 1500L || !(player.getNoDamageTicks() == 0 && player.getVehicle() == null && !player.getGameMode().equals(GameMode.CREATIVE) && !player.getAllowFlight() && !PlayerUtils.isOnLadder(playerMoveEvent) && !HighJump.isReallyOnGround(player) && !(player.getFallDistance() >= 3.0f) && !PlayerUtils.isReallyOnLiquid(playerMoveEvent) && !PlayerUtils.isOnStair(player))) return;
        if (player.getLocation().getBlock().getType().equals(Material.WEB)) {
            return;
        }
        double dY = to.getY() - from.getY();
        // A rise of 0.446 or more in one event is flagged, and 0.44 is not. A NaN dY never flags.
        if (dY >= 0.446 && !HighJump.isReallyOnGround(player) && !(player.getFallDistance() >= 3.0f)) {
            PluginCore.doFlag(_checkNames[1], player, _checkNames[2]);
            playerMoveEvent.setCancelled(true);
            // Setting the destination back to the origin holds the player at the start of the move
            // as well as cancelling it.
            playerMoveEvent.setTo(playerMoveEvent.getFrom());
        }
    }

    /**
     * Runs at MONITOR priority and skips cancelled events, so only damage that stood is recorded.
     * Any entity attacker counts, and the timestamp opens the 1500 ms exemption in both move
     * handlers.
     */
    @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
    public void onHit(EntityDamageByEntityEvent entityDamageByEntityEvent) {
        if (!(entityDamageByEntityEvent.getEntity() instanceof Player)) return;
        Player player = (Player)entityDamageByEntityEvent.getEntity();
        lastHit.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * True only when the server's onGround flag is set and the block one below the player's block
     * position is not air, cobweb or liquid. For a player at y 64.3 the block checked is at y 63.
     * The two results come from entries 0 and 1, which are 0 and 1.
     */
    public static boolean isReallyOnGround(Player player) {
        Location eyeLocation = player.getLocation();
        int x = eyeLocation.getBlockX();
        int y = eyeLocation.getBlockY();
        int z = eyeLocation.getBlockZ();
        Location fixedLocation = new Location(player.getWorld(), x, y - 1, z);
        if (!player.isOnGround() || fixedLocation.getBlock().getType() == Material.AIR || fixedLocation.getBlock().getType() == Material.WEB || fixedLocation.getBlock().isLiquid()) return _intConstants[0] != 0;
        return _intConstants[1] != 0;
    }

    @EventHandler
    public void onPacketMove(PacketPlayerMoveEvent playerMoveEvent) {
        Location from = playerMoveEvent.getFrom().clone();
        Location to = playerMoveEvent.getTo().clone();
        Player player = playerMoveEvent.getPlayer();
        long timeSinceHit = Math.abs(System.currentTimeMillis() - lastHit.getOrDefault(player.getUniqueId(), 0l));
        // Same exemptions as onMove, except that climbables are tested through UtilPlayer with
        // argument 0 and liquid through PlayerUtils.isOnWater.
        if ((playerMoveEvent.getTo().getX() == playerMoveEvent.getFrom().getX() && playerMoveEvent.getTo().getZ() == playerMoveEvent.getFrom().getZ() && playerMoveEvent.getTo().getY() == playerMoveEvent.getFrom().getY()) || timeSinceHit < 1500L || !(player.getNoDamageTicks() == 0 && player.getVehicle() == null && !player.getGameMode().equals(GameMode.CREATIVE) && !player.getAllowFlight() && !UtilPlayer.isOnClimbable(player, _intConstants[0]) && !HighJump.isReallyOnGround(player) && !(player.getFallDistance() >= 3.0f) && !PlayerUtils.isOnWater(player) && !PlayerUtils.isOnStair(player))) {
            return;
        }
        if (player.getLocation().getBlock().getType().equals(Material.WEB)) {
            return;
        }
        double dY = to.getY() - from.getY();
        // Needs a rise of at least 1.2 that is also below the player's current y minus 0.5. At y
        // 70 a rise of 1.3 flags, since 1.3 is under 69.5; at y 1.0 the same rise does not, since
        // the limit is 0.5.
        if (dY >= 1.2 && !HighJump.isReallyOnGround(player) && !(player.getFallDistance() >= 3.0f) && !(dY >= player.getLocation().getY() - 0.5)) {
            PluginCore.doFlag(_checkNames[3], player, _checkNames[4]);
            // Cancels both the wrapped underlying event and the packet event itself.
            playerMoveEvent.getEvent().setCancelled(true);
            playerMoveEvent.setCancelled(true);
        }
    }

    /**
     * Overwrites the y of the given vector in place with 0 and returns that same vector, so only
     * the horizontal part remains.
     */
    private Vector getHV(Vector vector) {
        vector.setY(_intConstants[0]);
        return vector;
    }

    // Base64-decodes the input, then XORs it with the repeating key.
    private static String decodeXor4(String encoded, String key) {
        // The decoded bytes become UTF-8 text before the XOR, so the key is applied per char, not
        // per byte. An empty key makes the modulo divide by zero and throws, and an empty input
        // returns an empty string.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = _intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = _intConstants[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
            if ((0x40 ^ 0x4B ^ (0 ^ 7) << " ".length()) == 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    private static boolean isLessThan(int value, int limit) {
        return value < limit;
    }

    private static void buildCheckNames() {
        // Five names, each made from two adjacent parts: the text at an even index and its key at
        // the next odd one, so ten parts are needed. A decrypt failure leaves null in that slot.
        HighJump._checkNames = new String[HighJump._intConstants[5]];
        HighJump._checkNames[HighJump._intConstants[0]] = HighJump.decryptBlowfish(HighJump._encodedStrings[HighJump._intConstants[0]], HighJump._encodedStrings[HighJump._intConstants[1]]);
        HighJump._checkNames[HighJump._intConstants[1]] = HighJump.decodeXor4(HighJump._encodedStrings[HighJump._intConstants[2]], HighJump._encodedStrings[HighJump._intConstants[3]]);
        HighJump._checkNames[HighJump._intConstants[2]] = HighJump.decryptBlowfish(HighJump._encodedStrings[HighJump._intConstants[4]], HighJump._encodedStrings[HighJump._intConstants[5]]);
        HighJump._checkNames[HighJump._intConstants[3]] = HighJump.decryptBlowfish(HighJump._encodedStrings[HighJump._intConstants[6]], HighJump._encodedStrings[HighJump._intConstants[7]]);
        HighJump._checkNames[HighJump._intConstants[4]] = HighJump.decryptAes(HighJump._encodedStrings[HighJump._intConstants[8]], HighJump._encodedStrings[HighJump._intConstants[9]]);
        // Nothing later reads this field, so the parts can be released.
        HighJump._encodedStrings = null;
    }

    // The encoded strings are carried in the source file name.
    private static void loadEncodedStrings() {
        // Element 0 of a fresh exception's stack trace is this method's own frame, so the file
        // name is the one recorded for this class. The parts lie between the first ä, skipped by
        // adding 1, and the last ü, and are separated by ö.
        String string = new Exception().getStackTrace()[_intConstants[0]].getFileName();
        _encodedStrings = string.substring(string.indexOf("\u00e4") + _intConstants[1], string.lastIndexOf("\u00fc")).split("\u00f6");
    }

    static {
        // Order matters: every index comes from initIntConstants, buildCheckNames reads what
        // loadEncodedStrings sets, and the constructor needs _checkNames filled.
        HighJump.initIntConstants();
        HighJump.loadEncodedStrings();
        HighJump.buildCheckNames();
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // The MD5 digest of the key string gives a 16-byte Blowfish key. Mode 2 is
            // Cipher.DECRYPT_MODE, and the provider's default mode and padding apply.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(_intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // On any failure the stack trace is printed and null returned, so the caller stores a
            // null name.
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String encoded, String key) {
        try {
            // SHA-256 of the key string gives a 32-byte key, so this is AES-256. Otherwise it
            // works like decryptBlowfish, including the null result on failure.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(_intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        // Every entry is a constant expression. Entry 7 is 0x51 ^ 0x5e ^ (1 << 3) = 15 ^ 8 = 7,
        // since shift binds tighter than XOR. Entry 0 is a value ANDed with its own complement,
        // which is 0.
        HighJump._intConstants = new int[10];
        HighJump._intConstants[0] = (2 ^ 0x2d) << " ".length() & ~((0x80 ^ 0xaf) << " ".length());
        HighJump._intConstants[1] = " ".length();
        HighJump._intConstants[2] = " ".length() << " ".length();
        HighJump._intConstants[3] = "   ".length();
        HighJump._intConstants[4] = " ".length() << (" ".length() << " ".length());
        HighJump._intConstants[5] = 0x15 ^ 0x10;
        HighJump._intConstants[6] = "   ".length() << " ".length();
        HighJump._intConstants[7] = 0x51 ^ 0x5e ^ " ".length() << "   ".length();
        HighJump._intConstants[8] = " ".length() << "   ".length();
        HighJump._intConstants[9] = " ".length() << (8 ^ 0xf) ^ 107 + 47 - 130 + 113;
    }
}
