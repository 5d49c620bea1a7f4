package me.almetia.lionguard.checks.player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Flags a client that toggles its shown skin parts faster than a player can click them in the
 * settings menu, and drops those settings packets.
 */
public class SkinDerp extends Check {

    public static Map<UUID, Integer> skinParts = new HashMap<>();
    public static Map<UUID, Integer> skinChanges = new HashMap<>();
    public static Map<UUID, Long> skinWaiting = new HashMap<>();

    public SkinDerp(PluginCore core) {
        super("SkinDerp", core);
        // Client settings packets carry the view distance (integer 0) and the skin parts (integer 1).
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(PluginCore.getPluginer(),
                ListenerPriority.HIGH, PacketType.Play.Client.SETTINGS) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                handleSettings(event);
            }
        });
    }

    public void handleSettings(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        UUID id = player.getUniqueId();
        Integer last = skinParts.put(id, event.getPacket().getIntegers().read(1));
        if (last == null || last.equals(skinParts.get(id))) {
            return;
        }
        // Changes are counted in windows of one second.
        long now = System.currentTimeMillis();
        if (!skinWaiting.containsKey(id) || now - skinWaiting.get(id) >= 1000L) {
            skinWaiting.put(id, now);
            skinChanges.put(id, 0);
        }
        int changes = skinChanges.get(id) + 1;
        skinChanges.put(id, changes);
        if (changes > 10) {
            event.setCancelled(true);
            // Packets arrive off the main thread, so the flag is applied on it.
            new BukkitRunnable() {
                @Override
                public void run() {
                    PluginCore.doFlag("SkinDerp", player, "changed skin parts " + changes + " times in a second");
                }
            }.runTask(PluginCore.getPluginer());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        skinParts.remove(id);
        skinChanges.remove(id);
        skinWaiting.remove(id);
    }
}
