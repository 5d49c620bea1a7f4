// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/** A server with worlds, online players, plug-ins, a scheduler run by tick(), and a console. */
public class CraftServer implements Server {

    private final List<World> worlds = new ArrayList<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    private final CraftPluginManager pluginManager = new CraftPluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftMessenger messenger = new CraftMessenger();
    private final ConsoleSender console = new ConsoleSender();

    /** The console: an operator with every permission that keeps the messages sent to it. */
    public static final class ConsoleSender implements CommandSender {
        private final List<String> receivedMessages = new ArrayList<>();

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            // Messages are only stored in this list, whereas the Bukkit console writes them to the
            // server log.
            receivedMessages.add(message);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        public List<String> getReceivedMessages() {
            return receivedMessages;
        }
    }

    @Override
    public String getBukkitVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    public void addWorld(CraftWorld world) {
        if (!worlds.contains(world)) {
            worlds.add(world);
        }
    }

    /** Puts the player online and into its world's entities (the world is added if new). */
    public void addPlayer(CraftPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        CraftWorld world = (CraftWorld) player.getWorld();
        addWorld(world);
        world.addEntity(player);
    }

    /** Takes the player offline and out of its world. */
    public void removePlayer(CraftPlayer player) {
        players.remove(player);
        ((CraftWorld) player.getWorld()).removeEntity(player);
    }

    /** Runs one server tick of the scheduler. */
    public void tick() {
        scheduler.tick();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    @Override
    public Player getPlayer(String name) {
        for (CraftPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    @Override
    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CraftMessenger getMessenger() {
        return messenger;
    }

    @Override
    public ConsoleSender getConsoleSender() {
        return console;
    }

    /** Runs the plug-in command the line names (from plugin.yml, with an executor set). */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // Only commands found through each plug-in's getCommand are tried, in the order the
        // plug-ins were added, with no aliases, no plugin:name prefix and no built-in commands; an
        // unknown line just returns false, where Bukkit also sends the sender an unknown-command
        // message.
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin) {
                PluginCommand command = ((JavaPlugin) plugin).getCommand(label);
                if (command != null) {
                    return command.execute(sender, label, args);
                }
            }
        }
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9");
        }
        // The owner argument is dropped here, whereas Bukkit's custom inventory keeps it as its
        // holder.
        return new CraftInventory(InventoryType.CHEST, size, title);
    }
}
