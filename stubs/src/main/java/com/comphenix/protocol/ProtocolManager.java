// Stand-in for ProtocolLib's ProtocolManager, written from this project's calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Passes packets through the added listeners. A packet sent to a player goes to every listener of
 * its type (by priority, then in the order they were added) and, unless one cancels it, into the
 * player's received packets. A packet received from a player goes to every listener of its type.
 * A listener that throws is reported and the packet goes on.
 */
public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    ProtocolManager() {
    }

    public void addPacketListener(final PacketAdapter listener) {
        this.listeners.add(listener);
    }

    public void removePacketListener(final PacketAdapter listener) {
        this.listeners.remove(listener);
    }

    public void removePacketListeners(final Plugin plugin) {
        this.listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    /**
     * Sends a server packet to the player through the sending listeners.
     */
    public void sendServerPacket(final Player player, final PacketContainer packet) throws InvocationTargetException {
        send(player, packet);
    }

    /**
     * Sends the entity anew to each observer: a spawn packet (named for a player, living for other
     * living entities) whose integer 0 is the entity id, through the sending listeners.
     */
    public void updateEntity(final Entity entity, final List<Player> observers) {
        final PacketType type = entity instanceof Player ? PacketType.Play.Server.NAMED_ENTITY_SPAWN
                : entity instanceof LivingEntity ? PacketType.Play.Server.SPAWN_ENTITY_LIVING
                : PacketType.Play.Server.SPAWN_ENTITY;
        for (final Player observer : observers) {
            final PacketContainer packet = new PacketContainer(type);
            packet.getIntegers().write(0, entity.getEntityId());
            send(observer, packet);
        }
    }

    private void send(final Player player, final PacketContainer packet) {
        final PacketEvent event = new PacketEvent(packet, player);
        for (final PacketAdapter listener : listenersFor(packet)) {
            try {
                listener.onPacketSending(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (!event.isCancelled() && player instanceof CraftPlayer) {
            ((CraftPlayer) player).getReceivedPackets().add(event.getPacket());
        }
    }

    /**
     * Hands a packet from the player to the receiving listeners.
     *
     * @return true if no listener cancelled it, so the server would handle it
     */
    public boolean receiveClientPacket(final Player player, final PacketContainer packet) {
        final PacketEvent event = new PacketEvent(packet, player);
        for (final PacketAdapter listener : listenersFor(packet)) {
            try {
                listener.onPacketReceiving(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return !event.isCancelled();
    }

    private List<PacketAdapter> listenersFor(final PacketContainer packet) {
        final List<PacketAdapter> matching = new ArrayList<>();
        for (final PacketAdapter listener : this.listeners) {
            if (listener.getTypes().contains(packet.getType())) {
                matching.add(listener);
            }
        }
        matching.sort(Comparator.comparing(PacketAdapter::getPriority));
        return matching;
    }
}
