// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.player;

public enum PlayerAnimationType {
    ARM_SWING;
}
