// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server. */
public interface Server {

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    /** The online player with that name (case ignored), or null. */
    Player getPlayer(String name);

    List<World> getWorlds();

    World getWorld(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Messenger getMessenger();

    CommandSender getConsoleSender();

    /** Runs a command line ("name arg1 arg2") as the sender; false if no command took it. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    Inventory createInventory(InventoryHolder owner, int size);

    Inventory createInventory(InventoryHolder owner, int size, String title);
}
