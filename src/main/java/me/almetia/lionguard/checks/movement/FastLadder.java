/*
 * Detects players climbing ladders or other climbable blocks too fast by listening to move events
 * and keeping per-player counters. Two move handlers each flag through PluginCore.doFlag and undo
 * the move by cancelling it and resetting its destination. The damage handler records hit times in
 * the shared lastHit map, and the ladder handler reads them to skip players hit in the last 1500
 * ms. The kick, quit and death handlers clear a player's state. The static initializer must fill
 * intConstants first, then encodedParts, then decodedNames, because each step reads the one
 * before, and all the flag and check names come from decodedNames.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.utils.PlayerUtils;
import me.almetia.lionguard.utils.UtilMath;
import me.almetia.lionguard.utils.UtilPlayer;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FastLadder extends Check {

    /**
     * Index table filled by initIntConstants, so most reads are plain small numbers, e.g.
     * intConstants[0] is 0, intConstants[1] is 1 and intConstants[3] is -2.
     */
    private static int[] intConstants;
    private static String[] encodedParts;
    /**
     * Per-player counters in weak maps, so an entry also disappears once its Player object is no
     * longer referenced elsewhere.
     */
    public Map<Player, Integer> count = new WeakHashMap<>();
    public Map<Player, Integer> count1 = new WeakHashMap<>();
    public Map<Player, Integer> count2 = new WeakHashMap<>();
    public Map<Player, Integer> count3 = new WeakHashMap<>();
    /**
     * Static and keyed by UUID, so it is shared by every instance and keeps entries until quit
     * removes them.
     */
    public static Map<UUID, Long> lastHit;
    private static String[] decodedNames;

    public FastLadder(PluginCore plugin) {
        // The static initializer has already run here, so the check is registered under the first
        // decoded name.
        super(FastLadder.decodedNames[FastLadder.intConstants[0]], plugin);
    }

    @EventHandler
    public void onClimbSpeed(final PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Only handles moves that change height and are not already cancelled. It also skips
        // players allowed to fly, players with an entry in PluginCore's last-velocity map, and
        // players in water. Both isOnClimbable calls must pass.
        if(!event.isCancelled() && event.getFrom().getY() != event.getTo().getY() && !player.getAllowFlight() && !PluginCore.getLastVelocity().containsKey(player.getUniqueId()) && !PlayerUtils.isOnWater(player) && UtilPlayer.isOnClimbable(player, FastLadder.intConstants[1]) && UtilPlayer.isOnClimbable(player, FastLadder.intConstants[0])) {
            // Players without an entry start at 0.
            int count = this.count.getOrDefault(player, FastLadder.intConstants[0]);
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(event.getFrom().toVector()), UtilMath.getVerticalVector(event.getTo().toVector()));
            final double threshold = 0.14;
            final double deltaY = event.getTo().getY() - event.getFrom().getY();
            // Level or downward moves return before the counter is stored, so they neither raise
            // nor lower it.
            if (deltaY <= 0.0) {
                return;
            }
            if (offset > threshold) {
                ++count;
                PluginCore.doFlag(FastLadder.decodedNames[FastLadder.intConstants[1]], player, FastLadder.decodedNames[FastLadder.intConstants[2]]);
            }
            else if (count > FastLadder.intConstants[3]) {
                count -= FastLadder.intConstants[1];
            }
            else {
                count = FastLadder.intConstants[0];
            }
            if (count > FastLadder.intConstants[4]) {
                count = FastLadder.intConstants[0];
                PluginCore.doFlag(FastLadder.decodedNames[FastLadder.intConstants[5]], player, FastLadder.decodedNames[FastLadder.intConstants[6]]);
                // The argument is always true. Setting the destination back to the origin also
                // undoes the move when another listener uncancels it.
                event.setCancelled(FastLadder.intConstants[1] != 0);
                event.setTo(event.getFrom());
            }
            // Stored after any reset, so a player who has just been flagged starts again from 0.
            this.count.put(player, count);
        }
    }

    @EventHandler
    public void onLadderStep(final PlayerMoveEvent event) {
        if (PlayerUtils.isOnLadder(event) && !PluginCore.getLastVelocity().containsKey(event.getPlayer().getUniqueId())) {
            // Math.abs guards against clock jumps. A player never hit defaults to 0, which makes
            // ms the current epoch time and far past the 1500 ms grace period.
            final long ms = Math.abs(System.currentTimeMillis() - FastLadder.lastHit.getOrDefault(event.getPlayer().getUniqueId(), 0L));
            // Skips moves with no change in position, recently hit players, players with damage
            // immunity ticks, mounted players, players in water, creative mode and flight.
            if (event.getTo().getX() == event.getFrom().getX() && event.getTo().getZ() == event.getFrom().getZ() && event.getTo().getY() == event.getFrom().getY() || ms < 1500L || event.getPlayer().getNoDamageTicks() != 0 || event.getPlayer().getVehicle() != null || PlayerUtils.isOnWater(event.getPlayer()) || event.getPlayer().getGameMode().equals(GameMode.CREATIVE) || event.getPlayer().getAllowFlight()) {
                return;
            }
            final Player player = event.getPlayer();
            int count = this.count2.getOrDefault(player, FastLadder.intConstants[0]);
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(event.getFrom().toVector()), UtilMath.getVerticalVector(event.getTo().toVector()));
            final double deltaY = event.getTo().getY() - event.getFrom().getY();
            if (deltaY <= 0.0) {
                return;
            }
            // Offsets that are not counted against the player
            final double[] array = new double[FastLadder.intConstants[7]];
            array[FastLadder.intConstants[0]] = 0.41997804799491867;
            array[FastLadder.intConstants[1]] = 0.20000000000000018;
            array[FastLadder.intConstants[2]] = 0.36075000000000035;
            array[FastLadder.intConstants[5]] = 0.16983513623476032;
            array[FastLadder.intConstants[6]] = 0.052235133945941925;
            array[FastLadder.intConstants[8]] = 0.0011999999999998678;
            array[FastLadder.intConstants[9]] = 0.0011999999999998678;
            array[FastLadder.intConstants[10]] = 0.0625;
            array[FastLadder.intConstants[11]] = 0.41999998688697815;
            array[FastLadder.intConstants[12]] = 0.33319999363422337;
            array[FastLadder.intConstants[13]] = 0.24813599859094548;
            array[FastLadder.intConstants[4]] = 0.16477328182606676;
            array[FastLadder.intConstants[14]] = 0.08307781780646728;
            array[FastLadder.intConstants[15]] = 0.1176000022888184;
            array[FastLadder.intConstants[16]] = 0.1176000022888175;
            array[FastLadder.intConstants[17]] = 0.036848002960205406;
            array[FastLadder.intConstants[18]] = 0.1544480052490238;
            array[FastLadder.intConstants[19]] = 0.11760000228881928;
            array[FastLadder.intConstants[20]] = 0.11215904732696558;
            array[FastLadder.intConstants[21]] = 0.1544480052490229;
            int wildcardjumpset = FastLadder.intConstants[0];
            for (int i = FastLadder.intConstants[0]; i < array.length; ++i) {
                try {
                    // Uses exact double equality, so an offset matches only if it equals an entry
                    // bit for bit.
                    if (array[i] != offset) {
                        continue;
                    }
                    wildcardjumpset = FastLadder.intConstants[1];
                }
                catch (Exception ex) {
                    continue;
                }
            }
            // A step that matches no entry raises the counter by one. A matching step lowers it by
            // one while it is above -2, and resets it to 0 otherwise.
            if (wildcardjumpset == 0) {
                ++count;
            }
            else if (count > FastLadder.intConstants[3]) {
                count -= FastLadder.intConstants[1];
            }
            else {
                count = FastLadder.intConstants[0];
            }
            // A counter of 0 or less after a miss only reaches 1, so a single unmatched upward
            // ladder step is enough to flag and roll back.
            if (count > 0) {
                count = FastLadder.intConstants[0];
                PluginCore.doFlag(FastLadder.decodedNames[FastLadder.intConstants[8]], player, FastLadder.decodedNames[FastLadder.intConstants[9]]);
                event.setCancelled(FastLadder.intConstants[1] != 0);
                event.setTo(event.getFrom());
            }
            this.count2.put(player, count);
        }
    }

    /**
     * With MONITOR priority and ignoreCancelled, only hits that survive all other listeners are
     * timed.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHit(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player) {
            final Player player = (Player)event.getEntity();
            FastLadder.lastHit.put(player.getUniqueId(), System.currentTimeMillis());
        }
    }

    @EventHandler
    public void onKick(final PlayerKickEvent event) {
        this.quit(event.getPlayer());
    }

    @EventHandler
    public void onLog(final PlayerQuitEvent event) {
        this.quit(event.getPlayer());
    }

    @EventHandler
    public void onDeath(final PlayerDeathEvent event) {
        this.quit(event.getEntity());
    }

    /**
     * Removes the player from all four counter maps and from lastHit. lastHit must be cleared here
     * because, unlike the weak maps, it never drops entries on its own.
     */
    public void quit(final Player player) {
        if (this.count.containsKey(player)) {
            this.count.remove(player);
        }
        if (this.count1.containsKey(player)) {
            this.count1.remove(player);
        }
        if (this.count2.containsKey(player)) {
            this.count2.remove(player);
        }
        if (this.count3.containsKey(player)) {
            this.count3.remove(player);
        }
        if (FastLadder.lastHit.containsKey(player.getUniqueId())) {
            FastLadder.lastHit.remove(player.getUniqueId());
        }
    }

    private static boolean isLessThan(int a, int n) {
        if (a < n) {
            return true;
        }
        return false;
    }

    private static void initIntConstants() {
        FastLadder.intConstants = new int[22];
        FastLadder.intConstants[0] = 0;
        FastLadder.intConstants[1] = 1;
        FastLadder.intConstants[2] = 2;
        FastLadder.intConstants[3] = -2;
        FastLadder.intConstants[4] = 11;
        FastLadder.intConstants[5] = 3;
        FastLadder.intConstants[6] = 4;
        FastLadder.intConstants[7] = 20;
        FastLadder.intConstants[8] = 5;
        FastLadder.intConstants[9] = 6;
        FastLadder.intConstants[10] = 7;
        FastLadder.intConstants[11] = 8;
        FastLadder.intConstants[12] = 9;
        FastLadder.intConstants[13] = 10;
        FastLadder.intConstants[14] = 12;
        FastLadder.intConstants[15] = 13;
        FastLadder.intConstants[16] = 14;
        FastLadder.intConstants[17] = 15;
        FastLadder.intConstants[18] = 16;
        FastLadder.intConstants[19] = 17;
        FastLadder.intConstants[20] = 18;
        FastLadder.intConstants[21] = 19;
    }

    // The encoded name parts are carried in the class's source file name
    private static void initEncodedParts() {
        // Frame 0 is this method, so getFileName returns the source file name recorded for
        // FastLadder.
        final StackTraceElement[] stackTrace = new Exception().getStackTrace();
        int wildcardjumpset = FastLadder.intConstants[0];
        final String fileName = stackTrace[wildcardjumpset].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits it on "ö". If there is
        // no "ü", lastIndexOf returns -1, substring throws, and class initialization fails.
        FastLadder.encodedParts = fileName.substring(fileName.indexOf("ä") + FastLadder.intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Base64-decodes s into a UTF-8 string and XORs each character with the key character at the
     * same position, with the key repeating. An empty key makes the modulo throw
     * ArithmeticException.
     */
    private static String decodeXorString(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] key = s2.toCharArray();
        int keyIndex = FastLadder.intConstants[0];
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int i = FastLadder.intConstants[0];
        while (isLessThan(i, length)) {
            final char c = chars[i];
            builder.append((char) (c ^ key[keyIndex % key.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(builder);
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The key is the first 8 bytes of the MD5 digest of s2, which is the key length DES
            // requires.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), FastLadder.intConstants[11]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(FastLadder.intConstants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(final String s, final String s2) {
        try {
            // A SHA-256 digest is 32 bytes, so this builds a 256-bit AES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(s2.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher instance = Cipher.getInstance("AES");
            instance.init(FastLadder.intConstants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initDecodedNames() {
        // Seven slots. Each is filled from an adjacent pair of parts, data then key, so the 14
        // parts are read from 0 to 13 in order.
        FastLadder.decodedNames = new String[FastLadder.intConstants[10]];
        FastLadder.decodedNames[FastLadder.intConstants[0]] = decodeXorString(FastLadder.encodedParts[FastLadder.intConstants[0]], FastLadder.encodedParts[FastLadder.intConstants[1]]);
        FastLadder.decodedNames[FastLadder.intConstants[1]] = decodeXorString(FastLadder.encodedParts[FastLadder.intConstants[2]], FastLadder.encodedParts[FastLadder.intConstants[5]]);
        FastLadder.decodedNames[FastLadder.intConstants[2]] = decodeXorString(FastLadder.encodedParts[FastLadder.intConstants[6]], FastLadder.encodedParts[FastLadder.intConstants[8]]);
        FastLadder.decodedNames[FastLadder.intConstants[5]] = decryptAes(FastLadder.encodedParts[FastLadder.intConstants[9]], FastLadder.encodedParts[FastLadder.intConstants[10]]);
        FastLadder.decodedNames[FastLadder.intConstants[6]] = decodeXorString(FastLadder.encodedParts[FastLadder.intConstants[11]], FastLadder.encodedParts[FastLadder.intConstants[12]]);
        FastLadder.decodedNames[FastLadder.intConstants[8]] = decryptDes(FastLadder.encodedParts[FastLadder.intConstants[13]], FastLadder.encodedParts[FastLadder.intConstants[4]]);
        FastLadder.decodedNames[FastLadder.intConstants[9]] = decodeXorString(FastLadder.encodedParts[FastLadder.intConstants[14]], FastLadder.encodedParts[FastLadder.intConstants[15]]);
        // Dropped once all names are built, since nothing reads the parts afterwards.
        FastLadder.encodedParts = null;
    }

    static {
        initIntConstants();
        initEncodedParts();
        initDecodedNames();
        FastLadder.lastHit = new HashMap<UUID, Long>();
    }
}
