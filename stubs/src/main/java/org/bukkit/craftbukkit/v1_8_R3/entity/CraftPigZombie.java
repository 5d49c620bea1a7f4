// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;

public class CraftPigZombie extends CraftLivingEntity implements PigZombie {

    public CraftPigZombie(Location location) {
        super(EntityType.PIG_ZOMBIE, UUID.randomUUID(), location, 0.6, 1.95, 1.74);
    }
}
