package me.almetia.lionguard.checks.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketKillauraEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Flags and cancels an attack that was not preceded by an arm swing. The client sends the swing
 * before each attack, so every attack uses up the swing recorded before it.
 */
public class NoSwing extends Check {

    public static Map<UUID, Boolean> swung = new HashMap<>();

    public NoSwing(PluginCore core) {
        super("NoSwing", core);
    }

    @EventHandler
    public void onPacket(PacketKillauraEvent event) {
        Player player = event.getPlayer();
        if (event.getType() == PacketPlayerType.ARM_SWING) {
            swung.put(player.getUniqueId(), true);
        } else if (event.getType() == PacketPlayerType.USE) {
            if (swung.remove(player.getUniqueId()) == null) {
                PluginCore.doFlag("NoSwing", player, "attacked without swinging");
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        swung.remove(event.getPlayer().getUniqueId());
    }
}
