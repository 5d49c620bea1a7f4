// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, PIG, COW, PIG_ZOMBIE, BLAZE;
}
