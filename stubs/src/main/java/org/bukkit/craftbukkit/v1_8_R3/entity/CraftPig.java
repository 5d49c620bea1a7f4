// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pig;

public class CraftPig extends CraftLivingEntity implements Pig {

    public CraftPig(Location location) {
        super(EntityType.PIG, UUID.randomUUID(), location, 0.9, 0.9, 0.765);
    }
}
