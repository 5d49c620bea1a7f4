// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Numbered item slots with a title. */
public interface Inventory {

    String getName();

    InventoryType getType();

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);
}
