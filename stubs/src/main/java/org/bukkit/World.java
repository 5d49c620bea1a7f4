// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    Chunk getChunkAt(Location location);

    List<Entity> getEntities();

    List<Player> getPlayers();

    /** Entities whose position lies within x, y and z of the location on each axis. */
    List<Entity> getNearbyEntities(Location location, double x, double y, double z);

    Entity spawnEntity(Location location, EntityType type);

    int getMaxHeight();

    /** Lightning that looks real and does no harm. */
    void strikeLightningEffect(Location location);

    void playEffect(Location location, Effect effect, int data);
}
