package me.almetia.lionguard.lag;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketKeepAliveEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Measures each player's delay from keep-alive packets: the time a keep-alive key is sent to the
 * player is kept, and the player's answer with the same key (PacketKeepAliveEvent) gives the
 * delay in milliseconds.
 */
public class Latency implements Listener {

    private static final Map<UUID, Integer> lag = new ConcurrentHashMap<>();

    private final Map<UUID, Map<Integer, Long>> sent = new ConcurrentHashMap<>();

    public PluginCore plugincore;

    public Latency(final PluginCore plugin) {
        this.plugincore = plugin;
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, ListenerPriority.MONITOR, PacketType.Play.Server.KEEP_ALIVE) {
            @Override
            public void onPacketSending(final PacketEvent event) {
                if (event.getPlayer() == null) {
                    return;
                }
                Latency.this.sent.computeIfAbsent(event.getPlayer().getUniqueId(), id -> new ConcurrentHashMap<>())
                        .put(event.getPacket().getIntegers().read(0), System.currentTimeMillis());
            }
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onKeepAlive(final PacketKeepAliveEvent event) {
        final Map<Integer, Long> keys = this.sent.get(event.getPlayer().getUniqueId());
        final Long time = keys == null ? null : keys.remove(event.getKey());
        // A key this plug-in never saw go out says nothing about the delay.
        if (time != null) {
            lag.put(event.getPlayer().getUniqueId(), (int) (System.currentTimeMillis() - time));
        }
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        this.sent.remove(event.getPlayer().getUniqueId());
        lag.remove(event.getPlayer().getUniqueId());
    }

    /**
     * The last measured delay in milliseconds, or 0 while none has been measured.
     */
    public static int getLag(final Player player) {
        return lag.getOrDefault(player.getUniqueId(), 0);
    }
}
