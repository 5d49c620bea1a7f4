// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Cow;

public class CraftCow extends CraftLivingEntity implements Cow {

    public CraftCow(Location location) {
        super(EntityType.COW, UUID.randomUUID(), location, 0.9, 1.3, 1.3);
    }
}
