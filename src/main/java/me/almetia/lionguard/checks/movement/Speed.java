/*
 * Detects players who move too far or send moves too often, using four independent per-player
 * sampling windows. Two handlers read Bukkit move events and two read PacketPlayerMoveEvent, and
 * each keeps its own maps. Every handler applies the same exemptions first (flight, vehicles,
 * recent knockback or hits, water, webs, creative mode, slabs or beds nearby), adds a sample, and
 * when its window expires it averages the samples and reports through PluginCore.doFlag. onHit
 * records hit times for the exemption, and quit wipes every map on death, kick or logout. The
 * check name and the flag arguments come from the static initializer, which must finish before the
 * constructor runs.
 */
package me.almetia.lionguard.checks.movement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.utils.BlockUtils;
import me.almetia.lionguard.utils.UtilBlock;
import me.almetia.lionguard.utils.UtilMath;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * All state lives in static maps keyed by player UUID, so every Speed instance reads and writes
 * the same windows.
 */
public class Speed extends Check {

    /**
     * Velocity length last seen while airborne, one map per handler in the order onMoveSpeed,
     * onPacketMoveSpeed, onMoveTiming, onPacketMoveTiming; it is -1 whenever the player was
     * grounded.
     */
    public static Map<UUID, Double> velocity = new HashMap<>();
    public static Map<UUID, Double> velocity1 = new HashMap<>();
    public static Map<UUID, Double> velocity2 = new HashMap<>();
    public static Map<UUID, Double> velocity3 = new HashMap<>();

    /**
     * Time in milliseconds of the last entity hit taken by the player, written by onHit and read
     * by all four handlers.
     */
    public static Map<UUID, Long> lastHit = new HashMap<>();
    /**
     * Horizontal offsets collected in onMoveSpeed's current window; an absent key means no window
     * is open.
     */
    public static Map<UUID, ArrayList<Double>> speedOffsets = new HashMap<>();
    /**
     * Start time of the window in speedOffsets; it is always put and removed together with that
     * list.
     */
    public static Map<UUID, Long> speedWaiting = new HashMap<>();

    /**
     * Offsets for onPacketMoveSpeed's window, kept apart so the packet handler and the Bukkit
     * handler never mix samples.
     */
    public static Map<UUID, ArrayList<Double>> speedOffsets1 = new HashMap<>();
    public static Map<UUID, Long> speedWaiting1 = new HashMap<>();

    /**
     * Window start time and sample list for onMoveTiming; the list begins with the absolute start
     * timestamp and then holds the gaps between later events.
     */
    public static Map<UUID, Long> speedWaiting2 = new HashMap<>();
    public static Map<UUID, ArrayList<Long>> speedDelays = new HashMap<>();

    /**
     * Same pair for onPacketMoveTiming.
     */
    public static Map<UUID, Long> speedWaiting3 = new HashMap<>();
    public static Map<UUID, ArrayList<Long>> speedDelays1 = new HashMap<>();

    /**
     * Time of the previous sample in each timing window, used to compute the next gap; one map for
     * the Bukkit handler and one for the packet handler.
     */
    public static Map<UUID, Long> speedDelay = new HashMap<>();
    public static Map<UUID, Long> speedDelay1 = new HashMap<>();

