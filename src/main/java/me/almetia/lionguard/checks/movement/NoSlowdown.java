package me.almetia.lionguard.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Flags walking at full speed while blocking with a sword, which slows a player down. A few fast
 * moves in a row are allowed, so speed carried over from before the block does not count.
 */
public class NoSlowdown extends Check {

    public static Map<UUID, Integer> fastMoves = new HashMap<>();

    public NoSlowdown(PluginCore core) {
        super("NoSlowdown", core);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        double dx = event.getTo().getX() - event.getFrom().getX();
        double dz = event.getTo().getZ() - event.getFrom().getZ();
        if (!player.isBlocking() || !player.isOnGround() || player.getAllowFlight()
                || player.getVehicle() != null || Math.sqrt(dx * dx + dz * dz) <= 0.2) {
            fastMoves.remove(player.getUniqueId());
            return;
        }
        int moves = fastMoves.getOrDefault(player.getUniqueId(), 0) + 1;
        fastMoves.put(player.getUniqueId(), moves);
        if (moves > 3) {
            PluginCore.doFlag("NoSlowdown", player, "moved at full speed while blocking");
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        fastMoves.remove(event.getPlayer().getUniqueId());
    }
}
