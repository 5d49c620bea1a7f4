// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;
}
