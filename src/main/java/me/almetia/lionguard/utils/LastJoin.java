/*
 * Keeps the names of players who joined within the last 60 ticks in a shared static list. onJoin
 * adds the name and schedules a task on the main thread, through PluginCore.pl, that removes it
 * again. recent(player) reports whether the name is still listed.
 */
package me.almetia.lionguard.utils;

import java.util.ArrayList;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LastJoin implements Listener{

    private static int[] constants;

    public static ArrayList<String> recent = new ArrayList<>();

    static {
        initConstants();
    }

    private static void initConstants() {
        constants = new int[1 << 1];
        constants[0] = 1 << 0;
        constants[1] = 0;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A name can be listed twice when a player rejoins inside the window. Each task removes
        // one copy, so the name stays until the later task runs.
        recent.add(player.getName());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginCore.pl, new Runnable() {
            @Override
            public void run() {
                if (recent.contains(player.getName())) {
                    recent.remove(player.getName());
                }
            }
        }, 60);
    }

    public static boolean recent(Player player) {
        // constants[0] is 1 and constants[1] is 0, so this returns exactly what contains returns.
        return recent.contains(player.getName()) ? constants[0] != 0 : constants[1] != 0;
    }
}
