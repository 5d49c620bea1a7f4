package me.almetia.lionguard.blocks;

import me.almetia.lionguard.common.AbstractPlayerHider;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps players in spectator mode from the clients of players who are not: the server still
 * sends spectators to everyone, so a cheat client could draw them. CheckSchedule runs check().
 */
public class EntityBlock implements Listener {

    // The version loader hands on the hider it started.
    private static AbstractPlayerHider hider;

    public EntityBlock(final PluginCore core) {
    }

    public static void setHider(final AbstractPlayerHider playerHider) {
        hider = playerHider;
    }

    /**
     * Hides each spectator from every other player not in spectator mode, and shows it again once
     * that no longer holds.
     */
    public void check() {
        for (final Player viewer : Bukkit.getOnlinePlayers()) {
            for (final Player target : viewer.getWorld().getPlayers()) {
                if (target == viewer) {
                    continue;
                }
                if (target.getGameMode() == GameMode.SPECTATOR && viewer.getGameMode() != GameMode.SPECTATOR) {
                    hider.hideEntity(viewer, target);
                } else {
                    hider.showEntity(viewer, target);
                }
            }
        }
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        hider.removeViewer(event.getPlayer());
    }
}
