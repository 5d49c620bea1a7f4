// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.plugin;

public interface PluginLoader {

    void disablePlugin(Plugin plugin);
}
