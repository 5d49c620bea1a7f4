// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.potion;

public enum PotionEffectType {
    DAMAGE_RESISTANCE,
    JUMP,
    POISON,
    WITHER;

    public String getName() {
        return name();
    }
}
