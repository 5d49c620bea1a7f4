// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A fixed number of slots with a title. */
public class CraftInventory implements Inventory {

    private final InventoryType type;
    private final String name;
    private final ItemStack[] items;

    public CraftInventory(InventoryType type, int size, String name) {
        this.type = type;
        this.name = name;
        this.items = new ItemStack[size];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // The given stack itself goes into the slot, so later changes to it show in the inventory;
        // the server stores a copy.
        items[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Too many items: " + contents.length + " for " + items.length + " slots");
        }
        Arrays.fill(items, null);
        System.arraycopy(contents, 0, items, 0, contents.length);
    }
}
