/*
 * Builds the 1.8 ore and chest checkers around one shared MathUtils. onEnable registers the packet
 * listeners, starts the repeating visibility task and gives EntityBlock its hider. onDisable stops
 * that task and removes every packet listener registered under this plugin, so it relies on
 * onEnable having stored a task id.
 */
package me.almetia.lionguard.blocks.one;

import com.comphenix.protocol.ProtocolManager;

import me.almetia.lionguard.blocks.EntityBlock;
import me.almetia.lionguard.common.AbstractFakePlayer;
import me.almetia.lionguard.common.Loader;
import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the 1.8 hiders: ore and chest visibility on a repeating task, the chunk packet
 * listeners, and the entity hider that EntityBlock uses.
 */
public class Loader1_8 extends Loader {

    // Ticks between two visibility checks
    private static final long CHECK_PERIOD = 20L;

    private final JavaPlugin plugin;
    private final ProtocolManager manager;
    private final OreBlock1_8 oreBlock;
    private final ChestBlock1_8 chestBlock;
    /**
     * Holds -1 until onEnable stores the id returned by the scheduler, which onDisable later
     * cancels.
     */
    private int task = -1;

    public Loader1_8(final JavaPlugin plugin, final ProtocolManager manager) {
        this.plugin = plugin;
        this.manager = manager;
        final MathUtils math = new MathUtils();
        this.oreBlock = new OreBlock1_8(math);
        this.chestBlock = new ChestBlock1_8(math);
    }

    @Override
    public void onEnable() {
        setupProtocol();
        // The delay and the period are both CHECK_PERIOD, so the first check runs 20 ticks after
        // enabling, about one second at 20 ticks per second.
        task = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this::checkVisibility, CHECK_PERIOD, CHECK_PERIOD);
        EntityBlock.setHider(new PlayerHider1_8(plugin));
    }

    @Override
    public void setupProtocol() {
        new PacketOreBlock1_8(manager, plugin).setup();
        new PacketChestBlock1_8(manager, plugin).setup();
    }

    @Override
    public void onDisable() {
        Bukkit.getScheduler().cancelTask(task);
        // ProtocolLib drops all listeners registered for this plugin here, including the two added
        // in setupProtocol.
        manager.removePacketListeners(plugin);
    }

    // No fake player exists for 1.8 in this plug-in.
    @Override
    public void spawnFakePlayers() {
    }

    @Override
    public void checkVisibility() {
        oreBlock.checkOreVisibility();
        chestBlock.checkChestVisibility();
    }

    @Override
    public AbstractFakePlayer newFakePlayer(final Location location, final Player player) {
        return null;
    }
}
