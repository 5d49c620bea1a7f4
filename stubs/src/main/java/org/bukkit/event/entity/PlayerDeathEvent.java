// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends EntityEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * Bukkit's also takes the drops, experience and a death message.
     */
    public PlayerDeathEvent(Player entity) {
        super(entity);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
