// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs tasks when the server ticks (tick()). runTask runs on the next tick, a delay of d ticks on
 * the d-th tick from now (at least the next); a repeating task then runs every period ticks.
 * Asynchronous tasks run on the ticking thread too, so that runs are repeatable.
 */
public class CraftScheduler implements BukkitScheduler {

    private static final Logger LOGGER = Logger.getLogger(CraftScheduler.class.getName());

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = currentTick + Math.max(1L, delay);
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    /** Runs one tick: every due task, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            synchronized (this) {
                if (task.cancelled) {
                    continue;
                }
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    task.cancelled = true;
                    tasks.remove(task);
                }
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                LOGGER.log(Level.WARNING, "Task #" + task.id + " of " + task.plugin.getName() + " failed", e);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        // A disabled plugin can still schedule tasks here; the server refuses with
        // IllegalPluginAccessException.
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0L, -1L);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1L);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period becomes 1 here, so the task repeats every tick, whereas the server
        // runs a task with a period below 0 only once. A period of 0 becomes 1 in both.
        return add(plugin, task, delay, Math.max(1L, period));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0L, -1L).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1L).getTaskId();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1L, period)).getTaskId();
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(task -> {
            if (task.id == taskId) {
                task.cancelled = true;
                return true;
            }
            return false;
        });
    }
}
