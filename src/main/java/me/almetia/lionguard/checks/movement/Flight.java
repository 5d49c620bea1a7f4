/*
 * Detects players who hover, glide, climb, accelerate or move sideways in the air in ways that
 * normal movement rules out, and reports them through PluginCore.doFlag, usually also cancelling
 * the move. Most heuristics come in pairs, one on the Bukkit PlayerMoveEvent and one on the
 * plugin's PacketPlayerMoveEvent, each with its own state map so the two streams never mix. Every
 * check first skips players who may fly, ride, swim, sit in webs, climb ladders, lag past a limit,
 * or whom BehaviourManager marks as falling or jumping. Each check then either times how long a
 * condition lasts, using a start timestamp per player, or counts consecutive hits in a per-player
 * counter until a threshold is passed. A timer-driven height check and a kick-reason check run
 * beside them, and quit drops all per-player state on kick, death or logout. The flag labels come
 * from decodedStrings, which the static initialiser builds before any instance can exist.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.lag.Latency;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.BehaviourManager;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.update.UpdateEvent;
import me.almetia.lionguard.utils.BlockUtils;
import me.almetia.lionguard.utils.MathUtils;
import me.almetia.lionguard.utils.PlayerUtils;
import me.almetia.lionguard.utils.UtilCheat;
import me.almetia.lionguard.utils.UtilMath;
import me.almetia.lionguard.utils.UtilPlayer;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Flight extends Check
{
    /**
     * Flag labels, filled once by initDecodedStrings and always read through an intConstants
     * index; a slot whose decryption failed holds null, and that null is passed to doFlag.
     */
    private static String[] decodedStrings;
    /**
     * Index table built by initIntConstants. Most entries only pick a slot, but several are also
     * read as thresholds: [2]=2 air ticks, [5]=92 lag, [8]=7, [10]=17, [23]=22 and [26]=30 hit
     * counts.
     */
    private static int[] intConstants;
    /**
     * Ciphertext and key pieces, alternating, read only while initDecodedStrings runs and then set
     * to null.
     */
    private static String[] stringParts;
    /**
     * Start time of the current level-glide run for onGlide; the entry is removed whenever the run
     * breaks or is flagged.
     */
    private Map<UUID, Long> flyTicks = new HashMap<>();
    /**
     * Same as flyTicks, but for the packet stream in onPacketGlide.
     */
    private Map<UUID, Long> flyTicks1 = new HashMap<>();
    /**
     * Previous vertical step of each player in the packet stream, compared against the next one by
     * onPacketConstantYMotion.
     */
    private Map<Player, Float> lastYMovement;
    /**
     * Previous vertical step in the Bukkit stream, used by onConstantYMotion.
     */
    private Map<Player, Float> lastYMovement1;
    /**
     * Consecutive equal-step count for onPacketConstantYMotion; Player-keyed weak maps lose an
     * entry once its Player object is no longer referenced.
     */
    private Map<Player, Integer> verbose;
    /**
     * Consecutive equal-step count for onConstantYMotion.
     */
    private Map<Player, Integer> verbose1;
    /**
     * Air-motion hit count for onPacketAirMotion; it decays by one per miss instead of being
     * reset.
     */
    private Map<Player, Integer> verboseT;
    /**
     * Count of large vertical acceleration readings for onPacketAcceleration.
     */
    private Map<Player, Integer> verboseL;
    /**
     * Count of timer updates spent more than two blocks above ground, for onHeightAboveGround.
     */
    private Map<Player, Integer> verboseH;
    /**
     * Keyed by player name rather than UUID, so quit removes its entry with getName.
     */
    public static HashMap<String, Double> ylimit;
    /**
     * Hover start times for onPacketHover; being static, they are shared by every Flight instance.
     */
    public static Map<UUID, Long> flyTicksA;
    /**
     * Hover start times for onHover.
     */
    public static Map<UUID, Long> flyTicksB;
    /**
     * Per player, a pair of the run timestamp and the vertical distance climbed so far, for
     * onPacketAscent.
     */
    public static Map<UUID, Map.Entry<Long, Double>> AscensionTicks;
    /**
     * The same pair for onAscent.
     */
    public static Map<UUID, Map.Entry<Long, Double>> AscensionTicks1;
    /**
     * Both ascent checks flag only while the player's UUID has an entry here; quit removes it.
     */
    public static Map<UUID, Double> velocity;
    public HashMap<UUID, Double> lastMotion;
    public HashMap<UUID, Integer> lastMotionInt;
    public HashMap<UUID, Integer> upTime;
    /**
     * ConcurrentHashMap because the timer threads started in damage remove their own entries from
     * outside the server thread.
     */
    public Map<UUID, Thread> thread;

    static {
        // This block runs before the second static block further down, and both run before any
        // constructor, so every static map exists by the time a listener fires.
        Flight.flyTicksA = new HashMap<UUID, Long>();
        Flight.flyTicksB = new HashMap<UUID, Long>();
        Flight.AscensionTicks = new HashMap<UUID, Map.Entry<Long, Double>>();
        Flight.AscensionTicks1 = new HashMap<UUID, Map.Entry<Long, Double>>();
        Flight.velocity = new HashMap<UUID, Double>();
        Flight.ylimit = new HashMap<String, Double>();
    }

    /**
     * Passes decodedStrings slot 0 to Check; class initialisation has already filled
     * decodedStrings, so the slot is ready here.
     */
    public Flight(final PluginCore plugin) {
        super(Flight.decodedStrings[intConstants[0]], plugin);
        // Weak maps are keyed by Player objects, while the HashMaps below are keyed by UUID and
        // keep their entries until quit clears them.
        this.verbose = new WeakHashMap<>();
        this.lastYMovement = new WeakHashMap<>();
        this.verbose1 = new WeakHashMap<>();
        this.lastYMovement1 = new WeakHashMap<>();
        this.lastMotion = new HashMap<UUID, Double>();
        this.lastMotionInt = new HashMap<UUID, Integer>();
        this.upTime = new HashMap<UUID, Integer>();
        this.thread = new ConcurrentHashMap<UUID, Thread>();
        this.verboseT = new WeakHashMap<>();
        this.verboseL = new WeakHashMap<>();
        this.verboseH = new WeakHashMap<>();
    }

    /**
     * Flags horizontal movement that stays within 0.06 blocks vertically, away from blocks, for
     * more than 200 ms. The first qualifying packet stores the current time and later packets keep
     * that start, so with a start at 1000 ms a packet at 1250 ms sees 250 > 200 and flags. Any
     * vertical step over 0.06 or any nearby block ends the run.
     */
    @EventHandler
    public void onPacketHover(final PacketPlayerMoveEvent paramPacketPlayerMoveEvent) {
        try {
            final Player player = paramPacketPlayerMoveEvent.getPlayer();
            // Because && binds tighter than ||, the X and Z equality pair forms one exemption: a
            // packet without horizontal movement returns early. Lag above intConstants[5], which
            // is 92, also exempts the player.
            if (paramPacketPlayerMoveEvent.isCancelled() || paramPacketPlayerMoveEvent.getTo().getX() == paramPacketPlayerMoveEvent.getFrom().getX() && paramPacketPlayerMoveEvent.getTo().getZ() == paramPacketPlayerMoveEvent.getFrom().getZ() || player.getAllowFlight() || player.getVehicle() != null || UtilPlayer.isInWater(player) || UtilCheat.isInWeb(player) || Latency.getLag(player) > intConstants[5] || PlayerUtils.isOnLadder(paramPacketPlayerMoveEvent) || BehaviourManager.isFalling(player) || BehaviourManager.isJumping(player)) {
                return;
            }
            // Being near blocks ends the run, so standing or walking beside a block never builds
            // up hover time.
            if (UtilCheat.blocksNear(player.getLocation())) {
                if (Flight.flyTicksA.containsKey(player.getUniqueId())) {
                    Flight.flyTicksA.remove(player.getUniqueId());
                }
                return;
            }
            // A vertical change over 0.06 in either direction counts as real vertical movement and
            // restarts the timer.
            if (Math.abs(paramPacketPlayerMoveEvent.getTo().getY() - paramPacketPlayerMoveEvent.getFrom().getY()) > 0.06) {
                if (Flight.flyTicksA.containsKey(player.getUniqueId())) {
                    Flight.flyTicksA.remove(player.getUniqueId());
                }
                return;
            }
            // With no stored start, n stays at the current time, so the first packet of a run
            // measures about 0 ms elapsed.
            long n = System.currentTimeMillis();
            if (Flight.flyTicksA.containsKey(player.getUniqueId())) {
                n = Flight.flyTicksA.get(player.getUniqueId());
            }
            final long elapsed = System.currentTimeMillis() - n;
            if (elapsed > 200L) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[6]], player, Flight.decodedStrings[intConstants[7]]);
                // intConstants[1] is 1, so this cancels the packet.
                paramPacketPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                // Dropping the entry makes the next qualifying packet start a fresh run, so a long
                // hover flags about once per 200 ms rather than on every packet.
                Flight.flyTicksA.remove(player.getUniqueId());
                return;
            }
            // Writes back the same start time, which keeps the run's origin fixed as packets
            // arrive.
            Flight.flyTicksA.put(player.getUniqueId(), n);
        }
        catch (Exception ex) {}
    }

    /**
     * Bukkit-event copy of onPacketHover with its own map flyTicksB, so both streams time
     * independently; on a flag it also moves the player back to the start of the move.
     */
    @EventHandler
    public void onHover(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (paramPlayerMoveEvent.isCancelled() || paramPlayerMoveEvent.getTo().getX() == paramPlayerMoveEvent.getFrom().getX() && paramPlayerMoveEvent.getTo().getZ() == paramPlayerMoveEvent.getFrom().getZ() || player.getAllowFlight() || player.getVehicle() != null || UtilPlayer.isInWater(player) || UtilCheat.isInWeb(player) || Latency.getLag(player) > intConstants[5] || PlayerUtils.isOnLadder(paramPlayerMoveEvent) || BehaviourManager.isFalling(player) || BehaviourManager.isJumping(player)) {
                return;
            }
            if (UtilCheat.blocksNear(player.getLocation())) {
                if (Flight.flyTicksB.containsKey(player.getUniqueId())) {
                    Flight.flyTicksB.remove(player.getUniqueId());
                }
                return;
            }
            if (Math.abs(paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY()) > 0.06) {
                if (Flight.flyTicksB.containsKey(player.getUniqueId())) {
                    Flight.flyTicksB.remove(player.getUniqueId());
                }
                return;
            }
            long n = System.currentTimeMillis();
            if (Flight.flyTicksB.containsKey(player.getUniqueId())) {
                n = Flight.flyTicksB.get(player.getUniqueId());
            }
            final long elapsed = System.currentTimeMillis() - n;
            if (elapsed > 200L) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[17]], player, Flight.decodedStrings[intConstants[18]]);
                paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                // Resetting the destination to the origin snaps the player back even if a later
                // listener clears the cancellation.
                paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                Flight.flyTicksB.remove(player.getUniqueId());
                return;
            }
            Flight.flyTicksB.put(player.getUniqueId(), n);
        }
        catch (Exception ex) {}
    }

    /**
     * Flags each packet while the client has spent more than 80 air ticks, as BehaviourManager
     * counts them, with a fall distance of exactly zero. No counter is kept, so every packet
     * meeting the condition flags and is cancelled.
     */
    @EventHandler
    public void onPacketAirTicks(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            // Stairs, slabs, ground contact and ladders exempt the player, and the zero fall
            // distance requires that no fall has built up during the long airtime.
            if (!player.getAllowFlight() && !player.isInsideVehicle() && !PlayerUtils.isOnStair(player) && !PlayerUtils.isOnSlab(player.getLocation()) && !BlockUtils.isInWater(player) && !PlayerUtils.isOnGround(player) && !PlayerUtils.isOnLadder(packetPlayerMoveEvent) && !BehaviourManager.isFalling(player) && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player) && BehaviourManager.getClientAirTicks(player) > 80L && player.getFallDistance() == 0.0) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[3]], player, Flight.decodedStrings[intConstants[4]]);
                packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Flags a single move whose horizontal step exceeds 7.5 blocks while the height stays exactly
     * the same, then snaps the player back. Once the step is above 7.5, only the 8.05 to 8.5 band
     * can still spare it: a step of 8.2 passes, while 7.8 or 9.0 is flagged.
     */
    @EventHandler
    public void onMoveSpeed(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (!player.getAllowFlight() && !player.isInsideVehicle() && !BlockUtils.isInWater(player) && !PlayerUtils.isOnGround(player) && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player)) {
                // Horizontal step length from the X and Z deltas, so vertical motion does not
                // count toward it.
                final double hypot = Math.hypot(paramPlayerMoveEvent.getTo().getX() - paramPlayerMoveEvent.getFrom().getX(), paramPlayerMoveEvent.getTo().getZ() - paramPlayerMoveEvent.getFrom().getZ());
                final double n = paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY();
                // A vertical delta of exactly 0.0 is required, so any change in height, however
                // small, skips the check.
                if (hypot > 0.0 && n == 0.0 && hypot > 7.5 && (!(hypot >= 0.25) || !(hypot <= 0.4)) && (!(hypot >= 4.0) || !(hypot <= 4.5)) && (!(hypot >= 6.0) || !(hypot <= 7.0)) && (!(hypot >= 8.05) || !(hypot <= 8.5))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[15]], player, Flight.decodedStrings[intConstants[16]]);
                    paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Same test as onMoveSpeed without the 8.05 to 8.5 exception, so every level step over 7.5
     * blocks is flagged here, and a step such as 7.8 is flagged by both listeners.
     */
    @EventHandler
    public void onWalkSpeed(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (!player.getAllowFlight() && !player.isInsideVehicle() && !BlockUtils.isInWater(player) && !PlayerUtils.isOnGround(player) && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player)) {
                final double hypot = Math.hypot(paramPlayerMoveEvent.getTo().getX() - paramPlayerMoveEvent.getFrom().getX(), paramPlayerMoveEvent.getTo().getZ() - paramPlayerMoveEvent.getFrom().getZ());
                final double n = paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY();
                if (hypot > 0.0 && n == 0.0 && hypot > 7.5 && (!(hypot >= 0.25) || !(hypot <= 0.4)) && (!(hypot >= 4.0) || !(hypot <= 4.5)) && (!(hypot >= 6.0) || !(hypot <= 7.0))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[13]], player, Flight.decodedStrings[intConstants[14]]);
                    paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Packet-stream version of onMoveSpeed with the same bands; it only cancels the packet, with
     * no snap-back, and reads the label pair in slots 1 and 2.
     */
    @EventHandler
    public void onPacketSpeed(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            if (!player.getAllowFlight() && !player.isInsideVehicle() && !BlockUtils.isInWater(player) && !PlayerUtils.isOnGround(player) && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player)) {
                final double hypot = Math.hypot(packetPlayerMoveEvent.getTo().getX() - packetPlayerMoveEvent.getFrom().getX(), packetPlayerMoveEvent.getTo().getZ() - packetPlayerMoveEvent.getFrom().getZ());
                final double n = packetPlayerMoveEvent.getTo().getY() - packetPlayerMoveEvent.getFrom().getY();
                if (hypot > 0.0 && n == 0.0 && hypot > 7.5 && (!(hypot >= 0.25) || !(hypot <= 0.4)) && (!(hypot >= 4.0) || !(hypot <= 4.5)) && (!(hypot >= 6.0) || !(hypot <= 7.0)) && (!(hypot >= 8.05) || !(hypot <= 8.5))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[1]], player, Flight.decodedStrings[intConstants[2]]);
                    packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Flags level horizontal movement that keeps going for more than 500 ms away from blocks and
     * liquids. It has no try block, so an exception from any helper reaches the event caller. Its
     * timer lives in the instance map flyTicks1.
     */
    @EventHandler
    public void onPacketGlide(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        if (!packetPlayerMoveEvent.isCancelled() && (packetPlayerMoveEvent.getTo().getX() != packetPlayerMoveEvent.getFrom().getX() || packetPlayerMoveEvent.getTo().getZ() != packetPlayerMoveEvent.getFrom().getZ()) && !player.getAllowFlight() && player.getVehicle() == null && !UtilPlayer.isInWater(player) && !UtilCheat.isInWeb(player) && Latency.getLag(player) <= intConstants[5] && !PlayerUtils.isOnLadder(packetPlayerMoveEvent) && !BehaviourManager.isFalling(player)) {
            // Unlike the outer condition, this line exempts jumping players.
            if (BehaviourManager.isJumping(player)) {
                return;
            }
            if (player.getAllowFlight()) {
                return;
            }
            if (player.getVehicle() != null) {
                return;
            }
            if (UtilPlayer.isInWater(player)) {
                return;
            }
            if (UtilCheat.isInWeb(player)) {
                return;
            }
            // Players on or in liquid, or on stairs, skip the rest without touching the timer, so
            // a run in progress neither grows nor resets here.
            if (!PlayerUtils.isReallyOnLiquid(packetPlayerMoveEvent) && !PlayerUtils.isOnStair(player) && !PlayerUtils.isOnWater(player)) {
                // Nearby blocks end the run, as in the hover checks, but through the blocksNear
                // overload that takes the player.
                if (UtilCheat.blocksNear(player)) {
                    if (this.flyTicks1.containsKey(player.getUniqueId())) {
                        this.flyTicks1.remove(player.getUniqueId());
                    }
                    return;
                }
                if (packetPlayerMoveEvent.getTo().getX() == packetPlayerMoveEvent.getFrom().getX() && packetPlayerMoveEvent.getTo().getZ() == packetPlayerMoveEvent.getFrom().getZ()) {
                    return;
                }
                // Any change in height at all ends the run, which is stricter than the 0.06
                // tolerance of the hover checks.
                if (packetPlayerMoveEvent.getTo().getY() != packetPlayerMoveEvent.getFrom().getY()) {
                    if (this.flyTicks1.containsKey(player.getUniqueId())) {
                        this.flyTicks1.remove(player.getUniqueId());
                    }
                    return;
                }
                // A first level move starts the run at the current time; later ones reuse the
                // stored start.
                long n = System.currentTimeMillis();
                if (this.flyTicks1.containsKey(player.getUniqueId())) {
                    n = this.flyTicks1.get(player.getUniqueId());
                }
                // For example, a run started at 2000 ms is flagged by a level move at 2600 ms, and
                // removing the entry afterwards starts a new run.
                if (System.currentTimeMillis() - n > 500L) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[24]], player, Flight.decodedStrings[intConstants[25]]);
                    packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    this.flyTicks1.remove(player.getUniqueId());
                    return;
                }
                this.flyTicks1.put(player.getUniqueId(), n);
            }
        }
    }

    /**
     * Bukkit-event copy of onPacketGlide, using flyTicks and adding a snap-back to the move's
     * origin on a flag.
     */
    @EventHandler
    public void onGlide(final PlayerMoveEvent playerMoveEvent) {
        final Player player = playerMoveEvent.getPlayer();
        if (!playerMoveEvent.isCancelled() && (playerMoveEvent.getTo().getX() != playerMoveEvent.getFrom().getX() || playerMoveEvent.getTo().getZ() != playerMoveEvent.getFrom().getZ()) && !player.getAllowFlight() && player.getVehicle() == null && !UtilPlayer.isInWater(player) && !UtilCheat.isInWeb(player) && Latency.getLag(player) <= intConstants[5] && !PlayerUtils.isOnLadder(playerMoveEvent) && !BehaviourManager.isFalling(player)) {
            if (BehaviourManager.isJumping(player)) {
                return;
            }
            if (player.getAllowFlight()) {
                return;
            }
            if (player.getVehicle() != null) {
                return;
            }
            if (UtilPlayer.isInWater(player)) {
                return;
            }
            if (UtilCheat.isInWeb(player)) {
                return;
            }
            if (!PlayerUtils.isReallyOnLiquid(playerMoveEvent) && !PlayerUtils.isOnStair(player) && !PlayerUtils.isOnWater(player)) {
                if (UtilCheat.blocksNear(player)) {
                    if (this.flyTicks.containsKey(player.getUniqueId())) {
                        this.flyTicks.remove(player.getUniqueId());
                    }
                    return;
                }
                if (playerMoveEvent.getTo().getX() == playerMoveEvent.getFrom().getX() && playerMoveEvent.getTo().getZ() == playerMoveEvent.getFrom().getZ()) {
                    return;
                }
                if (playerMoveEvent.getTo().getY() != playerMoveEvent.getFrom().getY()) {
                    if (this.flyTicks.containsKey(player.getUniqueId())) {
                        this.flyTicks.remove(player.getUniqueId());
                    }
                    return;
                }
                long n = System.currentTimeMillis();
                if (this.flyTicks.containsKey(player.getUniqueId())) {
                    n = this.flyTicks.get(player.getUniqueId());
                }
                if (System.currentTimeMillis() - n > 500L) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[22]], player, Flight.decodedStrings[intConstants[23]]);
                    playerMoveEvent.setCancelled(intConstants[1] != 0);
                    // The move is rolled back as well as cancelled.
                    playerMoveEvent.setTo(playerMoveEvent.getFrom());
                    this.flyTicks.remove(player.getUniqueId());
                    return;
                }
                this.flyTicks.put(player.getUniqueId(), n);
            }
        }
    }

    /**
     * When a kick reason, in lower case, starts with the label in slot 31, the kick is reported as
     * a flag and cancelled. onKick also receives every PlayerKickEvent and clears the player's
     * state whether or not this handler cancels the kick.
     */
    @EventHandler
    public void onKickReason(final PlayerKickEvent event) {
        // The reason is lower-cased before the comparison, so a match ignores the case of the
        // reason text.
        if (event.getReason().toLowerCase().startsWith(Flight.decodedStrings[intConstants[32]])) {
            PluginCore.doFlag(Flight.decodedStrings[intConstants[33]], event.getPlayer(), Flight.decodedStrings[intConstants[34]]);
            event.setCancelled(intConstants[1] != 0);
        }
    }

    /**
     * Runs two vertical-acceleration tests, each in its own try block so a failure in the first
     * still lets the second run. Both share one exemption list that also requires the player to be
     * off the ground.
     */
    @EventHandler
    public void onPacketAcceleration(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        if (!packetPlayerMoveEvent.isCancelled() && !packetPlayerMoveEvent.getPlayer().getAllowFlight() && packetPlayerMoveEvent.getPlayer().getVehicle() == null && !UtilPlayer.isInWater(packetPlayerMoveEvent.getPlayer()) && !UtilCheat.isInWeb(packetPlayerMoveEvent.getPlayer()) && Latency.getLag(packetPlayerMoveEvent.getPlayer()) <= intConstants[5] && !PlayerUtils.isOnLadder(packetPlayerMoveEvent) && !PlayerUtils.isOnGround(packetPlayerMoveEvent.getPlayer()) && !packetPlayerMoveEvent.getPlayer().isInsideVehicle() && !BehaviourManager.isJumping(packetPlayerMoveEvent.getPlayer()) && !BehaviourManager.isFalling(packetPlayerMoveEvent.getPlayer())) {
            try {
                // First test: after more than intConstants[2], which is 2, client air ticks, a
                // vertical acceleration whose absolute value is under 0.00001 counts as
                // unnaturally flat motion and is flagged without cancelling.
                if (BehaviourManager.getClientAirTicks(packetPlayerMoveEvent.getPlayer()) > intConstants[2] && Math.abs((float)BehaviourManager.getClientYAcceleration(packetPlayerMoveEvent.getPlayer())) < 0.00001) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[29]], packetPlayerMoveEvent.getPlayer(), Flight.decodedStrings[intConstants[30]]);
                }
            }
            catch (Exception ex) {}
            try {
                // Second test: each reading above 0.9 in magnitude adds one to verboseL, and any
                // smaller reading sets the count back to 0.
                if (Math.abs((float)BehaviourManager.getClientYAcceleration(packetPlayerMoveEvent.getPlayer())) > 0.9) {
                    if (this.verboseL.containsKey(packetPlayerMoveEvent.getPlayer())) {
                        // The remove and put together just add one to the stored count.
                        final int intValue = this.verboseL.get(packetPlayerMoveEvent.getPlayer());
                        this.verboseL.remove(packetPlayerMoveEvent.getPlayer());
                        this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intValue + intConstants[1]);
                    }
                    else {
                        this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intConstants[1]);
                    }
                    final int intValue2 = this.verboseL.get(packetPlayerMoveEvent.getPlayer());
                    // intConstants[23] is 22, so the 23rd large reading in a row is the first to
                    // flag and cancel, and each further one flags again until a small reading
                    // resets the count.
                    if (intValue2 > intConstants[23]) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[31]], packetPlayerMoveEvent.getPlayer(), Flight.decodedStrings[intConstants[26]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                }
                else if (this.verboseL.containsKey(packetPlayerMoveEvent.getPlayer())) {
                    this.verboseL.remove(packetPlayerMoveEvent.getPlayer());
                    this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intConstants[0]);
                }
                else {
                    this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intConstants[0]);
                }
            }
            catch (Exception ex2) {}
        }
    }

    /**
     * On every UpdateEvent, walks all online players and counts the updates each one spends more
     * than 2.0 blocks above ground while not jumping, falling or otherwise exempt. It flags
     * without cancelling anything.
     */
    @EventHandler
    public void onHeightAboveGround(final UpdateEvent updateEvent) {
        final Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            final Player player = iterator.next();
            // Each exemption skips the player without touching the counter, so a count survives
            // time spent exempt and carries on afterwards.
            if (player.getAllowFlight()) {
                continue;
            }
            if (player.getVehicle() != null) {
                continue;
            }
            if (UtilPlayer.isInWater(player)) {
                continue;
            }
            if (UtilCheat.isInWeb(player)) {
                continue;
            }
            if (Latency.getLag(player) > intConstants[5]) {
                continue;
            }
            if (PlayerUtils.isOnLadder(player)) {
                continue;
            }
            if (PlayerUtils.isOnGround(player)) {
                continue;
            }
            if (player.isInsideVehicle()) {
                continue;
            }
            if (BehaviourManager.isJumping(player)) {
                continue;
            }
            if (BehaviourManager.isFalling(player)) {
                continue;
            }
            // Height over ground comes from PlayerUtils; every update above 2.0 adds one to the
            // counter.
            if (PlayerUtils.getDistanceToGround(player) > 2.0) {
                if (this.verboseH.containsKey(player)) {
                    final int intValue = this.verboseH.get(player);
                    this.verboseH.remove(player);
                    this.verboseH.put(player, intValue + intConstants[1]);
                }
                else {
                    this.verboseH.put(player, intConstants[1]);
                }
                final int intValue2 = this.verboseH.get(player);
                // intConstants[26] is 30, so the 31st counted update flags, and as the counter is
                // not reset on a flag, every later update above 2.0 flags too.
                if (intValue2 <= intConstants[26]) {
                    continue;
                }
                PluginCore.doFlag(Flight.decodedStrings[intConstants[35]], player, Flight.decodedStrings[intConstants[36]]);
            }
            else {
                // Coming within 2.0 blocks of the ground sets the counter back to 0, so only an
                // unbroken stretch in the air counts.
                if (!this.verboseH.containsKey(player)) {
                    this.verboseH.put(player, intConstants[0]);
                    continue;
                }
                this.verboseH.remove(player);
                this.verboseH.put(player, intConstants[0]);
            }
        }
    }

    /**
     * Adds up how far a player climbs across packets and flags once the total passes a jump limit
     * for more than 250 ms. The pair in AscensionTicks holds the run timestamp and the total, and
     * a block under the player's feet sets the total back to 0.
     */
    @EventHandler
    public void onPacketAscent(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            if (packetPlayerMoveEvent.isCancelled() || packetPlayerMoveEvent.getTo().getX() == packetPlayerMoveEvent.getFrom().getX() && packetPlayerMoveEvent.getTo().getZ() == packetPlayerMoveEvent.getFrom().getZ() || player.getAllowFlight() || player.getVehicle() != null || UtilPlayer.isInWater(player) || UtilCheat.isInWeb(player) || Latency.getLag(player) > intConstants[5] || PlayerUtils.isOnLadder(packetPlayerMoveEvent) || BehaviourManager.isFalling(player) || BehaviourManager.isJumping(player)) {
                return;
            }
            // A player with no stored pair starts with the current time and a climbed total of 0.
            long n = System.currentTimeMillis();
            double n2 = 0.0;
            if (Flight.AscensionTicks.containsKey(player.getUniqueId())) {
                n = Flight.AscensionTicks.get(player.getUniqueId()).getKey();
                n2 = Flight.AscensionTicks.get(player.getUniqueId()).getValue();
            }
            final long n3 = System.currentTimeMillis() - n;
            // The offset between the vertical vectors of from and to is added only when it is
            // positive.
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(packetPlayerMoveEvent.getFrom().toVector()), UtilMath.getVerticalVector(packetPlayerMoveEvent.getTo().toVector()));
            if (offset > 0.0) {
                n2 += offset;
            }
            // Checking one block below the player's position makes standing on or beside a support
            // block clear the climbed total.
            final Location below = player.getLocation().subtract(0.0, 1.0, 0.0);
            if (UtilCheat.blocksNear(below)) {
                n2 = 0.0;
            }
            // Base climb limit of 1.05 blocks, raised only while a jump boost is active.
            double n4 = 1.05;
            if (player.hasPotionEffect(PotionEffectType.JUMP)) {
                // only the first jump boost effect raises the limit
                final Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator();
                while (iterator.hasNext()) {
                    final PotionEffect potionEffect = iterator.next();
                    if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                        final int level = potionEffect.getAmplifier() + intConstants[1];
                        // With amplifier 0 the level is 1, so (1 + 4.2)^2 / 16 + 0.3 = 1.99 is
                        // added and the limit becomes 3.04; with amplifier 1 it is (6.2)^2 / 16 +
                        // 0.3 ≈ 2.70, for a limit of about 3.75.
                        n4 += Math.pow(level + 4.2, 2.0) / 16.0 + 0.3;
                        break;
                    }
                }
            }
            // While the total stays within the limit, the timestamp follows the current time, so
            // n3 measures how long the total has been over the limit.
            if (n2 > n4) {
                // After 250 ms over the limit the check flags, if the player has an entry in
                // velocity, and restarts the timestamp, so a player who stays over the limit is
                // flagged at most about once per 250 ms.
                if (n3 > 250L) {
                    if (Flight.velocity.containsKey(player.getUniqueId())) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[8]], player, Flight.decodedStrings[intConstants[9]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                    n = System.currentTimeMillis();
                }
            }
            else {
                n = System.currentTimeMillis();
            }
            // The pair is stored on every processed packet, including when the total was just
            // cleared.
            Flight.AscensionTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<Long, Double>(n, n2));
        }
        catch (Exception ex) {}
    }

    /**
     * Bukkit-event version of the climb check, using AscensionTicks1. It looks only at moves that
     * gain height, and it waits until 4200 ms have passed since the time stored in
     * PluginCore.LastVelocity.
     */
    @EventHandler
    public void onAscent(final PlayerMoveEvent playerMoveEvent) {
        try {
            final Player player = playerMoveEvent.getPlayer();
            // A player without a LastVelocity entry gets 0 as the default time, which
            // UtilTime.elapsed then compares against the 4200 ms window.
            if (playerMoveEvent.getFrom().getY() >= playerMoveEvent.getTo().getY() || player.getAllowFlight() || UtilPlayer.isInWater(player) || player.getVehicle() != null || !UtilTime.elapsed(PluginCore.LastVelocity.getOrDefault(player.getUniqueId(), 0L), 4200L) || BehaviourManager.isJumping(player) || BehaviourManager.isFalling(player) || PlayerUtils.isOnLadder(player) || UtilCheat.isInWeb(player)) {
                return;
            }
            long n = System.currentTimeMillis();
            double n2 = 0.0;
            if (Flight.AscensionTicks1.containsKey(player.getUniqueId())) {
                n = Flight.AscensionTicks1.get(player.getUniqueId()).getKey();
                n2 = Flight.AscensionTicks1.get(player.getUniqueId()).getValue();
            }
            final long n3 = System.currentTimeMillis() - n;
            // Only upward moves reach this point, so each processed move's positive offset adds to
            // the climbed total.
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(playerMoveEvent.getFrom().toVector()), UtilMath.getVerticalVector(playerMoveEvent.getTo().toVector()));
            if (offset > 0.0) {
                n2 += offset;
            }
            final Location below = player.getLocation().subtract(0.0, 1.0, 0.0);
            if (UtilCheat.blocksNear(below)) {
                n2 = 0.0;
            }
            double n4 = 1.05;
            if (player.hasPotionEffect(PotionEffectType.JUMP)) {
                // only the first jump boost effect raises the limit
                final Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator();
                while (iterator.hasNext()) {
                    final PotionEffect potionEffect = iterator.next();
                    if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                        final int level = potionEffect.getAmplifier() + intConstants[1];
                        n4 += Math.pow(level + 4.2, 2.0) / 16.0 + 0.3;
                        break;
                    }
                }
            }
            // The timing works as in onPacketAscent: 250 ms over the limit flags, cancels, snaps
            // the player back and restarts the timestamp.
            if (n2 > n4) {
                if (n3 > 250L) {
                    if (Flight.velocity.containsKey(player.getUniqueId())) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[10]], player, Flight.decodedStrings[intConstants[19]]);
                        playerMoveEvent.setCancelled(intConstants[1] != 0);
                        playerMoveEvent.setTo(playerMoveEvent.getFrom());
                    }
                    n = System.currentTimeMillis();
                }
            }
            else {
                n = System.currentTimeMillis();
            }
            Flight.AscensionTicks1.put(player.getUniqueId(), new AbstractMap.SimpleEntry<Long, Double>(n, n2));
        }
        catch (Exception ex) {}
    }

    /**
     * Counts consecutive airborne moves whose vertical step, as a float, differs from the previous
     * step by less than 0.001, since real falls and jumps change the step from move to move.
     */
    @EventHandler
    public void onConstantYMotion(final PlayerMoveEvent playerMoveEvent) {
        final Player player = playerMoveEvent.getPlayer();
        if (!playerMoveEvent.isCancelled() && (playerMoveEvent.getTo().getX() != playerMoveEvent.getFrom().getX() || playerMoveEvent.getTo().getZ() != playerMoveEvent.getFrom().getZ()) && !player.getAllowFlight() && player.getVehicle() == null && !UtilPlayer.isInWater(player) && !UtilCheat.isInWeb(player) && Latency.getLag(player) <= intConstants[5] && !PlayerUtils.isOnLadder(playerMoveEvent) && !BehaviourManager.isFalling(player)) {
            if (BehaviourManager.isJumping(player)) {
                return;
            }
            // A player with no stored count starts from 0.
            int n = this.verbose1.getOrDefault(player, intConstants[0]);
            // Casting to float before comparing makes tiny double-precision differences between
            // steps disappear.
            final float n2 = (float)(playerMoveEvent.getTo().getY() - playerMoveEvent.getFrom().getY());
            // A match needs a previous step stored for the player. Because excluded moves return
            // before the store below, the comparison can be against a step taken before the
            // exclusion.
            if (this.lastYMovement1.containsKey(player) && Math.abs(n2 - this.lastYMovement1.get(player)) < 0.001 && !PlayerUtils.isOnGround(player) && !UtilPlayer.isInWater(player) && !PlayerUtils.isOnLadder(playerMoveEvent) && !player.getAllowFlight() && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player)) {
                // The post-increment compares the old value with 17, so the count must already be
                // 18: the 19th matching move in a row is the first to flag, and every later match
                // flags again.
                if (n++ > intConstants[10]) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[20]], player, Flight.decodedStrings[intConstants[21]]);
                    playerMoveEvent.setCancelled(intConstants[1] != 0);
                    playerMoveEvent.setTo(playerMoveEvent.getFrom());
                }
            }
            else {
                // A single differing step sets the count back to 0.
                n = intConstants[0];
            }
            // The current step is stored on every move that gets this far, so the next move is
            // compared with the one just before it.
            this.lastYMovement1.put(player, n2);
            this.verbose1.put(player, n);
        }
    }

    /**
     * Packet-stream version of onConstantYMotion, using verbose and lastYMovement. It has no outer
     * exemption, so even cancelled packets and packets without horizontal movement update its
     * state, and it cancels without a snap-back.
     */
    @EventHandler
    public void onPacketConstantYMotion(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        int n = this.verbose.getOrDefault(player, intConstants[0]);
        final float n2 = (float)(packetPlayerMoveEvent.getTo().getY() - packetPlayerMoveEvent.getFrom().getY());
        if (this.lastYMovement.containsKey(player) && Math.abs(n2 - this.lastYMovement.get(player)) < 0.001 && !PlayerUtils.isOnGround(player) && !PlayerUtils.isOnLadder(packetPlayerMoveEvent) && !UtilPlayer.isInWater(player) && !player.getAllowFlight() && !BehaviourManager.isJumping(player) && !PlayerUtils.isInWeb(player) && !BehaviourManager.isFalling(player)) {
            // As in the Bukkit version, the 19th consecutive matching step flags and cancels.
            if (n++ > intConstants[10]) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[11]], player, Flight.decodedStrings[intConstants[12]]);
                packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
            }
        }
        else {
            n = intConstants[0];
        }
        this.lastYMovement.put(player, n2);
        this.verbose.put(player, n);
    }

    /**
     * Counts packets sent after more than intConstants[26], which is 30, air ticks while the
     * player's vertical delta is not negative, meaning the player is rising or level long after
     * leaving the ground.
     */
    @EventHandler
    public void onPacketAirMotion(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        if (!packetPlayerMoveEvent.isCancelled() && (packetPlayerMoveEvent.getTo().getX() != packetPlayerMoveEvent.getFrom().getX() || packetPlayerMoveEvent.getTo().getZ() != packetPlayerMoveEvent.getFrom().getZ()) && !player.getAllowFlight() && player.getVehicle() == null && !UtilPlayer.isInWater(player) && !UtilCheat.isInWeb(player) && Latency.getLag(player) <= intConstants[5] && !PlayerUtils.isOnLadder(packetPlayerMoveEvent) && !BehaviourManager.isFalling(player) && !BehaviourManager.isJumping(player)) {
            // MathUtils.playerMoved must confirm a real change between from and to before any
            // counting happens.
            if (MathUtils.playerMoved(packetPlayerMoveEvent.getFrom(), packetPlayerMoveEvent.getTo()) && !player.isInsideVehicle() && !player.getAllowFlight() && !UtilPlayer.isInWater(player)) {
                if (BehaviourManager.getClientAirTicks(player) > intConstants[26] && BehaviourManager.getDeltaY(player) >= 0.0) {
                    if (this.verboseT.containsKey(player)) {
                        final int intValue = this.verboseT.get(player);
                        this.verboseT.remove(player);
                        this.verboseT.put(player, intValue + intConstants[1]);
                    }
                    else {
                        this.verboseT.put(player, intConstants[1]);
                    }
                    final int intValue2 = this.verboseT.get(player);
                    // intConstants[8] is 7, so the 8th counted packet flags and cancels.
                    if (intValue2 > intConstants[8]) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[27]], player, Flight.decodedStrings[intConstants[28]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                }
                else if (this.verboseT.containsKey(player)) {
                    // A packet that does not qualify takes one off the count, stopping at 0. With
                    // a count of 5, for example, three misses bring it to 2, so short breaks only
                    // slow the build-up toward a flag.
                    final int intValue3 = this.verboseT.get(player);
                    this.verboseT.remove(player);
                    this.verboseT.put(player, Math.max(intConstants[0], intValue3 - intConstants[1]));
                }
                else {
                    this.verboseT.put(player, intConstants[0]);
                }
            }
        }
    }

    /**
     * Returns true when the block under the player, the block at the player's position, or one of
     * the four horizontal neighbours of either is liquid: ten blocks in all. intConstants[0] is 0
     * and intConstants[1] is 1, so the two returns give false and true.
     */
    public boolean isLiquid(final Player player) {
        if (!player.getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.SELF).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.WEST).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.NORTH).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.EAST).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.SOUTH).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.WEST).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.NORTH).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.EAST).isLiquid() && !player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.SOUTH).isLiquid()) {
            return intConstants[0] != 0;
        }
        return intConstants[1] != 0;
    }

    /**
     * For explosion, projectile and melee damage to a player, keeps an entry in thread for one
     * second after the latest hit. A new hit interrupts the earlier thread and starts a fresh one,
     * so the window restarts with each hit.
     */
    @EventHandler
    public void damage(final EntityDamageEvent entityDamageEvent) {
        try {
            if (!(entityDamageEvent.getEntity() instanceof Player)) {
                return;
            }
            final Player player = (Player)entityDamageEvent.getEntity();
            if (entityDamageEvent.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION || entityDamageEvent.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || entityDamageEvent.getCause() == EntityDamageEvent.DamageCause.PROJECTILE || entityDamageEvent.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                if (this.thread.containsKey(player.getUniqueId())) {
                    // An interrupted thread leaves through the catch without removing the map
                    // entry, which the put below replaces for the new thread.
                    this.thread.get(player.getUniqueId()).interrupt();
                }
                this.thread.put(player.getUniqueId(), new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After one second the thread removes the player's entry, ending the
                            // window.
                            Thread.sleep(1000L);
                            Flight.this.thread.remove(player.getUniqueId());
                        }
                        catch (InterruptedException ex) {}
                    }
                }));
                // The thread starts only after its put, so the entry exists before the thread can
                // remove it.
                this.thread.get(player.getUniqueId()).start();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Clears state on every kick event, including one that onKickReason cancels.
     */
    @EventHandler
    public void onKick(final PlayerKickEvent playerKickEvent) {
        this.quit(playerKickEvent.getPlayer());
    }

    /**
     * Clears state on death, so checks start from zero after the player respawns.
     */
    @EventHandler
    public void onDeath(final PlayerDeathEvent playerDeathEvent) {
        this.quit(playerDeathEvent.getEntity());
    }

    @EventHandler
    public void onLog(final PlayerQuitEvent playerQuitEvent) {
        this.quit(playerQuitEvent.getPlayer());
    }

    /**
     * Removes the player's entries from every static and instance map in this class. Player-keyed
     * maps are cleared by the Player object, UUID-keyed ones by UUID and ylimit by name. Any
     * exception is swallowed, which ends the removals early.
     */
    public void quit(final Player player) {
        try {
            final UUID uniqueId = player.getUniqueId();
            if (Flight.flyTicksA.containsKey(uniqueId)) {
                Flight.flyTicksA.remove(uniqueId);
            }
            if (Flight.flyTicksB.containsKey(uniqueId)) {
                Flight.flyTicksB.remove(uniqueId);
            }
            if (Flight.AscensionTicks.containsKey(player.getUniqueId())) {
                Flight.AscensionTicks.remove(player.getUniqueId());
            }
            if (Flight.AscensionTicks1.containsKey(player.getUniqueId())) {
                Flight.AscensionTicks1.remove(player.getUniqueId());
            }
            if (Flight.velocity.containsKey(player.getUniqueId())) {
                Flight.velocity.remove(player.getUniqueId());
            }
            if (this.lastYMovement.containsKey(player)) {
                this.lastYMovement.remove(player);
            }
            if (this.verbose.containsKey(player)) {
                this.verbose.remove(player);
            }
            if (this.lastYMovement1.containsKey(player)) {
                this.lastYMovement1.remove(player);
            }
            if (this.verbose1.containsKey(player)) {
                this.verbose1.remove(player);
            }
            if (this.upTime.containsKey(player.getUniqueId())) {
                this.upTime.remove(player.getUniqueId());
            }
            if (this.lastMotionInt.containsKey(player.getUniqueId())) {
                this.lastMotionInt.remove(player.getUniqueId());
            }
            if (this.lastMotion.containsKey(player.getUniqueId())) {
                this.lastMotion.remove(player.getUniqueId());
            }
            // The entry is dropped without interrupting its thread; when the thread wakes, its
            // remove finds no key and changes nothing.
            if (this.thread.containsKey(player.getUniqueId())) {
                this.thread.remove(player.getUniqueId());
            }
            if (this.flyTicks.containsKey(player.getUniqueId())) {
                this.flyTicks.remove(player.getUniqueId());
            }
            if (this.flyTicks1.containsKey(player.getUniqueId())) {
                this.flyTicks1.remove(player.getUniqueId());
            }
            if (this.verboseT.containsKey(player)) {
                this.verboseT.remove(player);
            }
            if (this.verboseL.containsKey(player)) {
                this.verboseL.remove(player);
            }
            if (this.verboseH.containsKey(player)) {
                this.verboseH.remove(player);
            }
            if (Flight.ylimit.containsKey(player.getName())) {
                Flight.ylimit.remove(player.getName());
            }
        }
        catch (Exception ex) {}
    }

    static {
        // The order matters: initStringParts and initDecodedStrings both index through
        // intConstants, and initDecodedStrings reads the parts that initStringParts sets up.
        initIntConstants();
        initStringParts();
        initDecodedStrings();
    }

    private static void initIntConstants() {
        // 38 slots, one per index used in this class.
        intConstants = new int[38];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        // Read as the lag limit by every check that calls Latency.getLag.
        intConstants[5] = 92;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
        // Used as the slot 17 index and also as the consecutive-match limit in both
        // constant-motion checks.
        intConstants[10] = 17;
        intConstants[11] = 9;
        intConstants[12] = 10;
        intConstants[13] = 11;
        intConstants[14] = 12;
        intConstants[15] = 13;
        intConstants[16] = 14;
        intConstants[17] = 15;
        intConstants[18] = 16;
        intConstants[19] = 18;
        intConstants[20] = 19;
        intConstants[21] = 20;
        intConstants[22] = 21;
        // Used as the slot 22 index and also as the large-acceleration count limit in
        // onPacketAcceleration.
        intConstants[23] = 22;
        intConstants[24] = 23;
        intConstants[25] = 24;
        // Value 30 is the air-tick limit in onPacketAirMotion and the height count limit, and it
        // also picks label slot 30.
        intConstants[26] = 30;
        intConstants[27] = 25;
        intConstants[28] = 26;
        intConstants[29] = 27;
        intConstants[30] = 28;
        intConstants[31] = 29;
        intConstants[32] = 31;
        intConstants[33] = 32;
        intConstants[34] = 33;
        intConstants[35] = 34;
        intConstants[36] = 35;
        // Value 36 becomes the length of decodedStrings, so slot numbers run from 0 to 35.
        intConstants[37] = 36;
    }

    // the encrypted string parts are carried in the source file name of this class
    private static void initStringParts() {
        // Frame 0 of a new exception's stack trace is this method, so getFileName gives the source
        // file name stored for this class.
        final String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text between the first and last delimiter and splits it into the pieces that
        // initDecodedStrings reads in ciphertext and key pairs.
        Flight.stringParts = fileName.substring(fileName.indexOf("") + intConstants[1], fileName.lastIndexOf("")).split("");
    }

    /**
     * Each slot is decoded by one of the four helpers; slot and part numbers are given through
     * intConstants, so, for example, intConstants[6] is 5 and the line using it writes
     * decodedStrings[5].
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[37]];
        // Parts 0 and 1 hold the ciphertext and key for slot 0, the label that the constructor
        // passes to Check.
        decodedStrings[intConstants[0]] = decryptSecret(stringParts[intConstants[0]], stringParts[intConstants[1]]);
        decodedStrings[intConstants[1]] = decryptXor(stringParts[intConstants[2]], stringParts[intConstants[3]]);
        decodedStrings[intConstants[2]] = decryptSecret(stringParts[intConstants[4]], stringParts[intConstants[6]]);
        decodedStrings[intConstants[3]] = decryptDes7(stringParts[intConstants[7]], stringParts[intConstants[8]]);
        decodedStrings[intConstants[4]] = decryptAes8(stringParts[intConstants[9]], stringParts[intConstants[11]]);
        decodedStrings[intConstants[6]] = decryptDes7(stringParts[intConstants[12]], stringParts[intConstants[13]]);
        decodedStrings[intConstants[7]] = decryptSecret(stringParts[intConstants[14]], stringParts[intConstants[15]]);
        decodedStrings[intConstants[8]] = decryptSecret(stringParts[intConstants[16]], stringParts[intConstants[17]]);
        decodedStrings[intConstants[9]] = decryptAes8(stringParts[intConstants[18]], stringParts[intConstants[10]]);
        decodedStrings[intConstants[11]] = decryptAes8(stringParts[intConstants[19]], stringParts[intConstants[20]]);
        decodedStrings[intConstants[12]] = decryptDes7(stringParts[intConstants[21]], stringParts[intConstants[22]]);
        decodedStrings[intConstants[13]] = decryptDes7(stringParts[intConstants[23]], stringParts[intConstants[24]]);
        decodedStrings[intConstants[14]] = decryptDes7(stringParts[intConstants[25]], stringParts[intConstants[27]]);
        decodedStrings[intConstants[15]] = decryptAes8(stringParts[intConstants[28]], stringParts[intConstants[29]]);
        decodedStrings[intConstants[16]] = decryptDes7("", "");
        decodedStrings[intConstants[17]] = decryptSecret("", "");
        decodedStrings[intConstants[18]] = decryptAes8("", "");
        decodedStrings[intConstants[10]] = decryptSecret("", "");
        decodedStrings[intConstants[19]] = decryptDes7("", "");
        decodedStrings[intConstants[20]] = decryptAes8("", "");
        decodedStrings[intConstants[21]] = decryptDes7("", "");
        decodedStrings[intConstants[22]] = decryptAes8("", "");
        decodedStrings[intConstants[23]] = decryptXor("", "");
        decodedStrings[intConstants[24]] = decryptAes8("", "");
        decodedStrings[intConstants[25]] = decryptXor("", "");
        decodedStrings[intConstants[27]] = decryptXor("", "");
        decodedStrings[intConstants[28]] = decryptDes7("", "");
        decodedStrings[intConstants[29]] = decryptSecret("", "");
        decodedStrings[intConstants[30]] = decryptSecret("", "");
        decodedStrings[intConstants[31]] = decryptAes8("", "");
        decodedStrings[intConstants[26]] = decryptDes7("", "");
        decodedStrings[intConstants[32]] = decryptDes7("", "");
        decodedStrings[intConstants[33]] = decryptAes8("", "");
        decodedStrings[intConstants[34]] = decryptSecret("", "");
        decodedStrings[intConstants[35]] = decryptDes7("", "");
        decodedStrings[intConstants[36]] = decryptAes8("", "");
        // Clearing the parts after every slot is filled leaves only the decoded labels in memory.
        Flight.stringParts = null;
    }

    /**
     * Hashes the key text with MessageDigest and uses the digest as the key, then Base64-decodes
     * the text and decrypts it. Mode intConstants[2], which is 2, is Cipher.DECRYPT_MODE. Any
     * failure prints the stack trace and returns null, which leaves that label null.
     */
    private static String decryptSecret(final String s, final String s2) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes7(final String s, final String s2) {
        try {
            // A DES key is 8 bytes, so the digest is cut to its first intConstants[9], which is 8,
            // bytes.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptAes8(final String s, final String s2) {
        try {
            // The whole digest becomes the AES key, so the digest length must be 16, 24 or 32
            // bytes for init to accept it.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], keySpec);
            // The plaintext is read as UTF-8, the same charset used to encode the key and
            // ciphertext strings.
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the text, then XORs each character with the key character at the same
     * position modulo the key length. With a three-character key, characters 0, 1, 2, 3 use key
     * characters 0, 1, 2, 0. It has no catch, so bad Base64 throws out of the static initialiser,
     * and an empty key with non-empty text throws ArithmeticException from the modulo.
     */
    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int length = intConstants[0];
        final char[] charArray2 = s.toCharArray();
        // The position i and the key counter length always advance together, so length %
        // charArray.length cycles through the key.
        for (int length2 = charArray2.length, i = intConstants[0]; isLess(i, length2); ++i, ++length) {
            sb.append((char)(charArray2[i] ^ charArray[length % charArray.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * Plain less-than comparison that serves as the loop test in decryptXor.
     */
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
}
