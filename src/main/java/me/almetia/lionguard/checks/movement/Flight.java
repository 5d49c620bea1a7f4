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
    private static String[] decodedStrings;
    private static int[] intConstants;
    private static String[] stringParts;
    private Map<UUID, Long> flyTicks = new HashMap<>();
    private Map<UUID, Long> flyTicks1 = new HashMap<>();
    private Map<Player, Float> lastYMovement;
    private Map<Player, Float> lastYMovement1;
    private Map<Player, Integer> verbose;
    private Map<Player, Integer> verbose1;
    private Map<Player, Integer> verboseT;
    private Map<Player, Integer> verboseL;
    private Map<Player, Integer> verboseH;
    public static HashMap<String, Double> ylimit;
    public static Map<UUID, Long> flyTicksA;
    public static Map<UUID, Long> flyTicksB;
    public static Map<UUID, Map.Entry<Long, Double>> AscensionTicks;
    public static Map<UUID, Map.Entry<Long, Double>> AscensionTicks1;
    public static Map<UUID, Double> velocity;
    public HashMap<UUID, Double> lastMotion;
    public HashMap<UUID, Integer> lastMotionInt;
    public HashMap<UUID, Integer> upTime;
    public Map<UUID, Thread> thread;

    static {
        Flight.flyTicksA = new HashMap<UUID, Long>();
        Flight.flyTicksB = new HashMap<UUID, Long>();
        Flight.AscensionTicks = new HashMap<UUID, Map.Entry<Long, Double>>();
        Flight.AscensionTicks1 = new HashMap<UUID, Map.Entry<Long, Double>>();
        Flight.velocity = new HashMap<UUID, Double>();
        Flight.ylimit = new HashMap<String, Double>();
    }

    public Flight(final PluginCore plugin) {
        super(Flight.decodedStrings[intConstants[0]], plugin);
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

    @EventHandler
    public void onFunctionC(final PacketPlayerMoveEvent paramPacketPlayerMoveEvent) {
        try {
            final Player player = paramPacketPlayerMoveEvent.getPlayer();
            if (!isZero(paramPacketPlayerMoveEvent.isCancelled() ? 1 : 0) || isZero(comparePacketHover(paramPacketPlayerMoveEvent.getTo().getX(), paramPacketPlayerMoveEvent.getFrom().getX())) && !isNonZero(comparePacketHover(paramPacketPlayerMoveEvent.getTo().getZ(), paramPacketPlayerMoveEvent.getFrom().getZ())) || !isZero(player.getAllowFlight() ? 1 : 0) || !isNull(player.getVehicle()) || !isZero(UtilPlayer.isInWater(player) ? 1 : 0) || !isZero(UtilCheat.isInWeb(player) ? 1 : 0) || !isAtMost(Latency.getLag(player), intConstants[5]) || !isZero(PlayerUtils.isOnLadder(paramPacketPlayerMoveEvent) ? 1 : 0) || !isZero(BehaviourManager.isFalling(player) ? 1 : 0) || isNonZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            if (isNonZero(UtilCheat.blocksNear(player.getLocation()) ? 1 : 0)) {
                if (isNonZero(Flight.flyTicksA.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    Flight.flyTicksA.remove(player.getUniqueId());
                }
                return;
            }
            if (isPositive(comparePacketHover(Math.abs(paramPacketPlayerMoveEvent.getTo().getY() - paramPacketPlayerMoveEvent.getFrom().getY()), 0.06))) {
                if (isNonZero(Flight.flyTicksA.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    Flight.flyTicksA.remove(player.getUniqueId());
                }
                return;
            }
            long n = System.currentTimeMillis();
            if (isNonZero(Flight.flyTicksA.containsKey(player.getUniqueId()) ? 1 : 0)) {
                n = Flight.flyTicksA.get(player.getUniqueId());
            }
            final long elapsed = System.currentTimeMillis() - n;
            if (isPositive(comparePacketHoverTime(elapsed, 200L))) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[6]], player, Flight.decodedStrings[intConstants[7]]);
                paramPacketPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                Flight.flyTicksA.remove(player.getUniqueId());
                return;
            }
            Flight.flyTicksA.put(player.getUniqueId(), n);
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionH(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (!isZero(paramPlayerMoveEvent.isCancelled() ? 1 : 0) || isZero(compareHover(paramPlayerMoveEvent.getTo().getX(), paramPlayerMoveEvent.getFrom().getX())) && !isNonZero(compareHover(paramPlayerMoveEvent.getTo().getZ(), paramPlayerMoveEvent.getFrom().getZ())) || !isZero(player.getAllowFlight() ? 1 : 0) || !isNull(player.getVehicle()) || !isZero(UtilPlayer.isInWater(player) ? 1 : 0) || !isZero(UtilCheat.isInWeb(player) ? 1 : 0) || !isAtMost(Latency.getLag(player), intConstants[5]) || !isZero(PlayerUtils.isOnLadder(paramPlayerMoveEvent) ? 1 : 0) || !isZero(BehaviourManager.isFalling(player) ? 1 : 0) || isNonZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            if (isNonZero(UtilCheat.blocksNear(player.getLocation()) ? 1 : 0)) {
                if (isNonZero(Flight.flyTicksB.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    Flight.flyTicksB.remove(player.getUniqueId());
                }
                return;
            }
            if (isPositive(compareHover(Math.abs(paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY()), 0.06))) {
                if (isNonZero(Flight.flyTicksB.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    Flight.flyTicksB.remove(player.getUniqueId());
                }
                return;
            }
            long n = System.currentTimeMillis();
            if (isNonZero(Flight.flyTicksB.containsKey(player.getUniqueId()) ? 1 : 0)) {
                n = Flight.flyTicksB.get(player.getUniqueId());
            }
            final long elapsed = System.currentTimeMillis() - n;
            if (isPositive(compareHoverTime(elapsed, 200L))) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[17]], player, Flight.decodedStrings[intConstants[18]]);
                paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                Flight.flyTicksB.remove(player.getUniqueId());
                return;
            }
            Flight.flyTicksB.put(player.getUniqueId(), n);
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionB(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            if (isZero(player.getAllowFlight() ? 1 : 0) && isZero(player.isInsideVehicle() ? 1 : 0) && isZero(PlayerUtils.isOnStair(player) ? 1 : 0) && isZero(PlayerUtils.isOnSlab(player.getLocation()) ? 1 : 0) && isZero(BlockUtils.isInWater(player) ? 1 : 0) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0) && isPositive(compareAirTicks(BehaviourManager.getClientAirTicks(player), 80L)) && isZero(compareFallDistance(player.getFallDistance(), 0.0))) {
                PluginCore.doFlag(Flight.decodedStrings[intConstants[3]], player, Flight.decodedStrings[intConstants[4]]);
                packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
            }
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionG(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (isZero(player.getAllowFlight() ? 1 : 0) && isZero(player.isInsideVehicle() ? 1 : 0) && isZero(BlockUtils.isInWater(player) ? 1 : 0) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
                final double hypot = Math.hypot(paramPlayerMoveEvent.getTo().getX() - paramPlayerMoveEvent.getFrom().getX(), paramPlayerMoveEvent.getTo().getZ() - paramPlayerMoveEvent.getFrom().getZ());
                final double n = paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY();
                if (isPositive(compareMoveSpeed(hypot, 0.0)) && isZero(compareMoveSpeed(n, 0.0)) && isPositive(compareMoveSpeed(hypot, 7.5)) && (!isNotNegative(compareMoveSpeed(hypot, 0.25)) || isPositive(compareMoveSpeedLimit(hypot, 0.4))) && (!isNotNegative(compareMoveSpeed(hypot, 4.0)) || isPositive(compareMoveSpeedLimit(hypot, 4.5))) && (!isNotNegative(compareMoveSpeed(hypot, 6.0)) || isPositive(compareMoveSpeedLimit(hypot, 7.0))) && (!isNotNegative(compareMoveSpeed(hypot, 8.05)) || isPositive(compareMoveSpeedLimit(hypot, 8.5)))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[15]], player, Flight.decodedStrings[intConstants[16]]);
                    paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                }
            }
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionF(final PlayerMoveEvent paramPlayerMoveEvent) {
        try {
            final Player player = paramPlayerMoveEvent.getPlayer();
            if (isZero(player.getAllowFlight() ? 1 : 0) && isZero(player.isInsideVehicle() ? 1 : 0) && isZero(BlockUtils.isInWater(player) ? 1 : 0) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
                final double hypot = Math.hypot(paramPlayerMoveEvent.getTo().getX() - paramPlayerMoveEvent.getFrom().getX(), paramPlayerMoveEvent.getTo().getZ() - paramPlayerMoveEvent.getFrom().getZ());
                final double n = paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY();
                if (isPositive(compareWalkSpeed(hypot, 0.0)) && isZero(compareWalkSpeed(n, 0.0)) && isPositive(compareWalkSpeed(hypot, 7.5)) && (!isNotNegative(compareWalkSpeed(hypot, 0.25)) || isPositive(compareWalkSpeedLimit(hypot, 0.4))) && (!isNotNegative(compareWalkSpeed(hypot, 4.0)) || isPositive(compareWalkSpeedLimit(hypot, 4.5))) && (!isNotNegative(compareWalkSpeed(hypot, 6.0)) || isPositive(compareWalkSpeedLimit(hypot, 7.0)))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[13]], player, Flight.decodedStrings[intConstants[14]]);
                    paramPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    paramPlayerMoveEvent.setTo(paramPlayerMoveEvent.getFrom());
                }
            }
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionA(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            if (isZero(player.getAllowFlight() ? 1 : 0) && isZero(player.isInsideVehicle() ? 1 : 0) && isZero(BlockUtils.isInWater(player) ? 1 : 0) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
                final double hypot = Math.hypot(packetPlayerMoveEvent.getTo().getX() - packetPlayerMoveEvent.getFrom().getX(), packetPlayerMoveEvent.getTo().getZ() - packetPlayerMoveEvent.getFrom().getZ());
                final double n = packetPlayerMoveEvent.getTo().getY() - packetPlayerMoveEvent.getFrom().getY();
                if (isPositive(comparePacketSpeed(hypot, 0.0)) && isZero(comparePacketSpeed(n, 0.0)) && isPositive(comparePacketSpeed(hypot, 7.5)) && (!isNotNegative(comparePacketSpeed(hypot, 0.25)) || isPositive(comparePacketSpeedLimit(hypot, 0.4))) && (!isNotNegative(comparePacketSpeed(hypot, 4.0)) || isPositive(comparePacketSpeedLimit(hypot, 4.5))) && (!isNotNegative(comparePacketSpeed(hypot, 6.0)) || isPositive(comparePacketSpeedLimit(hypot, 7.0))) && (!isNotNegative(comparePacketSpeed(hypot, 8.05)) || isPositive(comparePacketSpeedLimit(hypot, 8.5)))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[1]], player, Flight.decodedStrings[intConstants[2]]);
                    packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                }
            }
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionM(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        if (isZero(packetPlayerMoveEvent.isCancelled() ? 1 : 0) && (!isZero(comparePacketGlide(packetPlayerMoveEvent.getTo().getX(), packetPlayerMoveEvent.getFrom().getX())) || isNonZero(comparePacketGlide(packetPlayerMoveEvent.getTo().getZ(), packetPlayerMoveEvent.getFrom().getZ()))) && isZero(player.getAllowFlight() ? 1 : 0) && isNull(player.getVehicle()) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(UtilCheat.isInWeb(player) ? 1 : 0) && isAtMost(Latency.getLag(player), intConstants[5]) && isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
            if (!isZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            if (!isZero(player.getAllowFlight() ? 1 : 0)) {
                return;
            }
            if (isNotNull(player.getVehicle())) {
                return;
            }
            if (!isZero(UtilPlayer.isInWater(player) ? 1 : 0)) {
                return;
            }
            if (!isZero(UtilCheat.isInWeb(player) ? 1 : 0)) {
                return;
            }
            if (isZero(PlayerUtils.isReallyOnLiquid(packetPlayerMoveEvent) ? 1 : 0) && isZero(PlayerUtils.isOnStair(player) ? 1 : 0) && isZero(PlayerUtils.isOnWater(player) ? 1 : 0)) {
                if (!isZero(UtilCheat.blocksNear(player) ? 1 : 0)) {
                    if (!isZero(this.flyTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                        this.flyTicks1.remove(player.getUniqueId());
                    }
                    return;
                }
                if (isZero(comparePacketGlide(packetPlayerMoveEvent.getTo().getX(), packetPlayerMoveEvent.getFrom().getX())) && isZero(comparePacketGlide(packetPlayerMoveEvent.getTo().getZ(), packetPlayerMoveEvent.getFrom().getZ()))) {
                    return;
                }
                if (!isZero(comparePacketGlide(packetPlayerMoveEvent.getTo().getY(), packetPlayerMoveEvent.getFrom().getY()))) {
                    if (!isZero(this.flyTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                        this.flyTicks1.remove(player.getUniqueId());
                    }
                    return;
                }
                long n = System.currentTimeMillis();
                if (!isZero(this.flyTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    n = this.flyTicks1.get(player.getUniqueId());
                }
                if (isPositive(comparePacketGlideTime(System.currentTimeMillis() - n, 500L))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[24]], player, Flight.decodedStrings[intConstants[25]]);
                    packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    this.flyTicks1.remove(player.getUniqueId());
                    return;
                }
                this.flyTicks1.put(player.getUniqueId(), n);
            }
        }
    }

    @EventHandler
    public void onFunctionL(final PlayerMoveEvent playerMoveEvent) {
        final Player player = playerMoveEvent.getPlayer();
        if (isZero(playerMoveEvent.isCancelled() ? 1 : 0) && (!isZero(compareGlide(playerMoveEvent.getTo().getX(), playerMoveEvent.getFrom().getX())) || isNonZero(compareGlide(playerMoveEvent.getTo().getZ(), playerMoveEvent.getFrom().getZ()))) && isZero(player.getAllowFlight() ? 1 : 0) && isNull(player.getVehicle()) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(UtilCheat.isInWeb(player) ? 1 : 0) && isAtMost(Latency.getLag(player), intConstants[5]) && isZero(PlayerUtils.isOnLadder(playerMoveEvent) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
            if (!isZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            if (!isZero(player.getAllowFlight() ? 1 : 0)) {
                return;
            }
            if (isNotNull(player.getVehicle())) {
                return;
            }
            if (!isZero(UtilPlayer.isInWater(player) ? 1 : 0)) {
                return;
            }
            if (!isZero(UtilCheat.isInWeb(player) ? 1 : 0)) {
                return;
            }
            if (isZero(PlayerUtils.isReallyOnLiquid(playerMoveEvent) ? 1 : 0) && isZero(PlayerUtils.isOnStair(player) ? 1 : 0) && isZero(PlayerUtils.isOnWater(player) ? 1 : 0)) {
                if (!isZero(UtilCheat.blocksNear(player) ? 1 : 0)) {
                    if (!isZero(this.flyTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                        this.flyTicks.remove(player.getUniqueId());
                    }
                    return;
                }
                if (isZero(compareGlide(playerMoveEvent.getTo().getX(), playerMoveEvent.getFrom().getX())) && isZero(compareGlide(playerMoveEvent.getTo().getZ(), playerMoveEvent.getFrom().getZ()))) {
                    return;
                }
                if (!isZero(compareGlide(playerMoveEvent.getTo().getY(), playerMoveEvent.getFrom().getY()))) {
                    if (!isZero(this.flyTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                        this.flyTicks.remove(player.getUniqueId());
                    }
                    return;
                }
                long n = System.currentTimeMillis();
                if (!isZero(this.flyTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    n = this.flyTicks.get(player.getUniqueId());
                }
                if (isPositive(compareGlideTime(System.currentTimeMillis() - n, 500L))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[22]], player, Flight.decodedStrings[intConstants[23]]);
                    playerMoveEvent.setCancelled(intConstants[1] != 0);
                    playerMoveEvent.setTo(playerMoveEvent.getFrom());
                    this.flyTicks.remove(player.getUniqueId());
                    return;
                }
                this.flyTicks.put(player.getUniqueId(), n);
            }
        }
    }

    @EventHandler
    public void onFunctionP(final PlayerKickEvent player) {
        if (!isZero(player.getReason().toLowerCase().startsWith(Flight.decodedStrings[intConstants[32]]) ? 1 : 0)) {
            PluginCore.doFlag(Flight.decodedStrings[intConstants[33]], player.getPlayer(), Flight.decodedStrings[intConstants[34]]);
            player.setCancelled(intConstants[1] != 0);
        }
    }

    @EventHandler
    public void onFunctionO(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        if (isZero(packetPlayerMoveEvent.isCancelled() ? 1 : 0) && isZero(packetPlayerMoveEvent.getPlayer().getAllowFlight() ? 1 : 0) && isNull(packetPlayerMoveEvent.getPlayer().getVehicle()) && isZero(UtilPlayer.isInWater(packetPlayerMoveEvent.getPlayer()) ? 1 : 0) && isZero(UtilCheat.isInWeb(packetPlayerMoveEvent.getPlayer()) ? 1 : 0) && isAtMost(Latency.getLag(packetPlayerMoveEvent.getPlayer()), intConstants[5]) && isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) && isZero(PlayerUtils.isOnGround(packetPlayerMoveEvent.getPlayer()) ? 1 : 0) && isZero(packetPlayerMoveEvent.getPlayer().isInsideVehicle() ? 1 : 0) && isZero(BehaviourManager.isJumping(packetPlayerMoveEvent.getPlayer()) ? 1 : 0) && isZero(BehaviourManager.isFalling(packetPlayerMoveEvent.getPlayer()) ? 1 : 0)) {
            try {
                if (isGreater(BehaviourManager.getClientAirTicks(packetPlayerMoveEvent.getPlayer()), intConstants[2]) && isNegative(compareStillAcceleration(Math.abs((float)BehaviourManager.getClientYAcceleration(packetPlayerMoveEvent.getPlayer())), 0.00001))) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[29]], packetPlayerMoveEvent.getPlayer(), Flight.decodedStrings[intConstants[30]]);
                }
            }
            catch (Exception ex) {}
            try {
                if (isPositive(compareHighAcceleration(Math.abs((float)BehaviourManager.getClientYAcceleration(packetPlayerMoveEvent.getPlayer())), 0.9))) {
                    if (!isZero(this.verboseL.containsKey(packetPlayerMoveEvent.getPlayer()) ? 1 : 0)) {
                        final int intValue = this.verboseL.get(packetPlayerMoveEvent.getPlayer());
                        this.verboseL.remove(packetPlayerMoveEvent.getPlayer());
                        this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intValue + intConstants[1]);
                    }
                    else {
                        this.verboseL.put(packetPlayerMoveEvent.getPlayer(), intConstants[1]);
                    }
                    final int intValue2 = this.verboseL.get(packetPlayerMoveEvent.getPlayer());
                    if (isGreater(intValue2, intConstants[23])) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[31]], packetPlayerMoveEvent.getPlayer(), Flight.decodedStrings[intConstants[26]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                }
                else if (!isZero(this.verboseL.containsKey(packetPlayerMoveEvent.getPlayer()) ? 1 : 0)) {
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

    @EventHandler
    public void onFunctionQ(final UpdateEvent updateEvent) {
        final Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
        while (!isZero(iterator.hasNext() ? 1 : 0)) {
            final Player player = iterator.next();
            if (!isZero(player.getAllowFlight() ? 1 : 0)) {
                continue;
            }
            if (!isNull(player.getVehicle())) {
                continue;
            }
            if (!isZero(UtilPlayer.isInWater(player) ? 1 : 0)) {
                continue;
            }
            if (!isZero(UtilCheat.isInWeb(player) ? 1 : 0)) {
                continue;
            }
            if (!isAtMost(Latency.getLag(player), intConstants[5])) {
                continue;
            }
            if (!isZero(PlayerUtils.isOnLadder(player) ? 1 : 0)) {
                continue;
            }
            if (!isZero(PlayerUtils.isOnGround(player) ? 1 : 0)) {
                continue;
            }
            if (!isZero(player.isInsideVehicle() ? 1 : 0)) {
                continue;
            }
            if (!isZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                continue;
            }
            if (!isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
                continue;
            }
            if (isPositive(compareGroundDistance(PlayerUtils.getDistanceToGround(player), 2.0))) {
                if (!isZero(this.verboseH.containsKey(player) ? 1 : 0)) {
                    final int intValue = this.verboseH.get(player);
                    this.verboseH.remove(player);
                    this.verboseH.put(player, intValue + intConstants[1]);
                }
                else {
                    this.verboseH.put(player, intConstants[1]);
                }
                final int intValue2 = this.verboseH.get(player);
                if (!isGreater(intValue2, intConstants[26])) {
                    continue;
                }
                PluginCore.doFlag(Flight.decodedStrings[intConstants[35]], player, Flight.decodedStrings[intConstants[36]]);
            }
            else {
                if (isZero(this.verboseH.containsKey(player) ? 1 : 0)) {
                    this.verboseH.put(player, intConstants[0]);
                    continue;
                }
                this.verboseH.remove(player);
                this.verboseH.put(player, intConstants[0]);
            }
        }
    }

    @EventHandler
    public void onFunctionD(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        try {
            final Player player = packetPlayerMoveEvent.getPlayer();
            if (!isZero(packetPlayerMoveEvent.isCancelled() ? 1 : 0) || isZero(comparePacketAscent(packetPlayerMoveEvent.getTo().getX(), packetPlayerMoveEvent.getFrom().getX())) && !isNonZero(comparePacketAscent(packetPlayerMoveEvent.getTo().getZ(), packetPlayerMoveEvent.getFrom().getZ())) || !isZero(player.getAllowFlight() ? 1 : 0) || !isNull(player.getVehicle()) || !isZero(UtilPlayer.isInWater(player) ? 1 : 0) || !isZero(UtilCheat.isInWeb(player) ? 1 : 0) || !isAtMost(Latency.getLag(player), intConstants[5]) || !isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) || !isZero(BehaviourManager.isFalling(player) ? 1 : 0) || isNonZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            long n = System.currentTimeMillis();
            double n2 = 0.0;
            if (!isZero(Flight.AscensionTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                n = Flight.AscensionTicks.get(player.getUniqueId()).getKey();
                n2 = Flight.AscensionTicks.get(player.getUniqueId()).getValue();
            }
            final long n3 = System.currentTimeMillis() - n;
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(packetPlayerMoveEvent.getFrom().toVector()), UtilMath.getVerticalVector(packetPlayerMoveEvent.getTo().toVector()));
            if (isPositive(comparePacketAscent(offset, 0.0))) {
                n2 += offset;
            }
            final Location below = player.getLocation().subtract(0.0, 1.0, 0.0);
            if (!isZero(UtilCheat.blocksNear(below) ? 1 : 0)) {
                n2 = 0.0;
            }
            double n4 = 1.05;
            if (!isZero(player.hasPotionEffect(PotionEffectType.JUMP) ? 1 : 0)) {
                // only the first jump boost effect raises the limit
                final Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator();
                while (!isZero(iterator.hasNext() ? 1 : 0)) {
                    final PotionEffect potionEffect = iterator.next();
                    if (!isZero(potionEffect.getType().equals(PotionEffectType.JUMP) ? 1 : 0)) {
                        final int level = potionEffect.getAmplifier() + intConstants[1];
                        n4 += Math.pow(level + 4.2, 2.0) / 16.0 + 0.3;
                        break;
                    }
                }
            }
            if (isPositive(comparePacketAscent(n2, n4))) {
                if (isPositive(comparePacketAscentTime(n3, 250L))) {
                    if (!isZero(Flight.velocity.containsKey(player.getUniqueId()) ? 1 : 0)) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[8]], player, Flight.decodedStrings[intConstants[9]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                    n = System.currentTimeMillis();
                }
            }
            else {
                n = System.currentTimeMillis();
            }
            Flight.AscensionTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<Long, Double>(n, n2));
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onFunctionI(final PlayerMoveEvent playerMoveEvent) {
        try {
            final Player player = playerMoveEvent.getPlayer();
            if (!isNegative(compareAscent(playerMoveEvent.getFrom().getY(), playerMoveEvent.getTo().getY())) || !isZero(player.getAllowFlight() ? 1 : 0) || !isZero(UtilPlayer.isInWater(player) ? 1 : 0) || !isNull(player.getVehicle()) || !isNonZero(UtilTime.elapsed(PluginCore.LastVelocity.getOrDefault(player.getUniqueId(), 0L), 4200L) ? 1 : 0) || !isZero(BehaviourManager.isJumping(player) ? 1 : 0) || !isZero(BehaviourManager.isFalling(player) ? 1 : 0) || !isZero(PlayerUtils.isOnLadder(player) ? 1 : 0) || isNonZero(UtilCheat.isInWeb(player) ? 1 : 0)) {
                return;
            }
            long n = System.currentTimeMillis();
            double n2 = 0.0;
            if (!isZero(Flight.AscensionTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                n = Flight.AscensionTicks1.get(player.getUniqueId()).getKey();
                n2 = Flight.AscensionTicks1.get(player.getUniqueId()).getValue();
            }
            final long n3 = System.currentTimeMillis() - n;
            final double offset = UtilMath.offset(UtilMath.getVerticalVector(playerMoveEvent.getFrom().toVector()), UtilMath.getVerticalVector(playerMoveEvent.getTo().toVector()));
            if (isPositive(compareAscent(offset, 0.0))) {
                n2 += offset;
            }
            final Location below = player.getLocation().subtract(0.0, 1.0, 0.0);
            if (!isZero(UtilCheat.blocksNear(below) ? 1 : 0)) {
                n2 = 0.0;
            }
            double n4 = 1.05;
            if (!isZero(player.hasPotionEffect(PotionEffectType.JUMP) ? 1 : 0)) {
                // only the first jump boost effect raises the limit
                final Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator();
                while (!isZero(iterator.hasNext() ? 1 : 0)) {
                    final PotionEffect potionEffect = iterator.next();
                    if (!isZero(potionEffect.getType().equals(PotionEffectType.JUMP) ? 1 : 0)) {
                        final int level = potionEffect.getAmplifier() + intConstants[1];
                        n4 += Math.pow(level + 4.2, 2.0) / 16.0 + 0.3;
                        break;
                    }
                }
            }
            if (isPositive(compareAscent(n2, n4))) {
                if (isPositive(compareAscentTime(n3, 250L))) {
                    if (!isZero(Flight.velocity.containsKey(player.getUniqueId()) ? 1 : 0)) {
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

    @EventHandler
    public void onFunctionJ(final PlayerMoveEvent playerMoveEvent) {
        final Player player = playerMoveEvent.getPlayer();
        if (isZero(playerMoveEvent.isCancelled() ? 1 : 0) && (!isZero(compareMoveMotion(playerMoveEvent.getTo().getX(), playerMoveEvent.getFrom().getX())) || isNonZero(compareMoveMotion(playerMoveEvent.getTo().getZ(), playerMoveEvent.getFrom().getZ()))) && isZero(player.getAllowFlight() ? 1 : 0) && isNull(player.getVehicle()) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(UtilCheat.isInWeb(player) ? 1 : 0) && isAtMost(Latency.getLag(player), intConstants[5]) && isZero(PlayerUtils.isOnLadder(playerMoveEvent) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
            if (!isZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
                return;
            }
            int n = this.verbose1.getOrDefault(player, intConstants[0]);
            final float n2 = (float)(playerMoveEvent.getTo().getY() - playerMoveEvent.getFrom().getY());
            if (!isZero(this.lastYMovement1.containsKey(player) ? 1 : 0) && isNegative(compareMoveYChange(Math.abs(n2 - this.lastYMovement1.get(player)), 0.001)) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(PlayerUtils.isOnLadder(playerMoveEvent) ? 1 : 0) && isZero(player.getAllowFlight() ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
                if (isGreater(n++, intConstants[10])) {
                    PluginCore.doFlag(Flight.decodedStrings[intConstants[20]], player, Flight.decodedStrings[intConstants[21]]);
                    playerMoveEvent.setCancelled(intConstants[1] != 0);
                    playerMoveEvent.setTo(playerMoveEvent.getFrom());
                }
            }
            else {
                n = intConstants[0];
            }
            this.lastYMovement1.put(player, n2);
            this.verbose1.put(player, n);
        }
    }

    @EventHandler
    public void onFunctionE(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        int n = this.verbose.getOrDefault(player, intConstants[0]);
        final float n2 = (float)(packetPlayerMoveEvent.getTo().getY() - packetPlayerMoveEvent.getFrom().getY());
        if (!isZero(this.lastYMovement.containsKey(player) ? 1 : 0) && isNegative(compareYChange(Math.abs(n2 - this.lastYMovement.get(player)), 0.001)) && isZero(PlayerUtils.isOnGround(player) ? 1 : 0) && isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(player.getAllowFlight() ? 1 : 0) && isZero(BehaviourManager.isJumping(player) ? 1 : 0) && isZero(PlayerUtils.isInWeb(player) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0)) {
            if (isGreater(n++, intConstants[10])) {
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

    @EventHandler
    public void onFunctionN(final PacketPlayerMoveEvent packetPlayerMoveEvent) {
        final Player player = packetPlayerMoveEvent.getPlayer();
        if (isZero(packetPlayerMoveEvent.isCancelled() ? 1 : 0) && (!isZero(compareAirMotion(packetPlayerMoveEvent.getTo().getX(), packetPlayerMoveEvent.getFrom().getX())) || isNonZero(compareAirMotion(packetPlayerMoveEvent.getTo().getZ(), packetPlayerMoveEvent.getFrom().getZ()))) && isZero(player.getAllowFlight() ? 1 : 0) && isNull(player.getVehicle()) && isZero(UtilPlayer.isInWater(player) ? 1 : 0) && isZero(UtilCheat.isInWeb(player) ? 1 : 0) && isAtMost(Latency.getLag(player), intConstants[5]) && isZero(PlayerUtils.isOnLadder(packetPlayerMoveEvent) ? 1 : 0) && isZero(BehaviourManager.isFalling(player) ? 1 : 0) && !isNonZero(BehaviourManager.isJumping(player) ? 1 : 0)) {
            if (isNonZero(MathUtils.playerMoved(packetPlayerMoveEvent.getFrom(), packetPlayerMoveEvent.getTo()) ? 1 : 0) && isZero(player.isInsideVehicle() ? 1 : 0) && isZero(player.getAllowFlight() ? 1 : 0) && isZero(UtilPlayer.isInWater(player) ? 1 : 0)) {
                if (isGreater(BehaviourManager.getClientAirTicks(player), intConstants[26]) && isNotNegative(compareAirMotion(BehaviourManager.getDeltaY(player), 0.0))) {
                    if (isNonZero(this.verboseT.containsKey(player) ? 1 : 0)) {
                        final int intValue = this.verboseT.get(player);
                        this.verboseT.remove(player);
                        this.verboseT.put(player, intValue + intConstants[1]);
                    }
                    else {
                        this.verboseT.put(player, intConstants[1]);
                    }
                    final int intValue2 = this.verboseT.get(player);
                    if (isGreater(intValue2, intConstants[8])) {
                        PluginCore.doFlag(Flight.decodedStrings[intConstants[27]], player, Flight.decodedStrings[intConstants[28]]);
                        packetPlayerMoveEvent.setCancelled(intConstants[1] != 0);
                    }
                }
                else if (isNonZero(this.verboseT.containsKey(player) ? 1 : 0)) {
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

    public boolean isLiquid(final Player player) {
        if (isZero(player.getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.SELF).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.WEST).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.NORTH).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.EAST).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.SOUTH).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.WEST).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.NORTH).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.EAST).isLiquid() ? 1 : 0) && isZero(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getRelative(BlockFace.SOUTH).isLiquid() ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        return intConstants[1] != 0;
    }

    @EventHandler
    public void damage(final EntityDamageEvent entityDamageEvent) {
        try {
            if (isZero(entityDamageEvent.getEntity() instanceof Player ? 1 : 0)) {
                return;
            }
            final Player player = (Player)entityDamageEvent.getEntity();
            if (!isNotSame(entityDamageEvent.getCause(), EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) || !isNotSame(entityDamageEvent.getCause(), EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) || !isNotSame(entityDamageEvent.getCause(), EntityDamageEvent.DamageCause.PROJECTILE) || isSame(entityDamageEvent.getCause(), EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
                if (!isZero(this.thread.containsKey(player.getUniqueId()) ? 1 : 0)) {
                    this.thread.get(player.getUniqueId()).interrupt();
                }
                this.thread.put(player.getUniqueId(), new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                            Flight.this.thread.remove(player.getUniqueId());
                        }
                        catch (InterruptedException ex) {}
                    }
                }));
                this.thread.get(player.getUniqueId()).start();
            }
        }
        catch (Exception ex) {}
    }

    @EventHandler
    public void onKick(final PlayerKickEvent playerKickEvent) {
        this.quit(playerKickEvent.getPlayer());
    }

    @EventHandler
    public void onDeath(final PlayerDeathEvent playerDeathEvent) {
        this.quit(playerDeathEvent.getEntity());
    }

    @EventHandler
    public void onLog(final PlayerQuitEvent playerQuitEvent) {
        this.quit(playerQuitEvent.getPlayer());
    }

    public void quit(final Player player) {
        try {
            final UUID uniqueId = player.getUniqueId();
            if (!isZero(Flight.flyTicksA.containsKey(uniqueId) ? 1 : 0)) {
                Flight.flyTicksA.remove(uniqueId);
            }
            if (!isZero(Flight.flyTicksB.containsKey(uniqueId) ? 1 : 0)) {
                Flight.flyTicksB.remove(uniqueId);
            }
            if (!isZero(Flight.AscensionTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                Flight.AscensionTicks.remove(player.getUniqueId());
            }
            if (!isZero(Flight.AscensionTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                Flight.AscensionTicks1.remove(player.getUniqueId());
            }
            if (!isZero(Flight.velocity.containsKey(player.getUniqueId()) ? 1 : 0)) {
                Flight.velocity.remove(player.getUniqueId());
            }
            if (!isZero(this.lastYMovement.containsKey(player) ? 1 : 0)) {
                this.lastYMovement.remove(player);
            }
            if (!isZero(this.verbose.containsKey(player) ? 1 : 0)) {
                this.verbose.remove(player);
            }
            if (!isZero(this.lastYMovement1.containsKey(player) ? 1 : 0)) {
                this.lastYMovement1.remove(player);
            }
            if (!isZero(this.verbose1.containsKey(player) ? 1 : 0)) {
                this.verbose1.remove(player);
            }
            if (!isZero(this.upTime.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.upTime.remove(player.getUniqueId());
            }
            if (!isZero(this.lastMotionInt.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.lastMotionInt.remove(player.getUniqueId());
            }
            if (!isZero(this.lastMotion.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.lastMotion.remove(player.getUniqueId());
            }
            if (!isZero(this.thread.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.thread.remove(player.getUniqueId());
            }
            if (!isZero(this.flyTicks.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.flyTicks.remove(player.getUniqueId());
            }
            if (!isZero(this.flyTicks1.containsKey(player.getUniqueId()) ? 1 : 0)) {
                this.flyTicks1.remove(player.getUniqueId());
            }
            if (!isZero(this.verboseT.containsKey(player) ? 1 : 0)) {
                this.verboseT.remove(player);
            }
            if (!isZero(this.verboseL.containsKey(player) ? 1 : 0)) {
                this.verboseL.remove(player);
            }
            if (!isZero(this.verboseH.containsKey(player) ? 1 : 0)) {
                this.verboseH.remove(player);
            }
            if (!isZero(Flight.ylimit.containsKey(player.getName()) ? 1 : 0)) {
                Flight.ylimit.remove(player.getName());
            }
        }
        catch (Exception ex) {}
    }

    static {
        initIntConstants();
        initStringParts();
        initDecodedStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[38];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 92;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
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
        intConstants[23] = 22;
        intConstants[24] = 23;
        intConstants[25] = 24;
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
        intConstants[37] = 36;
    }

    // the encrypted string parts are carried in the source file name of this class
    private static void initStringParts() {
        final String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        Flight.stringParts = fileName.substring(fileName.indexOf("") + intConstants[1], fileName.lastIndexOf("")).split("");
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[37]];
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
        Flight.stringParts = null;
    }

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
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int length = intConstants[0];
        final char[] charArray2 = s.toCharArray();
        for (int length2 = charArray2.length, i = intConstants[0]; isLess(i, length2); ++i, ++length) {
            sb.append((char)(charArray2[i] ^ charArray[length % charArray.length]));
        }
        return String.valueOf(sb);
    }

    private static int compareHighAcceleration(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareAscent(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareWalkSpeed(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareWalkSpeedLimit(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareAirMotion(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareGlideTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareMoveYChange(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareStillAcceleration(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareMoveSpeedLimit(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareHover(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int comparePacketAscent(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int comparePacketSpeedLimit(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareGlide(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareFallDistance(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int comparePacketAscentTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareMoveMotion(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int comparePacketGlideTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareAirTicks(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int comparePacketGlide(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareGroundDistance(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareHoverTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int comparePacketHover(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareAscentTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int compareMoveSpeed(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareYChange(final double n, final double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static int comparePacketSpeed(final double n, final double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int comparePacketHoverTime(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNotNegative(final int n) {
        return n >= 0;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isNegative(final int n) {
        return n < 0;
    }

    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isNotSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }
}