    /**
     * Removes the player's entry from all fifteen maps, so a later session or respawn starts with
     * no stale window. Without this, the first move after rejoining would find a window opened
     * long ago and close it at once on old samples.
     */
    public void quit(Player player) {
        if (velocity.containsKey(player.getUniqueId())) {
            velocity.remove(player.getUniqueId());
        }
        if (velocity1.containsKey(player.getUniqueId())) {
            velocity1.remove(player.getUniqueId());
        }
        if (velocity2.containsKey(player.getUniqueId())) {
            velocity2.remove(player.getUniqueId());
        }
        if (velocity3.containsKey(player.getUniqueId())) {
            velocity3.remove(player.getUniqueId());
        }
        if (speedOffsets.containsKey(player.getUniqueId())) {
            speedOffsets.remove(player.getUniqueId());
        }
        if (speedOffsets1.containsKey(player.getUniqueId())) {
            speedOffsets1.remove(player.getUniqueId());
        }
        if (speedWaiting.containsKey(player.getUniqueId())) {
            speedWaiting.remove(player.getUniqueId());
        }
        if (speedWaiting1.containsKey(player.getUniqueId())) {
            speedWaiting1.remove(player.getUniqueId());
        }
        if (lastHit.containsKey(player.getUniqueId())) {
            lastHit.remove(player.getUniqueId());
        }
        if (speedDelays.containsKey(player.getUniqueId())) {
            speedDelays.remove(player.getUniqueId());
        }
        if (speedWaiting2.containsKey(player.getUniqueId())) {
            speedWaiting2.remove(player.getUniqueId());
        }
        if (speedDelays1.containsKey(player.getUniqueId())) {
            speedDelays1.remove(player.getUniqueId());
        }
        if (speedWaiting3.containsKey(player.getUniqueId())) {
            speedWaiting3.remove(player.getUniqueId());
        }
        if (speedDelay.containsKey(player.getUniqueId())) {
            speedDelay.remove(player.getUniqueId());
        }
        if (speedDelay1.containsKey(player.getUniqueId())) {
            speedDelay1.remove(player.getUniqueId());
        }
    }
	
