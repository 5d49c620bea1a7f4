// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Something in a world with a position and a per-server entity id. */
public interface Entity {

    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean isOnGround();

    float getFallDistance();

    void setFallDistance(float distance);

    int getFireTicks();

    void setFireTicks(int ticks);

    void setTicksLived(int ticks);

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    Entity getVehicle();

    boolean isInsideVehicle();

    boolean isDead();

    void remove();
}
