// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/** Base of a plug-in's main class. The host calls init before enabling it. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Hands the plug-in its server, its plugin.yml and its data folder. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(description.getName());
        this.config = null;
        commands.clear();
        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand(name, this));
        }
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginLoader getPluginLoader() {
        // A new loader each call, and all it does is disable through the plugin manager; Bukkit
        // returns the loader that loaded the plug-in.
        return plugin -> server.getPluginManager().disablePlugin(plugin);
    }

    /** The command of that name declared in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        // Finds declared names only; Bukkit searches the server's command map, so aliases work
        // too.
        return commands.get(name.toLowerCase());
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Takes no defaults from a config.yml inside the jar, unlike Bukkit; a failed load leaves
        // the config empty.
        FileConfiguration loaded = new FileConfiguration();
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            try {
                loaded.load(file);
            } catch (IOException | RuntimeException e) {
                logger.log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        config = loaded;
    }

    public void saveConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            getConfig().save(file);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + file, e);
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Turns the plug-in on or off, calling onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
