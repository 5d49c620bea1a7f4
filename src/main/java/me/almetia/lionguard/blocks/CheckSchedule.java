package me.almetia.lionguard.blocks;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;

/**
 * Runs the entity check of PluginCore.entityBlock once a second.
 */
public class CheckSchedule {

    public CheckSchedule(final PluginCore core) {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(core, () -> PluginCore.entityBlock.check(), 20L, 20L);
    }
}
