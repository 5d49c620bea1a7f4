// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.entity;

/** An entity with health. */
public interface Damageable extends Entity {

    double getHealth();

    void setHealth(double health);

    void setMaxHealth(double health);

    void damage(double amount);
}
