// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/** Keeps the plug-in channels; a client's message on a channel goes to its listeners. */
public class CraftMessenger implements Messenger {

    private final Map<String, List<Object[]>> incoming = new LinkedHashMap<>();
    private final Map<String, List<Plugin>> outgoing = new LinkedHashMap<>();

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // No channel name is checked and a repeated registration is added again, whereas Bukkit's
        // messenger rejects invalid or reserved channel names and duplicate registrations.
        incoming.computeIfAbsent(channel, c -> new ArrayList<>()).add(new Object[] {plugin, listener});
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.computeIfAbsent(channel, c -> new ArrayList<>()).add(plugin);
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin, String channel) {
        List<Object[]> list = incoming.get(channel);
        if (list != null) {
            list.removeIf(entry -> entry[0] == plugin);
        }
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin, String channel) {
        List<Plugin> list = outgoing.get(channel);
        if (list != null) {
            list.remove(plugin);
        }
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        List<Plugin> list = outgoing.get(channel);
        return list != null && list.contains(plugin);
    }

    /** Delivers a message a client sent on the channel to every listener registered for it. */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        List<Object[]> list = incoming.get(channel);
        if (list != null) {
            for (Object[] entry : new ArrayList<>(list)) {
                ((PluginMessageListener) entry[1]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
