// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private static final HandlerList handlers = new HandlerList();
    private final Entity damager;

    /**
     * The damager comes last here; Bukkit's constructor takes it first.
     */
    public EntityDamageByEntityEvent(Entity entity, DamageCause cause, double damage, Entity damager) {
        super(entity, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
