// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.entity;

public interface PigZombie extends LivingEntity {
}