	/**
	 * Runs at MONITOR priority, after other listeners have handled the death.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	  public void onDeath(PlayerDeathEvent event) {
	    quit(event.getEntity());
	  }
	
    @EventHandler
    public void onMoveSpeed(PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final Player p = event.getPlayer();
        Location from = event.getFrom().clone();
        Location to = event.getTo().clone();
        if (event.getFrom().getX() == event.getTo().getX() &&
                event.getFrom().getY() == event.getTo().getY() &&
                event.getFrom().getZ() == event.getTo().getZ())  return;
        if (player.getAllowFlight()
                || player.getVehicle() != null) return;
        // Skips moves while the player is slowing after an airborne velocity. For example, if 0.8
        // was stored and the current length is 0.5, then 0.5 + 0.1 < 0.8 and the move is ignored.
        // A stored -1, or no entry at all, can never pass this test because a length is never
        // negative.
        if (player.getVelocity().length() + 0.1 < velocity.getOrDefault(player.getUniqueId(), -1d)) return;
        // Skips players with an entry in PluginCore.LastVelocity, unless poison, wither or fire
        // could be the source of that velocity.
        if (PluginCore.LastVelocity.containsKey(player.getUniqueId()) &&
                !player.hasPotionEffect(PotionEffectType.POISON) && !player.hasPotionEffect(PotionEffectType.WITHER)
                && player.getFireTicks() == 0) return;
        // Absolute difference, so a timestamp later than now also counts as recent. With no
        // recorded hit, the default 0 gives a difference far above 1500 ms.
        long hitTimerDifference = Math.abs(System.currentTimeMillis() - Speed.lastHit.getOrDefault(p.getUniqueId(), 0L));
        if (event.getTo().getX() == event.getFrom().getX() &&
                event.getTo().getZ() == event.getFrom().getZ() &&
                event.getTo().getY() == event.getFrom().getY()) return;
        if (hitTimerDifference < 1500L) return;
        if (p.getNoDamageTicks() != 0) return;
        if (p.getVehicle() != null) return;
        if (p.getGameMode().equals(GameMode.CREATIVE)) return;
        if (p.getAllowFlight()) return;
        if (BlockUtils.isInWater(p)) return;
        if (BlockUtils.isInWeb(p)) return;
        if (flaggyStuffNear(p.getLocation())) return;
        // Both vectors have Y set to zero first, so vertical motion such as jumping or falling
        // never adds to the offset.
        double offset = UtilMath.offset(this.getHV(to.toVector()), this.getHV(from.toVector()));
        ArrayList<Double> offsets = new ArrayList<>();
        offsets.add(offset);
        // The first qualifying move opens a window holding one sample, so the later division by
        // do5 always has at least one element.
        if (!speedOffsets.containsKey(p.getUniqueId())) {
            speedOffsets.put(p.getUniqueId(), offsets);
            speedWaiting.put(p.getUniqueId(), System.currentTimeMillis());
        } else {
            // The window closes on the first move at least 3000 ms after it opened. The offset of
            // that closing move is not added to any list.
            if (System.currentTimeMillis() - speedWaiting.get(p.getUniqueId()) >= 3000L) {
                speedWaiting.remove(p.getUniqueId());
                ArrayList<Double> yis = new ArrayList<>();
                yis = speedOffsets.get(p.getUniqueId());
                double total = 0;
                int do5 = 0;
                for (Double d11 : yis) {
                    total += d11;
                    do5++;
                }
                // Mean offset per recorded move. For example, 40 samples totalling 16.0 give 0.4.
                double speedVal = total / do5;
                // With the example above, 0.4 > 0.36 flags. More than 62 samples in one window
                // also flags, whatever the mean.
                if (speedVal > 0.36 || do5 > 62) {
                    PluginCore.doFlag(NAMES[1], player, NAMES[2]);
                    event.setCancelled(true);
                    // Sets the destination back to the origin and cancels the event, so the player
                    // stays where the move began.
                    event.setTo(event.getFrom());
                }
                // Dropping the list makes the next qualifying move open a fresh window.
                speedOffsets.remove(p.getUniqueId());
            } else {
                // Inside an open window, the new offset is appended to the stored list.
                ArrayList<Double> yis1 = new ArrayList<>();
                yis1 = speedOffsets.get(p.getUniqueId());
                yis1.add(offset);
                speedOffsets.remove(p.getUniqueId());
                speedOffsets.put(p.getUniqueId(), yis1);
            }
        }
        // Only moves that reach this point refresh the stored velocity; moves skipped by an early
        // return keep the previous value.
        if (!player.isOnGround() && !isReallyOnGround(p) && isAir(p)) {
            velocity.put(player.getUniqueId(), player.getVelocity().length());
        } else {
            velocity.put(player.getUniqueId(), -1D);
        }
    }

    // True if slabs or beds are around the location or directly below it.
    public static boolean flaggyStuffNear(Location loc) {
        boolean yes = false;
        // Any of the listed slab or bed materials among either set of surrounding blocks exempts
        // the move.
        for (Block b : UtilBlock.getSurrounding(loc.getBlock(), true)) {
            if (b.getType().equals(Material.STEP) || b.getType().equals(Material.DOUBLE_STEP) || b.getType().equals(Material.BED) || b.getType().equals(Material.WOOD_DOUBLE_STEP) || b.getType().equals(Material.WOOD_STEP)) {
                yes = true;
                break;
            }
        }
        for (Block b : UtilBlock.getSurrounding(loc.getBlock(), false)) {
            if (b.getType().equals(Material.STEP) || b.getType().equals(Material.DOUBLE_STEP) || b.getType().equals(Material.BED) || b.getType().equals(Material.WOOD_DOUBLE_STEP) || b.getType().equals(Material.WOOD_STEP)) {
                yes = true;
                break;
            }
        }
        // The block under the location is also tested, because UtilBlock.getSurrounding is not
        // relied on to include it.
        if (isBlock(loc.getBlock().getRelative(BlockFace.DOWN), new Material[] {Material.STEP, Material.BED, Material.DOUBLE_STEP, Material.WOOD_DOUBLE_STEP, Material.WOOD_STEP})) {
            yes = true;
        }
        return yes;
    }

    // Drops the vertical component so only horizontal movement is measured.
    private Vector getHV(Vector vec) {
        // Changes the vector it is given and returns that same object; callers pass vectors built
        // from cloned locations.
        vec.setY(0);
        return vec;
    }

    /**
     * Looks for ice one block and then two blocks below the player's position.
     */
    public boolean isOnIce(Player p) {
        Location loc = p.getLocation();
        loc.setY(loc.getY() - 1D);
        if (loc.getBlock().getType().equals(Material.ICE)) {
            return true;
        }
        loc.setY(loc.getY() - 1D);
        if (loc.getBlock().getType().equals(Material.ICE)) {
            return true;
        }
        return false;
    }

