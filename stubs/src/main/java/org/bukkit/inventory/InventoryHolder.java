// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.inventory;

/** Whatever an inventory belongs to. */
public interface InventoryHolder {
}
