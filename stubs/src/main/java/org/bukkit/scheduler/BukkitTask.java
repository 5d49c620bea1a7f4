// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

}
