// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlockState;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftBlaze;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftCow;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPig;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPigZombie;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftZombie;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/** A world that keeps the blocks set in it (AIR everywhere else) and its entities. No physics. */
public class CraftWorld implements World {

    /** Block types that carry a tile entity, listed by Chunk.getTileEntities. */
    private static final Set<Material> TILE_ENTITY_TYPES = EnumSet.of(Material.CHEST, Material.TRAPPED_CHEST,
            Material.ENDER_CHEST, Material.HOPPER, Material.BREWING_STAND, Material.ENCHANTMENT_TABLE,
            Material.SIGN_POST, Material.WALL_SIGN, Material.SKULL, Material.FLOWER_POT, Material.JUKEBOX,
            Material.REDSTONE_COMPARATOR_OFF, Material.REDSTONE_COMPARATOR_ON, Material.PISTON_MOVING_PIECE);

    private final String name;
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Map<List<Integer>, Byte> data = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private static List<Integer> key(int x, int y, int z) {
        return List.of(x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return types.getOrDefault(key(x, y, z), Material.AIR);
    }

    public byte getDataAt(int x, int y, int z) {
        return data.getOrDefault(key(x, y, z), (byte) 0);
    }

    public void setBlock(int x, int y, int z, Material type, byte value) {
        List<Integer> k = key(x, y, z);
        if (type == Material.AIR) {
            types.remove(k);
            data.remove(k);
        } else {
            types.put(k, type);
            data.put(k, value);
        }
    }

    @Override
    public CraftBlock getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public CraftBlock getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public CraftChunk getChunkAt(int x, int z) {
        return new CraftChunk(this, x, z);
    }

    @Override
    public CraftChunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    List<BlockState> getTileEntityStates(int chunkX, int chunkZ) {
        List<BlockState> states = new ArrayList<>();
        for (Map.Entry<List<Integer>, Material> e : types.entrySet()) {
            List<Integer> k = e.getKey();
            // Furnaces, dispensers, droppers, mob spawners and beacons are not in the set, so they
            // are not listed, though the server keeps tile entities for them. Each state here is a
            // plain CraftBlockState, not the Chest or Sign state the server returns.
            if (TILE_ENTITY_TYPES.contains(e.getValue()) && k.get(0) >> 4 == chunkX && k.get(2) >> 4 == chunkZ) {
                states.add(new CraftBlockState(getBlockAt(k.get(0), k.get(1), k.get(2))));
            }
        }
        return states;
    }

    /** Adds an entity to this world's list (the server does this for players). */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> list = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof LivingEntity) {
                list.add((LivingEntity) e);
            }
        }
        return list;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player) {
                list.add((Player) e);
            }
        }
        return list;
    }

    /** Entities whose bounding box meets the box of half-sizes x, y, z around the location. */
    @Override
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            if (((CraftEntity) e).intersects(location.getX() - x, location.getY() - y, location.getZ() - z,
                    location.getX() + x, location.getY() + y, location.getZ() + z)) {
                list.add(e);
            }
        }
        return list;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(),
                location.getPitch());
        CraftEntity entity;
        // Only zombie, pig zombie, pig, cow and blaze can be spawned in this stub, and any other
        // type throws IllegalArgumentException, whereas the server spawns many more types, such as
        // skeletons and sheep.
        switch (type) {
            case ZOMBIE:
                entity = new CraftZombie(at);
                break;
            case PIG_ZOMBIE:
                entity = new CraftPigZombie(at);
                break;
            case PIG:
                entity = new CraftPig(at);
                break;
            case COW:
                entity = new CraftCow(at);
                break;
            case BLAZE:
                entity = new CraftBlaze(at);
                break;
            default:
                throw new IllegalArgumentException("Cannot spawn " + type);
        }
        addEntity(entity);
        return entity;
    }

    @Override
    public int getMaxHeight() {
        return 256;
    }

    @Override
    public void strikeLightningEffect(Location location) {
        // Only shown to clients; there are none here.
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        // Only shown to clients; there are none here.
    }

    @Override
    public String toString() {
        return "CraftWorld{" + name + "}";
    }
}