    /**
     * Same window scheme as onMoveSpeed, run on PacketPlayerMoveEvent with its own maps. It
     * differs in its limits (mean above 1.9, or more than 30 samples). It only flags and never
     * cancels.
     */
    @EventHandler
    public void onPacketMoveSpeed(PacketPlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final Player p = event.getPlayer();
        Location from = event.getFrom().clone();
        Location to = event.getTo().clone();
        if (event.getFrom().getX() == event.getTo().getX() &&
                event.getFrom().getY() == event.getTo().getY() &&
                event.getFrom().getZ() == event.getTo().getZ()) return;
        if (player.getAllowFlight()
                || player.getVehicle() != null) return;
        // Uses velocity1 rather than velocity, so airborne state from the Bukkit handler does not
        // gate the packet handler.
        if (player.getVelocity().length() + 0.1 < velocity1.getOrDefault(player.getUniqueId(), -1d)) return;
        if (PluginCore.LastVelocity.containsKey(player.getUniqueId()) &&
                !player.hasPotionEffect(PotionEffectType.POISON) && !player.hasPotionEffect(PotionEffectType.WITHER)
                && player.getFireTicks() == 0) return;
        long hitTimerDifference = Math.abs(System.currentTimeMillis() - Speed.lastHit.getOrDefault(p.getUniqueId(), 0L));
        if (event.getTo().getX() == event.getFrom().getX() &&
                event.getTo().getZ() == event.getFrom().getZ() &&
                event.getTo().getY() == event.getFrom().getY()) return;
        if (hitTimerDifference < 1500L) return;
        if (p.getNoDamageTicks() != 0) return;
        if (p.getVehicle() != null) return;
        if (p.getGameMode().equals(GameMode.CREATIVE)) return;
        if (p.getAllowFlight()) return;
        if (BlockUtils.isInWater(p)) return;
        if (BlockUtils.isInWeb(p)) return;
        if (flaggyStuffNear(p.getLocation())) return;
        double offset = UtilMath.offset(this.getHV(to.toVector()), this.getHV(from.toVector()));
        ArrayList<Double> offsets = new ArrayList<>();
        offsets.add(offset);
        // Windows live in speedOffsets1 and speedWaiting1, so this handler opens and closes its
        // windows independently of onMoveSpeed.
        if (!speedOffsets1.containsKey(p.getUniqueId())) {
            speedOffsets1.put(p.getUniqueId(), offsets);
            speedWaiting1.put(p.getUniqueId(), System.currentTimeMillis());
        } else {
            if (System.currentTimeMillis() - speedWaiting1.get(p.getUniqueId()) >= 3000L) {
                speedWaiting1.remove(p.getUniqueId());
                ArrayList<Double> yis = new ArrayList<>();
                yis = speedOffsets1.get(p.getUniqueId());
                double total = 0;
                int do5 = 0;
                for (Double d11 : yis) {
                    total += d11;
                    do5++;
                }
                double speedVal = total / do5;
                // For example, 31 samples flag even with a small mean, and a mean of 2.0 flags
                // even with few samples.
                if (speedVal > 1.9 || do5 > 30) {
                    PluginCore.doFlag(NAMES[3], player, NAMES[4]);
                }
                speedOffsets1.remove(p.getUniqueId());
            } else {
                ArrayList<Double> yis1 = new ArrayList<>();
                yis1 = speedOffsets1.get(p.getUniqueId());
                yis1.add(offset);
                speedOffsets1.remove(p.getUniqueId());
                speedOffsets1.put(p.getUniqueId(), yis1);
            }
        }
        if (!player.isOnGround() && !isReallyOnGround(p) && isAir(p)) {
            velocity1.put(player.getUniqueId(), player.getVelocity().length());
        } else {
            velocity1.put(player.getUniqueId(), -1D);
        }
    }
	
