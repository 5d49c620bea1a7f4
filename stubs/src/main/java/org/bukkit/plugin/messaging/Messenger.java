// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

/** Plug-in message channels a plug-in listens on or sends on. */
public interface Messenger {

    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    void unregisterIncomingPluginChannel(Plugin plugin, String channel);

    void unregisterOutgoingPluginChannel(Plugin plugin, String channel);
}
