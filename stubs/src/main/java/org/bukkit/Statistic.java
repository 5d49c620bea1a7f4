// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit;

public enum Statistic {
    JUMP;
}
