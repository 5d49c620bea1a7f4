// Stand-in for ProtocolLib's PacketContainer, written from this project's calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedBlockData;
import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * A packet of one type. Its fields are kept by kind (integers, doubles, floats, ...), each kind
 * indexed from 0 through a StructureModifier; a new packet has no fields until they are written.
 * Entity ids are integer fields: getEntityModifier reads and writes integers as entities.
 */
public class PacketContainer {
    private final PacketType type;
    private final Map<Class<?>, StructureModifier<?>> fields = new LinkedHashMap<>();

    public PacketContainer(final PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return this.type;
    }

    /** The packet itself: this stand-in keeps no separate server packet behind the container. */
    public Object getHandle() {
        return this;
    }

    /** All fields of the packet; writeDefaults fills every kind. */
    public StructureModifier<Object> getModifier() {
        return new StructureModifier<Object>(null) {
            @Override
            public StructureModifier<Object> writeDefaults() {
                for (final StructureModifier<?> modifier : PacketContainer.this.fields.values()) {
                    modifier.writeDefaults();
                }
                return this;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> fields(final Class<?> kind, final Object defaultValue) {
        return (StructureModifier<T>) this.fields.computeIfAbsent(kind, k -> new StructureModifier<>(defaultValue));
    }

    public StructureModifier<Integer> getIntegers() {
        return fields(Integer.class, 0);
    }

    public StructureModifier<Long> getLongs() {
        return fields(Long.class, 0L);
    }

    public StructureModifier<Double> getDoubles() {
        return fields(Double.class, 0.0D);
    }

    public StructureModifier<Float> getFloat() {
        return fields(Float.class, 0.0F);
    }

    public StructureModifier<Byte> getBytes() {
        return fields(Byte.class, (byte) 0);
    }

    public StructureModifier<Boolean> getBooleans() {
        return fields(Boolean.class, false);
    }

    public StructureModifier<String> getStrings() {
        return fields(String.class, null);
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return fields(int[].class, null);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return fields(EnumWrappers.EntityUseAction.class, null);
    }

    public StructureModifier<EnumWrappers.PlayerAction> getPlayerActions() {
        return fields(EnumWrappers.PlayerAction.class, null);
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return fields(EnumWrappers.PlayerInfoAction.class, null);
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return fields(PlayerInfoData.class, null);
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return fields(WrappedWatchableObject.class, null);
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        return fields(BlockPosition.class, null);
    }

    public StructureModifier<WrappedBlockData> getBlockData() {
        return fields(WrappedBlockData.class, null);
    }

    public StructureModifier<WrappedServerPing> getServerPings() {
        return fields(WrappedServerPing.class, null);
    }

    /** The fields of the given class; a primitive class shares the fields of its wrapper. */
    @SuppressWarnings("unchecked")
    public <T> StructureModifier<T> getSpecificModifier(final Class<T> kind) {
        if (kind == Integer.TYPE || kind == Integer.class) {
            return (StructureModifier<T>) (Object) getIntegers();
        } else if (kind == Long.TYPE || kind == Long.class) {
            return (StructureModifier<T>) (Object) getLongs();
        } else if (kind == Double.TYPE || kind == Double.class) {
            return (StructureModifier<T>) (Object) getDoubles();
        } else if (kind == Float.TYPE || kind == Float.class) {
            return (StructureModifier<T>) (Object) getFloat();
        } else if (kind == Byte.TYPE || kind == Byte.class) {
            return (StructureModifier<T>) (Object) getBytes();
        } else if (kind == Boolean.TYPE || kind == Boolean.class) {
            return (StructureModifier<T>) (Object) getBooleans();
        }
        return fields(kind, null);
    }

    /** The integer fields read as the entities of the given world with those ids (null if none). */
    public StructureModifier<Entity> getEntityModifier(final World world) {
        final StructureModifier<Integer> ids = getIntegers();
        return new StructureModifier<Entity>(null) {
            @Override
            public Entity read(final int index) {
                final int id = ids.read(index);
                for (final Entity entity : world.getEntities()) {
                    if (entity.getEntityId() == id) {
                        return entity;
                    }
                }
                return null;
            }

            @Override
            public StructureModifier<Entity> write(final int index, final Entity entity) {
                ids.write(index, entity.getEntityId());
                return this;
            }

            @Override
            public StructureModifier<Entity> writeDefaults() {
                ids.writeDefaults();
                return this;
            }
        };
    }

    /** The entity modifier for the world of the event's player. */
    public StructureModifier<Entity> getEntityModifier(final PacketEvent event) {
        return getEntityModifier(event.getPlayer().getWorld());
    }

    /** A packet of the same type with copies of these fields. */
    public PacketContainer deepClone() {
        final PacketContainer copy = new PacketContainer(this.type);
        for (final Map.Entry<Class<?>, StructureModifier<?>> entry : this.fields.entrySet()) {
            copy.fields.put(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }
}