    /**
     * Cancelled damage is ignored, so a blocked hit does not start the 1500 ms exemption.
     */
    @EventHandler(ignoreCancelled = true)
    public void onHit(EntityDamageByEntityEvent evt) {
        if (evt.getEntity() instanceof Player) {
            Player p = (Player) evt.getEntity();
            lastHit.put(p.getUniqueId(), System.currentTimeMillis());
        }
    }
	
    /**
     * Measures how often qualifying move events arrive within windows of at least two seconds,
     * using the same exemptions as onMoveSpeed.
     */
    @EventHandler
    public void onMoveTiming(PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final Player p = event.getPlayer();
        if (event.getFrom().getX() == event.getTo().getX() &&
                event.getFrom().getY() == event.getTo().getY() &&
                event.getFrom().getZ() == event.getTo().getZ()) return;
        if (player.getAllowFlight()
                || player.getVehicle() != null) return;
        if (player.getVelocity().length() + 0.1 < velocity2.getOrDefault(player.getUniqueId(), -1d)) return;
        if (PluginCore.LastVelocity.containsKey(player.getUniqueId()) &&
                !player.hasPotionEffect(PotionEffectType.POISON) && !player.hasPotionEffect(PotionEffectType.WITHER)
                && player.getFireTicks() == 0) return;
        long hitTimerDifference = Math.abs(System.currentTimeMillis() - Speed.lastHit.getOrDefault(p.getUniqueId(), 0L));
        if (event.getTo().getX() == event.getFrom().getX() &&
                event.getTo().getZ() == event.getFrom().getZ() &&
                event.getTo().getY() == event.getFrom().getY()) return;
        if (hitTimerDifference < 1500L) return;
        if (p.getNoDamageTicks() != 0) return;
        if (p.getVehicle() != null) return;
        if (p.getGameMode().equals(GameMode.CREATIVE)) return;
        if (p.getAllowFlight()) return;
        if (BlockUtils.isInWater(p)) return;
        if (BlockUtils.isInWeb(p)) return;
        if (flaggyStuffNear(p.getLocation())) return;
        // One timestamp serves as the sample, the window test and the new previous-event time, so
        // all three agree.
        long now = System.currentTimeMillis();
        ArrayList<Long> valueInfo4 = new ArrayList<>();
        valueInfo4.add(now);
        // The first list entry is the absolute start time, not a gap; all later entries are gaps
        // in milliseconds.
        if (!speedDelays.containsKey(p.getUniqueId())) {
            speedDelays.put(p.getUniqueId(), valueInfo4);
            speedWaiting2.put(p.getUniqueId(), now);
            speedDelay.put(p.getUniqueId(), now);
        } else {
            // The move that closes the window adds no gap of its own.
            if (now - speedWaiting2.get(p.getUniqueId()) >= 2000L) {
                speedWaiting2.remove(p.getUniqueId());
                ArrayList<Long> yis = speedDelays.get(p.getUniqueId());
                long total = 0;
                int do5 = 0;
                for (Long d11 : yis) {
                    total += d11;
                    do5++;
                }
                // Integer mean of every entry, the start timestamp included, then divided by 5.
                // For example, [T, 50, 50, 50] gives (T + 150) / 4 / 5 with the fractions dropped.
                long speedVal = total / do5;
                speedVal = speedVal / 5;
                if (speedVal < 7503070129L) {
                    PluginCore.doFlag(NAMES[5], player, NAMES[6]);
                    // Cancels the event without setting a new destination, unlike onMoveSpeed.
                    event.setCancelled(true);
                }
                speedDelays.remove(p.getUniqueId());
                speedDelay.remove(p.getUniqueId());
            } else {
                ArrayList<Long> yis1 = speedDelays.get(p.getUniqueId());
                // Gap since the previous qualifying move; speedDelay then moves forward to now.
                yis1.add(now - speedDelay.get(p.getUniqueId()));
                speedDelays.remove(p.getUniqueId());
                speedDelays.put(p.getUniqueId(), yis1);
                speedDelay.remove(p.getUniqueId());
                speedDelay.put(p.getUniqueId(), now);
            }
        }
        if (!player.isOnGround() && !isReallyOnGround(p) && isAir(p)) {
            velocity2.put(player.getUniqueId(), player.getVelocity().length());
        } else {
            velocity2.put(player.getUniqueId(), -1D);
        }
    }

