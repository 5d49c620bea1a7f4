// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

public class CraftZombie extends CraftLivingEntity implements Zombie {

    public CraftZombie(Location location) {
        super(EntityType.ZOMBIE, UUID.randomUUID(), location, 0.6, 1.95, 1.74);
    }
}
