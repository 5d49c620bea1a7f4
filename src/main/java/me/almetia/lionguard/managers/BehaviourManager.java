/*
 * Tracks per-player movement, rotation, aim, inventory and ground state on a Bukkit server, and
 * exposes the latest values through static getters. Handlers fed by packet events, Bukkit events
 * and a periodic UpdateEvent write into static maps and lists keyed by Player, so every instance
 * shares one store and readers need no reference to the listener. Movement values are kept as
 * current/last pairs: each move first shifts the current entry into the matching Last map, then
 * writes the new one. The getters unbox map entries, so they throw NullPointerException until the
 * feeding event has fired for that player. quit drops the player from every collection on kick or
 * quit.
 */
package me.almetia.lionguard.managers;

import com.comphenix.protocol.wrappers.EnumWrappers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.almetia.lionguard.events.Jump;
import me.almetia.lionguard.lag.Latency;
import me.almetia.lionguard.packets.events.PacketEntityActionEvent;
import me.almetia.lionguard.packets.events.PacketPlayerChangedLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;
import me.almetia.lionguard.update.UpdateEvent;
import me.almetia.lionguard.utils.PlayerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

/**
 * Holds no instance fields: every handler reads and writes the static collections, so values
 * written through any registered instance are visible through the static getters.
 */
public class BehaviourManager implements Listener {

    /**
     * Players with inventory activity since their last close; the contains guard before each add
     * keeps a player in the list at most once.
     */
    private static ArrayList<Player> inventoryPlayers;
    /**
     * System.currentTimeMillis() of the player's most recent open, click or drag, refreshed by
     * each of those handlers.
     */
    private static Map<Player, Long> inventoryTimes;
    /**
     * clientGround is set in onUpdate from PlayerUtils.isOnGround; serverGround is set in onPlayer
     * from the packet's on-ground flag.
     */
    private static Map<Player, Boolean> clientGround, serverGround;
    /**
     * Players whose fall distance was at least 2.0 at the last update; onUpdate adds and removes
     * them, and isFalling reads it.
     */
    private static ArrayList<Player> fallingPlayers;
    /**
     * Aim scores from the last attack: onFightA writes LastAngle, onFightB LastAngle1, onFightC
     * LastAngle2 and onFightD LastAngle3.
     */
    private static Map<Player, Double> LastAngle, LastAngle1, LastAngle2, LastAngle3;
    /**
     * Yaw as key and pitch as value from the latest look packet; onFightB and onFightD read it
     * through getLastYaw and getLastPitch.
     */
    private static Map<Player, Map.Entry<Float, Float>> LastRotation;
    /**
     * LastChangedRotation holds raw to-minus-from yaw and pitch deltas; LastChangedRotation1 holds
     * their wrapped absolute values rounded to three places.
     */
    private static Map<Player, Map.Entry<Float, Float>> LastChangedRotation, LastChangedRotation1;
    /**
     * Per-axis deltas of the most recent move packet, its horizontal length, and the change in Y
     * delta from the move before.
     */
    private static Map<Player, Double> DeltaX, DeltaY, DeltaZ, ClientYAcceleration, DeltaXZ;
    /**
     * The values the maps above held one move packet earlier; onMove shifts them over.
     */
    private static Map<Player, Double> LastDeltaX, LastDeltaY, LastDeltaZ, LastClientYAcceleration;
    /**
     * Consecutive ground or air counts; onUpdate keeps the client pair and onPlayer keeps the
     * server pair.
     */
    private static Map<Player, Integer> clientGroundTicks, clientAirTicks, serverGroundTicks, serverAirTicks;
    /**
     * Read only by index: [0] = 0 is the start count and false, [1] = 3 is the rounding scale, [2]
     * = 1 is the increment and true, and [3] = 92 is the limit for Latency.getLag.
     */
    private static int[] intConstants;

