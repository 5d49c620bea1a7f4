// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

/** An entity with a position, a box of width x height around its feet, and a unique id. */
public abstract class CraftEntity implements Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    private final double width;
    private final double height;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;
    private int fireTicks;
    private int ticksLived;
    private String customName;
    private boolean customNameVisible;
    private boolean dead;

    protected CraftEntity(EntityType type, UUID uniqueId, Location location, double width, double height) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
        this.width = width;
        this.height = height;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity (into the target's world if it differs). */
    @Override
    public boolean teleport(Location target) {
        World from = location.getWorld();
        location = target.clone();
        if (from != target.getWorld()) {
            if (from instanceof CraftWorld) {
                ((CraftWorld) from).removeEntity(this);
            }
            if (target.getWorld() instanceof CraftWorld) {
                ((CraftWorld) target.getWorld()).addEntity(this);
            }
        }
        // This stub always returns true, even for a dead entity; the server returns false and
        // leaves a dead entity where it is.
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /** On the ground when the block just under the feet is solid. */
    @Override
    public boolean isOnGround() {
        // Only the one block under the centre point is tested. The server sets the flag from
        // collisions of the whole box, so an entity whose box overhangs a ledge can read
        // differently.
        Location below = location.clone().subtract(0, 0.001, 0);
        return below.getBlock().getType().isSolid();
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        this.fallDistance = distance;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    @Override
    public void setTicksLived(int ticks) {
        if (ticks < 1) {
            throw new IllegalArgumentException("Age must be at least 1 tick");
        }
        this.ticksLived = ticks;
    }

    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    /** Nothing rides in this stand-in. */
    @Override
    public Entity getVehicle() {
        return null;
    }

    @Override
    public boolean isInsideVehicle() {
        return getVehicle() != null;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    protected void setDead() {
        this.dead = true;
    }

    @Override
    public void remove() {
        // The entity leaves the world's list at once; on the server it is only marked dead and
        // stays listed until the world next ticks.
        dead = true;
        if (getWorld() instanceof CraftWorld) {
            ((CraftWorld) getWorld()).removeEntity(this);
        }
    }

    /** Whether this entity's box meets the given box. */
    public boolean intersects(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        double half = width / 2;
        return location.getX() - half <= maxX && location.getX() + half >= minX
                && location.getY() <= maxY && location.getY() + height >= minY
                && location.getZ() - half <= maxZ && location.getZ() + half >= minZ;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + entityId + "}";
    }
}
