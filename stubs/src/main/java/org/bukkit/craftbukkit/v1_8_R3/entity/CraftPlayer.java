// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.Inventory;

/**
 * A connected player. It keeps what was sent to it: packets (getReceivedPackets) and chat
 * messages (getReceivedMessages), and the reason it was kicked.
 */
public class CraftPlayer extends CraftLivingEntity implements Player {

    private final String name;
    private final List<Object> receivedPackets = new ArrayList<>();
    private final List<String> receivedMessages = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    /**
     * The server gives players a PlayerInventory of type PLAYER with armour slots; this is a plain
     * 36-slot inventory typed CRAFTING.
     */
    private final Inventory inventory = new CraftInventory(InventoryType.CRAFTING, 36, "Inventory");
    private final EntityPlayer handle = new EntityPlayer(receivedPackets);
    private final InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private boolean op;
    private boolean allowFlight;
    private boolean flying;
    private boolean sneaking;
    private boolean sprinting;
    private boolean blocking;
    private int foodLevel = 20;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);

    public CraftPlayer(String name, UUID id, Location location) {
        super(EntityType.PLAYER, id, location, 0.6, 1.8, 1.62);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    /** The server side of this player; packets sent on its connection land in getReceivedPackets. */
    public EntityPlayer getHandle() {
        return handle;
    }

    public List<Object> getReceivedPackets() {
        return receivedPackets;
    }

    public List<String> getReceivedMessages() {
        return receivedMessages;
    }

    @Override
    public void sendMessage(String message) {
        receivedMessages.add(message);
    }

    @Override
    public InetSocketAddress getAddress() {
        // This is always the loopback address on port 25565, not the address the client connected
        // from.
        return address;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    /** Only the permissions given with addPermission. */
    @Override
    public boolean hasPermission(String permission) {
        // Being op grants nothing here, unlike the server, where an op holds every permission
        // whose default is op or true.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean flight) {
        this.allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = value;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        // Statistics that need a block or entity, such as MINE_BLOCK, are read and counted like
        // any other here, whereas the server throws without that extra argument.
        return statistics.getOrDefault(statistic, 0);
    }

    public void incrementStatistic(Statistic statistic) {
        statistics.merge(statistic, 1, Integer::sum);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    @Override
    public void closeInventory() {
        this.openInventory = null;
    }

    /** The inventory opened with openInventory and not closed since, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Fires a PlayerKickEvent; unless a listener cancels it, records the (possibly changed) reason
     * and takes the player off the server.
     */
    @Override
    public void kickPlayer(String message) {
        Server server = Bukkit.getServer();
        PlayerKickEvent event = new PlayerKickEvent(this, message);
        if (server != null) {
            server.getPluginManager().callEvent(event);
        }
        if (event.isCancelled()) {
            return;
        }
        if (server instanceof CraftServer) {
            ((CraftServer) server).removePlayer(this);
        }
    }
}