    /**
     * Same timing window as onMoveTiming, fed by PacketPlayerMoveEvent with its own maps and limit.
     */
    @EventHandler
    public void onPacketMoveTiming(PacketPlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final Player p = event.getPlayer();
        if (event.getFrom().getX() == event.getTo().getX() &&
                event.getFrom().getY() == event.getTo().getY() &&
                event.getFrom().getZ() == event.getTo().getZ()) return;
        if (player.getAllowFlight()
                || player.getVehicle() != null) return;
        if (player.getVelocity().length() + 0.1 < velocity3.getOrDefault(player.getUniqueId(), -1d)) return;
        if (PluginCore.LastVelocity.containsKey(player.getUniqueId()) &&
                !player.hasPotionEffect(PotionEffectType.POISON) && !player.hasPotionEffect(PotionEffectType.WITHER)
                && player.getFireTicks() == 0) return;
        long hitTimerDifference = Math.abs(System.currentTimeMillis() - Speed.lastHit.getOrDefault(p.getUniqueId(), 0L));
        if (event.getTo().getX() == event.getFrom().getX() &&
                event.getTo().getZ() == event.getFrom().getZ() &&
                event.getTo().getY() == event.getFrom().getY()) return;
        if (hitTimerDifference < 1500L) return;
        if (p.getNoDamageTicks() != 0) return;
        if (p.getVehicle() != null) return;
        if (p.getGameMode().equals(GameMode.CREATIVE)) return;
        if (p.getAllowFlight()) return;
        if (BlockUtils.isInWater(p)) return;
        if (BlockUtils.isInWeb(p)) return;
        if (flaggyStuffNear(p.getLocation())) return;
        long now = System.currentTimeMillis();
        ArrayList<Long> valueInfo4 = new ArrayList<>();
        valueInfo4.add(now);
        // The packet window reads and writes only speedDelays1, speedWaiting3 and speedDelay1.
        if (!speedDelays1.containsKey(p.getUniqueId())) {
            speedDelays1.put(p.getUniqueId(), valueInfo4);
            speedWaiting3.put(p.getUniqueId(), now);
            speedDelay1.put(p.getUniqueId(), now);
        } else {
            // The window closes on the first packet move at least 2000 ms after it opened.
            if (now - speedWaiting3.get(p.getUniqueId()) >= 2000L) {
                speedWaiting3.remove(p.getUniqueId());
                ArrayList<Long> yis = speedDelays1.get(p.getUniqueId());
                long total = 0;
                int do5 = 0;
                for (Long d11 : yis) {
                    total += d11;
                    do5++;
                }
                long speedVal = total / do5;
                speedVal = speedVal / 5;
                // Computed like onMoveTiming's value, from this handler's own list, and compared
                // with its own limit.
                if (speedVal < 13844089465L) {
                	PluginCore.doFlag(NAMES[7], player, NAMES[8]);
                	event.setCancelled(true);
                }
                speedDelays1.remove(p.getUniqueId());
                speedDelay1.remove(p.getUniqueId());
            } else {
                ArrayList<Long> yis1 = speedDelays1.get(p.getUniqueId());
                yis1.add(now - speedDelay1.get(p.getUniqueId()));
                speedDelays1.remove(p.getUniqueId());
                speedDelays1.put(p.getUniqueId(), yis1);
                speedDelay1.remove(p.getUniqueId());
                speedDelay1.put(p.getUniqueId(), now);
            }
        }
        if (!player.isOnGround() && !isReallyOnGround(p) && isAir(p)) {
            velocity3.put(player.getUniqueId(), player.getVelocity().length());
        } else {
            velocity3.put(player.getUniqueId(), -1D);
        }
    }