    static {
        // Runs first in the static block, so intConstants is filled before any handler can index
        // it.
        initConstants();

        LastRotation = new HashMap<>();

        LastChangedRotation = new HashMap<>();
        LastChangedRotation1 = new HashMap<>();

        LastAngle = new HashMap<>();
        LastAngle1 = new HashMap<>();
        LastAngle2 = new HashMap<>();
        LastAngle3 = new HashMap<>();

        inventoryPlayers = new ArrayList<>();
        fallingPlayers = new ArrayList<>();

        DeltaX = new HashMap<>();
        DeltaY = new HashMap<>();
        DeltaZ = new HashMap<>();
        LastDeltaX = new HashMap<>();
        LastDeltaY = new HashMap<>();
        LastDeltaZ = new HashMap<>();
        DeltaXZ = new HashMap<>();

        ClientYAcceleration = new HashMap<>();
        LastClientYAcceleration = new HashMap<>();

        clientGroundTicks = new HashMap<>();
        clientAirTicks = new HashMap<>();
        serverGroundTicks = new HashMap<>();
        serverAirTicks = new HashMap<>();

        clientGround = new HashMap<>();
        serverGround = new HashMap<>();

        inventoryTimes = new HashMap<>();
    }

    /**
     * Only place intConstants is assigned; the four slots stay fixed after class load.
     */
    private static void initConstants() {
        intConstants = new int[4];
        intConstants[0] = 0;
        intConstants[1] = 3;
        intConstants[2] = 1;
        intConstants[3] = 92;
    }

    /**
     * Yaw and pitch in degrees for looking from one point toward another; yaw uses the X/Z offset
     * and pitch uses the rise over the horizontal distance.
     */
    private static Vector getRotation(Location from, Location to) {
        double xDiff = to.getX() - from.getX();
        double yDiff = to.getY() - from.getY();
        double zDiff = to.getZ() - from.getZ();

        double distance = Math.sqrt(xDiff * xDiff + zDiff * zDiff);
        // atan2(z, x) is 0 toward +X, so subtracting 90 makes +Z yaw 0: a target 1 block along +Z
        // gives 90 - 90 = 0, and one along +X gives 0 - 90 = -90.
        float yaw = (float) (Math.atan2(zDiff, xDiff) * 180.0 / Math.PI) - 90.0F;
        // Negated so that a target above gives a negative pitch: a rise of 1 over a horizontal 1
        // gives atan2 = 45, so pitch is -45.
        float pitch = (float) -(Math.atan2(yDiff, distance) * 180.0 / Math.PI);

        // Packs yaw into x and pitch into y; z is unused. The aim handlers read them back by getX
        // and getY.
        return new Vector(yaw, pitch, 0.0F);
    }

    /**
     * Wraps an angle into [-180, 180): 190 becomes -170, -200 becomes 160, and 540 becomes 180 and
     * then -180.
     */
    private static double clamp180(double theta) {
        double f = theta;

        // Java's % keeps the sign of the dividend, so the result lies in (-360, 360) and each half
        // needs its own correction below.
        f %= 360.0;

        if (f >= 180.0) f -= 360.0;

        if (f < -180.0) f += 360.0;

        return f;
    }

    /**
     * Float overload of the same wrap. The 360.0 literal is a double, so each compound step
     * computes in double and narrows back to float.
     */
    private static float clamp180(float theta) {
        float f = theta;

        f %= 360.0;

        if (f >= 180.0) f -= 360.0;

        if (f < -180.0) f += 360.0;

        return f;
    }

    /**
     * Straight-line distance between the two points; swapping the arguments gives the same result.
     */
    private static double getDistance3D(Location center, Location x) {
        double distance = 0.00;

        double xDiff = x.getX() - center.getX();
        double yDiff = x.getY() - center.getY();
        double zDiff = x.getZ() - center.getZ();

        distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff);

        distance = Math.abs(distance);

