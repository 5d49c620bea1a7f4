// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods are registered with the plugin manager. */
public interface Listener {
}
