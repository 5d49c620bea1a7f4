package me.almetia.lionguard.blocks;

import org.bukkit.event.Listener;

/**
 * Keeps the health of other entities from cheat clients. The entity packet listener of
 * PacketCore already sends that health as 0.1, so this listener has nothing of its own to add.
 */
public class HealthBlock implements Listener {
}
