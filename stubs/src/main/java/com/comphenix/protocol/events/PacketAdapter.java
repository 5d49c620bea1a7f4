// Stand-in for ProtocolLib's PacketAdapter, written from this project's calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * A packet listener for the packet types given to its constructor. Once added to the protocol
 * manager, it gets onPacketSending for those types the server sends and onPacketReceiving for
 * those the client sends. Both do nothing unless overridden.
 */
public abstract class PacketAdapter {
    private final Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(final Plugin plugin, final PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(final Plugin plugin, final ListenerPriority priority, final PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.types = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(types)));
    }

    public void onPacketSending(final PacketEvent event) {
    }

    public void onPacketReceiving(final PacketEvent event) {
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    /** The packet types this listener is called for. */
    public Set<PacketType> getTypes() {
        return this.types;
    }
}
