// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final boolean canBuild;
    private boolean cancelled;

    /**
     * Bukkit's constructor also takes the replaced block state, placed-against block and held
     * item.
     */
    public BlockPlaceEvent(Block block, Player player, boolean canBuild) {
        super(block);
        this.player = player;
        this.canBuild = canBuild;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean canBuild() {
        return canBuild;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public Block getBlockPlaced() {
        return getBlock();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
