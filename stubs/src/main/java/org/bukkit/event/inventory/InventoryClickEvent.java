// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    /**
     * Player here; Bukkit's getWhoClicked returns a HumanEntity.
     */
    private final Player whoClicked;
    private final int rawSlot;
    private final int slot;
    /**
     * Fixed at construction with no setter; Bukkit reads the slot's item from the view and offers
     * setCurrentItem.
     */
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, Player whoClicked, int rawSlot, int slot, ItemStack currentItem) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.slot = slot;
        this.currentItem = currentItem;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