    /**
     * Clears the player's state after a kick, at MONITOR priority.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onKick(PlayerKickEvent event) {
        quit(event.getPlayer());
    }

    /**
     * Clears the player's state on logout, at MONITOR priority.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onLog(PlayerQuitEvent event) {
        quit(event.getPlayer());
    }

    /**
     * True only when the client reports the player on ground and the block one below the player's
     * block coordinates is neither air, web nor liquid. A client claiming ground above empty air
     * therefore gets false.
     */
    public static boolean isReallyOnGround(Player p) {
        Location lel = p.getLocation();
        int x = lel.getBlockX();
        int y = lel.getBlockY();
        int z = lel.getBlockZ();
        Location onTopOf = new Location(p.getWorld(), x, y - 1, z);

        // getBlock is called again for each test on the same location; all three tests must pass.
        if (p.isOnGround() && (onTopOf.getBlock().getType() != Material.AIR && onTopOf.getBlock().getType() != Material.WEB) && !onTopOf.getBlock().isLiquid())
            return true;
        return false;
    }

    /**
     * Compares effect types by name and returns the amplifier plus one, so Speed II gives 2. It
     * returns 0 when the effect is not active.
     */
    private int getPotionEffectLevel(Player p, PotionEffectType pet) {
        for (PotionEffect pe : p.getActivePotionEffects()) {
            if (pe.getType().getName().equals(pet.getName())) {
                return pe.getAmplifier() + 1;
            }
        }
        return 0;
    }

