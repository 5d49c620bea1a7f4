// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends InventoryEvent {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;

    public InventoryCloseEvent(Inventory inventory, Player player) {
        super(inventory);
        this.player = player;
    }

    /**
     * Returns Player here; Bukkit's getPlayer returns a HumanEntity.
     */
    public Player getPlayer() {
        return player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