        return distance;
    }

    /**
     * Distance in the X/Z plane only; height differences are ignored.
     */
    private static double getHorizontalDistance(Location center, Location x) {
        double distance = 00;

        double xDiff = x.getX() - center.getX();
        double zDiff = x.getZ() - center.getZ();

        distance = Math.sqrt(xDiff * xDiff + zDiff * zDiff);

        distance = Math.abs(distance);

        return distance;
    }

    /**
     * Rounds half up to the given number of decimal places, for example 12.34567 at 3 places gives
     * 12.346; a negative place count throws.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) takes the exact binary value, so a number that prints with a
        // final 5 can sit just below the tie and round down.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Updates the movement maps for one move packet. Any exception inside is swallowed, so a
     * failure leaves the maps as far as they got.
     */
    @EventHandler
    public void onMove(PacketPlayerMoveEvent event) {
        try {
            // Last entries are cleared first, so a player with no current value ends up with no
            // Last value either, rather than an older one.
            if (LastDeltaX.containsKey(event.getPlayer())) LastDeltaX.remove(event.getPlayer());
            if (LastDeltaY.containsKey(event.getPlayer())) LastDeltaY.remove(event.getPlayer());
            if (LastDeltaZ.containsKey(event.getPlayer())) LastDeltaZ.remove(event.getPlayer());

            if (LastClientYAcceleration.containsKey(event.getPlayer())) LastClientYAcceleration.remove(event.getPlayer());

            // Moves the current value into Last before it is overwritten; LastDeltaY must be set
            // before ClientYAcceleration is computed below.
            if (DeltaX.containsKey(event.getPlayer())) {
                LastDeltaX.put(event.getPlayer(), DeltaX.get(event.getPlayer()));
                DeltaX.remove(event.getPlayer());
            }

            if (DeltaY.containsKey(event.getPlayer())) {
                LastDeltaY.put(event.getPlayer(), DeltaY.get(event.getPlayer()));
                DeltaY.remove(event.getPlayer());
            }

            if (DeltaZ.containsKey(event.getPlayer())) {
                LastDeltaZ.put(event.getPlayer(), DeltaZ.get(event.getPlayer()));
                DeltaZ.remove(event.getPlayer());
            }

            if (DeltaXZ.containsKey(event.getPlayer())) DeltaXZ.remove(event.getPlayer());

            if (ClientYAcceleration.containsKey(event.getPlayer())) {
                LastClientYAcceleration.put(event.getPlayer(), ClientYAcceleration.get(event.getPlayer()));
                ClientYAcceleration.remove(event.getPlayer());
            }

            // Deltas come from the packet's from and to positions, not from the player's
            // server-side location.
            DeltaX.put(event.getPlayer(), event.getTo().getX() - event.getFrom().getX());
            DeltaY.put(event.getPlayer(), event.getTo().getY() - event.getFrom().getY());
            DeltaZ.put(event.getPlayer(), event.getTo().getZ() - event.getFrom().getZ());

            // Horizontal move length: dx = 3 and dz = 4 give 5.
            DeltaXZ.put(event.getPlayer(), Math.hypot(event.getTo().getX() - event.getFrom().getX(), event.getTo().getZ() - event.getFrom().getZ()));

            // Change in Y delta between this move and the last, for example 0.42 then 0.34 gives
            // -0.08. On a player's first move there is no LastDeltaY, so unboxing throws, the
            // catch ends the handler, and no value is stored until the second move.
            ClientYAcceleration.put(event.getPlayer(), DeltaY.get(event.getPlayer()) - LastDeltaY.get(event.getPlayer()));
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the yaw and pitch of the latest look packet, replacing any earlier entry for the
     * player.
     */
    @EventHandler
    public void onRotateA(PacketPlayerLookEvent event) {
        if (LastRotation.containsKey(event.getPlayer())) LastRotation.remove(event.getPlayer());
        LastRotation.put(event.getPlayer(), new AbstractMap.SimpleEntry(event.getYaw(), event.getPitch()));

        if (LastRotation.containsKey(event.getPlayer())) LastRotation.remove(event.getPlayer());
        LastRotation.put(event.getPlayer(), new AbstractMap.SimpleEntry(event.getYaw(), event.getPitch()));
    }

    /**
     * Records how far the view turned between the event's from and to, both as raw differences and
     * as wrapped absolute values.
     */
    @EventHandler
    public void onRotateB(PacketPlayerChangedLookEvent event) {
        // Raw differences are not wrapped: turning from yaw 179 to -179 gives -358.
        float deltaYaw = (event.getTo().getYaw() - event.getFrom().getYaw());
        float deltaPitch = (event.getTo().getPitch() - event.getFrom().getPitch());

        if (LastChangedRotation.containsKey(event.getPlayer())) LastChangedRotation.remove(event.getPlayer());
        LastChangedRotation.put(event.getPlayer(), new AbstractMap.SimpleEntry(deltaYaw, deltaPitch));

        if (LastChangedRotation1.containsKey(event.getPlayer())) LastChangedRotation1.remove(event.getPlayer());
        // Wrapped form of the same turn: from - to = 358, clamp180 gives -2, abs gives 2, and
        // rounding to intConstants[1] = 3 places keeps 2.0.
        LastChangedRotation1.put(event.getPlayer(), new AbstractMap.SimpleEntry((float) round(Math.abs(clamp180(event.getFrom().getYaw() - event.getTo().getYaw())), intConstants[1]), (float) round(Math.abs(clamp180(event.getFrom().getPitch() - event.getTo().getPitch())), intConstants[1])));

        if (LastChangedRotation.containsKey(event.getPlayer())) LastChangedRotation.remove(event.getPlayer());
        LastChangedRotation.put(event.getPlayer(), new AbstractMap.SimpleEntry(deltaYaw, deltaPitch));

        if (LastChangedRotation1.containsKey(event.getPlayer())) LastChangedRotation1.remove(event.getPlayer());
        LastChangedRotation1.put(event.getPlayer(), new AbstractMap.SimpleEntry((float) round(Math.abs(clamp180(event.getFrom().getYaw() - event.getTo().getYaw())), intConstants[1]), (float) round(Math.abs(clamp180(event.getFrom().getPitch() - event.getTo().getPitch())), intConstants[1])));
    }

    /**
     * Scores how far the attacker's view pointed from the target's eyes when an attack packet
     * arrives, using the server-side location's yaw and pitch, and stores the score in LastAngle.
     */
    @EventHandler
    public void onFightA(PacketUseEntityEvent event) {
        // Only attack actions by a Player on a LivingEntity are scored; interact actions and other
        // targets leave LastAngle as it was.
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        if (!(event.getAttacker() instanceof Player)) return;
        if (!(event.getAttacked() instanceof LivingEntity)) return;

        Player player = event.getAttacker();
        LivingEntity target = (LivingEntity) event.getAttacked();

        double avgAngle = 0.00;

        // Both positions are raised to eye height, so the aim is measured eye to eye.
        Location entityLocation = target.getLocation().add(0.0, target.getEyeHeight(), 0.0);
        Location playerLocation = player.getLocation().add(0.0, player.getEyeHeight(), 0.0);

        // Actual view angles in the same x = yaw, y = pitch layout that getRotation returns for
        // the ideal angles.
        Vector rotationVector = new Vector(playerLocation.getYaw(), playerLocation.getPitch(), 0.0F);
        Vector realVector = getRotation(playerLocation, entityLocation);

        // Wrapping keeps a near-miss across the -180/180 seam small: 179 against -179 gives -2,
        // not 358.
        double deltaYaw = clamp180(rotationVector.getX() - realVector.getX());
        double deltaPitch = clamp180(rotationVector.getY() - realVector.getY());

        double horizontalDistance = getHorizontalDistance(playerLocation, entityLocation);
        double distance3D = getDistance3D(playerLocation, entityLocation);

        // The yaw error is weighted by horizontal and 3D distance: yaw off by 10 at a target 3
        // blocks away on the same level gives 10 * 3 * 3 = 90.
        double directionYaw = deltaYaw * horizontalDistance * distance3D;
        // The pitch error is weighted by the vertical gap, so it adds nothing when both eyes are
        // at the same height.
        double directionPitch = deltaPitch * Math.abs(entityLocation.getY() - playerLocation.getY()) * distance3D;

        avgAngle += Math.abs(directionYaw);
        avgAngle += Math.abs(directionPitch);

        if (LastAngle.containsKey(event.getAttacker())) LastAngle.remove(event.getAttacker());
        LastAngle.put(event.getAttacker(), avgAngle);
    }

    /**
     * Same score as onFightA, but uses the last look-packet rotation. getLastYaw throws when no
     * look packet has been recorded for the attacker, and then nothing is stored in LastAngle1.
     */
    @EventHandler
    public void onFightB(PacketUseEntityEvent event) {
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        if (!(event.getAttacker() instanceof Player)) return;
        if (!(event.getAttacked() instanceof LivingEntity)) return;

        Player player = event.getAttacker();
        LivingEntity target = (LivingEntity) event.getAttacked();

        double avgAngle = 0.00;

        Location entityLocation = target.getLocation().add(0.0, target.getEyeHeight(), 0.0);
        Location playerLocation = player.getLocation().add(0.0, player.getEyeHeight(), 0.0);

        Vector rotationVector = new Vector(getLastYaw(player), getLastPitch(player), 0.0F);
        Vector realVector = getRotation(playerLocation, entityLocation);

        double deltaYaw = clamp180(rotationVector.getX() - realVector.getX());
        double deltaPitch = clamp180(rotationVector.getY() - realVector.getY());

        double horizontalDistance = getHorizontalDistance(playerLocation, entityLocation);
        double distance3D = getDistance3D(playerLocation, entityLocation);

        double directionYaw = deltaYaw * horizontalDistance * distance3D;
        double directionPitch = deltaPitch * Math.abs(entityLocation.getY() - playerLocation.getY()) * distance3D;

        avgAngle += Math.abs(directionYaw);
        avgAngle += Math.abs(directionPitch);

        if (LastAngle1.containsKey(event.getAttacker())) LastAngle1.remove(event.getAttacker());
        LastAngle1.put(event.getAttacker(), avgAngle);
    }

    /**
     * Same score as onFightA, triggered by Bukkit's damage event instead of the attack packet, and
     * stored in LastAngle2. Damage from non-players or to non-living entities is ignored.
     */
    @EventHandler
    public void onFightC(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity) {
            Player player = (Player) event.getDamager();
            LivingEntity target = (LivingEntity) event.getEntity();

            double avgAngle = 0.00;

            Location entityLocation = target.getLocation().add(0.0, target.getEyeHeight(), 0.0);
            Location playerLocation = player.getLocation().add(0.0, player.getEyeHeight(), 0.0);

            Vector rotationVector = new Vector(playerLocation.getYaw(), playerLocation.getPitch(), 0.0F);
            Vector realVector = getRotation(playerLocation, entityLocation);

            double deltaYaw = clamp180(rotationVector.getX() - realVector.getX());
            double deltaPitch = clamp180(rotationVector.getY() - realVector.getY());

            double horizontalDistance = getHorizontalDistance(playerLocation, entityLocation);
            double distance3D = getDistance3D(playerLocation, entityLocation);

            double directionYaw = deltaYaw * horizontalDistance * distance3D;
            double directionPitch = deltaPitch * Math.abs(entityLocation.getY() - playerLocation.getY()) * distance3D;

            avgAngle += Math.abs(directionYaw);
            avgAngle += Math.abs(directionPitch);

            if (LastAngle2.containsKey((Player) event.getDamager())) LastAngle2.remove((Player) event.getDamager());
            LastAngle2.put((Player) event.getDamager(), avgAngle);
        } else return;
    }

    /**
     * Damage-event variant using the last look-packet rotation, stored in LastAngle3; like
     * onFightB, it stores nothing until a look packet has been seen.
     */
    @EventHandler
    public void onFightD(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity) {
            Player player = (Player) event.getDamager();
            LivingEntity target = (LivingEntity) event.getEntity();

            double avgAngle = 0.00;

            Location entityLocation = target.getLocation().add(0.0, target.getEyeHeight(), 0.0);
            Location playerLocation = player.getLocation().add(0.0, player.getEyeHeight(), 0.0);

            Vector rotationVector = new Vector(getLastYaw(player), getLastPitch(player), 0.0F);
            Vector realVector = getRotation(playerLocation, entityLocation);

            double deltaYaw = clamp180(rotationVector.getX() - realVector.getX());
            double deltaPitch = clamp180(rotationVector.getY() - realVector.getY());

            double horizontalDistance = getHorizontalDistance(playerLocation, entityLocation);
            double distance3D = getDistance3D(playerLocation, entityLocation);

            double directionYaw = deltaYaw * horizontalDistance * distance3D;
            double directionPitch = deltaPitch * Math.abs(entityLocation.getY() - playerLocation.getY()) * distance3D;

            avgAngle += Math.abs(directionYaw);
            avgAngle += Math.abs(directionPitch);

            if (LastAngle3.containsKey((Player) event.getDamager())) LastAngle3.remove((Player) event.getDamager());
            LastAngle3.put((Player) event.getDamager(), avgAngle);
        } else return;
    }

    /**
     * Opening any inventory marks the player and resets the activity time to now.
     */
    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        Player player = (Player) event.getPlayer();

        if (!inventoryPlayers.contains(player)) inventoryPlayers.add(player);
        if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);
        inventoryTimes.put(player, System.currentTimeMillis());
    }

    /**
     * The client's open-inventory action marks the player the same way as a Bukkit open event.
     */
    @EventHandler
    public void onPacketOpen(PacketEntityActionEvent event) {
        if (event.getAction() == EnumWrappers.PlayerAction.OPEN_INVENTORY) {
            Player player = event.getPlayer();

            if (!inventoryPlayers.contains(player)) inventoryPlayers.add(player);
            if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);
            inventoryTimes.put(player, System.currentTimeMillis());
        }
    }

    /**
     * A click also marks the player, even when no open was seen, and restarts the inventory time.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (!inventoryPlayers.contains(player)) inventoryPlayers.add(player);
        if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);
        inventoryTimes.put(player, System.currentTimeMillis());
    }

    /**
     * Drags are handled like clicks; this overload differs only in event type.
     */
    @EventHandler
    public void onClick(InventoryDragEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (!inventoryPlayers.contains(player)) inventoryPlayers.add(player);
        if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);
        inventoryTimes.put(player, System.currentTimeMillis());
    }

    /**
     * Closing clears both the flag and the time, so getInventoryTime and getExactInventoryTime
     * throw until the next activity.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (inventoryPlayers.contains(player)) inventoryPlayers.remove(player);
        if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);
    }

    /**
     * A kick is cleaned up the same way as a normal quit.
     */
    @EventHandler
    public void onKick(PlayerKickEvent event) {
        quit(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        quit(event.getPlayer());
    }

    /**
     * Removes the player from each static collection so nothing is kept for players who have left;
     * each removal is guarded by a contains check.
     */
    public void quit(Player player) {
        if (inventoryPlayers.contains(player)) inventoryPlayers.remove(player);
        if (inventoryTimes.containsKey(player)) inventoryTimes.remove(player);

        if (LastAngle.containsKey(player)) LastAngle.remove(player);
        if (LastAngle1.containsKey(player)) LastAngle1.remove(player);
        if (LastAngle2.containsKey(player)) LastAngle2.remove(player);
        if (LastAngle3.containsKey(player)) LastAngle3.remove(player);

        if (LastRotation.containsKey(player)) LastRotation.remove(player);
        if (LastChangedRotation.containsKey(player)) LastChangedRotation.remove(player);
        if (LastChangedRotation1.containsKey(player)) LastChangedRotation1.remove(player);

        if (fallingPlayers.contains(player)) fallingPlayers.remove(player);

        if (DeltaX.containsKey(player)) DeltaX.remove(player);
        if (DeltaY.containsKey(player)) DeltaY.remove(player);
        if (DeltaZ.containsKey(player)) DeltaZ.remove(player);

        if (clientGroundTicks.containsKey(player)) clientGroundTicks.remove(player);
        if (clientAirTicks.containsKey(player)) clientAirTicks.remove(player);

        if (LastDeltaX.containsKey(player)) LastDeltaX.remove(player);
        if (LastDeltaY.containsKey(player)) LastDeltaY.remove(player);
        if (LastDeltaZ.containsKey(player)) LastDeltaZ.remove(player);

        if (ClientYAcceleration.containsKey(player)) ClientYAcceleration.remove(player);
        if (LastClientYAcceleration.containsKey(player)) LastClientYAcceleration.remove(player);

        if (DeltaXZ.containsKey(player)) DeltaXZ.remove(player);

        if (clientGround.containsKey(player)) clientGround.remove(player);
        if (serverGround.containsKey(player)) serverGround.remove(player);

        if (serverGroundTicks.containsKey(player)) serverGroundTicks.remove(player);
        if (serverAirTicks.containsKey(player)) serverAirTicks.remove(player);
    }

    /**
     * Runs on each UpdateEvent for every online player, refreshing falling state, clientGround and
     * the client ground/air counters; any exception ends the whole pass for the remaining players.
     */
    @EventHandler
    public void onUpdate(UpdateEvent event) {
        try {
            for (Player all : Bukkit.getOnlinePlayers()) {
                // The falling list is updated first, because isFalling further down in the same
                // pass reads it.
                if (all.getFallDistance() >= 2.0F) {
                    if (!fallingPlayers.contains(all)) {
                        fallingPlayers.add(all);
                    }
                } else if (fallingPlayers.contains(all)) {
                    fallingPlayers.remove(all);
                }

                // Stores true (intConstants[2] != 0) on the ground and false (intConstants[0] !=
                // 0) otherwise.
                if (PlayerUtils.isOnGround(all)) {
                    if (!clientGround.containsKey(all)) {
                        clientGround.put(all, intConstants[2] != 0);
                    } else {
                        clientGround.remove(all);
                        clientGround.put(all, intConstants[2] != 0);
                    }
                } else {
                    if (!clientGround.containsKey(all)) {
                        clientGround.put(all, intConstants[0] != 0);
                    } else {
                        clientGround.remove(all);
                        clientGround.put(all, intConstants[0] != 0);
                    }
                }

                // Counters change only when the player is not on a ladder, in water or in a web,
                // not falling, not allowed to fly, not riding, and has lag of at most 92;
                // otherwise both counters keep their values.
                if (!PlayerUtils.isOnLadder(all)) {
                    if (!PlayerUtils.isOnWater(all)) {
                        if (!PlayerUtils.isInWeb(all)) {
                            if (!isFalling(all)) {
                                if (!all.getAllowFlight()) {
                                    if (all.getVehicle() == null) {
                                        if (Latency.getLag(all) <= intConstants[3]) {
                                            // On the ground the air count is dropped and the
                                            // ground count grows: three ground updates in a row
                                            // give 0, 1, then 2.
                                            if (PlayerUtils.isOnGround(all)) {
                                                if (clientAirTicks.containsKey(all)) {
                                                    clientAirTicks.remove(all);
                                                }
                                                if (clientGroundTicks.containsKey(all)) {
                                                    int old = clientGroundTicks.get(all) + intConstants[2];
                                                    clientGroundTicks.remove(all);
                                                    clientGroundTicks.put(all, old);
                                                } else {
                                                    clientGroundTicks.put(all, intConstants[0]);
                                                }
                                            } else {
                                                // In the air the same happens the other way round:
                                                // the ground count is dropped and the air count
                                                // starts at 0 and rises by 1 each update.
                                                if (clientGroundTicks.containsKey(all)) {
                                                    clientGroundTicks.remove(all);
                                                }
                                                if (clientAirTicks.containsKey(all)) {
                                                    int old = clientAirTicks.get(all) + intConstants[2];
                                                    clientAirTicks.remove(all);
                                                    clientAirTicks.put(all, old);
                                                } else {
                                                    clientAirTicks.put(all, intConstants[0]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception exception){}
    }

    /**
     * Tracks the on-ground flag of each player packet, with no filtering for ladders, water,
     * flight or lag.
     */
    @EventHandler
    public void onPlayer(PacketPlayerEvent event) {
        Player all = event.getPlayer();

        // serverGround mirrors the packet flag, true for on-ground and false otherwise.
        if (event.isOnGround()) {
            if (!serverGround.containsKey(all)) {
                serverGround.put(all, intConstants[2] != 0);
            } else {
                serverGround.remove(all);
                serverGround.put(all, intConstants[2] != 0);
            }
        } else {
            if (!serverGround.containsKey(all)) {
                serverGround.put(all, intConstants[0] != 0);
            } else {
                serverGround.remove(all);
                serverGround.put(all, intConstants[0] != 0);
            }
        }

        // Counts consecutive packets: the first on-ground packet sets serverGroundTicks to 0 and
        // each further one adds 1, while serverAirTicks is removed.
        if (event.isOnGround()) {
            if (serverAirTicks.containsKey(all)) {
                serverAirTicks.remove(all);
            }

            if (serverGroundTicks.containsKey(all)) {
                int old = serverGroundTicks.get(all) + intConstants[2];
                serverGroundTicks.remove(all);
                serverGroundTicks.put(all, old);
            } else {
                serverGroundTicks.put(all, intConstants[0]);
            }
        } else {
            if (serverGroundTicks.containsKey(all)) {
                serverGroundTicks.remove(all);
            }

            if (serverAirTicks.containsKey(all)) {
                int old = serverAirTicks.get(all) + intConstants[2];
                serverAirTicks.remove(all);
                serverAirTicks.put(all, old);
            } else {
                serverAirTicks.put(all, intConstants[0]);
            }
        }
    }

    public final Entity getLookingAt(Player player) {
        // Searches a zero-size box at the eye position in the player's world, the player left out.
        // Returns the first entity found, or null when the box holds none.
        List<Entity> possibleSelection = player.getWorld().getNearbyEntities(player.getEyeLocation(), 0, 0, 0).stream().filter(entity -> entity != player).collect(Collectors.toList());

        if (possibleSelection.isEmpty()) {
            return null;
        }

        // Which entity comes first depends on the order getNearbyEntities returns.
        return possibleSelection.get(intConstants[0]);
    }

    /**
     * Yaw of the last look packet; throws NullPointerException if onRotateA has not run for the
     * player.
     */
    public static float getLastYaw(Player player) {
        return LastRotation.get(player).getKey();
    }

    /**
     * Pitch of the last look packet, with the same precondition as getLastYaw.
     */
    public static float getLastPitch(Player player) {
        return LastRotation.get(player).getValue();
    }

    /**
     * Score from onFightA; unboxing throws if the player has made no scored attack.
     */
    public static double getLastAngle(Player player) {
        return LastAngle.get(player);
    }

    public static double getLastAngle1(Player player) {
        return LastAngle1.get(player);
    }

    public static double getLastAngle2(Player player) {
        return LastAngle2.get(player);
    }

    public static double getLastAngle3(Player player) {
        return LastAngle3.get(player);
    }

    /**
     * Previous move's X delta; absent until the player's second move packet.
     */
    public static double getLastDeltaX(Player player) {
        return LastDeltaX.get(player);
    }

    public static double getLastDeltaY(Player player) {
        return LastDeltaY.get(player);
    }

    public static double getLastDeltaZ(Player player) {
        return LastDeltaZ.get(player);
    }

    /**
     * Previous Y-acceleration value; absent until the third move packet, since the first move
     * stores none.
     */
    public static double getLastClientYAcceleration(Player player) {
        return LastClientYAcceleration.get(player);
    }

    /**
     * Raw yaw delta from onRotateB, which can be far outside [-180, 180).
     */
    public static float getLastChangedYaw(Player player) {
        return LastChangedRotation.get(player).getKey();
    }

    /**
     * Wrapped, absolute and rounded yaw delta from onRotateB.
     */
    public static float getLastChangedYaw1(Player player) {
        return LastChangedRotation1.get(player).getKey();
    }

    public static float getLastChangedPitch(Player player) {
        return LastChangedRotation.get(player).getValue();
    }

    public static float getLastChangedPitch1(Player player) {
        return LastChangedRotation1.get(player).getValue();
    }

    /**
     * Current move's X delta; present after the first move packet.
     */
    public static double getDeltaX(Player player) {
        return DeltaX.get(player);
    }

    public static double getDeltaY(Player player) {
        return DeltaY.get(player);
    }

    public static double getDeltaZ(Player player) {
        return DeltaZ.get(player);
    }

    public static double getDeltaXZ(Player player) {
        return DeltaXZ.get(player);
    }

    public static double getClientYAcceleration(Player player) {
        return ClientYAcceleration.get(player);
    }

    /**
     * Counts exist only in the matching state, so asking for ground ticks while the player is in
     * the air throws.
     */
    public static int getClientGroundTicks(Player player) {
        return clientGroundTicks.get(player);
    }

    public static int getClientAirTicks(Player player) {
        return clientAirTicks.get(player);
    }

    /**
     * Counted per player packet, not per update, so it advances at packet rate.
     */
    public static int getServerGroundTicks(Player player) {
        return serverGroundTicks.get(player);
    }

    public static int getServerAirTicks(Player player) {
        return serverAirTicks.get(player);
    }

    public static boolean hasInventoryOpened(Player player) {
        return inventoryPlayers.contains(player);
    }

    /**
     * Absolute time in milliseconds of the last inventory activity.
     */
    public static long getInventoryTime(Player player) {
        return inventoryTimes.get(player);
    }

    /**
     * Milliseconds since the last inventory activity: activity at 1000 read at 1250 gives 250.
     */
    public static long getExactInventoryTime(Player player) {
        return System.currentTimeMillis() - inventoryTimes.get(player);
    }

    /**
     * Unboxes the stored flag, so it throws until onUpdate has run for the player.
     */
    public static boolean isClientOnGround(Player player) {
        return clientGround.get(player);
    }

    public static boolean isServerOnGround(Player player) {
        return serverGround.get(player);
    }

    /**
     * Reflects the fall distance at the last update, not the current one.
     */
    public static boolean isFalling(Player player) {
        return fallingPlayers.contains(player);
    }

    /**
     * Delegates to Jump; nothing in this class tracks jumps.
     */
    public static boolean isJumping(Player player) {
        return Jump.isJumping(player);
    }
}
