// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Blaze;

public class CraftBlaze extends CraftLivingEntity implements Blaze {

    public CraftBlaze(Location location) {
        super(EntityType.BLAZE, UUID.randomUUID(), location, 0.6, 1.8, 1.53);
    }
}
