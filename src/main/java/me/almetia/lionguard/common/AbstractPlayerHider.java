package me.almetia.lionguard.common;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hides entities from single viewers. The ids each viewer should not see are kept here, by the
 * viewer's entity id; the packet listener that subclasses build keeps those entities from them.
 */
public abstract class AbstractPlayerHider {

    protected ProtocolManager manager;
    private final Map<Integer, Set<Integer>> hidden = new HashMap<>();

    public AbstractPlayerHider(final Plugin plugin) {
        this.manager = ProtocolLibrary.getProtocolManager();
        this.manager.addPacketListener(constructProtocol(plugin));
    }

    protected void validate(final Player viewer, final Entity entity) {
        if (viewer == null || entity == null) {
            throw new IllegalArgumentException("viewer and entity are required");
        }
    }

    /**
     * Marks the entity visible or hidden for the viewer; true when that changed its state.
     */
    protected boolean setVisibility(final Player viewer, final int entityId, final boolean visible) {
        if (visible) {
            final Set<Integer> ids = hidden.get(viewer.getEntityId());
            return ids != null && ids.remove(entityId);
        }
        return hidden.computeIfAbsent(viewer.getEntityId(), id -> new HashSet<>()).add(entityId);
    }

    /**
     * True when the entity is hidden from the viewer.
     */
    protected boolean getMembership(final Player viewer, final int entityId) {
        final Set<Integer> ids = hidden.get(viewer.getEntityId());
        return ids != null && ids.contains(entityId);
    }

    /**
     * Shows a hidden entity to the viewer again, by having it sent anew.
     */
    public boolean showEntity(final Player viewer, final Entity entity) {
        validate(viewer, entity);
        final boolean shown = setVisibility(viewer, entity.getEntityId(), true);
        if (shown) {
            manager.updateEntity(entity, Collections.singletonList(viewer));
        }
        return shown;
    }

    /**
     * Forgets what was hidden from a viewer that left.
     */
    public void removeViewer(final Player viewer) {
        hidden.remove(viewer.getEntityId());
    }

    public abstract boolean hideEntity(Player viewer, Entity entity);

    protected abstract boolean isVisible(Player viewer, int entityId);

    protected abstract PacketAdapter constructProtocol(Plugin plugin);
}