    /**
     * True only when the block under the player's feet and its four side neighbours are all air.
     * Diagonal blocks are not checked, so a block at a corner still returns true.
     */
    public static boolean isAir(Player p) {
        Block toChange = p.getLocation().getBlock().getRelative(BlockFace.DOWN);

        if (toChange.getType().equals(Material.AIR)) {
            if(toChange.getRelative(BlockFace.WEST).getType().equals(Material.AIR)) {
                if(toChange.getRelative(BlockFace.NORTH).getType().equals(Material.AIR)) {
                    if(toChange.getRelative(BlockFace.EAST).getType().equals(Material.AIR)) {
                        if(toChange.getRelative(BlockFace.SOUTH).getType().equals(Material.AIR)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
	
    /**
     * Nine strings: index 0 is the check name, and indexes 1 to 8 are passed in pairs to
     * PluginCore.doFlag.
     */
    private static String[] NAMES;
    /**
     * Lookup table of small integers used as indexes, loop bounds and cipher mode throughout the
     * class.
     */
    private static int[] ints;
    /**
     * Alternating data and key parts for initNames; set to null once the names are built.
     */
    private static String[] nums;

    // The check's strings are decoded from parts stored in the class's source file name.
    static {
        // The order matters: the other two steps index ints, and initNames reads nums.
        initIntConstants();
        initSourceParts();
        initNames();
    }

    /**
     * Each slot holds a fixed value; for example ints[3] is 2 and ints[11] is 9.
     */
    private static void initIntConstants() {
        ints = new int[20];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 5;
        ints[3] = 2;
        ints[4] = 3;
        ints[5] = 4;
        ints[6] = 62;
        ints[7] = 30;
        ints[8] = 6;
        ints[9] = 7;
        ints[10] = 8;
        ints[11] = 9;
        ints[12] = 10;
        ints[13] = 11;
        ints[14] = 12;
        ints[15] = 13;
        ints[16] = 14;
        ints[17] = 15;
        ints[18] = 16;
        ints[19] = 17;
    }

    private static void initSourceParts() {
        // Frame 0 of a fresh stack trace is this method, so the file name is Speed's own source
        // file name.
        String name = new Exception().getStackTrace()[ints[0]].getFileName();
        int startIndex2 = name.indexOf("ä");

        startIndex2++;

        // Takes the text after the first "ä" and before the last "ü", then splits it on "ö". If no
        // "ä" is present, indexOf gives -1 and the increment makes the start 0.
        nums = name.substring(startIndex2, name.lastIndexOf("ü")).split("ö");
    }

    /**
     * Linear search over mats; it returns true on the first exact material match and false
     * otherwise, since ints[1] is 1 and ints[0] is 0.
     */
    public static boolean isBlock(Block b, Material[] mats) {
        Material typ = b.getType();
        Material[] arrayOfMaterial;
        int j = (arrayOfMaterial = mats).length;
        int i = ints[0];
        for (; i < j; i++){
            Material id = arrayOfMaterial[i];
            if (id == typ) {
                return ints[1] != 0;
            }
        }
        return ints[0] != 0;
    }

    /**
     * The key is the MD5 digest of the UTF-8 key text, which gives 16 bytes. ints[3] is 2, the
     * value of Cipher.DECRYPT_MODE. On any failure it prints the stack trace and returns null.
     */
    private static String decryptBlowfish(String stat, String key) {
        try {
            SecretKeySpec dks = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher c = Cipher.getInstance("Blowfish");
            c.init(ints[3], dks);
            return new String(c.doFinal(Base64.getDecoder().decode(stat.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptBlowfish, but the key is the SHA-256 digest, so the AES key is 32 bytes
     * long.
     */
    private static String decryptAes(String stat, String key) {
        try {
            SecretKeySpec dks = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(ints[3], dks);
            return new String(c.doFinal(Base64.getDecoder().decode(stat.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to text, then XORs each character with the key characters in turn,
     * wrapping with the modulo. For example, a 3-character key uses key positions 0, 1, 2, 0, 1
     * for five input characters.
     */
    private static String decryptXor(String b64, String key) {
        b64 = new String(Base64.getDecoder().decode(b64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = b64.toCharArray();
        int length = chars.length;
        int i = ints[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }

    /**
     * Plain less-than comparison, used as decryptXor's loop condition.
     */
    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    /**
     * Each name uses two consecutive parts: NAMES[k] is built from nums[2k] as data and nums[2k+1]
     * as key. nums must therefore hold at least 18 parts.
     */
    private static void initNames() {
        NAMES = new String[ints[11]];
        NAMES[ints[0]] = decryptXor(nums[ints[0]], nums[ints[1]]);
        NAMES[ints[1]] = decryptAes(nums[ints[3]], nums[ints[4]]);
        NAMES[ints[3]] = decryptXor(nums[ints[5]], nums[ints[2]]);
        NAMES[ints[4]] = decryptXor(nums[ints[8]], nums[ints[9]]);
        NAMES[ints[5]] = decryptBlowfish(nums[ints[10]], nums[ints[11]]);
        NAMES[ints[2]] = decryptAes(nums[ints[12]], nums[ints[13]]);
        NAMES[ints[8]] = decryptXor(nums[ints[14]], nums[ints[15]]);
        NAMES[ints[9]] = decryptBlowfish(nums[ints[16]], nums[ints[17]]);
        NAMES[ints[10]] = decryptXor(nums[ints[18]], nums[ints[19]]);
        // The parts are dropped once all nine names exist.
        nums = null;
    }

    /**
     * Passes NAMES[0] as the check name; the static initializer has already filled it by the time
     * any constructor runs.
     */
    public Speed(PluginCore instance) {
        super(NAMES[ints[0]], instance);
    }
}
